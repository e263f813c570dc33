/*
 * Passes the "jsondata" extra of each broadcast to ChatListController.applyJson with tail false.
 * The controller registers this receiver for "olddataready", which is the older-posts channel.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChatCachedDataReceiver extends BroadcastReceiver
{
    final ChatListController controller;

    ChatCachedDataReceiver(ChatListController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String json = intent.getStringExtra("jsondata");
        controller.applyJson(json, false);
    }
}
