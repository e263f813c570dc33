/*
 * Response handler for a chat load: on success it decodes the body with the platform default
 * charset, passes it to parseMessages and hides the loading indicator; on failure it only hides
 * the indicator.
 */
package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

class ChatDataCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ChatActivity activity;

    ChatDataCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        String response = new String(body);
        activity.parseMessages(response);
        activity.hideLoading();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorBody, Throwable error) {
        activity.hideLoading();
    }
}
