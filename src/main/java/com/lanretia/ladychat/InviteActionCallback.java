package com.lanretia.ladychat;

import a.a.a.a.m_2;

import com.a.a.a.n;

class InviteActionCallback extends n
{
    final InviteListAdapter adapter;
    final int action;
    final int position;

    InviteActionCallback(InviteListAdapter adapter, int action, int position)
    {
        this.adapter = adapter;
        this.action = action;
        this.position = position;
    }

    @Override
    public void a(int statusCode, m_2[] headers, byte[] responseBody)
    {
        String text = new String(responseBody);
        adapter.markResponded(action, position);
    }

    @Override
    public void b(int statusCode, m_2[] headers, byte[] responseBody, Throwable error)
    {
        adapter.sendMoreBroadcast();
    }
}
