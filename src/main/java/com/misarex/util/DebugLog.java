/*
 * Writes msg at error level under a fixed tag, but only while enabled is true, and enabled starts
 * false.
 */
package com.misarex.util;

import android.util.Log;

public final class DebugLog {
  private static boolean enabled = false;

  public static void log(String msg) {
    if (enabled) {
      Log.e("OkHttp", msg);
    }
  }
}
