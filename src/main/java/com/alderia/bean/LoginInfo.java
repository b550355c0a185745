/*
 * Serializable login options that Alderia.login puts into the "login_info" intent extra: a server
 * id that defaults to "" and an orientation that defaults to "landscape".
 */
package com.alderia.bean;

import java.io.Serializable;

public class LoginInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sid = "";
	private String oritation = "landscape";

	/**
	 * A null server id, for example after setServerId(null), comes back as "", so callers of this
	 * getter never get null.
	 */
	public String getServerId() {
		return sid == null ? "" : sid;
	}
	public void setServerId(String serverId) {
		this.sid = serverId;
	}
	public String getOritation() {
		return oritation;
	}
	public void setOritation(String oritation) {
		this.oritation = oritation;
	}

	@Override
	public String toString() {
		return "LoginInfo [sid=" + sid + ", oritation=" + oritation + "]";
	}
}
