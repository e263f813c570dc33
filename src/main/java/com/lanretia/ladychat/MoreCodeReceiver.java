/*
 * Broadcast receiver that dispatches on the morecode extra: "0" calls showMore, "1" calls
 * tapMessages and "2" calls tapOnline. Any other value, or a missing extra, does nothing.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MoreCodeReceiver extends BroadcastReceiver {
    final ChatActivity activity;

    MoreCodeReceiver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context ctx, Intent i) {
        String code = i.getStringExtra("morecode");
        if ("0".equals(code)) {
            activity.showMore();
        } else if ("1".equals(code)) {
            activity.tapMessages(null);
        } else if ("2".equals(code)) {
            activity.tapOnline(null);
        }
    }
}
