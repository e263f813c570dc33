/*
 * Result of one accept, decline or block request sent by InviteListAdapter.sendAction. On success
 * it calls markResponded with the action code (1, 2 or 3) and the row position; on failure it
 * shows the no-connection toast.
 */
package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;

class InviteActionCallback extends AsyncHttpResponseHandler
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
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
    {
        String text = new String(responseBody);
        adapter.markResponded(action, position);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
    {
        adapter.showNoConnection();
    }
}
