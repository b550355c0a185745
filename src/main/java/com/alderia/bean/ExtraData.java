/*
 * Keeps a role report that cannot change after construction: the scene type plus role, zone,
 * balance, vip and party fields, all kept as strings exactly as given.
 */
package com.alderia.bean;

public class ExtraData {
	private String sceneType;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String zoneId;
	private String zoneName;
	private String balance;
	private String vip;
	private String partyName;

	/**
	 * Takes the values in this fixed order with no checks. A null is kept as null and prints as
	 * null in toString, so callers must pass arguments in exactly this sequence.
	 */
	public ExtraData(String sceneType, String roleId, String roleName, String roleLevel, String zoneId,
			String zoneName, String balance, String vip, String partyName) {
		this.sceneType = sceneType;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.zoneId = zoneId;
		this.zoneName = zoneName;
		this.balance = balance;
		this.vip = vip;
		this.partyName = partyName;
	}

	public String getSceneType() {
		return sceneType;
	}
	public String getRoleId() {
		return roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public String getRoleLevel() {
		return roleLevel;
	}
	public String getZoneId() {
		return zoneId;
	}
	public String getZoneName() {
		return zoneName;
	}
	public String getBalance() {
		return balance;
	}
	public String getVip() {
		return vip;
	}
	public String getPartyName() {
		return partyName;
	}

	/**
	 * Lists every field in constructor order, for logging; values are printed as they are,
	 * unescaped.
	 */
	@Override
	public String toString() {
		return "ExtraData [sceneType=" + sceneType + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel="
				+ roleLevel + ", zoneId=" + zoneId + ", zoneName=" + zoneName + ", balance=" + balance + ", vip=" + vip
				+ ", partyName=" + partyName + "]";
	}
}
