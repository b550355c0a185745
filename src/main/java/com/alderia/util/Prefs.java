/*
 * Static wrapper over the SharedPreferences file named after the package. getInstance must be
 * called first: it creates the store once and takes a fresh editor on every call. The put and
 * remove methods then commit through that editor synchronously.
 */
package com.alderia.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {
	private static Prefs instance;
	private static String packageName;
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;

	/**
	 * The fields are static, so the first context passed decides which store is used.
	 */
	private Prefs(Context context) {
		packageName = context.getPackageName();
		prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
	}

	public static Prefs getInstance(Context context) {
		if (instance == null) {
			instance = new Prefs(context);
		}
		editor = prefs.edit();
		return instance;
	}

	public static void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public static void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Reads use prefs directly; any get or put before the first getInstance throws
	 * NullPointerException.
	 */
	public static String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public static int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public static void remove(String key) {
		if (prefs.contains(key)) {
			editor.remove(key);
			editor.commit();
		}
	}
}
