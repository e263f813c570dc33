/*
 * Receiver that calls UserActivity.setFriendButtons(false) on any broadcast it gets, ignoring the
 * contents of the intent.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserRefreshReceiver extends BroadcastReceiver {
    final UserActivity activity;
    UserRefreshReceiver(final UserActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // UI thread
        activity.setFriendButtons(false);
    }
}
