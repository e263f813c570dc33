/*
 * WebView client for a blog page's image view; returning false lets the WebView load each
 * requested URL itself instead of handing it to another app.
 */
package com.lanretia.ovulationpro;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BlogWebViewClient extends WebViewClient {

    final BlogPage blogPage;
    
    BlogWebViewClient(BlogPage bPage) {
       super();
       blogPage = bPage;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean retVal = false;

        return retVal;
    }
}
