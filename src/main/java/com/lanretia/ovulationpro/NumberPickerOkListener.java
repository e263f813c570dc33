package com.lanretia.ovulationpro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Returns the picked value as "number.fraction" and closes the picker.
 */
class NumberPickerOkListener implements android.view.View.OnClickListener {
	final CyranexNumberPicker m_numberPicker;

	NumberPickerOkListener(CyranexNumberPicker numberPicker) {
		super();
		m_numberPicker = numberPicker;
	}

	@Override
	public void onClick(View view) {
		try {
			int number = m_numberPicker.mainPicker.getValue();
			int fraction = m_numberPicker.fractionPicker.getValue();
			String val = "";
			// The fraction is zero-padded to two digits: number 28 and fraction 5 give "28.05", and
			// fraction 12 gives "28.12".
			if (fraction < 10) {
				val = String.valueOf(number) + ".0" + String.valueOf(fraction);
			} else {
				val = String.valueOf(number) + "." + String.valueOf(fraction);
			}
			// The same string goes both into the intent's data URI and into the "data" extra.
			Uri uri = Uri.parse(val);
			Intent intent = new Intent("OK", uri);
			intent.putExtra("data", val);
			m_numberPicker.setResult(Activity.RESULT_OK, intent);
			m_numberPicker.finish();
		} // try
		catch (Exception ex) {
		} catch (Throwable t) {
		}
	}
}
