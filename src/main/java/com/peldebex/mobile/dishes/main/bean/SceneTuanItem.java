package com.peldebex.mobile.dishes.main.bean;

import java.io.Serializable;

/**
 * One group-buy deal of a scene; price and del_price (the struck-out price) are shown as text.
 */
public class SceneTuanItem implements Serializable {

	private String img;
	private String mini_img;
	private String name;
	/**
	 * Prices stay text as sent, so parse them before any arithmetic.
	 */
	private String price;
	private String del_price;
	private String url;

	public String getImg() {
		return img;
	}

	public String getMini_img() {
		return mini_img;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getDel_price() {
		return del_price;
	}

	public String getUrl() {
		return url;
	}
}
