/*
 * Carries a message and an activity to the UI thread for postToast and shows the message there
 * through showCenteredToast.
 */
package com.lanretia.ovulationpro;

import android.app.Activity;

final class ToastRunnable implements Runnable {
	final String message;
	final Activity activity;

	ToastRunnable(String message, Activity activity) {
		super();
		this.message = message;
		this.activity = activity;
	}

	@Override
	public void run() {
		AppUtils.showCenteredToast(message, activity);
	}
}
