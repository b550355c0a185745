/*
 * Process-wide string map that keeps insertion order; get returns an empty string instead of null
 * for a missing key or a null value.
 */
package com.alderia.base;

import java.util.LinkedHashMap;

public final class StringCache {

    final static LinkedHashMap<String, String> cache = new LinkedHashMap<>();

    public final static void put(String key, String value) {
        cache.put(key, value);
    }

    public final static String get(String key) {
        String val = cache.get(key);
        if (val == null) {
            val = "";
        }
        return val;
    }

    public final static void clear() {
        cache.clear();
    }
}
