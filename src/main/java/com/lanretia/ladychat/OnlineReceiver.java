/*
 * Forwards the JSON text in a received broadcast's jsondata extra, null if absent, to
 * OnlineActivity.showOnlineUsers without parsing it.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OnlineReceiver extends BroadcastReceiver
{
    final OnlineActivity activity;

    OnlineReceiver(OnlineActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String json = intent.getStringExtra("jsondata");
        activity.showOnlineUsers(json);
    }
}
