package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

/**
 * Closes the posting screen once the server has the post; the chat shows it on its next refresh.
 */
class PostRequestCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final PostActivity activity;

    PostRequestCallback(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorBody, Throwable error) {
        ChatUtil.showShortToast(ChatUtil.getResourceId("string", "no_connection"));
    }
}
