/*
 * Decodes a downloaded image response into a Bitmap and shows it in the circular avatar view. The
 * string array given to the constructor goes to the android-async-http superclass as its list of
 * accepted content types.
 */
package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

class AvatarImageHandler extends  com.loopj.android.http.BinaryHttpResponseHandler {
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
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] binaryData) {
        try {
            // decodeByteArray returns null for bytes that are not a decodable image, so the avatar
            // keeps its previous picture in that case.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
            if (bitmap != null) {
                avatarView.setImageBitmap(bitmap);
            }
        } catch (Exception unused) { }
    }
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] binaryData, final Throwable error) {
    }
}
