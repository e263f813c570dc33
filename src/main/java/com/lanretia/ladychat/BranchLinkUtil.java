package com.lanretia.ladychat;

import android.app.Activity;
import android.util.Log;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

/**
 * Builds deep link data and opens a share sheet for it.
 */
public final class BranchLinkUtil {
  
  /**
   * Failures are logged and never thrown to the caller.
   */
  protected final static BranchUniversalObject createDeepLink(final Activity activity, final String key, final String value, final String title, final String desc, final String url, final boolean showSharingOptions){
      try {
          // desc is left out of this log line.
          Log.i("ChatLib BranchUtil", " createDeepLink key="+key+" value="+value+" title="+title+" url="+url);
          final BranchUniversalObject branchUniversalObject = new BranchUniversalObject();
          branchUniversalObject.a(key);
          branchUniversalObject.b(url);
          branchUniversalObject.a(io.branch.indexing.b_2.PUBLIC);
          branchUniversalObject.c(title);
          branchUniversalObject.d(desc);
          branchUniversalObject.e("http://app.example/img/banner10.jpg");
          branchUniversalObject.a(key, value);
          // url is passed in the desc slot and becomes $desktop_url.
          final LinkProperties linkProperties = makeProperties(url, activity);
          // The share sheet opens only when showSharingOptions is true.
          if (showSharingOptions)
              shareLink(activity, title, desc, branchUniversalObject, linkProperties);
      }
      catch (final Exception ex) {
          Log.i("ChatLib BranchUtil", " createDeepLink ex="+ex);
      }
      return null;
  }
  /**
   * Returns a listener whose callbacks all do nothing; the object argument is not read.
   */
  protected final static io.branch.referral.p makeListener(final BranchUniversalObject branchUniversalObject) {
      io.branch.referral.p branchListener;
      try {
          branchListener = new NoOpBranchListener();
      }
      catch (final Exception ex) {
          Log.i("ChatLib BranchUtil", " makeListener ex="+ex);
          branchListener = null;
      }
      return branchListener;
  }
  /**
   * A missing app title or GET_APP string only drops $appname and $getapp.
   */
  protected final static LinkProperties makeProperties(final String desc, final Activity activity) {
      LinkProperties linkProperties;
      try {
          linkProperties = new LinkProperties();
          linkProperties.b("sharing");
          linkProperties.a("$desktop_url", desc);
          linkProperties.a("$android_deepview", "lanretia_period_tracker");
          linkProperties.a("$ios_deepview", "lanretia_period_tracker");
          // Inner try keeps the properties built so far when a resource lookup fails.
          try {
              final int app_titleId = ChatUtil.getResourceId("string", "app_title");
              final String appname = activity.getResources().getString(app_titleId);
              final int get_appId = ChatUtil.getResourceId("string", "GET_APP");
              final String getapp = activity.getResources().getString(get_appId);
              linkProperties.a("$appname", appname);
              linkProperties.a("$getapp", getapp);
          }
          catch (final Exception xx) {
              Log.i("ChatLib BranchUtil", " makeProperties xx=" + xx);
          }
      }
      catch (final Exception ex) {
          Log.i("ChatLib BranchUtil", " makeProperties ex=" + ex);
          linkProperties = null;
      }
      return linkProperties;
  }
  /**
   * Any failure is dropped, so the user sees no share sheet and no message.
   */
  protected final static void shareLink(final Activity activity, final String title, final String url, final BranchUniversalObject branchUniversalObject, final LinkProperties linkProperties){
      try {
          // Entries are added in order: Facebook, WhatsApp, Twitter.
          final io.branch.referral.util.ShareSheetStyle ss = new io.branch.referral.util.ShareSheetStyle(activity, title, url);
          ss.a(io.branch.referral.bs.FACEBOOK);
          ss.a(io.branch.referral.bs.WHATS_APP);
          ss.a(io.branch.referral.bs.TWITTER);
          branchUniversalObject.a(activity, linkProperties, ss, makeListener(branchUniversalObject));
      }
      catch (final Exception ex){
          // ignore
      }
  }
}
