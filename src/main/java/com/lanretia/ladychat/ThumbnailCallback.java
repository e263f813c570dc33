package com.lanretia.ladychat;

import a.a.a.a.m_2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

class ThumbnailCallback extends com.a.a.a.u {
    final PostAdapter adapter;
    final ImageView view;
    final String url;

    ThumbnailCallback(PostAdapter adapter, String[] filters, ImageView view, String url) {
        super(filters);
        this.adapter = adapter;
        this.view = view;
        this.url = url;
    }

    @Override
    public void a(int statusCode, m_2[] headers, byte[] body) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                adapter.cacheImage(url, bitmap);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void b(int statusCode, m_2[] headers, byte[] body, Throwable error) {
        try {
            adapter.removeImageRequest(url);
        } catch (Exception ex) {
        }
    }
}
