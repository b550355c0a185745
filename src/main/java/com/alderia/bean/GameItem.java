/*
 * Plain mutable holder for one game's listing data: name, id, type, icon, download address,
 * description and download count. Every field is a String, reached only through a getter and
 * setter pair with no checks or conversion.
 */
package com.alderia.bean;

public class GameItem {
	
	private String gamename;//游戏名字，
	private String gid;//游戏ID，
	private String gametype;//游戏 类型
	private String gicon;//游戏图标
	private String url;//下载地址
	private String decription;//游戏简介
	/**
	 * Kept as text, so callers must parse it before comparing or adding counts.
	 */
	private String downloads;//下载量
	
	public String getGamename() {
		return gamename;
	}
	public void setGamename(String gamename) {
		this.gamename = gamename;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getGametype() {
		return gametype;
	}
	public void setGametype(String gametype) {
		this.gametype = gametype;
	}
	public String getGicon() {
		return gicon;
	}
	public void setGicon(String gicon) {
		this.gicon = gicon;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDecription() {
		return decription;
	}
	public void setDecription(String decription) {
		this.decription = decription;
	}
	public String getDownloads() {
		return downloads;
	}
	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}

}
