/*
 * Passes the "jsondata" extra of each received broadcast to InviteActivity.showInvites; a missing
 * extra is passed on as null.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class InviteDataReceiver extends BroadcastReceiver
{
    final InviteActivity activity;

    InviteDataReceiver(InviteActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String json = intent.getStringExtra("jsondata");
        activity.showInvites(json);
    }
}
