/*
 * Draws a translucent layer over a RelativeLayout's area and punches transparent cutouts in it,
 * one per DemoArea, so content beneath shows through only at those shapes. Callers set the cutout
 * list with setDemoAreas; each area clears its own shape with a shared PorterDuff CLEAR paint.
 * Child views are drawn after onDraw, so they sit on top of both the layer and the holes.
 */
package com.solvedor.com.view.demo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.solvedor.com.R;

import java.util.List;

public class DemoRelativeRootLayout extends RelativeLayout {

	/**
	 * Held by reference, not copied: DemoView clears and refills the same list between iterations.
	 */
	private List<DemoArea> demoAreas;

	public DemoRelativeRootLayout(Context context) {
		super(context);
	}

	public DemoRelativeRootLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DemoRelativeRootLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint bgPaint = new Paint();
		bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setColor(getResources().getColor(R.color.white_25_transparent));
		// Fills the whole canvas with the translucent color before any cutout is cleared.
		canvas.drawPaint(bgPaint);

		// Without areas the layer stays uncut.
		if(demoAreas == null){
			return;
		}
		for (DemoArea demoArea : demoAreas) {
			demoArea.draw(canvas);
		}
	}

	public List<DemoArea> getDemoAreas() {
		return demoAreas;
	}

	public void setDemoAreas(List<DemoArea> demoAreas) {
		this.demoAreas = demoAreas;
		// Forces onDraw to run again with the new cutouts.
		invalidate();
	}

	/**
	 * Rectangle bounds plus a CLEAR paint; subclasses pick the shape cleared inside them.
	 */
	public static abstract class DemoArea extends RectF {

		protected Paint clearPaint;

		public DemoArea(int left, int top, int right, int bottom) {
			super(left, top, right, bottom);
			clearPaint = new Paint();
			clearPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			// CLEAR sets the covered pixels to fully transparent, erasing the translucent layer
			// there.
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}

		public abstract void draw(Canvas canvas);
	}

	public static class RoundedRectDemoArea extends DemoArea {

		private float rx;
		private float ry;

		public RoundedRectDemoArea(int left, int top, int right, int bottom, float rx, float ry) {
			super(left, top, right, bottom);
			this.rx = rx;
			this.ry = ry;
		}

		@Override
		public void draw(Canvas canvas) {
			// rx and ry are the corner radii; DemoView passes 3 for both.
			canvas.drawRoundRect(this, rx, ry, clearPaint);
		}
	}

	public static class OvalDemoArea extends DemoArea {

		public OvalDemoArea(int left, int top, int right, int bottom) {
			super(left, top, right, bottom);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawOval(this, clearPaint);
		}
	}

	public static class CircleDemoArea extends DemoArea {

		private float centerX;
		private float centerY;
		private float radius;

		public CircleDemoArea(int centerX, int centerY, int radius) {
			// Bounds are the circle's square, e.g. center (50,60) with radius 20 gives
			// 30,40,70,80; draw uses center and radius, not these bounds.
			super(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
			this.centerX = centerX;
			this.centerY = centerY;
			this.radius = radius;
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawCircle(centerX, centerY, radius, clearPaint);
		}
	}
}
