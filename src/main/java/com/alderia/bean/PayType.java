/*
 * Describes one payment option by display name, note, resource id and type code. The constructor
 * derives a pmid from the type code once.
 */
package com.alderia.bean;

public class PayType {
	public static final int PAY_TYPE_WX_WFT = 1;
	public static final int PAY_TYPE_ALIPAY_WFT = 2;
	public static final int PAY_TYPE_UNION = 3;
	public static final int PAY_TYPE_QQ_WFT = 4;
	public static final int PAY_TYPE_ALIPAY_OFFICIAL = 5;
	public static final int PAY_TYPE_WX_OFFICIAL = 6;
	public static final int PAY_TYPE_WX_XIANDAI = 7;
	
	private String name;
	private int type;
	private int resId;
	private String note;
	private int pmid;
	
	public PayType(String name, String note, int type, int resId) {
		this.name = name;
		this.note = note;
		this.type = type;
		this.resId = resId;
		
		// Type codes map to pmid as 1→14, 2→16, 3→17, 4→18, 5→20, 6→21 and 7→24; any other type
		// leaves pmid at the int default 0.
		if (type == PAY_TYPE_WX_WFT) {
			this.pmid = 14;
		} else if (type == PAY_TYPE_ALIPAY_WFT) {
			this.pmid = 16;
		} else if (type == PAY_TYPE_UNION) {
			this.pmid = 17;
		} else if (type == PAY_TYPE_QQ_WFT) {
			this.pmid = 18;
		} else if (type == PAY_TYPE_ALIPAY_OFFICIAL) {
			this.pmid = 20;
		} else if (type == PAY_TYPE_WX_OFFICIAL) {
			this.pmid = 21;
		} else if (type == PAY_TYPE_WX_XIANDAI) {
			this.pmid = 24;
		}
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	/**
	 * Changing the type does not recompute pmid, so call setPmid as well to keep the two
	 * consistent.
	 */
	public void setType(int type) {
		this.type = type;
	}
	public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public int getPmid() {
		return pmid;
	}
	public void setPmid(int pmid) {
		this.pmid = pmid;
	}
	
	
}
