/*
 * Serializable data holder for one scene entry, made of numbered tag fields (strings, lists and
 * one float) plus distance, item id, like count, map strings and a large-image URL. Each field is
 * read and written through a plain getter and setter that do no validation and no copying. The
 * list fields start as empty ArrayLists, so their getters return a non-null list unless a setter
 * has stored null. SpecialAdapter reads tag_1, tag_4, tag_5, tag_19, tag_29 and bigimg from it.
 */
package com.peldebex.mobile.dishes.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SceneInfo implements Serializable {

	private String tag_1;
	private String tag_2;
	/**
	 * Lists are initialised here rather than in a constructor, so an object built by the default
	 * constructor already holds empty lists.
	 */
	private ArrayList<String> tag_9 = new ArrayList<String>();
	private String tag_3;
	private String tag_4;
	private String tag_5;
	private ArrayList<SceneTuanItem> tag_11 = new ArrayList<SceneTuanItem>();
	private ArrayList<SceneTagItem> tag_17 = new ArrayList<SceneTagItem>();
	private String tag_18;
	private String tag_19;
	private ArrayList<SceneImgItem> tag_29 = new ArrayList<SceneImgItem>();
	private ArrayList<SceneCommentItem> tag_30 = new ArrayList<SceneCommentItem>();
	private String tag_30_count;
	/**
	 * tag_22 is a primitive float, so it reads 0.0 until setTag_22 is called.
	 */
	private float tag_22;
	private String distance;
	private String item_id;
	private String goodword;
	private String like_num;
	private String QQmap;
	private String QQmap_baidu;
	private String bigimg;

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getTag_1() {
		return tag_1;
	}

	public void setTag_1(String tag_1) {
		this.tag_1 = tag_1;
	}

	public String getTag_4() {
		return tag_4;
	}

	public void setTag_4(String tag_4) {
		this.tag_4 = tag_4;
	}

	public String getTag_5() {
		return tag_5;
	}

	public void setTag_5(String tag_5) {
		this.tag_5 = tag_5;
	}

	public ArrayList<String> getTag_9() {
		return tag_9;
	}

	/**
	 * The setter stores the caller's list reference, so this object and the caller then share one
	 * list.
	 */
	public void setTag_9(ArrayList<String> tag_9) {
		this.tag_9 = tag_9;
	}

	public ArrayList<SceneTuanItem> getTag_11() {
		return tag_11;
	}

	public void setTag_11(ArrayList<SceneTuanItem> tag_11) {
		this.tag_11 = tag_11;
	}

	public String getTag_19() {
		return tag_19;
	}

	public void setTag_19(String tag_19) {
		this.tag_19 = tag_19;
	}

	/**
	 * The live list is returned, not a copy. Callers such as SpecialAdapter still check it for
	 * null, because setTag_29 accepts null.
	 */
	public ArrayList<SceneImgItem> getTag_29() {
		return tag_29;
	}

	public void setTag_29(ArrayList<SceneImgItem> tag_29) {
		this.tag_29 = tag_29;
	}

	public ArrayList<SceneCommentItem> getTag_30() {
		return tag_30;
	}

	public void setTag_30(ArrayList<SceneCommentItem> tag_30) {
		this.tag_30 = tag_30;
	}

	public String getTag_30_count() {
		return tag_30_count;
	}

	public void setTag_30_count(String tag_30_count) {
		this.tag_30_count = tag_30_count;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public float getTag_22() {
		return tag_22;
	}

	public void setTag_22(float tag_22) {
		this.tag_22 = tag_22;
	}

	public ArrayList<SceneTagItem> getTag_17() {
		return tag_17;
	}

	public void setTag_17(ArrayList<SceneTagItem> tag_17) {
		this.tag_17 = tag_17;
	}

	public String getTag_3() {
		return tag_3;
	}

	public void setTag_3(String tag_3) {
		this.tag_3 = tag_3;
	}

	public String getTag_2() {
		return tag_2;
	}

	public void setTag_2(String tag_2) {
		this.tag_2 = tag_2;
	}

	public String getGoodword() {
		return goodword;
	}

	public void setGoodword(String goodword) {
		this.goodword = goodword;
	}

	public String getTag_18() {
		return tag_18;
	}

	public void setTag_18(String tag_18) {
		this.tag_18 = tag_18;
	}

	public String getLike_num() {
		return like_num;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public String getQQmap() {
		return QQmap;
	}

	/**
	 * The parameter name differs from the field's, so the assignment reaches the field without
	 * this.
	 */
	public void setQQmap(String qQmap) {
		QQmap = qQmap;
	}

	public String getQQmap_baidu() {
		return QQmap_baidu;
	}

	public void setQQmap_baidu(String qQmap_baidu) {
		QQmap_baidu = qQmap_baidu;
	}

	public String getBigimg() {
		return bigimg;
	}

	public void setBigimg(String bigimg) {
		this.bigimg = bigimg;
	}
}
