/*
 * Application base that stores itself as a static context in attachBaseContext and answers
 * getSystemService for PREFERENCES_SERVICE with one lazily built TPreferences, passing every other
 * name on to the platform.
 */
package com.app.tanklib;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

/**
 * Base application of the library: keeps the application context for static callers and hands
 * out the shared TPreferences under the service name that TPreferences.getInstance asks for.
 */
public class AppContext extends MultiDexApplication {
	public static final String PREFERENCES_SERVICE = "com.dallavan.app.preferences";

	private static Context context;
	private TPreferences preferences;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Set here rather than in onCreate because attachBaseContext runs first, so getContext is
		// already non-null for code that runs before onCreate; it is null until the application
		// attaches.
		context = this;
	}

	public static Context getContext() {
		return context;
	}

	@Override
	public Object getSystemService(String name) {
		if (PREFERENCES_SERVICE.equals(name)) {
			// Built on the first request and reused after that, so every caller that asks by this
			// name shares one instance.
			if (preferences == null) {
				preferences = new TPreferences(this);
			}
			return preferences;
		}
		return super.getSystemService(name);
	}
}
