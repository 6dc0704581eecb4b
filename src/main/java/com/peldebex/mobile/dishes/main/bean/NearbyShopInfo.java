package com.peldebex.mobile.dishes.main.bean;

/**
 * The shops behind a nearby scene: first shop's name, how many shops (num, a whole number as
 * text), its offer (youhui) and distance text.
 */
public class NearbyShopInfo {

	private String name;
	/**
	 * Text as sent, so parse it before using it as a count. It is null when the key is missing.
	 */
	private String num;
	private String youhui;
	private String distance;

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getYouhui() {
		return youhui;
	}

	public String getDistance() {
		return distance;
	}
}
