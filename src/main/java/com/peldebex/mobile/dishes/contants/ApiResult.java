/*
 * Turns a server JSON reply into a status, paging fields and a typed payload. The constructor is
 * private, so instances come from parserObject. It sets success only when "code" equals "0", and
 * only then turns "data" into one T, a list of T, or the raw value; a failed reply keeps its "msg"
 * text instead.
 */
package com.peldebex.mobile.dishes.contants;

import android.text.TextUtils;

import com.peldebex.mobile.dishes.utils.DebugLog;
import com.peldebex.mobile.dishes.utils.JSONParserException;
import com.peldebex.mobile.dishes.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResult<T> {

	public static final String SUCCESS_OK = "0";

	public static final String MESSAGE = "msg";
	public static final String STATUS = "code";
	public static final String DATA = "data";

	private String key;
	private String is_end;
	private int num;
	private boolean isEnd;
	private boolean success;
	private String message;
	private String status;
	private Data<T> data;
	private String source;

	private ApiResult() {
	}

	public String getIs_end() {
		return is_end;
	}

	public void setIs_end(String is_end) {
		this.is_end = is_end;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public Data<T> getData() {
		return data;
	}

	public void setData(Data<T> data) {
		this.data = data;
	}

	public static <T> ApiResult<T> parserObject(Class<T> c, String jsonStr) {

		final ApiResult<T> result = new ApiResult<T>();

		// Null or empty input returns success false with no other field set and skips the debug
		// log.
		if (TextUtils.isEmpty(jsonStr)) {

			result.setSuccess(false);
		} else {

			try {
				JSONObject json = JsonUtils.getJSONObject(jsonStr);
				if (null == json) {
					result.setSuccess(false);
					return result;
				}
				result.setSource(json.toString());
				result.setStatus(JsonUtils.getString(json, STATUS, ""));
				// Example: {"code":"0","data":[...]} gives success true with a list payload, while
				// {"code":"2","msg":"busy"} gives success false with message "busy".
				result.setSuccess(SUCCESS_OK.equals(result.getStatus()));
				// isEnd is true only for the exact string "1"; a missing is_end reads as "" and so
				// gives false.
				result.setEnd("1".equals(JsonUtils.getString(json, "is_end",
						"")));
				result.setKey(JsonUtils.getString(json, "key", ""));
				result.setNum(JsonUtils.getInt(json, "num", 0));

				// With a null class no payload is built even on success, and the message branch
				// runs instead.
				if (result.isSuccess() && null != c) {
					Data<T> data = new Data<T>();
					Object resultObject = JsonUtils.getObject(json, DATA);
					// A success code with no "data" entry is turned into a failure.
					if (null == resultObject) {
						result.setSuccess(false);
						return result;
					}
					if (resultObject instanceof JSONObject) {
						data.setData(JsonUtils.parserToObject(c,
								JsonUtils.getJSONObject(json, DATA)));
					} else if (resultObject instanceof JSONArray) {
						data.setDatas(JsonUtils.parserToList(c,
								JsonUtils.getJSONArray(json, DATA), false));
					} else {
						// Strings and numbers are stored unconverted through an unchecked cast, so
						// a type that does not match T fails only where the caller reads it.
						data.setData((T) resultObject);
					}
					result.setData(data);

				} else {
					String error = JsonUtils.getString(json, MESSAGE, "");
					result.setMessage(error);
				}
			} catch (JSONParserException e) {
				e.printStackTrace();
				result.setSuccess(false);
			}

			DebugLog.i("ApiResult", (null == c ? null : c.getSimpleName()) + " json : " + jsonStr);
		}
		return result;
	}

}
