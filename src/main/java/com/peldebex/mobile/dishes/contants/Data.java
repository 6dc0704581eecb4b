package com.peldebex.mobile.dishes.contants;

import java.util.ArrayList;

/**
 * The "data" part of an ApiResult: one bean when the server sent an object, a list when it sent an
 * array.
 */
public class Data<T> {

	/**
	 * Only one of data and datas is filled per answer. The other stays null.
	 */
	private T data;
	private ArrayList<T> datas;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public ArrayList<T> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<T> datas) {
		this.datas = datas;
	}
}
