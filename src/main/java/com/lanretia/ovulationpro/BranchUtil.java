/*
 * Builds and shows Branch share links. createDeepLink fills a BranchUniversalObject, gets the link
 * settings from makeLinkProperties and, when asked, calls shareDeepLink. shareDeepLink builds the
 * share sheet style and attaches the listener from makeListener. Each step catches its own
 * exceptions and either logs them or returns quietly, so a failure leaves the caller with no error
 * to see.
 */
package com.lanretia.ovulationpro;

import android.app.Activity;
import android.util.Log;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

@SuppressWarnings("all")
public final class BranchUtil {

    /**
     * Builds the shared object from the title, description, fixed banner image and the key/value
     * pair, and shares it only when showSharingOptions is true. It always returns null, and any exception is
     * logged and swallowed.
     */
    protected final static  BranchUniversalObject createDeepLink(Activity activity, String key, String value, String title, String desc, String url, boolean showSharingOptions) {
        try {
            BranchUniversalObject branchUniversalObject = new BranchUniversalObject();
            branchUniversalObject.setCanonicalIdentifier(key);
            branchUniversalObject.setCanonicalUrl(url);
            branchUniversalObject.setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
            branchUniversalObject.setTitle(title);
            branchUniversalObject.setContentDescription(desc);
            branchUniversalObject.setContentImageUrl("http://moonleaf.example/img/banner10.jpg" );
            branchUniversalObject.addContentMetadata(key, value);
            // url serves as both the object's canonical URL and the link's desktop URL.
            LinkProperties linkProperties = makeLinkProperties(url, activity);
            // When showSharingOptions is false the object and properties are built and then
            // dropped, so nothing is shown or handed back.
            if (showSharingOptions)
                shareDeepLink(activity, title, desc, branchUniversalObject, linkProperties);
        } catch (Exception ex) {
            Log.d("Moonleaf BranchUtil"," createDeepLink ex="+ex);
        }
        return null;
    }

    /**
     * Returns a new BranchNoOpListener on each call, so share events lead to no app-side action;
     * null comes back only if creating it throws.
     */
    protected final static Branch.BranchLinkShareListener makeListener(BranchUniversalObject branchUniversalObject) {
        Branch.BranchLinkShareListener listener;
        try {
            listener = new BranchNoOpListener();
        } catch (Exception ex) {
            Log.d("Moonleaf BranchUtil", " makeListener ex=" + ex);
            return null;
        }
        return listener;
    }

    /**
     * Builds link properties for the feature "sharing", with url as the desktop fallback and fixed
     * deepview names for Android and iOS. It returns null only if building these base properties
     * throws.
     */
    protected final static LinkProperties makeLinkProperties(String url, Activity activity) {
        LinkProperties linkProperties;
        try {
            linkProperties = new LinkProperties();
            linkProperties.setFeature("sharing");
            linkProperties.addControlParameter("$desktop_url", url);
            linkProperties.addControlParameter("$android_deepview", "lanretia_period_tracker");
            linkProperties.addControlParameter("$ios_deepview", "lanretia_period_tracker");
            // The inner try keeps the app name and get-app text optional: if either string
            // resource lookup fails, the error is logged and the properties come back without
            // $appname and $getapp.
            try {
                int appTitleId = AppUtils.getResourceId(activity, "string", "app_title");
                String appName = activity.getResources().getString(appTitleId);
                int getAppId = AppUtils.getResourceId(activity,"string","GET_APP");
                String getApp = activity.getResources().getString(getAppId);
                linkProperties.addControlParameter("$appname", appName);
                linkProperties.addControlParameter("$getapp", getApp);
            } catch (Exception ex) {
                Log.d("Moonleaf BranchUtil"," makeProperties xx=" + ex);
            }
        } catch (Exception ex) {
            Log.d("Moonleaf BranchUtil"," makeProperties ex=" + ex);
            return null;
        }
        return linkProperties;
    }

    /**
     * Shows the share sheet using title and desc as its texts, with Facebook, WhatsApp and Twitter
     * listed as preferred options in that order. Any exception ends the call with nothing shown
     * and nothing logged.
     */
    protected final static void shareDeepLink(Activity activity, String title, String desc, BranchUniversalObject branchUniversalObject, LinkProperties linkProperties) {
        try {
            ShareSheetStyle style = new ShareSheetStyle(activity, title, desc);
            style.addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK);
            style.addPreferredSharingOption(SharingHelper.SHARE_WITH.WHATS_APP);
            style.addPreferredSharingOption(SharingHelper.SHARE_WITH.TWITTER);
            branchUniversalObject.showShareSheet(activity,linkProperties, style, makeListener(branchUniversalObject));
        } catch (Exception ex) {
            return;
        }
    }
}
