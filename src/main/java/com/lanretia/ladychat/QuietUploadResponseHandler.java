/*
 * Handles an upload's answer without telling the user: success shows nothing, and a failure only
 * passes the response headers to ChatUtil.logHeaders.
 */
package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

/**
 * Same as QuietResponseHandler: onFailure logs headers and the user sees nothing.
 */
final class QuietUploadResponseHandler extends  com.loopj.android.http.AsyncHttpResponseHandler {
    QuietUploadResponseHandler() {
    }
    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
        String str = new String(responseBody);
    }
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        ChatUtil.logHeaders(headers);
        // The null check covers failures that arrive without a body.
        if (responseBody != null)
            new String(responseBody);
    }
}
