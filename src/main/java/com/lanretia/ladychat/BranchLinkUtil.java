/*
 * Builds a Branch deep-link content object and, on request, opens Branch's share sheet for it.
 * createDeepLink fills a BranchUniversalObject with the key as canonical identifier and metadata
 * entry. makeProperties builds the link properties from the URL and two app strings looked up
 * through ChatUtil.getResourceId. shareLink shows the sheet with three preferred apps and a
 * listener from makeListener. Each step catches its own exceptions, logging or ignoring them, so a
 * failure means no sheet rather than a crash.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.util.Log;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

public final class BranchLinkUtil {
  
  protected final static BranchUniversalObject createDeepLink(final Activity activity, final String key, final String value, final String title, final String desc, final String url, final boolean showSharingOptions){
      try {
          Log.i("ChatLib BranchUtil", " createDeepLink key="+key+" value="+value+" title="+title+" url="+url);
          final BranchUniversalObject branchUniversalObject = new BranchUniversalObject();
          branchUniversalObject.setCanonicalIdentifier(key);
          branchUniversalObject.setCanonicalUrl(url);
          // PUBLIC indexing mode marks the content as publicly indexable by Branch.
          branchUniversalObject.setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
          branchUniversalObject.setTitle(title);
          branchUniversalObject.setContentDescription(desc);
          branchUniversalObject.setContentImageUrl("http://app.example/img/banner10.jpg");
          // The same key and value are stored as content metadata, so the link carries them
          // alongside the canonical identifier.
          branchUniversalObject.addContentMetadata(key, value);
          // url becomes $desktop_url.
          final LinkProperties linkProperties = makeProperties(url, activity);
          // Only when showSharingOptions is true does the built object reach the share sheet.
          if (showSharingOptions)
              shareLink(activity, title, desc, branchUniversalObject, linkProperties);
      }
      catch (final Exception ex) {
          Log.i("ChatLib BranchUtil", " createDeepLink ex="+ex);
      }
      return null;
  }
  /**
   * Yields a NoOpBranchListener, so share-sheet events are received but not acted on; null comes
   * back only if construction throws.
   */
  protected final static io.branch.referral.Branch.BranchLinkShareListener makeListener(final BranchUniversalObject branchUniversalObject) {
      io.branch.referral.Branch.BranchLinkShareListener branchListener;
      try {
          branchListener = new NoOpBranchListener();
      }
      catch (final Exception ex) {
          Log.i("ChatLib BranchUtil", " makeListener ex="+ex);
          branchListener = null;
      }
      return branchListener;
  }
  protected final static LinkProperties makeProperties(final String url, final Activity activity) {
      LinkProperties linkProperties;
      try {
          linkProperties = new LinkProperties();
          linkProperties.setFeature("sharing");
          linkProperties.addControlParameter("$desktop_url", url);
          // Both deepview control parameters name the same deepview template, one for Android and
          // one for iOS.
          linkProperties.addControlParameter("$android_deepview", "lanretia_period_tracker");
          linkProperties.addControlParameter("$ios_deepview", "lanretia_period_tracker");
          // The inner try keeps the properties built so far if a string lookup fails, so the link
          // is still made without $appname and $getapp; only a failure in the outer part returns
          // null.
          try {
              final int app_titleId = ChatUtil.getResourceId("string", "app_title");
              final String appname = activity.getResources().getString(app_titleId);
              final int get_appId = ChatUtil.getResourceId("string", "GET_APP");
              final String getapp = activity.getResources().getString(get_appId);
              linkProperties.addControlParameter("$appname", appname);
              linkProperties.addControlParameter("$getapp", getapp);
          }
          catch (final Exception ex) {
              Log.i("ChatLib BranchUtil", " makeProperties xx=" + ex);
          }
      }
      catch (final Exception ex) {
          Log.i("ChatLib BranchUtil", " makeProperties ex=" + ex);
          linkProperties = null;
      }
      return linkProperties;
  }
  protected final static void shareLink(final Activity activity, final String title, final String desc, final BranchUniversalObject branchUniversalObject, final LinkProperties linkProperties){
      try {
          // ShareSheetStyle takes the title as the sheet's message title and desc as its message
          // body.
          final io.branch.referral.util.ShareSheetStyle ss = new io.branch.referral.util.ShareSheetStyle(activity, title, desc);
          ss.addPreferredSharingOption(io.branch.referral.SharingHelper.SHARE_WITH.FACEBOOK);
          ss.addPreferredSharingOption(io.branch.referral.SharingHelper.SHARE_WITH.WHATS_APP);
          ss.addPreferredSharingOption(io.branch.referral.SharingHelper.SHARE_WITH.TWITTER);
          branchUniversalObject.showShareSheet(activity, linkProperties, ss, makeListener(branchUniversalObject));
      }
      catch (final Exception ex){
          // ignore
      }
  }
}
