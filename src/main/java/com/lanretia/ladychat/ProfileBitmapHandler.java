/*
 * Decodes each downloaded image response and hands the Bitmap to UserActivity.addImageRow. The
 * string array goes to the android-async-http superclass as its accepted content types.
 */
package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class ProfileBitmapHandler extends  com.loopj.android.http.BinaryHttpResponseHandler {
    final UserActivity activity;
    ProfileBitmapHandler(final UserActivity activity, final String[] imageUrls) {
        super(imageUrls);
        this.activity = activity;
    }
    @Override
    // rendered when response arrives
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] binaryData) {
        try {
            // Bytes that do not decode give null and add no row, and a failed request is ignored
            // entirely.
            Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
            if (bitmap != null) {
                activity.addImageRow(bitmap);
            }
        } catch (Exception unused) { }
    }
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] binaryData, final Throwable error) {
    }
}
