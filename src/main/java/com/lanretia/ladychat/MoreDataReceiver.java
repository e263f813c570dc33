/*
 * Any broadcast it receives calls ChatListController.fetchOldData, which ignores calls within 6
 * seconds of the last one; the intent contents are not read.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MoreDataReceiver extends BroadcastReceiver
{
    final ChatListController controller;

    MoreDataReceiver(ChatListController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        controller.fetchOldData();
    }
}
