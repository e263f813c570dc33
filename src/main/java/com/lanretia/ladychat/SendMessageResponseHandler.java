package com.lanretia.ladychat;

import a.a.a.a.m_2;

/**
 * Tells the sending screen about the a callback, and shows a toast on b.
 */
class SendMessageResponseHandler extends  com.a.a.a.n {
    final SendMessageActivity activity;
    SendMessageResponseHandler(final SendMessageActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void a(final int statusCode, final m_2[] headers, final byte[] responseBody) {
        String str = new String(responseBody);
        // Called regardless of status code or body content.
        activity.onMessageSent();
    }
    @Override
    public void b(final int statusCode, final m_2[] headers, final byte[] responseBody, final Throwable error) {
        ChatUtil.logHeaders(headers);
        if (responseBody != null)
            new String(responseBody);
        // A body without an error shows nothing, and the activity is never told.
        if (error != null) {
            error.printStackTrace();
            ChatUtil.showShortToast(ChatUtil.getResourceId("string", "no_connection"));
        }
    }
}
