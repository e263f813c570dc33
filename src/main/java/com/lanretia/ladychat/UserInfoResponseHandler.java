/*
 * Bound to one UserActivity; the whole response body is decoded with the platform default charset
 * before parseProfile gets it.
 */
package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

/**
 * Hands the profile text to UserActivity.parseProfile and shows alerts on onFailure.
 */
class UserInfoResponseHandler extends  com.loopj.android.http.AsyncHttpResponseHandler {
    final UserActivity activity;
    UserInfoResponseHandler(final UserActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
        final String str = new String(responseBody);
        activity.parseProfile(str);
    }
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        ChatUtil.logHeaders(headers);
        // A failure with both a body and a Throwable calls showAlert twice, first with the body
        // text and then with null.
        if (responseBody != null) {
            final String string = new String(responseBody);
            activity.showAlert(0, string);
        }
        if (error != null) {
            error.printStackTrace();
            activity.showAlert(0, null);
        }
    }
}
