package com.lanretia.ladychat;

import a.a.a.a.m_2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.a.a.a.u;

class PhotoLoadCallback extends u
{
    final ChatListAdapter adapter;
    final ImageView imageView;

    PhotoLoadCallback(ChatListAdapter adapter, String[] mimeTypes, ImageView imageView)
    {
        super(mimeTypes);
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void a(int statusCode, m_2[] headers, byte[] imageBytes)
    {
        try
        {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void b(int statusCode, m_2[] headers, byte[] errorResponse, Throwable error)
    {
    }
}
