/*
 * Lazy singleton over one private SharedPreferences file named by NAME. The instance holds no
 * state and looks the file up through the application on every call. Getters take a caller's
 * default, except getString, whose default is the empty string.
 */
package com.melmevio.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melmevio.base.BaseApplication;

/**
 * SharedPreferences of the application (BaseApplication.getInstance()).
 */
public class PreferencesTools {

	private static final String NAME = "base_preferences";
	private static PreferencesTools instance;

	/**
	 * synchronized so that two threads calling at once still share one instance.
	 */
	public static synchronized PreferencesTools getInstance() {
		if (instance == null) {
			instance = new PreferencesTools();
		}
		return instance;
	}

	private SharedPreferences getPreferences() {
		// Requires BaseApplication to be created already, which holds for any call made after the
		// application starts.
		return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有保存过时返回 ""
	 */
	public String getString(String key) {
		return getPreferences().getString(key, "");
	}

	public void putString(String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// read right after the write already sees the new value.
		getPreferences().edit().putString(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	public long getLong(String key, long defValue) {
		return getPreferences().getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		getPreferences().edit().putLong(key, value).apply();
	}
}
