/*
 * Timer task that asks the animation view to redraw each time it runs; postInvalidate is used
 * because a TimerTask runs on the timer's thread, not the UI thread.
 */
package com.lanretia.ovulationpro;

import java.util.TimerTask;

@SuppressWarnings("all")
class InvalidateTask extends TimerTask {
    final CyclesActivity activity;
    final CyclesAnimationView view;

    InvalidateTask(CyclesActivity activity, CyclesAnimationView view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        this.view.postInvalidate();
    }

}
