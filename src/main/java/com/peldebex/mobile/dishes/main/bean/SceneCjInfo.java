package com.peldebex.mobile.dishes.main.bean;

/**
 * The header of a special list: image, name and text.
 */
public class SceneCjInfo {

	/**
	 * Null in SceneResult when the answer has no "cjinfo" key.
	 */
	private String img;
	private String name;
	private String text;

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}
}
