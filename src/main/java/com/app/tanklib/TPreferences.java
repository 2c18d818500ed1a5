package com.app.tanklib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Class for accessing the app preferences
 * 
 */
public class TPreferences {
	private SharedPreferences mPrefs;

	public TPreferences(Context context) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Gets preferences instance */
	public static TPreferences getInstance() {
		Context context = AppContext.getContext();

		// try to get the TPreferences from the context first
		TPreferences instance = (TPreferences) context
				.getSystemService("com.dallavan.app.preferences");

		if (instance == null) {
			// Re-attempt lookup of instance given that the first attempt
			// was null for some reason.
			instance = (TPreferences) context.getApplicationContext()
					.getSystemService("com.dallavan.app.preferences");
		}

		// Never returns null: throws when neither the context nor its application context supplies
		// an instance.
		if (instance == null) {
			throw new IllegalStateException("TPreferences not available");
		}

		return instance;
	}
	
	// can luu 
	public void setStringData(String key, String value) {
		// commit() writes synchronously on the calling thread, as do the other setters.
		mPrefs.edit().putString(key, value).commit();
	}

	// can lay
	public String getStringData(String key) {
		// Missing keys read as null here, 0 for longs and false for booleans.
		return mPrefs.getString(key, null);
	}

	public void setLongData(String key, long value) {
		mPrefs.edit().putLong(key, value).commit();
	}

	public long getLongData(String key) {
		return mPrefs.getLong(key, 0);
	}

	public void setBooleanData(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}

	public boolean getBooleanData(String key) {
		return mPrefs.getBoolean(key, false);
	}
}
