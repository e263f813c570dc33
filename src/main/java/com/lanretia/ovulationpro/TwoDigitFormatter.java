/*
 * Formats number-picker values with a leading zero below 10, so 5 shows as 05 and 12 as 12.
 */
package com.lanretia.ovulationpro;

import android.widget.NumberPicker;

class TwoDigitFormatter implements NumberPicker.Formatter {
	final CyranexNumberPicker m_numberPicker;

	TwoDigitFormatter(CyranexNumberPicker numberPicker) {
		super();
		m_numberPicker = numberPicker;
	}

	@Override
	public String format(int i) {
		String tmp = String.valueOf(i);
		if (i < 10) {
			return "0" + tmp;
		} else {
			return tmp;
		}

	}
}
