/*
 * Sets the picker's scrolling flag to true when a wheel starts scrolling and back to false when it
 * stops, so other picker code can see whether a wheel is moving.
 */
package com.lanretia.ovulationpro;

import com.cyranex.viposlib.picker.OnWheelScrollListener;
import com.cyranex.viposlib.picker.WheelView;

class PickerScrollListener implements OnWheelScrollListener {
	final CyranexPicker m_picker;

	PickerScrollListener(CyranexPicker picker) {
		super();
		m_picker = picker;
	}

	@Override
	public void onScrollingStarted(WheelView wv) {
		m_picker.scrolling = true;
	}

	@Override
	public void onScrollingFinished(WheelView wv) {
		m_picker.scrolling = false;
	}
}
