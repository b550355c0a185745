/*
 * Loads the native alderia library when the class initializes and exposes its value(key, idCode)
 * function.
 */
package com.alderia.base;

public class SecurityInterface {

    static {
        System.loadLibrary("alderia");
    }

    public native static String value(String key, String idCode);

}
