package com.peldebex.mobile.dishes.mine.bean;

/**
 * The answer to an avatar upload: the new face image's URL.
 */
public class UserFaceItem {

	/**
	 * Null when the answer has no "face" key.
	 */
	private String face;

	public String getFace() {
		return face;
	}
}
