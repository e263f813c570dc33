/*
 * Draws a number wheel and turns touch drags into item steps. onTouchEvent adds the drag distance
 * to offset, turns each whole row height into a change of currentItem through setCurrentItem, and
 * keeps the remainder so the rows follow the finger; onDraw shifts every row by that offset.
 * setCurrentItem clamps the index and tells the changing listeners only on a real change, and the
 * scroll listeners hear one start and one finish per drag.
 */
package com.cyranex.viposlib.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of the numbers min..max, shown two-digit, three rows at a time. Dragging it up or down
 * turns it one item per row height; the current item is the index from min, starting at 0.
 */
public class WheelView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Row spacing of 1.6 times the text size, fixed at construction.
	 */
	private final float itemHeight;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private int min = 0;
	/**
	 * Number of items, max - min + 1; by default ten items, drawn 00 to 09.
	 */
	private int count = 10;
	private int currentItem = 0;
	private float lastY;
	/**
	 * Drag in pixels not yet turned into steps, under half a row after each move.
	 */
	private float offset;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		// 24 density-independent pixels: on a density-2 screen the text is 48 px and each row 76.8
		// px.
		paint.setTextSize(24 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = paint.getTextSize() * 1.6f;
	}

	public void setRange(int min, int max) {
		this.min = min;
		this.count = max - min + 1;
		// Clamps the current item into the new range; setCurrentItem tells the listeners if this
		// moves it.
		setCurrentItem(Math.min(currentItem, count - 1));
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Example: with count 10, index 12 becomes 9 and -1 becomes 0.
		index = Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for three text sizes of width and three rows of height, then lets the parent's spec
		// decide.
		setMeasuredDimension(resolveSize((int) (paint.getTextSize() * 3), widthMeasureSpec),
				resolveSize((int) (itemHeight * 3), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			// dragging down brings the earlier items into view
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Example: with rows of 76.8 px, a 100 px drag down gives offset 100, steps rounds to
			// 1, offset becomes 23.2 and the item moves one back.
			int steps = Math.round(offset / itemHeight);
			offset -= steps * itemHeight;
			// At either end the clamp keeps the index in range, but the drag already taken from
			// offset is still used up.
			setCurrentItem(currentItem - steps);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the wheel snaps to the current item; no fling carries it on.
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		// Vertical centre plus the drag offset, moved down by half of ascent plus descent so that
		// the text is centred on its row.
		float centre = getHeight() / 2f + offset - (paint.ascent() + paint.descent()) / 2;
		// Draws two items on each side, one more than the three visible rows, so rows pulled in by
		// the offset are drawn too.
		for (int i = currentItem - 2; i <= currentItem + 2; i++) {
			if (i >= 0 && i < count) {
				paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
				canvas.drawText(String.format("%02d", min + i), x, centre + (i - currentItem) * itemHeight, paint);
			}
		}
	}
}
