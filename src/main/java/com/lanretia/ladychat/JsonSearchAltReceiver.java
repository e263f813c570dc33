/*
 * Receiver that passes a broadcast's "jsondata" string extra to SearchActivity.displayResults with
 * false as the second argument, where JsonSearchReceiver passes true. A missing extra arrives as
 * null.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class JsonSearchAltReceiver extends BroadcastReceiver {
    final SearchActivity activity;
    JsonSearchAltReceiver(final SearchActivity activity) {
        super();
        this.activity = activity;
    }
    // handles search
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String jsondata = intent.getStringExtra("jsondata");
        activity.displayResults(jsondata, false);
    }
}
