/*
 * Builds its only view in code, a TextView showing R.string.Warning, so the activity needs no
 * layout resource.
 */
package com.zalvirel.veq;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shown once by EQ when the equalizer reports no level range.
 */
public class Warning extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.Warning);
		setContentView(text);
	}
}
