/*
 * Drives EQ through Robolectric and runs each service start request by hand. Each test then checks
 * the static levels and effects in MusicVolumeEQ, the saved flags and positions, the label texts,
 * and which activity or service comes next.
 */
package com.zalvirel.veq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The equalizer screen: its switches, band, bass and virtualizer knobs, buttons and warning.
 */
public class EqScreenTest extends AppTestBase {
	private static final int[] BARS = {R.id.Bar60, R.id.Bar230, R.id.Bar910, R.id.Bar3, R.id.Bar14};
	private static final int[] LABELS = {R.id.txt60, R.id.txt230, R.id.txt910, R.id.txt3, R.id.txt14};

	/** Opens EQ, and Android starts the service it asks for. */
	private EQ launchEq() {
		// setup takes the activity to resumed, and the start request EQ made on the way is then
		// run.
		EQ eq = Robolectric.buildActivity(EQ.class).setup().get();
		runService(nextService());
		return eq;
	}

	private static AudioEffect effect(int i) {
		// Index order matches the switch rows below: equalizer, bass boost, virtualizer.
		return i == 0 ? MusicVolumeEQ.mEqualizer : i == 1 ? MusicVolumeEQ.mBassBoost : MusicVolumeEQ.mVirtualizer;
	}

	/** Taps a switch, and Android starts the service for the request the tap sends. */
	private void tap(View view) {
		view.performClick();
		runService(nextService());
	}

	@Test
	public void eachSwitchTurnsItsEffectAndFlagOnAndOff() {
		EQ eq = launchEq();
		int[][] switches = {{R.id.OnEQ, R.id.OffEQ}, {R.id.OnBass, R.id.OffBass}, {R.id.OnVirt, R.id.OffVirt}};
		String[] flags = {"prefsEQOn1", "prefsBASSOn1", "prefsVIRTOn1"};
		SharedPreferences saved = app.getSharedPreferences("prefsEQOn", 0);
		for (int i = 0; i < 3; i++) {
			View on = eq.findViewById(switches[i][0]);
			View off = eq.findViewById(switches[i][1]);
			// A fresh install has every effect on, and the screen shows it.
			assertEquals(View.VISIBLE, on.getVisibility());
			tap(on);
			assertEquals(View.INVISIBLE, on.getVisibility());
			assertEquals(View.VISIBLE, off.getVisibility());
			// Turning an effect off leaves its static field null, not just disabled.
			assertNull(effect(i));
			assertFalse(saved.getBoolean(flags[i], true));
			tap(off);
			assertEquals(View.VISIBLE, on.getVisibility());
			assertTrue(effect(i).getEnabled());
			assertTrue(saved.getBoolean(flags[i], false));
		}
		// Leaves bass off so the next opening has to read the saved flag.
		tap(eq.findViewById(R.id.OnBass));
		EQ again = launchEq();
		assertNull(MusicVolumeEQ.mBassBoost);
		assertEquals(View.VISIBLE, again.findViewById(R.id.OnEQ).getVisibility());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.OnBass).getVisibility());
	}

	@Test
	public void knobDragsSetBandsLabelsAndStrengths() {
		// Knobs are placed from the levels at layout; a second opening finds the service's own.
		launchEq();
		EQ eq = launchEq();
		giveRange();
		for (int i = 0; i < BARS.length; i++) {
			short before = MusicVolumeEQ.mEqualizer.getBandLevel((short) i);
			// A -50 px drag moves the knob up, which must raise the band's level.
			drag(eq.findViewById(BARS[i]), -50, true);
			short level = MusicVolumeEQ.mEqualizer.getBandLevel((short) i);
			assertTrue(before + " < " + level, before < level);
			// The label is level / 95 with integer division: a level of 950 shows +10.
			assertEquals("+" + level / 95, text(eq, LABELS[i]));
			assertEquals(eq.getString(R.string.a55), text(eq, R.id.presettxt));
		}
		drag(eq.findViewById(R.id.Bass2), -62, true);
		drag(eq.findViewById(R.id.Virt2), -31, true);
		// Bass was dragged twice as far up as the virtualizer, so its strength comes out higher.
		assertTrue(MusicVolumeEQ.BassLevel > MusicVolumeEQ.VirtLevel);
		assertTrue(MusicVolumeEQ.VirtLevel > 0);
		// The applied strength equals the stored level, so no scaling sits between them.
		assertEquals(MusicVolumeEQ.BassLevel, MusicVolumeEQ.mBassBoost.getRoundedStrength());
		assertEquals(MusicVolumeEQ.VirtLevel, MusicVolumeEQ.mVirtualizer.getRoundedStrength());
	}

	@Test
	public void closeSavesWhatTheServiceReadsOnItsNextStart() {
		EQ eq = launchEq();
		giveRange();
		drag(eq.findViewById(R.id.Bar3), -40, true);
		drag(eq.findViewById(R.id.Bass2), -80, true);
		int band = MusicVolumeEQ.BandLevel3;
		int bass = MusicVolumeEQ.BassLevel;
		short level = MusicVolumeEQ.mEqualizer.getBandLevel((short) 3);
		eq.findViewById(R.id.Close2).performClick();
		assertTrue(eq.isFinishing());
		assertEquals(MyWidgetProvider.PodlanicaService.class.getName(), nextService().getComponent().getClassName());
		// Wiping the statics and the equalizer shows that the restart restores them from saved
		// state.
		MusicVolumeEQ.BandLevel3 = 0;
		MusicVolumeEQ.BassLevel = 0;
		MusicVolumeEQ.mEqualizer.setBandLevel((short) 3, (short) 0);
		// A plain start intent that carries no extras.
		runService(new Intent(app, MusicVolumeEQ.class));
		assertEquals(band, MusicVolumeEQ.BandLevel3);
		assertEquals(bass, MusicVolumeEQ.BassLevel);
		assertEquals(level, MusicVolumeEQ.mEqualizer.getBandLevel((short) 3));
	}

	@Test
	public void backSavesAndLeavesTheEffectsOn() {
		EQ eq = launchEq();
		drag(eq.findViewById(R.id.Bar3), -40, true);
		eq.onBackPressed();
		assertTrue(eq.isFinishing());
		// -1 marks a missing key, so a match proves that Back saved the band's level.
		assertEquals(MusicVolumeEQ.BandLevel3, app.getSharedPreferences("prefsEQPos", 0).getInt("prefsEQ3", -1));
		assertTrue(MusicVolumeEQ.mEqualizer.getEnabled());
	}

	@Test
	public void buttonsStopTheServiceOrOpenTheVolumeScreen() {
		setServiceRunning(true);
		EQ eq = launchEq();
		// The service is marked running first; the long click then sends a STOP request and closes
		// the screen.
		eq.findViewById(R.id.Close2).performLongClick();
		assertTrue(nextService().getBooleanExtra("STOP", false));
		assertTrue(eq.isFinishing());
		EQ other = launchEq();
		other.findViewById(R.id.vubtn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
		assertTrue(other.isFinishing());
	}

	@Test
	public void warningOpensOnceWithNoLevelRange() {
		EQ eq = launchEq();
		int warnings = 0;
		for (int i = 0; i < 2; i++) {
			eq.findViewById(R.id.OnEQ).performClick();
			eq.findViewById(R.id.OffEQ).performClick();
			Intent next;
			// Drains every activity start the taps queued, counting only Warning launches.
			while ((next = shadowOf(eq).getNextStartedActivity()) != null) {
				warnings += next.getComponent().getClassName().equals(Warning.class.getName()) ? 1 : 0;
			}
		}
		// Two on/off cycles with no range, yet only one warning.
		assertEquals(1, warnings);
	}

	@Test
	public void bandMappingFallsBackCapsTheLabelAndClampsTheTop() {
		EQ eq = launchEq();
		int top = MusicVolumeEQ.HeightY;
		// No range reported: a 3000 mB span stands in, and every level clamps below the top, 0.
		MusicVolumeEQ.BandLevel14 = top / 4;
		MusicVolumeEQ.SetEQ14();
		assertEquals(-1, MusicVolumeEQ.mEqualizer.getBandLevel((short) 4));
		// Example with top 310: 310 / 4 = 77, 3000 * 77 / 310 = 745, and 745 / 95 = 7, so the
		// label reads +7.
		assertEquals("+" + 3000 * (top / 4) / top / 95, text(eq, R.id.txt14));
		// A range reaching higher than the labels go: the label stops at +15.
		MusicVolumeEQ.minEQLevel = -1000;
		MusicVolumeEQ.maxEQLevel = 2000;
		MusicVolumeEQ.BandLevel14 = top;
		MusicVolumeEQ.SetEQ14();
		assertEquals("+15", text(eq, R.id.txt14));
		// A band at the very top maps to one below the range's maximum, 1999 mB.
		assertEquals(1999, MusicVolumeEQ.mEqualizer.getBandLevel((short) 4));
	}
}
