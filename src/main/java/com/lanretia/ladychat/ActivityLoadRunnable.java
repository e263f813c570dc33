/*
 * Defers a banner load: when run, it passes the owner activity captured at construction to the
 * AdBanner's loadBanner.
 */
package com.lanretia.ladychat;

import android.app.Activity;

class ActivityLoadRunnable implements Runnable {
    final ChatActivity activity;
    final AdBanner loader;
    final Activity ownerActivity;

    ActivityLoadRunnable(ChatActivity activity, AdBanner loader, Activity ownerActivity) {
        this.activity = activity;
        this.loader = loader;
        this.ownerActivity = ownerActivity;
    }

    @Override
    public void run() {
        loader.loadBanner(ownerActivity);
    }
}
