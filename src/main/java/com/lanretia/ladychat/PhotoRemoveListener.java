package com.lanretia.ladychat;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Drops one photo row and its item; the changed list is sent with the next save.
 */
class PhotoRemoveListener implements View.OnClickListener {
    final ProfileActivity activity;
    final LinearLayout imageRow;
    final PendingImage pendingImage;

    PhotoRemoveListener(ProfileActivity activity, LinearLayout imageRow, PendingImage pendingImage) {
        this.activity = activity;
        this.imageRow = imageRow;
        this.pendingImage = pendingImage;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.imagesContainer.removeView(imageRow);
            activity.photoItems.remove(pendingImage);
            activity.photoAdded = true;
        } catch (Exception e) {
        }
    }
}
