package com.peldebex.mobile.dishes.main.bean;

import java.io.Serializable;

/**
 * One service tag of a scene.
 */
public class SceneTagItem implements Serializable {

	/**
	 * The only key read from each tag object.
	 */
	private String tag_name;

	public String getTag_name() {
		return tag_name;
	}
}
