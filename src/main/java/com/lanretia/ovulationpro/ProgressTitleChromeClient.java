/*
 * Shows a fixed title and the load progress in the activity while a page loads, then clears the
 * title when loading completes.
 */
package com.lanretia.ovulationpro;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

@SuppressWarnings("all")
class ProgressTitleChromeClient extends WebChromeClient {
    final ChildView childView;
    final Activity activity;
    final String pageTitle;

    ProgressTitleChromeClient(ChildView childView, Activity activity, String pageTitle) {
        super();
        this.childView = childView;
        this.activity = activity;
        this.pageTitle = pageTitle;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.activity.setTitle(this.pageTitle);
        // WebView reports 0 to 100, while Activity.setProgress takes 0 to 10000, so 42 becomes
        // 4200.
        this.activity.setProgress(newProgress * 100);
        // At 100 the title is set to an empty string, replacing the pageTitle set just above.
        if (newProgress == 100) {
            this.activity.setTitle("");
        }
    }

}
