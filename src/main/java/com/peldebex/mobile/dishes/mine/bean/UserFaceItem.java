package com.peldebex.mobile.dishes.mine.bean;

import java.io.Serializable;

/**
 * The answer to an avatar upload: the new face image's URL.
 */
public class UserFaceItem implements Serializable {

	private String face;

	public String getFace() {
		return face;
	}
}
