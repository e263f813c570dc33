/*
 * Runnable that starts an asynchronous GET of the url on the given client, with the binary
 * callback receiving the response. PostAdapter posts it with a 300 ms delay to fetch thumbnails.
 */
package com.lanretia.ladychat;

class ImageRequestRunnable implements Runnable {
    final PostAdapter adapter;
    final com.loopj.android.http.AsyncHttpClient client;
    final String url;
    final com.loopj.android.http.BinaryHttpResponseHandler callback;

    ImageRequestRunnable(PostAdapter adapter, com.loopj.android.http.AsyncHttpClient client, String url, com.loopj.android.http.BinaryHttpResponseHandler callback) {
        this.adapter = adapter;
        this.client = client;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        client.get(url, callback);
    }
}
