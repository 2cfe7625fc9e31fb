/*
 * Drives the preset flow of the EQ screen under Robolectric. A tap on the preset label records a
 * request for DropDown, and the test builds that list from the request and clicks a row. It then
 * returns the list's result to EQ itself. Saving goes through SavePreset and deleting through
 * DeletePreset, each built from the intent the list started. The checks read the label and the
 * band levels held in MusicVolumeEQ's static fields.
 */
package com.zalvirel.veq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Presets from EQ's label: the list, picking, saving and deleting.
 */
public class PresetTest extends AppTestBase {
	private static final int[] BARS = {R.id.Bar60, R.id.Bar230, R.id.Bar910, R.id.Bar3, R.id.Bar14};
	private EQ eq;

	@Before
	public void openEq() {
		eq = Robolectric.buildActivity(EQ.class).setup().get();
		runService(nextService());
		giveRange();
	}

	/** Taps EQ's preset label, and Android opens the list it asks for. */
	private DropDown openList() {
		eq.findViewById(R.id.presettxt).performClick();
		// Peeks rather than takes the request, so it stays queued for pick, which takes it to
		// answer EQ with the list's result.
		return Robolectric.buildActivity(DropDown.class, shadowOf(eq).peekNextStartedActivityForResult().intent).setup().get();
	}

	/**
	 * Returns the first position whose item equals title, or -1 when none does; the delete test
	 * relies on -1 to show a row is gone.
	 */
	private static int row(DropDown list, String title) {
		ListView rows = list.getListView();
		for (int i = 0; i < rows.getCount(); i++) {
			if (title.equals(rows.getItemAtPosition(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Picks a row; Android hands the list's result to EQ, then draws the bars. */
	private void pick(String title) {
		DropDown list = openList();
		list.getListView().performItemClick(null, row(list, title), 0);
		assertTrue(list.isFinishing());
		ShadowActivity.IntentForResult asked = shadowOf(eq).getNextStartedActivityForResult();
		// receiveResult delivers the list's code and intent to EQ as the answer to the request
		// just taken from EQ's queue.
		shadowOf(eq).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		for (int bar : BARS) {
			draw(eq.findViewById(bar));
		}
	}

	private static int[] bands() {
		return new int[] {MusicVolumeEQ.BandLevel60, MusicVolumeEQ.BandLevel230, MusicVolumeEQ.BandLevel910,
				MusicVolumeEQ.BandLevel3, MusicVolumeEQ.BandLevel14};
	}

	@Test
	public void pickingASeededPresetSetsBarsLabelAndLevels() {
		// A nonzero bass level first, so the last check shows that picking a preset sets it to 0.
		MusicVolumeEQ.BassLevel = 500;
		pick("Rock");
		assertEquals("Rock", text(eq, R.id.presettxt));
		// Rock: 60 Hz +8, 230 Hz +2, 910 Hz +15, 3 kHz +6, 14 kHz 0.
		int[] bands = bands();
		assertTrue(bands[2] > bands[0] && bands[0] > bands[3] && bands[3] > bands[1] && bands[1] > bands[4]);
		// The equalizer effect itself must get the levels too: band 2 (910 Hz) above band 0 (60
		// Hz).
		assertTrue(MusicVolumeEQ.mEqualizer.getBandLevel((short) 2) > MusicVolumeEQ.mEqualizer.getBandLevel((short) 0));
		assertEquals(0, MusicVolumeEQ.BassLevel);
	}

	@Test
	public void aSavedSettingComesBackWhenPicked() {
		drag(eq.findViewById(R.id.Bar60), -40, true);
		drag(eq.findViewById(R.id.Bar910), 30, true);
		drag(eq.findViewById(R.id.Bass2), -60, true);
		int[] saved = bands();
		int bass = MusicVolumeEQ.BassLevel;
		DropDown list = openList();
		// After the drags the save row takes full height; anEmptyNameSavesNothing sees it at 0
		// when nothing was moved.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, list.findViewById(R.id.savepreset).getLayoutParams().height);
		list.findViewById(R.id.savepreset).performClick();
		Activity save = Robolectric.buildActivity(SavePreset.class, shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) save.findViewById(R.id.PresetName)).setText("Mine");
		save.findViewById(R.id.Save).performClick();
		assertTrue(save.isFinishing());
		assertEquals("Mine", text(eq, R.id.presettxt));

		// Picking Flat first means Mine must bring the levels back rather than just leave them as
		// dragged.
		pick("Flat");
		pick("Mine");
		// One unit of the table is 100 mB, a few pixels of the bar.
		int max = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, eq.getResources().getDisplayMetrics());
		// 3000 / max is how many mB one pixel of bar stands for, so 100 mB is 100 divided by that,
		// plus 1 for rounding: with max at 152 px, 3000 / 152 = 19, 100 / 19 = 5, so unit is 6.
		int unit = 100 / (3000 / max) + 1;
		int[] back = bands();
		for (int i = 0; i < saved.length; i++) {
			assertTrue(saved[i] + " ~ " + back[i], Math.abs(saved[i] - back[i]) <= unit);
		}
		assertEquals(bass, MusicVolumeEQ.BassLevel);
	}

	@Test
	public void typingFiltersTheListAndItsRowsStillMeanTheirPresets() throws InterruptedException {
		DropDown list = openList();
		ListView rows = list.getListView();
		rows.setFilterText("Rock");
		// The adapter filters on a thread of its own and shows the result on the main one.
		for (int i = 0; i < 200 && rows.getCount() != 1; i++) {
			// Tries up to 200 times 10 ms, about 2 s, idling the main looper after each sleep so a
			// posted filter result reaches the list.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, rows.getCount());
		// Position 0 of the filtered list must open DeletePreset for Rock, not for the first
		// preset of the full list.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		Activity delete = Robolectric.buildActivity(DeletePreset.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals(eq.getString(R.string.Delete) + " Rock ?", delete.getTitle().toString());
		rows.performItemClick(null, 0, 0);
		shadowOf(eq).receiveResult(shadowOf(eq).getNextStartedActivityForResult().intent, shadowOf(list).getResultCode(),
				shadowOf(list).getResultIntent());
		assertEquals("Rock", text(eq, R.id.presettxt));
	}

	@Test
	public void anEmptyNameSavesNothing() {
		DropDown list = openList();
		assertEquals(0, list.findViewById(R.id.savepreset).getLayoutParams().height);
		int rows = list.getListView().getCount();
		Activity save = Robolectric.buildActivity(SavePreset.class).setup().get();
		save.findViewById(R.id.Save).performClick();
		assertFalse(save.isFinishing());
		assertEquals(rows, openList().getListView().getCount());
	}

	@Test
	public void deletingAPresetShrinksTheListAndResetsTheLabel() {
		// An extra EQ is opened before the one under test, so seeding has run more than once by
		// the time the list is counted.
		Robolectric.buildActivity(EQ.class).setup();
		eq = Robolectric.buildActivity(EQ.class).setup().get();
		pick("Pop");
		DropDown list = openList();
		ListView rows = list.getListView();
		// The nine presets are seeded once, however often EQ opens.
		assertEquals(9, rows.getCount());
		for (int id : new int[] {R.id.CancelDelete, R.id.Delete}) {
			rows.getOnItemLongClickListener().onItemLongClick(rows, null, row(list, "Pop"), 0);
			ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
			Activity delete = Robolectric.buildActivity(DeletePreset.class, asked.intent).setup().get();
			delete.findViewById(id).performClick();
			assertTrue(delete.isFinishing());
			// The list gets RESULT_CANCELED with no data after either button, so the drop to 8
			// can't rest on the result code.
			shadowOf(list).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		}
		assertEquals(8, rows.getCount());
		assertEquals(-1, row(list, "Pop"));
		// Deleting the picked preset puts the label back to the a55 string.
		assertEquals(eq.getString(R.string.a55), text(eq, R.id.presettxt));
	}
}
