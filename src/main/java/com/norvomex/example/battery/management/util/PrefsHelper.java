/*
 * Reads and writes single values in private SharedPreferences files chosen by group name; the
 * instance holds no state, so the singleton only gives callers one shared access point.
 */
package com.norvomex.example.battery.management.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefsHelper {
	private static PrefsHelper instance = null;

	private PrefsHelper() {
	}

	public static synchronized PrefsHelper getInstance() {
		if (null == instance) {
			instance = new PrefsHelper();
		}
		return instance;
	}

	private SharedPreferences getPrefs(Context context, String prefs) {
		return context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
	}

	/**
	 * put the specific value into a group name
	 */
	public void put(Context context, String groupname, String key, Object value) {
		SharedPreferences prefs = getPrefs(context, groupname);
		putValue(prefs, key, value);
	}

	/**
	 * Checking containsKey separates a stored value from an absent one, so defaultValue comes back
	 * only when the key was never written; the returned object keeps whatever type was stored.
	 */
	public Object get(Context context, String groupname, String key, Object defaultValue) {
		SharedPreferences prefs = getPrefs(context, groupname);
		Map<String, ?> map = prefs.getAll();
		if (map.containsKey(key)) {
			return map.get(key);
		}
		return defaultValue;
	}

	/**
	 * Only String, Integer, Boolean and Float are written; any other type, or null, leaves the key
	 * untouched though apply still runs. apply updates memory at once and writes to disk in the
	 * background.
	 */
	public void putValue(SharedPreferences prefs, String key, Object value){
		SharedPreferences.Editor editor = prefs.edit();
		 if (value instanceof String) {
			editor.putString(key, value.toString());
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
		}
		editor.apply();
	}
}
