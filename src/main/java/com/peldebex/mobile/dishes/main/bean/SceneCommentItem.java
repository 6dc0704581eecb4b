package com.peldebex.mobile.dishes.main.bean;

import java.io.Serializable;

/**
 * One comment on a scene: the writer's face and name, the text (data) and its time.
 */
public class SceneCommentItem implements Serializable {

	/**
	 * Serializable, so comment lists can travel in Intent extras. Every field must stay
	 * serializable.
	 */
	private String face;
	private String user_name;
	private String data;
	private String add_time;

	public String getFace() {
		return face;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getData() {
		return data;
	}

	public String getAdd_time() {
		return add_time;
	}
}
