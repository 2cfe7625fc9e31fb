/*
 * Inflates R.xml.preferences into this screen, and PreferenceActivity saves each change to the
 * app's default shared preferences itself.
 */
package com.zalvirel.veq;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: one check box for each default-preference key the app reads.
 */
public class Preferences extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
