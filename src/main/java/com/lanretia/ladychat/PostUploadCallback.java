/*
 * Handles the answer to a post's upload request for PostActivity: success needs no action, and any
 * failure, whatever its status code, calls showErrorMessage.
 */
package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

/**
 * Answers a post's photo upload: only a failure is shown.
 */
class PostUploadCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final PostActivity activity;

    PostUploadCallback(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorBody, Throwable error) {
        activity.showErrorMessage();
    }
}
