package com.lanretia.ladychat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that bounces past its ends: a drag may pull it up to maxBounce pixels over the end, and a
 * fling that reaches the end overshoots by what is left of its speed. BounceGestureListener keeps
 * the touch state.
 */
public class BounceListView extends ListView {
    protected boolean released = false;
    protected boolean flinging = false;
    protected float flingSpeed = 0;
    protected long flingStartTime = 0;
    protected boolean bounce = false;
    protected int maxBounce = 0;
    protected GestureDetector detector = null;

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new BounceGestureListener(this));
        maxBounce = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        detector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        int overScroll = 0;
        if (bounce) {
            if (!released) {
                overScroll = maxBounce;
            } else if (flinging) {
                // the fling's speed fades out over half a second
                long left = 500 - (System.currentTimeMillis() - flingStartTime);
                if (left > 0) overScroll = (int) Math.min(maxBounce, Math.abs(flingSpeed) * left / 500);
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, overScroll, isTouchEvent);
    }

    public void setBounce(boolean bounce) {
        this.bounce = bounce;
        setOverScrollMode(bounce ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void resetBounce() {
        released = false;
        flinging = false;
        flingSpeed = 0;
    }

    public void resetScroll() {
        resetBounce();
        setSelection(0);
    }

    public void scrollToBottom() {
        if (getAdapter() != null && getAdapter().getCount() > 0) setSelection(getAdapter().getCount() - 1);
    }
}
