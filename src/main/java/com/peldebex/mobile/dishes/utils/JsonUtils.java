package com.peldebex.mobile.dishes.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads org.json values with defaults, and maps JSON onto the beans with Gson: a bean's field
 * names are the JSON keys, nested objects and typed lists included. A mapping error (a key whose
 * value has the wrong shape) is thrown as Gson's unchecked JsonParseException.
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	public static JSONObject getJSONObject(String json) throws JSONParserException {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			throw new JSONParserException(e);
		}
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		// Null when the key is missing or its value is not an object.
		return json.optJSONObject(key);
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		return json.optJSONArray(key);
	}

	/** The value under key, or null when it is missing or JSON null. */
	public static Object getObject(JSONObject json, String key) {
		return json.isNull(key) ? null : json.opt(key);
	}

	/** The value as text (a number too), or def when it is missing or JSON null. */
	public static String getString(JSONObject json, String key, String def) {
		// isNull comes first because optString would turn a JSON null into the text "null".
		return json.isNull(key) ? def : json.optString(key, def);
	}

	public static int getInt(JSONObject json, String key, int def) {
		// Numbers sent as text parse too: "12" gives 12, and anything not a number gives def.
		return json.optInt(key, def);
	}

	public static <T> T parserToObject(Class<T> c, JSONObject json) {
		// Goes through text, because Gson can't read org.json objects directly.
		return GSON.fromJson(json.toString(), c);
	}

	/**
	 * Maps each element of the array onto c; the first element that does not fit c ends the parse
	 * with a JsonParseException. skipBad is unused: its one caller, ApiResult, passes false.
	 */
	public static <T> ArrayList<T> parserToList(Class<T> c, JSONArray array, boolean skipBad) {
		ArrayList<T> list = new ArrayList<T>();
		// The array is parsed once as a whole, then each element is mapped on its own.
		for (JsonElement element : JsonParser.parseString(array.toString()).getAsJsonArray()) {
			list.add(GSON.fromJson(element, c));
		}
		return list;
	}
}
