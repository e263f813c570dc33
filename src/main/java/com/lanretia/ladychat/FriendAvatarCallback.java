/*
 * Receives one friend's avatar download and adds that friend's row to the activity's thumbsLayout
 * once the response arrives, so rows appear in the order their responses complete.
 */
package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.BinaryHttpResponseHandler;

class FriendAvatarCallback extends BinaryHttpResponseHandler
{
    final FriendActivity activity;
    final ImageView avatarView;
    final LinearLayout rowLayout;

    FriendAvatarCallback(FriendActivity activity, String[] mimeTypes, ImageView avatarView, LinearLayout rowLayout)
    {
        super(mimeTypes);
        this.activity = activity;
        this.avatarView = avatarView;
        this.rowLayout = rowLayout;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] imageBytes)
    {
        try
        {
            // Bytes that do not decode to a bitmap are passed to onFailure, so the row still
            // appears with the placeholder image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            if (bitmap != null)
            {
                avatarView.setImageBitmap(bitmap);
                activity.thumbsLayout.addView(rowLayout);
            }
            else {onFailure(statusCode, headers, imageBytes, null);}
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
    {
        // Handles both HTTP failures and undecodable images by showing the "female" drawable and
        // adding the row, so a failed download still adds its row.
        int placeholderRes = ChatUtil.getResourceId("drawable", "female");
        avatarView.setImageResource(placeholderRes);
        activity.thumbsLayout.addView(rowLayout);
    }
}
