package com.lanretia.ladychat;

import a.a.a.a.m_2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes the fetched bytes into the circular avatar view.
 */
class AvatarImageHandler extends  com.a.a.a.u {
    final UserActivity activity;
    final CircleImageView avatarView;
    final ImageView imageView;
    AvatarImageHandler(final UserActivity activity, final String[] imageUrls, final CircleImageView avatarView, final ImageView imageView) {
        super(imageUrls);
        this.activity = activity;
        this.avatarView = avatarView;
        this.imageView = imageView;
    }
    @Override
    // rendered when response arrives
    public void a(final int statusCode, final m_2[] headers, final byte[] binaryData) {
        try {
            // Null binaryData throws and is caught; undecodable bytes give a null bitmap.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
            // A null bitmap leaves the current avatar in place.
            if (bitmap != null) {
                avatarView.setImageBitmap(bitmap);
            }
        } catch (Exception unused) { }
    }
    /**
     * Failures leave the avatar unchanged.
     */
    @Override
    public void b(final int statusCode, final m_2[] headers, final byte[] binaryData, final Throwable error) {
    }
}
