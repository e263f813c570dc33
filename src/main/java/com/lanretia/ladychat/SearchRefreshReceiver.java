/*
 * Broadcast receiver that asks its SearchActivity to reload through requestOldData, ignoring the
 * contents of the intent.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SearchRefreshReceiver extends BroadcastReceiver {
    final SearchActivity activity;
    SearchRefreshReceiver(final SearchActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // UI thread
        activity.requestOldData();
    }
}
