/*
 * Holds four string values, each read and written through a plain getter and setter with no checks
 * or defaults, so any field never set stays null.
 */
package com.peldebex.mobile.dishes.mine.bean;

public class UpdateBean {

	/**
	 * All four values are kept as strings, so a caller compares or parses need_update itself;
	 * nothing here converts it.
	 */
	private String need_update;
	private String notice;
	private String down;
	private String quan_name;

	public String getNeed_update() {
		return need_update;
	}

	public void setNeed_update(String need_update) {
		this.need_update = need_update;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getDown() {
		return down;
	}

	public void setDown(String down) {
		this.down = down;
	}

	public String getQuan_name() {
		return quan_name;
	}

	public void setQuan_name(String quan_name) {
		this.quan_name = quan_name;
	}

}
