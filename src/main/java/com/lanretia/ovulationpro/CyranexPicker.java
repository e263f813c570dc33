package com.lanretia.ovulationpro;

import android.app.Activity;
import android.os.Bundle;

import com.cyranex.viposlib.picker.WheelView;

/**
 * Picks a number and a two-digit fraction on two wheels; OK returns them as "number.fraction" in
 * the "data" extra.
 */
public class CyranexPicker extends Activity {
	/** The first wheel's item 0 stands for BASE. */
	static final int BASE = 20;
	/** True while a wheel is being scrolled; set by PickerScrollListener. */
	boolean scrolling = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheelpicker);
		WheelView number = getWheel(R.id.pick_number);
		number.setRange(BASE, 45);
		number.setCurrentItem(28 - BASE);
		WheelView fraction = getWheel(R.id.pick_fraction);
		fraction.setRange(0, 99);
		PickerChangeListener changeListener = new PickerChangeListener(this);
		PickerScrollListener scrollListener = new PickerScrollListener(this);
		for (WheelView wheel : new WheelView[] { number, fraction }) {
			wheel.addChangingListener(changeListener);
			wheel.addScrollingListener(scrollListener);
		}
		findViewById(R.id.pick_ok).setOnClickListener(new PickerOkListener(this, BASE));
		findViewById(R.id.pick_cancel).setOnClickListener(new PickerCancelListener(this));
	}

	WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}
}
