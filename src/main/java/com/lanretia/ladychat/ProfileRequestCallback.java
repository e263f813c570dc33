package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

/**
 * Answers the profile save (ac=7), which carries the photo ids: the screen closes once savePhotoList
 * has run too. A failure offers to try again.
 */
class ProfileRequestCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ProfileActivity activity;

    ProfileRequestCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        activity.photosUploaded = true;
        activity.finishIfDone();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorBody, Throwable error) {
        activity.showAlert(0, null);
    }
}
