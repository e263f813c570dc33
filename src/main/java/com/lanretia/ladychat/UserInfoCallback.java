/*
 * Handles the user-info reply for a tapped post. The body is stored as ChatUtil's selected nick,
 * the uid is checked again, and a result of 2 opens that user's profile while 1 opens the own
 * profile.
 */
package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

class UserInfoCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final PostAdapter adapter;
    final String userId;
    final String nick;
    final String photo;

    UserInfoCallback(PostAdapter adapter, String userId, String nick, String photo) {
        this.adapter = adapter;
        this.userId = userId;
        this.nick = nick;
        this.photo = photo;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        ChatUtil.setSelectedNick(new String(body));
        int matchResult = ChatUtil.checkSelectedNick(userId);
        // Any other result opens nothing, and a failed request does nothing.
        if (matchResult == 2) {
            adapter.openUserProfile(userId, nick, photo);
        } else if (matchResult == 1) {
            adapter.openOwnProfile();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorBody, Throwable error) {
    }
}
