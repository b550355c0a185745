/*
 * Holds one process-wide boolean flag, which is false until a caller sets it.
 */
package com.alderia.base;

public final class FlagHolder {

    public static boolean enabled = false;
}
