package com.lanretia.ladychat;

import com.a.a.a.a_2;
import com.a.a.a.u;

class PhotoFetchRunnable implements Runnable
{
    final ChatListAdapter adapter;
    final a_2 client;
    final String url;
    final u callback;

    PhotoFetchRunnable(ChatListAdapter adapter, a_2 client, String url, u callback)
    {
        this.adapter = adapter;
        this.client = client;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        client.a(url, callback);
    }
}
