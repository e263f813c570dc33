package com.lanretia.ladychat;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Drops one attached photo: its preview row and its bitmap, so rows and photos keep the same order.
 */
class RemovePhotoListener implements View.OnClickListener {
    final PostActivity activity;
    final LinearLayout imageRow;
    final Bitmap bitmap;

    RemovePhotoListener(PostActivity activity, LinearLayout imageRow, Bitmap bitmap) {
        this.activity = activity;
        this.imageRow = imageRow;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.attachments.removeView(imageRow);
            activity.photos.remove(bitmap);
        } catch (Exception e) {
        }
    }
}
