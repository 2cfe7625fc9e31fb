/*
 * Runs every test under Robolectric and resets MusicVolumeEQ's statics before each one. It also
 * gives subclasses helpers that act for the user and for Android: touch sequences, draws into a
 * counting canvas, starting the requested service, listing it among the running services, and
 * writing default preferences.
 */
package com.zalvirel.veq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * What the tests share: the app's static state set back between tests, and the user's and
 * Android's moves (drags, draws, the service's start, its presence among the running services).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;
	protected AudioManager audio;

	@Before
	public void resetApp() {
		app = RuntimeEnvironment.getApplication();
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		MusicVolumeEQ.SetEQOFF();
		MusicVolumeEQ.SetBASSOFF();
		MusicVolumeEQ.SetVIRTOFF();
		// Zeroing the range puts each test in the no-range case until it calls giveRange.
		MusicVolumeEQ.maxEQLevel = 0;
		MusicVolumeEQ.minEQLevel = 0;
		MusicVolumeEQ.ChangeVolume = true;
	}

	/** Starts the service as Android does for the next start request the app made. */
	protected ServiceController<MusicVolumeEQ> runService(Intent intent) {
		// create runs onCreate, then startCommand(0, 1) delivers the intent with no flags and
		// start id 1.
		return Robolectric.buildService(MusicVolumeEQ.class, intent).create().startCommand(0, 1);
	}

	/** The equalizer of a played device reports a level range of -1500..1500 mB. */
	protected void giveRange() {
		MusicVolumeEQ.getInstance().setParameter(new int[] {1}, new short[] {-1500, 1500});
		MusicVolumeEQ.SetEQON();
	}

	protected void setServiceRunning(boolean running) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, MusicVolumeEQ.class);
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// An empty list makes the service look stopped to any code that scans the running
		// services.
		shadowOf(manager).setServices(running ? Collections.singletonList(info) : Collections.emptyList());
	}

	protected void setPreference(String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
	}

	/** The next service start the app asked for, or null. */
	protected Intent nextService() {
		return shadowOf(app).getNextStartedService();
	}

	/** A finger put down on the view, moved by dy pixels and, if lift, lifted. */
	protected void drag(View view, float dy, boolean lift) {
		// All events share one down time, so the gesture detector reads them as one gesture.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		touch(view, t, MotionEvent.ACTION_DOWN, x, y);
		// A negative dy drags upward.
		touch(view, t, MotionEvent.ACTION_MOVE, x, y + dy);
		// Android draws the view after a move, while the finger is still down.
		draw(view);
		if (lift) {
			touch(view, t, MotionEvent.ACTION_UP, x, y + dy);
		}
	}

	protected void touch(View view, long downTime, int action, float x, float y) {
		// Meta state 0 means no modifier keys are held.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Draws the view and counts the bitmaps placed at a point: the LEDs. */
	protected int draw(View view) {
		LedCounter canvas = new LedCounter();
		view.draw(canvas);
		return canvas.leds;
	}

	private static class LedCounter extends Canvas {
		int leds;

		LedCounter() {
			// A real 400 by 400 backing bitmap lets the draws that are not intercepted run
			// normally.
			super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		}

		/**
		 * Only this float-position overload counts, so bitmaps drawn through a Matrix, such as the
		 * knobs, add nothing.
		 */
		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			leds++;
		}
	}

	protected static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}
}
