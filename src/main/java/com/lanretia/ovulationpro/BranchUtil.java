package com.lanretia.ovulationpro;

import android.app.Activity;
import android.util.Log;

import io.branch.indexing.BranchUniversalObject;
import io.branch.indexing.b_2;
import io.branch.referral.bs;
import io.branch.referral.p;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

@SuppressWarnings("all")
public final class BranchUtil {

    /**
     * Builds the shared object from the title, description, fixed banner image and the arg1/arg2
     * pair, and shares it only when arg6 is true. It always returns null, and any exception is
     * logged and swallowed.
     */
    protected final static  BranchUniversalObject createDeepLink(Activity arg0, String arg1, String arg2, String arg3, String arg4, String arg5, boolean arg6) {
        try {
            BranchUniversalObject aa = new BranchUniversalObject();
            aa.a(arg1);
            aa.b(arg5);
            aa.a(b_2.PUBLIC);
            aa.c(arg3);
            aa.d(arg4);
            aa.e("http://moonleaf.example/img/banner10.jpg" );
            aa.a(arg1, arg2);
            // arg5 serves as both the object's description and the link's desktop URL.
            LinkProperties ab = makeLinkProperties(arg5, arg0);
            if (arg6)
                shareDeepLink(arg0, arg3, arg4, aa, ab);
        } catch (Exception ex) {
            Log.d("Moonleaf BranchUtil"," createDeepLink ex="+ex);
        }
        return null;
    }

    protected final static p makeListener(BranchUniversalObject arg3) {
        p aa;
        try {
            aa = new BranchNoOpListener();
        } catch (Exception ex) {
            Log.d("Moonleaf BranchUtil", " makeListener ex=" + ex);
            return null;
        }
        return aa;
    }

    /**
     * Returns null only if building the base properties fails. If app_title or GET_APP cannot be
     * read, that is logged and the properties come back without those two entries.
     */
    protected final static LinkProperties makeLinkProperties(String arg2, Activity arg3) {
        LinkProperties aa;
        try {
            aa = new LinkProperties();
            aa.b("sharing");
            aa.a("$desktop_url", arg2);
            aa.a("$android_deepview", "lanretia_period_tracker");
            aa.a("$ios_deepview", "lanretia_period_tracker");
            try {
                int xx = AppUtils.getResourceId(arg3, "string", "app_title");
                String nn = arg3.getResources().getString(xx);
                int yy = AppUtils.getResourceId(arg3,"string","GET_APP");
                String yyy = arg3.getResources().getString(yy);
                aa.a("$appname", nn);
                aa.a("$getapp", yyy);
            } catch (Exception ex) {
                Log.d("Moonleaf BranchUtil"," makeProperties xx=" + ex);
            }
        } catch (Exception ex) {
            Log.d("Moonleaf BranchUtil"," makeProperties ex=" + ex);
            return null;
        }
        return aa;
    }

    /**
     * Offers Facebook, WhatsApp and Twitter. Any exception ends the share silently.
     */
    protected final static void shareDeepLink(Activity arg0, String arg1, String arg2, BranchUniversalObject arg3, LinkProperties arg4) {
        try {
            ShareSheetStyle aa = new ShareSheetStyle(arg0, arg1, arg2);
            aa.a(bs.FACEBOOK);
            aa.a(bs.WHATS_APP);
            aa.a(bs.TWITTER);
            arg3.a(arg0,arg4, aa, makeListener(arg3));
        } catch (Exception ex) {
            return;
        }
    }
}
