/*
 * Closes the wheel-picker activity with RESULT_CANCELED and an empty result intent when its cancel
 * control is clicked.
 */
package com.lanretia.ovulationpro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class PickerCancelListener implements
		android.view.View.OnClickListener {
	final CyranexPicker m_picker;

	PickerCancelListener(CyranexPicker picker) {
		super();
		m_picker = picker;
	}

	@Override
	public void onClick(View view) {
		try {
			Intent intent = new Intent();
			m_picker.setResult(Activity.RESULT_CANCELED, intent);
			m_picker.finish();
		} // try
		catch (Exception ex) {
		}
	}
}
