/*
 * Runs the same checks on both volume screens, slider and MainActivity, each built fresh under
 * Robolectric, plus Start and the settings screen. Input goes to the knob view, the first child of
 * graphics_holder, as drags, taps and draws. Results are read from the music stream volume, the
 * label1 text, recorded service intents, toasts and created media players. The LED test reaches
 * the screen's Visualizer by reflection and feeds it its own waveform.
 */
package com.zalvirel.veq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The two volume screens, slider and MainActivity, and the settings screen that slider opens.
 */
public class VolumeScreenTest extends AppTestBase {
	private static final List<Class<? extends Activity>> SCREENS = List.of(slider.class, MainActivity.class);

	private Activity launch(Class<? extends Activity> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static View knob(Activity screen) {
		return ((ViewGroup) screen.findViewById(R.id.graphics_holder)).getChildAt(0);
	}

	/**
	 * Down and up at the same time and point, so this is a release with no movement.
	 */
	private void tap(View knob) {
		long t = SystemClock.uptimeMillis();
		touch(knob, t, MotionEvent.ACTION_DOWN, 10, 10);
		touch(knob, t, MotionEvent.ACTION_UP, 10, 10);
	}

	@Test
	public void startOpensTheVolumeScreen() {
		Activity start = launch(Start.class);
		assertEquals(slider.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void dragOnEachScreenSetsTheMusicVolumeAndLabel() {
		for (Class<? extends Activity> screen : SCREENS) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
			Activity activity = launch(screen);
			assertEquals("5/15", text(activity, R.id.label1));
			// Pixels per volume step: the track is 261.5 dp split into 15 steps.
			int step = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 261.5f / 15,
					activity.getResources().getDisplayMetrics());
			// Five steps upward, a negative y, raise the volume from 5 to 10.
			drag(knob(activity), -5 * step, true);
			assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertEquals("10/15", text(activity, R.id.label1));
		}
	}

	@Test
	public void buttonsAndBackOpenTheEqualizerOrClose() {
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = launch(screen);
			activity.findViewById(R.id.btn).performClick();
			assertEquals(EQ.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
			// Each check needs a new activity, because the one before has finished.
			Activity other = launch(screen);
			other.findViewById(R.id.Close1).performClick();
			assertTrue(other.isFinishing());
			Activity back = launch(screen);
			back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(back.isFinishing());
		}
	}

	@Test
	public void longPressOnCloseStopsTheServiceOnlyWhenItRuns() {
		for (Class<? extends Activity> screen : SCREENS) {
			for (boolean running : new boolean[] {true, false}) {
				setServiceRunning(running);
				Activity activity = launch(screen);
				// Cleared after launch, so only the long click's service intent is looked at.
				shadowOf(app).clearStartedServices();
				activity.findViewById(R.id.Close1).performLongClick();
				Intent sent = nextService();
				// When the service runs, a STOP intent is sent; when it doesn't, either nothing is
				// sent or the intent has no STOP.
				assertEquals(running, sent != null && sent.getBooleanExtra("STOP", false));
				assertTrue(activity.isFinishing());
			}
		}
	}

	@Test
	public void releaseStartsOrStopsTheServiceByVolume() {
		for (Class<? extends Activity> screen : SCREENS) {
			setPreference("checkboxAuto", true);
			setServiceRunning(true);
			View knob = knob(launch(screen));
			shadowOf(app).clearStartedServices();
			// With checkboxAuto on, a release at volume 0 sends STOP and a release at 4 sends a
			// plain start.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			tap(knob);
			assertTrue(nextService().getBooleanExtra("STOP", false));
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
			tap(knob);
			assertFalse(nextService().hasExtra("STOP"));
			// Auto start off: a release leaves the running service alone.
			setPreference("checkboxAuto", false);
			shadowOf(app).clearStartedServices();
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			tap(knob);
			assertNull(nextService());
			// A service that doesn't run is started whatever the volume.
			setServiceRunning(false);
			tap(knob);
			assertFalse(nextService().hasExtra("STOP"));
		}
	}

	@Test
	public void releaseClicksOnlyWhenTheClickIsOn() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every media source reports a 30 ms duration and no preparation delay, so a created
		// player can prepare and start at once; each created player's shadow is collected.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		for (Class<? extends Activity> screen : SCREENS) {
			setPreference("checkboxPref", true);
			View knob = knob(launch(screen));
			tap(knob);
			// With checkboxPref on there is no click sound, so no player is made.
			assertTrue(players.isEmpty());
			setPreference("checkboxPref", false);
			tap(knob);
			// Removing the player leaves the list empty for the next screen.
			assertEquals(ShadowMediaPlayer.State.STARTED, players.remove(0).getState());
		}
	}

	@Test
	public void headphoneHintShowsOnce() {
		launch(slider.class);
		assertEquals(app.getString(R.string.Headphones), ShadowToast.getTextOfLatestToast());
		launch(MainActivity.class);
		// Launching the second screen adds no toast, so the hint shows only once across both
		// screens.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void loudSoundLightsMoreLedsThanQuietAndSilenceNone() {
		for (Class<? extends Activity> screen : SCREENS) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
			Activity activity = launch(screen);
			// The visualizer is private, so it is reached by reflection through mAudioCapture's
			// mVisualizer.
			Object capture = ReflectionHelpers.getField(activity, "mAudioCapture");
			ShadowVisualizer visualizer = Shadow.extract(ReflectionHelpers.<Visualizer>getField(capture, "mVisualizer"));
			int loud = leds(knob(activity), visualizer, 100);
			int quiet = leds(knob(activity), visualizer, 20);
			int silent = leds(knob(activity), visualizer, 0);
			assertTrue(loud + " > " + quiet, loud > quiet);
			assertTrue(quiet > 0);
			assertEquals(0, silent);
		}
	}

	/** The LEDs lit once the screen has drawn the sound a second time. */
	private int leds(View knob, ShadowVisualizer visualizer, int amplitude) {
		visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				for (int i = 0; i < waveform.length; i++) {
					// Waveform bytes are unsigned 8-bit with 128 as silence, so samples alternate
					// between 128 + a and 128 - a. Amplitude 100 gives 228 and 28, and amplitude 0
					// gives a flat 128.
					waveform[i] = (byte) (128 + (i % 2 == 0 ? amplitude : -amplitude));
				}
				return Visualizer.SUCCESS;
			}
		});
		draw(knob);
		return draw(knob);
	}

	@Test
	public void menuOpensSettingsWhoseCheckBoxSetsThePreference() {
		Activity activity = launch(slider.class);
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), next.getComponent().getClassName());
		PreferenceActivity settings = Robolectric.buildActivity(Preferences.class, next).setup().get();
		ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Clicks the row whose preference key is checkboxLock, which toggles it from the
			// default false.
			if ("checkboxLock".equals(((Preference) list.getItemAtPosition(i)).getKey())) {
				list.performItemClick(null, i, 0);
			}
		}
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("checkboxLock", false));
	}
}
