/*
 * HTTP response handler for requests whose result is not needed: success takes no visible action,
 * and failure shows nothing to the user.
 */
package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

final class QuietResponseHandler extends  com.loopj.android.http.AsyncHttpResponseHandler {
    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
        String str = new String(responseBody);
    }
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        // onFailure only logs the headers.
        ChatUtil.logHeaders(headers);
        if (responseBody != null)
            new String(responseBody);
    }
}
