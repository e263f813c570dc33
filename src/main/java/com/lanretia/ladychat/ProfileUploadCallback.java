package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

/**
 * Counts the new photos uploaded; after the last one the photo list is saved (savePhotoList), which
 * closes the screen once the profile save has answered too. A failure offers to try again.
 */
class ProfileUploadCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ProfileActivity activity;

    ProfileUploadCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        activity.pendingCount++;
        if (activity.pendingCount >= activity.newPhotoCount) {activity.savePhotoList();}
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorBody, Throwable error) {
        activity.showAlert(0, null);
    }
}
