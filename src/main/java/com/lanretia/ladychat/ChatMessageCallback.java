/*
 * Handles a chat server reply read as comma-separated session id, uid and unread count, applying
 * each field only when it is present and valid.
 */
package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

class ChatMessageCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ChatActivity activity;

    ChatMessageCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        String response = new String(body);
        // An empty body splits into a single empty token, so nothing is stored.
        String[] tokens = response.split(",");
        if (tokens != null) {
            if (tokens.length > 0) {
                String sid = tokens[0];
                if (sid.length() > 0) {
                    ChatUtil.setSessionId(sid);
                }
            }
            if (tokens.length > 1) {
                String uid = tokens[1];
                // Only a token of exactly 20 characters is saved as the uid.
                if (uid.length() == 20) {
                    ChatUtil.saveUid(uid);
                }
            }
            if (tokens.length > 2) {
                String countStr = tokens[2];
                try {
                    // A non-numeric count keeps the previous unreadCount, which is still shown if
                    // it is above zero.
                    activity.unreadCount = Integer.parseInt(countStr);
                } catch (Exception ex) {
                }
                if (activity.unreadCount > 0) {
                    activity.showUnread(activity.unreadCount);
                }
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorBody, Throwable error) {
        // On failure only the response headers are logged.
        ChatUtil.logHeaders(headers);
    }
}
