package com.peldebex.mobile.dishes.main.bean;

/**
 * What a share sends: title, description, image and link.
 */
public class ShareItem {

	/**
	 * No setters, so only Gson mapping fills these.
	 */
	private String title;
	private String desc;
	private String img;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}
}
