/*
 * Drags a knob bitmap up and down a fixed 155 dp track and maps its top offset to a 0..1000 level
 * kept in a static field. The gesture detector turns scrolls into onMove, which clamps the offset,
 * stores the level through putLevel, applies it with setEQ and redraws. Refresh goes the other
 * way, from the stored level to a position. Subclasses override only the three level hooks.
 */
package com.zalvirel.veq;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical knob for the bass boost strength, MusicVolumeEQ.BassLevel: 0 at the bottom of the
 * track, 1000 at the top. A drag writes the level and applies it.
 */
public class BassView extends View {
	private Bitmap knob;
	private Matrix translate = new Matrix();
	private float[] values = new float[9];
	private int HeightY;
	private GestureDetector gestures;

	public BassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Dragging up makes distanceY positive, so the negated delta moves the knob up and
				// raises the level.
				onMove(-distanceY);
				return true;
			}
		});
	}

	int getLevel() {
		return MusicVolumeEQ.BassLevel;
	}

	void putLevel(int level) {
		MusicVolumeEQ.BassLevel = level;
	}

	public void setEQ() {
		MusicVolumeEQ.SetBASS();
	}

	/**
	 * Puts the knob at the current level.
	 */
	public void Refresh() {
		// Example with HeightY 310: level 500 puts the knob 310 - 155 = 155 px down, and level
		// 1000 puts it at 0.
		translate.setTranslate(0, HeightY - getLevel() * HeightY / 1000);
		invalidate();
	}

	private void onMove(float dy) {
		translate.postTranslate(0, dy);
		translate.getValues(values);
		// Keep the knob between the top (0) and HeightY.
		values[Matrix.MTRANS_Y] = Math.max(0, Math.min(HeightY, values[Matrix.MTRANS_Y]));
		translate.setValues(values);
		// Inverse of Refresh: y 62 with HeightY 310 gives (310 - 62) * 1000 / 310 = 800.
		putLevel((HeightY - (int) values[Matrix.MTRANS_Y]) * 1000 / HeightY);
		setEQ();
		EQ.ProminiPresettxt();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		HeightY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, getResources().getDisplayMetrics());
		int KnobX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		int KnobY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 57.3, getResources().getDisplayMetrics());
		// knob exists only after a size change, so onDraw needs one first.
		knob = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.knobeq), KnobX, KnobY, true);
		Refresh();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(knob, translate, null);
	}
}
