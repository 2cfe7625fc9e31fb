/*
 * Starts MusicVolumeEQ, the boot receiver and the widget provider through Robolectric controllers
 * and broadcasts. It then checks what they leave behind: the levels in MusicVolumeEQ's static
 * effect fields, the notification tagged direct_tag, the music volume and the widget's views.
 * Preferences are written before each start, because the service and receivers read them when they
 * run. The Launcher shadow is active only in the widget test.
 */
package com.zalvirel.veq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The service, the boot receiver and the widget, driven as Android drives them.
 */
public class ServiceTest extends AppTestBase {

	private Intent start() {
		return new Intent(app, MusicVolumeEQ.class);
	}

	private Notification notification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Robolectric's notification manager returns null when nothing has that tag and id, which
		// the hide and stop checks rely on.
		return shadowOf(manager).getNotification("direct_tag", 0);
	}

	/** The screen a tap on the notification opens. */
	private String opens(Notification notification) {
		// A PendingIntent can hold a stack of intents; the last one is the screen shown on top.
		Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
		return intents[intents.length - 1].getComponent().getClassName();
	}

	@Test
	public void startAppliesTheSavedLevelsAndPostsTheNotification() {
		app.getSharedPreferences("prefsEQPos", 0).edit().putInt("prefsEQ60", 100).putInt("prefsEQ14", 20)
				.putInt("BassLevel", 600).putInt("VirtLevel", 300).putString("prefsEQPresetLabel", "Custom").commit();
		giveRange();
		runService(start());
		// HeightY is read after the start, and the expected levels treat it as the full bar
		// height: a stored position p maps to 3000 * p / HeightY - 1500 mB. With HeightY at 300,
		// the 60 Hz value 100 gives -500 and the 14 kHz value 20 gives -1300.
		int top = MusicVolumeEQ.HeightY;
		assertEquals(3000 * 100 / top - 1500, MusicVolumeEQ.mEqualizer.getBandLevel((short) 0));
		assertEquals(3000 * 20 / top - 1500, MusicVolumeEQ.mEqualizer.getBandLevel((short) 4));
		assertEquals(600, MusicVolumeEQ.mBassBoost.getRoundedStrength());
		assertEquals(300, MusicVolumeEQ.mVirtualizer.getRoundedStrength());
		assertEquals(EQ.class.getName(), opens(notification()));
	}

	@Test
	public void androidRestartsItWithNoIntentAndTheEffectsComeBack() {
		MusicVolumeEQ service = Robolectric.buildService(MusicVolumeEQ.class).create().get();
		// A null intent is what a sticky restart passes; the service must ask to be restarted
		// again and re-enable the equalizer.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
		assertTrue(MusicVolumeEQ.mEqualizer.getEnabled());
	}

	@Test
	public void notificationOpensTheVolumeScreenWhenAskedOrIsHidden() {
		setPreference("checkboxStatusbar", false);
		ServiceController<MusicVolumeEQ> service = runService(start());
		assertEquals(slider.class.getName(), opens(notification()));
		setPreference("checkboxHide", true);
		// A second start command after the preference change takes the notification away.
		service.startCommand(0, 2);
		assertNull(notification());
	}

	@Test
	public void stopReleasesTheEffectsAndCancelsTheNotification() {
		ServiceController<MusicVolumeEQ> service = runService(start());
		assertNotNull(notification());
		// The STOP extra makes the service stop itself; destroy must then null the static effects,
		// cancel the notification and show the a19 toast.
		service.withIntent(start().putExtra("STOP", true)).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		assertNull(MusicVolumeEQ.mEqualizer);
		assertNull(MusicVolumeEQ.mBassBoost);
		assertNull(MusicVolumeEQ.mVirtualizer);
		assertNull(notification());
		assertEquals(app.getString(R.string.a19), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lockRestoresTheVolumeOnlyWhileSet() {
		// The volume is 5 at start and 9 afterwards; after 2 s of main-looper time, only the lock
		// brings it back to 5.
		for (boolean lock : new boolean[] {false, true}) {
			setPreference("checkboxLock", lock);
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
			runService(start());
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(lock ? 5 : 9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	private boolean restartedAtBoot() {
		// Clears earlier starts, so a non-null nextService can only come from the boot receiver.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		return nextService() != null;
	}

	@Test
	public void bootRestartsTheServiceOnlyWhenAskedAndTheEqWasOn() {
		runService(start());
		assertEquals(false, restartedAtBoot());
		setPreference("checkboxBoot", true);
		runService(start());
		assertEquals(true, restartedAtBoot());
		// With prefsEQOn1 false, boot starts nothing even though checkboxBoot is set.
		app.getSharedPreferences("prefsEQOn", 0).edit().putBoolean("prefsEQOn1", false).commit();
		runService(start());
		assertEquals(false, restartedAtBoot());
	}

	/** The launcher shows a provider's update on each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class Launcher extends ShadowAppWidgetManager {
		/**
		 * Sends a provider-wide update to each widget id of that provider, so getViewFor shows the
		 * views the provider sent.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Test
	@Config(shadows = Launcher.class)
	public void widgetShowsTheVolumeAndOpensTheApp() {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int widget = shadowOf(manager).createWidget(MyWidgetProvider.class, R.layout.widget_layout);
		// Each row holds the music volume, whether checkboxTrans is on (1), and the background
		// drawable the widget must show.
		int[][] cases = {{0, 0, R.drawable.mojw0mutep}, {7, 0, R.drawable.mojw3p}, {15, 0, R.drawable.mojw5p},
				{0, 1, R.drawable.mojw0mutept}, {7, 1, R.drawable.mojw3pt}};
		for (int[] c : cases) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, c[0], 0);
			setPreference("checkboxTrans", c[1] == 1);
			shadowOf(app).clearStartedServices();
			// The update broadcast reaches MyWidgetProvider, which starts PodlanicaService; the
			// test runs that service's handleIntent itself before reading the views.
			app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
					.setClass(app, MyWidgetProvider.class)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widget}));
			shadowOf(Looper.getMainLooper()).idle();
			Robolectric.buildIntentService(MyWidgetProvider.PodlanicaService.class, nextService()).create().handleIntent();
			View view = shadowOf(manager).getViewFor(widget);
			assertEquals(c[0] + "/15", ((TextView) view.findViewById(R.id.TextView01)).getText().toString());
			ImageView image = view.findViewById(R.id.pozadina);
			// getCreatedFromResId tells which drawable resource was set on the image.
			assertEquals(c[2], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
		shadowOf(manager).getViewFor(widget).findViewById(R.id.pozadina).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Start.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
