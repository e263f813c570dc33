package com.lanretia.ladychat;

import a.a.a.a.m_2;

class UserInfoCallback extends com.a.a.a.n {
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
    public void a(int statusCode, m_2[] headers, byte[] body) {
        ChatUtils.setSelectedNick(new String(body));
        int matchResult = ChatUtils.checkSelectedNick(userId);
        if (matchResult == 2) {
            adapter.openUserProfile(userId, nick, photo);
        } else if (matchResult == 1) {
            adapter.openOwnProfile();
        }
    }

    @Override
    public void b(int statusCode, m_2[] headers, byte[] errorBody, Throwable error) {
    }
}
