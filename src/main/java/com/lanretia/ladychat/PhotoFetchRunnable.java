/*
 * Defers a photo download. ChatListAdapter.loadPhoto posts it on a Handler, and run starts
 * client.get(url, callback) so that PhotoLoadCallback receives the result.
 */
package com.lanretia.ladychat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

class PhotoFetchRunnable implements Runnable
{
    final ChatListAdapter adapter;
    final AsyncHttpClient client;
    final String url;
    final BinaryHttpResponseHandler callback;

    PhotoFetchRunnable(ChatListAdapter adapter, AsyncHttpClient client, String url, BinaryHttpResponseHandler callback)
    {
        this.adapter = adapter;
        this.client = client;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        client.get(url, callback);
    }
}
