/*
 * Carries what a successful login reports to the game: uid, timestamp and token, all strings set
 * one by one, each null until its setter runs.
 */
package com.alderia.bean;

public class LoginMessageInfo {
	private String uid;
	private String timestamp;
	private String token;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
