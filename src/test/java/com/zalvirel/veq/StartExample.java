/*
 * Launches Start, builds the screen it asked for from that intent, and prints that screen's class
 * and label text; it asserts nothing.
 */
package com.zalvirel.veq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher would, under Robolectric, and prints what the volume screen
 * shows. Not part of the default test run: mvn -B -ntp test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		Activity start = Robolectric.buildActivity(Start.class).setup().get();
		// Start only records the intent under Robolectric, so the next screen has to be built from
		// it here.
		Intent next = shadowOf(start).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(slider.class, next).setup().get();
		System.out.println("Start opened " + next.getComponent().getShortClassName()
				+ "; its label shows " + ((TextView) screen.findViewById(R.id.label1)).getText());
	}
}
