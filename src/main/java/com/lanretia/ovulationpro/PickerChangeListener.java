/*
 * Receives wheel value changes from the picker and ignores them; PickerOkListener reads the wheels
 * only when OK is clicked.
 */
package com.lanretia.ovulationpro;

import com.cyranex.viposlib.picker.OnWheelChangedListener;
import com.cyranex.viposlib.picker.WheelView;

class PickerChangeListener implements OnWheelChangedListener {
	final CyranexPicker m_picker;

	PickerChangeListener(CyranexPicker picker) {
		super();
		m_picker = picker;
	}

	@Override
	public void onChanged(WheelView wv, int oldValue,
			int newValue) {
		// value changes need no handling here
	}
}
