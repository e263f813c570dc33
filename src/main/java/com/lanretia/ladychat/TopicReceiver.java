/*
 * Broadcast receiver that packs the topictopic, topiccid and topictid extras, in that order, into
 * an array for handleTopic; a missing extra arrives as a null entry.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TopicReceiver extends BroadcastReceiver {
    final ChatActivity activity;

    TopicReceiver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context ctx, Intent i) {
        String[] data = {
                i.getStringExtra("topictopic"),
                i.getStringExtra("topiccid"),
                i.getStringExtra("topictid")
        };
        activity.handleTopic(data);
    }
}
