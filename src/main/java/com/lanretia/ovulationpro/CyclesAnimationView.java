/*
 * Draws the cycle ring and its marker. Each onDraw derives positions from uptime alone, so the
 * caller's redraw rate changes only smoothness.
 */
package com.lanretia.ovulationpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/**
 * A cycle drawn as a ring of 28 days with a marker going round it, one day a second.
 */
public class CyclesAnimationView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CyclesAnimationView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// 80% of the smaller half-size keeps the ring and the larger marker (radius r/10) inside
		// the view.
		float r = Math.min(cx, cy) * 0.8f;
		// Fraction of a 28 s loop: 7000 ms into it gives 0.25, which puts the marker at 3 o'clock.
		double turn = (SystemClock.uptimeMillis() % 28000) / 28000.0;
		for (int day = 0; day < 28; day++) {
			// The angle runs clockwise from 12 o'clock: sin gives x, and minus cos gives y because
			// screen y grows downward.
			double a = 2 * Math.PI * day / 28;
			paint.setColor(Color.LTGRAY);
			canvas.drawCircle(cx + (float) (r * Math.sin(a)), cy - (float) (r * Math.cos(a)), r / 20, paint);
		}
		double a = 2 * Math.PI * turn;
		paint.setColor(Color.rgb(60, 60, 160));
		canvas.drawCircle(cx + (float) (r * Math.sin(a)), cy - (float) (r * Math.cos(a)), r / 10, paint);
	}
}
