package com.lanretia.ovulationpro;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A compact numeric picker: a text field between a "+" and a "-" button. NumberPickerTextWatcher
 * sets the value from what is typed into the field.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {
	/** Length the field's text must reach before it is applied; grown by NumberPickerTextWatcher. */
	int decimalPlaces = 0;
	private int value;
	private int minValue = 0;
	private int maxValue = 99;
	private android.widget.NumberPicker.Formatter formatter;
	private final Button increment;
	private final Button decrement;
	final EditText text;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		increment = new Button(context);
		increment.setText(R.string.pick_plus);
		increment.setOnClickListener(this);
		text = new EditText(context);
		text.setGravity(Gravity.CENTER);
		text.setInputType(InputType.TYPE_CLASS_NUMBER);
		text.addTextChangedListener(new NumberPickerTextWatcher(this));
		decrement = new Button(context);
		decrement.setText(R.string.pick_minus);
		decrement.setOnClickListener(this);
		addView(increment);
		addView(text);
		addView(decrement);
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public void setFormatter(android.widget.NumberPicker.Formatter formatter) {
		this.formatter = formatter;
	}

	public int getValue() {
		return value;
	}

	/** Keeps the value in range and shows it in the field. */
	public void setValue(int newValue) {
		value = Math.max(minValue, Math.min(maxValue, newValue));
		String shown = formatter != null ? formatter.format(value) : String.valueOf(value);
		if (!shown.equals(text.getText().toString())) {
			text.setText(shown);
		}
	}

	@Override
	public void onClick(View view) {
		setValue(view == increment ? value + 1 : value - 1);
	}
}
