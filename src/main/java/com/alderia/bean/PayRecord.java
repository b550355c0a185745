/*
 * Holds one row of payment history as strings: date, game name, order id, server name, pay type,
 * money and status. Each is set separately, so any field never set stays null.
 */
package com.alderia.bean;

public class PayRecord {
	private String date;
	private String gamename;
	private String orderid;
	private String servername;
	private String paytype;
	private String money;
	private String paystatus;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getGamename() {
		return gamename;
	}
	public void setGamename(String gamename) {
		this.gamename = gamename;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public void setServername(String servername) {
		this.servername = servername;
	}
	public String getPaytype() {
		return paytype;
	}
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
	/**
	 * Money is kept as text, so any sum or comparison needs parsing first.
	 */
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getPaystatus() {
		return paystatus;
	}
	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}
}
