/*
 * Covers the pickers the bridge opens and the cycles view. A bridge call only queues an intent on
 * the main activity, so opened checks the target class and builds that activity from the same
 * intent. Picker results are handed back with receiveResult before the page message is read. The
 * tests check the values each picker produces and that the cycles view is redrawn only while
 * shown.
 */
package com.lanretia.ovulationpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cyranex.viposlib.picker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own main activity from this
	 * initialiser.
	 */
	final Lanretia lanretia = LanretiaTest.start();
	final LanretiaBridge bridge = LanretiaTest.bridge(lanretia);

	/** Starts the activity that the bridge call opened, with the intent it was opened with. */
	<T extends Activity> ActivityController<T> opened(Class<T> type) {
		Intent intent = shadowOf(lanretia).getNextStartedActivity();
		// Fails early if the bridge opened some other activity than the one expected.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	@Test
	public void numberPickerValueReachesPage() {
		bridge.openNumberPicker();
		CyranexNumberPicker picker = opened(CyranexNumberPicker.class).get();
		// Main value 28 and fraction 5 reach the page as "28.05", with the fraction written as two
		// digits.
		picker.mainPicker.setValue(28);
		picker.fractionPicker.setValue(5);
		picker.findViewById(R.id.pick_ok).performClick();
		assertTrue(picker.isFinishing());
		// Robolectric does not route a finished activity's result back, so the picker's result
		// code and intent are delivered by hand.
		shadowOf(lanretia).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onBridge(\"message\",\"28.05\")", shadowOf(lanretia.webView).getLastEvaluatedJavascript());
	}

	@Test
	public void typingSetsValueOnceFieldIsFull() {
		NumberPicker main = Robolectric.setupActivity(CyranexNumberPicker.class).mainPicker;
		main.text.setText("");
		// One typed digit in the emptied field leaves the earlier value, 28.
		main.text.append("3");
		assertEquals(28, main.getValue());
		// With the second digit the field is full, and the value becomes 31.
		main.text.append("1");
		assertEquals(31, main.getValue());
	}

	@Test
	public void cancelReturnsNoValue() {
		CyranexNumberPicker picker = Robolectric.setupActivity(CyranexNumberPicker.class);
		picker.findViewById(R.id.pick_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		// Cancel still sets a result intent, but with no "data" extra.
		assertNull(shadowOf(picker).getResultIntent().getStringExtra("data"));
	}

	@Test
	public void wheelPickerReturnsBasePlusItems() {
		bridge.openWheelPicker();
		CyranexPicker picker = opened(CyranexPicker.class).get();
		// Items 9 and 5 give "29.05", so the number wheel adds its item to a base of 20 (20 + 9 =
		// 29), and the fraction item gives the two digits after the point.
		picker.getWheel(R.id.pick_number).setCurrentItem(9);
		picker.getWheel(R.id.pick_fraction).setCurrentItem(5);
		picker.findViewById(R.id.pick_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("29.05", shadowOf(picker).getResultIntent().getStringExtra("data"));
	}

	@Test
	public void wheelScrollSetsAndClearsScrolling() {
		CyranexPicker picker = Robolectric.setupActivity(CyranexPicker.class);
		WheelView wheel = picker.getWheel(R.id.pick_fraction);
		long t = SystemClock.uptimeMillis();
		// A drag from y 300 to y 0 moves the fraction wheel far enough to change its item and mark
		// the picker as scrolling.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 0, 0));
		assertTrue(picker.scrolling);
		assertTrue(wheel.getCurrentItem() > 0);
		// The flag is cleared as soon as ACTION_UP is handled, with no looper idle in between.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
		assertFalse(picker.scrolling);
	}

	@Test
	public void cyclesViewRedrawnOnlyWhileShown() throws Exception {
		bridge.openCycles();
		ActivityController<CyclesActivity> controller = opened(CyclesActivity.class);
		ShadowView view = shadowOf(controller.get().view);
		view.clearWasInvalidated();
		// Real time has to pass for the view's timed redraw; idling then runs it.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.wasInvalidated());
		controller.pause();
		// Lets any redraw queued before the pause run, so that clearing the flag afterwards only
		// leaves redraws requested after the pause to be counted.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		view.clearWasInvalidated();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(view.wasInvalidated());
	}
}
