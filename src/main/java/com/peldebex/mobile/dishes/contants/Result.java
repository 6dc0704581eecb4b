package com.peldebex.mobile.dishes.contants;

import java.util.List;

/**
 * A parsed answer whose caller fills the fields itself: the raw text, the "code" and "message"
 * keys and the mapped "data" list.
 */
public class Result {

	private String json;
	private String code;
	private String message;
	/**
	 * An untyped list. The caller casts its elements to the bean it mapped.
	 */
	private List<?> data;

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** Code "0" means success, as in ApiResult. */
	public boolean isSuccess() {
		// A code that was never set stays null and counts as failure.
		return ApiResult.SUCCESS_OK.equals(code);
	}

	public List<?> getData() {
		return data;
	}

	public void setData(List<?> data) {
		this.data = data;
	}
}
