package com.lanretia.ovulationpro;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

@SuppressWarnings("all")
class ChildWebViewClient extends WebViewClient {
    final ChildView childView;

    ChildWebViewClient(ChildView arg1) {
        super();
        this.childView = arg1;
    }

    /**
     * On a load error the WebView is taken out of the container and replaced by a centered
     * TextView showing the error description. Exceptions here are only logged.
     */
    @Override
    public void onReceivedError(WebView arg2, int arg3, String arg4, String arg5) {
        try {
            if (this.childView.debug)
                Log.i("Moonleaf:ChildView", "ChildView:MyClient:onReceivedError err=" + arg3 + " des=" + arg4 + " failingUrl=" + arg5);
            TextView t =new TextView(this.childView.context);
            String noo = this.childView.getResources().getString(this.childView.errorTextId);
            if (this.childView.debug)
                Log.i("Moonleaf:ChildView", "ChildView:MyClient:onReceivedError no=" + noo);
            t.setLayoutParams(this.childView.layoutParams);
            t.setText(arg4);
            // Unit 0 is pixels, so 22 times density gives 22dp; at density 2.0 that is 44px.
            t.setTextSize(0, 22.0f * this.childView.getResources().getDisplayMetrics().density);
            t.setGravity(17);
            t.setBackgroundColor(this.childView.backgroundColor);
            this.childView.container.removeView(this.childView.webView);
            this.childView.container.addView(t);
        } catch (Exception ex) {
            if (this.childView.debug)
                Log.i("Moonleaf:ChildView", "ChildView:onReceivedError ex=" + ex);
        }
    }

    /**
     * A URL containing ".mp4" or "vimeo.com" anywhere goes to playVideo, and the WebView does not
     * load it. Null URLs and exceptions fall through to normal loading.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView arg3, String arg4) {
        try {
            if (this.childView.debug)
                Log.i("Moonleaf:ChildView", "ChildView:MyClient:shouldOverride url=" + arg4);
            if (arg4 != null) {
                if (arg4.contains(".mp4")) {
                    this.childView.playVideo(arg4);
                    return true;
                } else
                if (arg4.contains("vimeo.com")) {
                    this.childView.playVideo(arg4);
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
