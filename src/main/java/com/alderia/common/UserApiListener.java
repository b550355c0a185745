/*
 * Game-supplied hook that Alderia.callBack calls with the result code for the "alderia_logout"
 * source.
 */
package com.alderia.common;

public abstract class UserApiListener {
	public abstract void onLogout(String info);
}
