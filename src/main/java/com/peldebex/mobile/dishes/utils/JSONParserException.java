package com.peldebex.mobile.dishes.utils;

/**
 * Thrown when a text is not the JSON object that was expected.
 */
public class JSONParserException extends Exception {

	public JSONParserException(Throwable cause) {
		// Keeps the JSONException as the cause, with its message.
		super(cause);
	}
}
