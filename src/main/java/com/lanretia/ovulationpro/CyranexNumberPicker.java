/*
 * Sets up two NumberPickers that share one TwoDigitFormatter. The main picker covers 20 to 45 and
 * starts at 28; the fraction picker covers 0 to 99 and starts at 0. The OK and Cancel listeners
 * each receive this activity.
 */
package com.lanretia.ovulationpro;

import android.app.Activity;
import android.os.Bundle;

/**
 * Picks a number and a two-digit fraction; OK returns them as "number.fraction" in the "data" extra.
 */
public class CyranexNumberPicker extends Activity {
	NumberPicker mainPicker;
	NumberPicker fractionPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numberpicker);
		mainPicker = (NumberPicker) findViewById(R.id.number_main);
		fractionPicker = (NumberPicker) findViewById(R.id.number_fraction);
		TwoDigitFormatter formatter = new TwoDigitFormatter(this);
		mainPicker.setFormatter(formatter);
		// setValue clamps to the range set so far, so the limits must be set before the value.
		mainPicker.setMinValue(20);
		mainPicker.setMaxValue(45);
		mainPicker.setValue(28);
		fractionPicker.setFormatter(formatter);
		fractionPicker.setMinValue(0);
		fractionPicker.setMaxValue(99);
		fractionPicker.setValue(0);
		findViewById(R.id.pick_ok).setOnClickListener(new NumberPickerOkListener(this));
		findViewById(R.id.pick_cancel).setOnClickListener(new NumberPickerCancelListener(this));
	}
}
