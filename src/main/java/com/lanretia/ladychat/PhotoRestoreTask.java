/*
 * Holds the activity and the photo-name string, so restorePhotos runs when the queue reaches this
 * Runnable instead of inside the call that posts it.
 */
package com.lanretia.ladychat;

/**
 * Restores the saved photo rows, posted by loadPhotosLater.
 */
class PhotoRestoreTask implements Runnable {
    final ProfileActivity activity;
    final String photoNames;

    PhotoRestoreTask(ProfileActivity activity, String photoNames) {
        this.activity = activity;
        this.photoNames = photoNames;
    }

    @Override
    public void run() {
        activity.restorePhotos(photoNames);
    }
}
