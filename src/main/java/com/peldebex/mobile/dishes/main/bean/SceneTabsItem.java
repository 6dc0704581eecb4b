package com.peldebex.mobile.dishes.main.bean;

import java.io.Serializable;

/**
 * Serializable holder of three string ids, a class-name string, a jw string, a hint flag and an
 * int page number, each set and read through a plain accessor with no checks.
 */
public class SceneTabsItem implements Serializable {

	private String cjId;
	private String clazzName;
	private String pageId;
	private String jw;
	private String itemId;
	/**
	 * The flag defaults to false. Its accessors follow the boolean bean form, isShowHint and
	 * setShowHint.
	 */
	private boolean isShowHint;
	/**
	 * Defaults to 0 until setPageNum is called.
	 */
	private int pageNum;

	public String getCjId() {
		return cjId;
	}

	public void setCjId(String cjId) {
		this.cjId = cjId;
	}

	public String getClazzName() {
		return clazzName;
	}

	public void setClazzName(String clazzName) {
		this.clazzName = clazzName;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getJw() {
		return jw;
	}

	public void setJw(String jw) {
		this.jw = jw;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setShowHint(boolean isShowHint) {
		this.isShowHint = isShowHint;
	}

	public boolean isShowHint() {
		return isShowHint;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

}
