/*
 * Touch listener that plays the key sound and dismisses the chat menu when the finger lifts.
 */
package com.lanretia.ladychat;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchHideListener implements View.OnTouchListener {
    final ChatActivity activity;

    ChatTouchHideListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            ChatUtil.playKeySound();
            activity.dismissMenu();
            // Returning false on ACTION_UP leaves the lift unconsumed; every other action returns
            // true and is consumed.
            return false;
        }
        return true;
    }
}
