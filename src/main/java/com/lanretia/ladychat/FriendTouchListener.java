/*
 * On finger release it plays the key sound and calls FriendActivity.openPost. Returning true
 * consumes every touch event, so the view's own click handling never receives them.
 */
package com.lanretia.ladychat;

import android.view.MotionEvent;
import android.view.View;

class FriendTouchListener implements View.OnTouchListener
{
    final FriendActivity activity;

    FriendTouchListener(FriendActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            ChatUtil.playKeySound();
            activity.openPost();
        }

        return true;
    }
}
