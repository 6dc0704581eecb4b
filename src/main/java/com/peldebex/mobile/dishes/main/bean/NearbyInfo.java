package com.peldebex.mobile.dishes.main.bean;

import java.util.ArrayList;

/**
 * One row of the nearby list: its type ("list_1" single scene, "list_2" two images,
 * "list_3" special list, "list_4" web page) and the items it shows.
 */
public class NearbyInfo {

	/**
	 * Compared as text to pick the row layout. data is null when its key is missing.
	 */
	private String type;
	private ArrayList<NearbyItem> data;

	public String getType() {
		return type;
	}

	public ArrayList<NearbyItem> getData() {
		return data;
	}
}
