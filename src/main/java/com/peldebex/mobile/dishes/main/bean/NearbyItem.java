package com.peldebex.mobile.dishes.main.bean;

/**
 * One scene shown in a nearby row, with its like count and whether the user liked it
 * (like_me "true").
 */
public class NearbyItem {

	private String id;
	private String name;
	private String img;
	private String url;
	/**
	 * like_num and like_me stay text as sent, so parse like_num before counting. These two are the
	 * only fields with setters.
	 */
	private String like_num;
	private String like_me;
	private NearbyShopInfo shopinfo;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getLike_num() {
		return like_num;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public String getLike_me() {
		return like_me;
	}

	public void setLike_me(String like_me) {
		this.like_me = like_me;
	}

	public NearbyShopInfo getShopinfo() {
		return shopinfo;
	}
}
