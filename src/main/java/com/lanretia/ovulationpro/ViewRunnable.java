/*
 * Task that asks the AdManager host to create a banner in the given view group for the activity.
 * It catches every Exception and Throwable, so a failure never propagates out of run.
 */
package com.lanretia.ovulationpro;

import android.app.Activity;
import android.view.ViewGroup;

class ViewRunnable implements Runnable {
    final AdManager host;
    final ViewGroup group;
    final Activity activity;

    ViewRunnable(AdManager host, ViewGroup group, Activity activity){
        this.host = host;
        this.group = group;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            host.createBanner(group, activity);
        }
        catch(Exception ex){
        }
        catch(Throwable th){
        }
    }
}
