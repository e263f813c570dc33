/*
 * Closes the number-picker activity with RESULT_CANCELED when its cancel control is clicked.
 */
package com.lanretia.ovulationpro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class NumberPickerCancelListener implements
		android.view.View.OnClickListener {
	final CyranexNumberPicker m_numberPicker;

	NumberPickerCancelListener(CyranexNumberPicker numberPicker) {
		super();
		m_numberPicker = numberPicker;
	}

	@Override
	public void onClick(View view) {
		try {
			// An empty intent is still passed, so the caller receives a non-null data intent.
			Intent intent = new Intent();
			m_numberPicker.setResult(Activity.RESULT_CANCELED, intent);
			m_numberPicker.finish();
		} // try
		catch (Exception ex) {
		}
	}
}
