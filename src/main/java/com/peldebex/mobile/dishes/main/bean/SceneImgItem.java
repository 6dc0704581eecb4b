package com.peldebex.mobile.dishes.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One dish image of a scene with its extra images and like count; numId is its place in the
 * gallery, set by the view.
 */
public class SceneImgItem implements Serializable {

	private String img;
	private ArrayList<String> img_more;
	private String name;
	private String count_num;
	/**
	 * 0 until setNumId is called. PhotoGalleryActivity reads lists of this type from the "picList"
	 * extra.
	 */
	private int numId;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public ArrayList<String> getImg_more() {
		return img_more;
	}

	public String getName() {
		return name;
	}

	public String getCount_num() {
		return count_num;
	}

	public int getNumId() {
		return numId;
	}

	public void setNumId(int numId) {
		this.numId = numId;
	}
}
