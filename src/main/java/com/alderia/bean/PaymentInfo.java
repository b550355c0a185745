/*
 * Describes one purchase as a Serializable bean: session id, amount, pay type, bill number, role,
 * extra info, product name and orientation.
 */
package com.alderia.bean;

import java.io.Serializable;

public class PaymentInfo implements Serializable {
	/**
	 * Java serialization compares this id, so keeping it at 1 lets instances serialized before a
	 * compatible change still load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * String fields start as empty strings, not null, so an unset one prints blank in toString and
	 * a getter gives "" rather than null.
	 */
	private String sid = "";
	/**
	 * buyAmount is a float and buyType an int, with no range check here; both start at 0.
	 */
	private float buyAmount;
	private int buyType;
	private String billNo = "";
	private String roleId = "";
	private String roleName = "";
	private String roleLevel = "";
	private String extraInfo = "";
	private String productName = "";
	private String oritation = "";

	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public float getBuyAmount() {
		return buyAmount;
	}
	public void setBuyAmount(float buyAmount) {
		this.buyAmount = buyAmount;
	}
	public int getBuyType() {
		return buyType;
	}
	public void setBuyType(int buyType) {
		this.buyType = buyType;
	}
	public String getBillNo() {
		return billNo;
	}
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public String getRoleLevel() {
		return roleLevel;
	}
	public String getExtraInfo() {
		return extraInfo;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setOritation(String oritation) {
		this.oritation = oritation;
	}

	@Override
	public String toString() {
		return "PaymentInfo [sid=" + sid + ", buyAmount=" + buyAmount + ", buyType=" + buyType + ", billNo=" + billNo
				+ ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", extraInfo="
				+ extraInfo + ", productName=" + productName + ", oritation=" + oritation + "]";
	}
}
