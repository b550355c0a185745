/*
 * Result callback for SDK calls: success gets the payload, fail gets a code and a message, and
 * "ok" and "cancel" are named codes.
 */
package com.alderia.common;

public interface ApiListener {
	public static final String OK = "ok";
	public static final String CANCEL = "cancel";
	public abstract void success(Object data);
	public abstract void fail(String code, String message);
}
