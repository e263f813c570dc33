/*
 * Connects the AsyncHttpClient callbacks to a BlogPage: a successful body is decoded with the
 * platform default charset and parsed, and a failure goes to onFetchFailed.
 */
package com.lanretia.ovulationpro;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class BlogResponseHandler extends AsyncHttpResponseHandler {

    final BlogPage blogPage;

    BlogResponseHandler(BlogPage bPage)
    {
        super();
        blogPage = bPage;
    }

    @Override
    public void onSuccess(int code, Header[] headers, byte[] rawdata)
    {
        String data = new String(rawdata);
        blogPage.parseContent(data);
    }

    @Override
    public void onFailure(int code, Header[] headers, byte[] rawdata, Throwable throwable)
    {
        // A failure may arrive with no body, so null becomes an empty string.
        String data = (rawdata == null) ? "" : new String(rawdata);
        blogPage.onFetchFailed(data);
    }

}
