package com.lanretia.ladychat;

import a.a.a.a.m_2;

/**
 * Routes a to onUnfriended and b to onNoConnection.
 */
class UnfriendResponseHandler extends  com.a.a.a.n {
    final UnfriendDialog owner;
    UnfriendResponseHandler(final UnfriendDialog owner) {
        super();
        this.owner = owner;
    }
    @Override
    public void a(final int statusCode, final m_2[] headers, final byte[] responseBody) {
        final String str = new String(responseBody);
        // No status or body check is made; reaching a counts as unfriended.
        owner.onUnfriended();
    }
    @Override
    public void b(final int statusCode, final m_2[] headers, final byte[] responseBody, final Throwable error) {
        // Every b outcome is shown as no connection.
        owner.onNoConnection();
    }
}
