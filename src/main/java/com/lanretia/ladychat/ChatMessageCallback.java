package com.lanretia.ladychat;

import a.a.a.a.m_2;

class ChatMessageCallback extends com.a.a.a.n {
    final ChatActivity activity;

    ChatMessageCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int statusCode, m_2[] headers, byte[] body) {
        String response = new String(body);
        String[] tokens = response.split(",");
        if (tokens != null) {
            if (tokens.length > 0) {
                String sid = tokens[0];
                if (sid.length() > 0) {
                    ChatUtils.setSessionId(sid);
                }
            }
            if (tokens.length > 1) {
                String uid = tokens[1];
                if (uid.length() == 20) {
                    ChatUtils.saveUid(uid);
                }
            }
            if (tokens.length > 2) {
                String countStr = tokens[2];
                try {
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
    public void b(int statusCode, m_2[] headers, byte[] errorBody, Throwable error) {
        ChatUtils.logHeaders(headers);
    }
}
