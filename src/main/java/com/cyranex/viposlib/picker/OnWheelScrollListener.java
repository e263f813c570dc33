package com.cyranex.viposlib.picker;

/** Hears a wheel start and stop scrolling. */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
