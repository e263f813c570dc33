package com.lanretia.ladychat;

import a.a.a.a.m_2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.a.a.a.u;

class FriendAvatarCallback extends u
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
    public void a(int statusCode, m_2[] headers, byte[] imageBytes)
    {
        try
        {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            if (bitmap != null)
            {
                avatarView.setImageBitmap(bitmap);
                activity.thumbsLayout.addView(rowLayout);
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void b(int statusCode, m_2[] headers, byte[] errorResponse, Throwable e)
    {
        int placeholderRes = ChatUtil.getResourceId("drawable", "female");
        avatarView.setImageResource(placeholderRes);
        activity.thumbsLayout.addView(rowLayout);
    }
}
