package com.lanretia.ovulationpro;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

@SuppressWarnings("all")
class ProgressTitleChromeClient extends WebChromeClient {
    final ChildView childView;
    final Activity activity;
    final String pageTitle;

    ProgressTitleChromeClient(ChildView arg1, Activity arg2, String arg3) {
        super();
        this.childView = arg1;
        this.activity = arg2;
        this.pageTitle = arg3;
    }

    @Override
    public void onProgressChanged(WebView arg2, int arg3) {
        this.activity.setTitle(this.pageTitle);
        // Window progress runs from 0 to 10000, so WebView's 0 to 100 is scaled; 45 becomes 4500.
        this.activity.setProgress(arg3 * 100);
        // The title shows while loading and is cleared once the page reaches 100.
        if (arg3 == 100) {
            this.activity.setTitle("");
        }
    }

}
