/*
 * Stores and reads ints, strings and booleans in one private SharedPreferences file through a
 * process-wide singleton. Every method reopens the same named file from the context captured on
 * the first getInstance call, so all callers share one store. Writes use commit, and reads without
 * a default return 0, an empty string or false when a key is missing.
 */
package com.camera.ringtone;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
	private static PreferenceManager _instance;
	private Context _context;

	private PreferenceManager() {
	}

	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static PreferenceManager getInstance(Context context) {
		if (_instance == null) {
			_instance = new PreferenceManager();
			_instance._context = context;
		}
		return _instance;
	}

	public void saveInt(String key, int value) {
		SharedPreferences preferences = _context.getSharedPreferences(
				"RING2CAMERA_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt(key, value);
		// commit writes synchronously on the calling thread, so the value is stored before the
		// method returns.
		ed.commit();
	}

	public int getInt(String key) {
		SharedPreferences preferences = _context.getSharedPreferences(
				"RING2CAMERA_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		return preferences.getInt(key, 0);
	}

	/**
	 * Differs from getInt only in letting the caller choose the missing-key value, since getInt's
	 * 0 cannot be told apart from a stored 0.
	 */
	public int getIntOrDefault(String key, int dValue) {
		SharedPreferences preferences = _context.getSharedPreferences(
				"RING2CAMERA_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		return preferences.getInt(key, dValue);
	}

	public void saveString(String key, String value) {
		SharedPreferences preferences = _context.getSharedPreferences(
				"RING2CAMERA_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString(key, value);
		ed.commit();
	}

	public String getString(String key) {
		SharedPreferences preferences = _context.getSharedPreferences(
				"RING2CAMERA_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}
	
	public String getStringOrDefault(String key, String dValue) {
		SharedPreferences preferences = _context.getSharedPreferences(
				"RING2CAMERA_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		return preferences.getString(key, dValue);
	}

	/**
	 * The value is unboxed, so passing a null Boolean throws NullPointerException and stores
	 * nothing.
	 */
	public void saveBoolean(String key, Boolean value) {
		SharedPreferences preferences = _context.getSharedPreferences(
				"RING2CAMERA_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putBoolean(key, value.booleanValue());
		ed.commit();
	}

	public boolean getBoolean(String key) {
		SharedPreferences preferences = _context.getSharedPreferences(
				"RING2CAMERA_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		return preferences.getBoolean(key, false);
	}
	
	public boolean getBooleanOrDefault(String key, boolean dValue) {
		SharedPreferences preferences = _context.getSharedPreferences(
				"RING2CAMERA_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		return preferences.getBoolean(key, dValue);
	}
}
