package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

/**
 * Routes onSuccess to onUnfriended and onFailure to onNoConnection.
 */
class UnfriendResponseHandler extends  com.loopj.android.http.AsyncHttpResponseHandler {
    final UnfriendDialog owner;
    UnfriendResponseHandler(final UnfriendDialog owner) {
        super();
        this.owner = owner;
    }
    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
        final String str = new String(responseBody);
        // No status or body check is made; reaching onSuccess counts as unfriended.
        owner.onUnfriended();
    }
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        // Every onFailure outcome is shown as no connection.
        owner.onNoConnection();
    }
}
