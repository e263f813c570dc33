/*
 * When OK is clicked, reads the picker's number and fraction wheels and joins them into a
 * two-decimal string. It returns that string as both the data URI and the data extra with
 * RESULT_OK, then closes the activity.
 */
package com.lanretia.ovulationpro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyranex.viposlib.picker.WheelView;

class PickerOkListener implements android.view.View.OnClickListener {
	final CyranexPicker m_picker;
	final int BASE;

	PickerOkListener(CyranexPicker picker, int base) {
		super();
		BASE = base;
		m_picker = picker;
	}

	@Override
	public void onClick(View view) {
		try {
			WheelView numberWheel = m_picker.getWheel(R.id.pick_number);
			WheelView fractionWheel = m_picker.getWheel(R.id.pick_fraction);

			// Wheel positions start at 0, so BASE maps a position to a value: base 20 with the
			// wheel at item 8 gives 28.
			int number = BASE + numberWheel.getCurrentItem();
			int fraction = fractionWheel.getCurrentItem();
			String val = "";
			// Uses the same padding as NumberPickerOkListener: number 28 and fraction 5 give "28.05".
			if (fraction < 10) {
				val = String.valueOf(number) + ".0" + String.valueOf(fraction);
			} else {
				val = String.valueOf(number) + "." + String.valueOf(fraction);
			}
			Uri uri = Uri.parse(val);
			Intent intent = new Intent("OK", uri);
			intent.putExtra("data", val);
			m_picker.setResult(Activity.RESULT_OK, intent);
			m_picker.finish();
		} // try
		catch (Exception ex) {
		}
	}
}
