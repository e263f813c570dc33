/*
 * Handles load errors and link clicks for ChildView's WebView. On an error it swaps the WebView in
 * the container for a centred TextView, sized and coloured from ChildView's settings. Links to
 * .mp4 files or to vimeo.com go to ChildView.playVideo instead of being loaded. Both methods catch
 * all exceptions and log them only when ChildView.debug is set.
 */
package com.lanretia.ovulationpro;

import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

@SuppressWarnings("all")
class ChildWebViewClient extends WebViewClient {
    final ChildView childView;

    ChildWebViewClient(ChildView childView) {
        super();
        this.childView = childView;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            if (this.childView.debug)
                Log.i("Moonleaf:ChildView", "ChildView:MyClient:onReceivedError err=" + errorCode + " des=" + description + " failingUrl=" + failingUrl);
            TextView t =new TextView(this.childView.context);
            String errorText = this.childView.getResources().getString(this.childView.errorTextId);
            if (this.childView.debug)
                Log.i("Moonleaf:ChildView", "ChildView:MyClient:onReceivedError no=" + errorText);
            t.setLayoutParams(this.childView.layoutParams);
            // The text shown is the description WebView passed in for this error.
            t.setText(description);
            // The unit is pixels, so 22 times density gives 22dp; at density 2.0 that is 44px.
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22.0f * this.childView.getResources().getDisplayMetrics().density);
            t.setGravity(Gravity.CENTER);
            t.setBackgroundColor(this.childView.backgroundColor);
            // Removing the WebView before adding the TextView puts the message in the page's place
            // in the container rather than beside it.
            this.childView.container.removeView(this.childView.webView);
            this.childView.container.addView(t);
        } catch (Exception ex) {
            if (this.childView.debug)
                Log.i("Moonleaf:ChildView", "ChildView:onReceivedError ex=" + ex);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            if (this.childView.debug)
                Log.i("Moonleaf:ChildView", "ChildView:MyClient:shouldOverride url=" + url);
            // A URL containing ".mp4" anywhere, such as a path ending in clip.mp4, or containing
            // "vimeo.com", returns true so WebView does not load it itself. Any other URL, a null
            // one, or a failure inside playVideo returns false, and WebView then loads the URL
            // normally.
            if (url != null) {
                if (url.contains(".mp4")) {
                    this.childView.playVideo(url);
                    return true;
                } else
                if (url.contains("vimeo.com")) {
                    this.childView.playVideo(url);
                    return true;
                }

            }
        } catch (Exception ex) {
            if (this.childView.debug)
                Log.i("Moonleaf:ChildView", "ChildView:MyClient:shouldOverride ex=" + ex);
        }
        return false;
    }
}
