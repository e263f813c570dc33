/*
 * Runnable that hands a finished bitmap to the adapter's deliverImage, which sets it on every
 * ImageView waiting under the same key.
 */
package com.lanretia.ladychat;

import android.graphics.Bitmap;

class ImageCacheRunnable implements Runnable {
    final PostAdapter adapter;
    final String url;
    final Bitmap image;

    ImageCacheRunnable(PostAdapter adapter, String url, Bitmap image) {
        this.adapter = adapter;
        this.url = url;
        this.image = image;
    }

    @Override
    public void run() {
        adapter.deliverImage(url, image);
    }
}
