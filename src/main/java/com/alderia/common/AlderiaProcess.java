/*
 * Loads the native "alderia" library when the class is first used and exposes its init entry,
 * which applicationInit calls.
 */
package com.alderia.common;

import android.content.Context;

public class AlderiaProcess {
	static {
		System.loadLibrary("alderia");
	}
	public static native void init(Context context);
}
