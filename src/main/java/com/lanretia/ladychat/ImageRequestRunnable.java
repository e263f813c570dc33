package com.lanretia.ladychat;

class ImageRequestRunnable implements Runnable {
    final PostAdapter adapter;
    final com.a.a.a.a_2 client;
    final String url;
    final com.a.a.a.u callback;

    ImageRequestRunnable(PostAdapter adapter, com.a.a.a.a_2 client, String url, com.a.a.a.u callback) {
        this.adapter = adapter;
        this.client = client;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        client.a(url, callback);
    }
}
