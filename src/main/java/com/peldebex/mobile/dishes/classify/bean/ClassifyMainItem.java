package com.peldebex.mobile.dishes.classify.bean;

import java.util.ArrayList;

/**
 * One class of the classify screen and the names of its sub-classes.
 */
public class ClassifyMainItem {

	/**
	 * Gson fills these from the keys "name" and "data", so renaming a field breaks the mapping.
	 */
	private String name;
	private ArrayList<String> data;

	public String getName() {
		return name;
	}

	public ArrayList<String> getData() {
		return data;
	}
}
