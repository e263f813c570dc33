/*
 * Tied to one SendMessageActivity, whose onMessageSent runs for any success status without the
 * body being checked.
 */
package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

/**
 * Tells the sending screen about onSuccess, and shows a toast on onFailure.
 */
class SendMessageResponseHandler extends  com.loopj.android.http.AsyncHttpResponseHandler {
    final SendMessageActivity activity;
    SendMessageResponseHandler(final SendMessageActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
        String str = new String(responseBody);
        activity.onMessageSent();
    }
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        ChatUtil.logHeaders(headers);
        if (responseBody != null)
            new String(responseBody);
        // The stack trace and no_connection toast appear only when a Throwable is supplied; a
        // failure with a null error only logs headers.
        if (error != null) {
            error.printStackTrace();
            ChatUtil.showShortToast(ChatUtil.getResourceId("string", "no_connection"));
        }
    }
}
