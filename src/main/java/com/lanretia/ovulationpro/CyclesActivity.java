package com.lanretia.ovulationpro;

import android.app.Activity;
import android.os.Bundle;

import java.util.Timer;

/**
 * Shows the cycles animation; InvalidateTask redraws it on a Timer while the screen is shown.
 */
public class CyclesActivity extends Activity {
	CyclesAnimationView view;
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new CyclesAnimationView(this);
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		timer = new Timer();
		timer.schedule(new InvalidateTask(this, view), 0, 40);
	}

	@Override
	protected void onPause() {
		timer.cancel();
		super.onPause();
	}
}
