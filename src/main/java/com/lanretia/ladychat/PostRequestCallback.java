package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

/**
 * Closes the posting screen once the server has the post; the chat shows it on its next refresh.
 * "0" means the session is not known, as for the other chat requests.
 */
class PostRequestCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final PostActivity activity;

    PostRequestCallback(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        if ("0".equals(new String(body))) {
            ChatUtil.showLoginError();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorBody, Throwable error) {
        ChatUtil.showShortToast(ChatUtil.getResourceId("string", "no_connection"));
    }
}
