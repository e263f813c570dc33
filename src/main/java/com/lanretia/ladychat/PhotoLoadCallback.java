/*
 * Shows a downloaded chat photo in the given ImageView; the mimeTypes passed to the loopj base
 * limit which response content types are accepted.
 */
package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.loopj.android.http.BinaryHttpResponseHandler;

class PhotoLoadCallback extends BinaryHttpResponseHandler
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
    public void onSuccess(int statusCode, Header[] headers, byte[] imageBytes)
    {
        try
        {
            // Bytes that do not decode to a bitmap leave the view showing whatever image it
            // already had.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Failed downloads are ignored and the view is left unchanged.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error)
    {
    }
}
