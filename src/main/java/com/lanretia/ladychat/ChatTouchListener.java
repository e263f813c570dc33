/*
 * Touch listener that consumes every touch event and, on ACTION_UP only, calls handleTopic with a
 * null topic array.
 */
package com.lanretia.ladychat;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener implements View.OnTouchListener {
    final ChatActivity activity;

    ChatTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            activity.handleTopic((String[]) null);
        }
        return true;
    }
}
