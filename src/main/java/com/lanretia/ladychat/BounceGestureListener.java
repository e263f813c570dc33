/*
 * Feeds gesture events into the fields of a BounceListView: released, flinging, flingSpeed and
 * flingStartTime. A touch-down clears the fling state, and a fling or a tap-up marks the finger as
 * lifted.
 */
package com.lanretia.ladychat;

import android.view.GestureDetector;
import android.view.MotionEvent;

class BounceGestureListener implements GestureDetector.OnGestureListener {
    final BounceListView view;
    BounceGestureListener(final BounceListView view) {
        this.view = view;
    }
    @Override
    // flags scroll is not continuing
    public boolean onDown(final MotionEvent e) {
        view.released = false;
        view.flinging = false;
        view.flingSpeed = 0;
        return false;
    }
    @Override
    // sets variables for direction and scroll amount
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        view.released = true;
        view.flinging = true;
        // Scales the vertical fling velocity down by 25, so 2500 pixels per second becomes a
        // flingSpeed of 100; flingStartTime records the moment the fling began.
        view.flingSpeed = velocityY / 25.0F;
        view.flingStartTime = System.currentTimeMillis();
        return false;
    }
    @Override
    public void onLongPress(final MotionEvent e) {
    }
    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        return false;
    }
    @Override
    public void onShowPress(final MotionEvent e) {
    }
    @Override
    // flags scroll of 0
    public boolean onSingleTapUp(final MotionEvent e) {
        view.released = true;
        view.flinging = false;
        view.flingSpeed = 0;
        return false;
    }
}
