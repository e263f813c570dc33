package com.lanretia.ladychat;

import a.a.a.a.m_2;

class ChatDataCallback extends com.a.a.a.n {
    final ChatActivity activity;

    ChatDataCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int statusCode, m_2[] headers, byte[] body) {
        String response = new String(body);
        activity.parseMessages(response);
        activity.hideLoading();
    }

    @Override
    public void b(int statusCode, m_2[] headers, byte[] errorBody, Throwable error) {
        activity.hideLoading();
    }
}
