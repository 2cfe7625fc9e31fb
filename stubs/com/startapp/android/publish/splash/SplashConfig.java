/*
 * Stand-in for the StartApp ad SDK's splash settings, which can't be had here: only the members
 * the app calls; no splash is shown.
 */
package com.startapp.android.publish.splash;

public class SplashConfig {
	public enum Theme {
		SKY
	}

	/**
	 * Ignores the theme, which the StartApp SDK keeps for its splash.
	 */
	public SplashConfig setTheme(Theme theme) {
		return this;
	}

	public SplashConfig setLogo(int resId) {
		return this;
	}

	public SplashConfig setAppName(String appName) {
		return this;
	}
}
