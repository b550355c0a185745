/*
 * Holds cookies per host in a map, with add and get both guarded by the instance lock.
 */
package com.misarex.cookie.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in memory for the life of the process, by host; a new cookie replaces the one of
 * the same name.
 */
public class MemoryCookieStore {
    private final HashMap<String, List<Cookie>> cookies = new HashMap<String, List<Cookie>>();

    public MemoryCookieStore(Context context) {
    }

    public synchronized void add(HttpUrl url, List<Cookie> newCookies) {
        // Keyed by url.host() alone, so every path and port on one host shares one list.
        List<Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new ArrayList<Cookie>();
            cookies.put(url.host(), hostCookies);
        }
        for (Cookie cookie : newCookies) {
            // Walks backwards so removing at i skips no entry. For example, [a, b] plus a new b
            // becomes [a, b'], with the new cookie last.
            for (int i = hostCookies.size() - 1; i >= 0; i--) {
                if (hostCookies.get(i).name().equals(cookie.name())) {
                    hostCookies.remove(i);
                }
            }
            hostCookies.add(cookie);
        }
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> hostCookies = cookies.get(url.host());
        // Returns a copy, so callers can change it without touching the store; an unknown host
        // gives an empty list.
        return hostCookies == null ? new ArrayList<Cookie>() : new ArrayList<Cookie>(hostCookies);
    }
}
