/*
 * When R.id.Save is clicked, reads the name from R.id.PresetName, turns each band's knob level
 * back into a stored preset value, and inserts one row through dBAdapter before finishing.
 */
package com.zalvirel.veq;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

/**
 * Saves the current band, bass and virtualizer levels as a new preset under the typed name.
 */
public class SavePreset extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savepreset);
		findViewById(R.id.Save).setOnClickListener(this);
	}

	/**
	 * The inverse of EQ.SetPreset2: a band knob stands HeightY - BandLevel from the top, and
	 * SetPreset2 puts a stored value v at MAX / 2 - v * 100 / razlikaEQ.
	 */
	private String presetValue(int BandLevel) {
		int MAX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, getResources().getDisplayMetrics());
		int HeightY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, getResources().getDisplayMetrics());
		int span = MusicVolumeEQ.maxEQLevel - MusicVolumeEQ.minEQLevel;
		if (span == 0) span = 3000;
		int razlikaEQ = span / MAX;
		// Example at density 2 with no range reported: MAX 304, HeightY 310, razlikaEQ 3000 / 304
		// = 9; BandLevel 250 gives y 60, so (152 - 60) * 9 = 828, / 100f = 8.28, which rounds to
		// 8.
		return String.valueOf(Math.round((MAX / 2 - (HeightY - BandLevel)) * razlikaEQ / 100f));
	}

	public void onClick(View v) {
		String name = ((EditText) findViewById(R.id.PresetName)).getText().toString();
		// An empty name saves nothing and leaves the screen open.
		if (name.length() == 0) {
			return;
		}
		dBAdapter mDbHelper = new dBAdapter(this);
		mDbHelper.open();
		// Bass and virtualizer go in as their raw 0..1000 strengths; only the bands are converted.
		mDbHelper.createPreset(name, presetValue(MusicVolumeEQ.BandLevel60), presetValue(MusicVolumeEQ.BandLevel230),
				presetValue(MusicVolumeEQ.BandLevel910), presetValue(MusicVolumeEQ.BandLevel3),
				presetValue(MusicVolumeEQ.BandLevel14), String.valueOf(MusicVolumeEQ.BassLevel),
				String.valueOf(MusicVolumeEQ.VirtLevel));
		EQ.PresetStatic.setText(name);
		finish();
	}
}
