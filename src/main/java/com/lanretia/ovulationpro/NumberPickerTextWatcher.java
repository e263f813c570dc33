package com.lanretia.ovulationpro;

import android.text.Editable;
import android.text.TextWatcher;

/**************************************************************************************************/
class NumberPickerTextWatcher implements TextWatcher
{
	final NumberPicker picker;

	NumberPickerTextWatcher(NumberPicker picker)
	{
		this.picker = picker;
	}

	/*
	Invoked just before the input changes.
	s	: The text for which the changes are about to occur.
	start	: The position in the text at which the changes will occur.
	count	: The number of characters beginning at start which will change.
	after	: The number of characters which will replace those replaced by the change.
	*/
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	/*
	Called when, within s, the count characters beginning at start have just replaced old text that had length before.
	Parameters
		s	: The changed text.
		start	: The position in the text at which the changes occurred.
		before	: The length of the replaced text.
		count	: The number of characters which replaced the old text.
	*/
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		try
		{
			// decimalPlaces only grows. It tracks the longest single insertion seen so far.
			if (count > picker.decimalPlaces)
			{
				picker.decimalPlaces = count;
			}

			// Non-numeric or empty text throws, and the change is ignored.
			int value = Integer.parseInt(s.toString());

			// The value is applied only once the text is exactly decimalPlaces long. For example,
			// with 2 places, typing "0" waits and "07" sets 7.
			if (s.length() == picker.decimalPlaces)
			{
				{
					picker.setValue(value);
				}
			}
		}
		catch (Exception ex) { }
	}

	/*
	Called when, somewhere within s, the text has been changed.
	Parameters
		s	: The text for which the changes happened.
	*/
	public void afterTextChanged(Editable s) { }
}
