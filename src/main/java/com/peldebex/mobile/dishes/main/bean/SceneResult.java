package com.peldebex.mobile.dishes.main.bean;

import java.util.ArrayList;

/**
 * A scene answer: numeric code (0 is success), the scenes, the special's header (cjinfo) and
 * the raw text (json, set by the caller for its log).
 */
public class SceneResult {

	/**
	 * An int here, unlike Result's text code, so compare it with 0, not "0".
	 */
	private int code;
	private ArrayList<SceneInfo> data;
	private SceneCjInfo cjinfo;
	private String json;

	public int getCode() {
		return code;
	}

	public ArrayList<SceneInfo> getData() {
		return data;
	}

	public SceneCjInfo getCjinfo() {
		return cjinfo;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
