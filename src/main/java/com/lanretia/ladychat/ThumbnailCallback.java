/*
 * Binary response handler for one thumbnail download. It decodes the body into a Bitmap, shows it
 * on the requesting ImageView and hands it to the adapter's cache. On failure it clears the
 * adapter's request for the key.
 */
package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

class ThumbnailCallback extends com.loopj.android.http.BinaryHttpResponseHandler {
    final PostAdapter adapter;
    final ImageView view;
    final String url;

    /**
     * filters become the content types BinaryHttpResponseHandler accepts; url holds the uid key
     * used in the adapter's maps, not the request address.
     */
    ThumbnailCallback(PostAdapter adapter, String[] filters, ImageView view, String url) {
        super(filters);
        this.adapter = adapter;
        this.view = view;
        this.url = url;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
            // A body that does not decode as an image yields null, and then nothing is shown or
            // cached.
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                adapter.cacheImage(url, bitmap);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        try {
            adapter.removeImageRequest(url);
        } catch (Exception ex) {
        }
    }
}
