/*
 * Finishing right after startActivity keeps this entry off the back stack, so Back from the slider
 * screen never returns to it.
 */
package com.zalvirel.veq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher entry: opens the volume screen and finishes.
 */
public class Start extends Activity {
	// The free build, which shows the ads.
	public static Boolean BESPLATNO = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, slider.class));
		finish();
	}
}
