/*
 * Holds one process-wide, insertion-ordered map of parameters that later requests carry.
 * JsonLoginHandler fills it after a successful login, HttpRequest.postLogin clears it, and
 * HttpRequest.postWithDelay copies it into each request.
 */
package com.alderia.net;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public final class CommonParams {
	static final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public static final void clearParams() {
		params.clear();
	}

	public static final void putParam(String key, String value) {
		params.put(key, value);
	}

	public static final String getParam(String key) {
		return params.get(key);
	}

	/**
	 * Returns the live map itself, so changes made by the caller show in every later request.
	 */
	public static LinkedHashMap<String, String> getParams() {
		return params;
	}

	public static String toJson() {
		return new JSONObject(params).toString();
	}

	public static boolean hasParams() {
		return params.size() > 0;
	}
}
