/*
 * Receiver that passes a broadcast's "jsondata" extra to SearchActivity.displayResults with true
 * as the second argument, where JsonSearchAltReceiver passes false. A missing extra is handed on
 * as null.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class JsonSearchReceiver extends BroadcastReceiver {
    final SearchActivity activity;
    JsonSearchReceiver(final SearchActivity activity) {
        super();
        this.activity = activity;
    }
    // handles search
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String jsondata = intent.getStringExtra("jsondata");
        activity.displayResults(jsondata, true);
    }
}
