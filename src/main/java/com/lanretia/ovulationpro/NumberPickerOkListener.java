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
			int days = m_numberPicker.mainPicker.getValue();
			int months = m_numberPicker.fractionPicker.getValue();
			String val = "";
			// The fraction is zero-padded to two digits: days 28 and months 5 give "28.05", and
			// months 12 gives "28.12".
			if (months < 10) {
				val = String.valueOf(days) + ".0" + String.valueOf(months);
			} else {
				val = String.valueOf(days) + "." + String.valueOf(months);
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
