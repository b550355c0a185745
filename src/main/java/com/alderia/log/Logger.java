/*
 * Logging front end: info, debug, warn and exception go to LogCollector, and all of them also go
 * to logcat when enabled.
 */
package com.alderia.log;

import android.util.Log;

public final class Logger {
	/**
	 * Private and never assigned in this class, so logcat output stays off; error writes only to
	 * logcat and so depends on this flag alone.
	 */
	private static boolean enabled = false;

	public static void info(String tag, String msg) {
		LogCollector.logInfo(tag, msg);
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		LogCollector.logInfo(tag, msg);
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		LogCollector.logWarn(tag, msg);
		if (enabled) {
			Log.e(tag, msg);
		}
	}

	public static void exception(String tag, Exception e) {
		LogCollector.logException(tag, e);
		if (enabled) {
			Log.e(tag, e.getMessage());
		}
	}
}
