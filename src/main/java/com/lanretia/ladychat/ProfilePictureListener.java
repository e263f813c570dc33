package com.lanretia.ladychat;

import android.view.View;

/**
 * A tap on the profile picture picks a new one.
 */
class ProfilePictureListener implements View.OnClickListener {
    final ProfileActivity activity;

    ProfilePictureListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tapPhoto(v);
    }
}
