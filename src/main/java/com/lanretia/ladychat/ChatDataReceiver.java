/*
 * Passes the "jsondata" extra of each broadcast to ChatListController.applyJson with tail true.
 * The controller registers this receiver for "dataready", the action its newer-posts loader is
 * built with.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChatDataReceiver extends BroadcastReceiver
{
    final ChatListController controller;

    ChatDataReceiver(ChatListController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String json = intent.getStringExtra("jsondata");
        controller.applyJson(json, true);
    }
}
