/*
 * Broadcast receiver that switches the chat to the channel named in the intent's channelid extra,
 * then reloads the chat.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChannelReceiver extends BroadcastReceiver {
    final ChatActivity activity;

    ChannelReceiver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context ctx, Intent i) {
        String channelId = i.getStringExtra("channelid");
        String existing = ChatUtil.getPref("channel");
        // Null ids and the channel already stored under the channel preference are skipped, so a
        // repeated broadcast causes no switch or reload.
        if (channelId != null && !channelId.equals(existing)) {
            activity.switchChannel(channelId);
            activity.reloadChat();
        }
    }
}
