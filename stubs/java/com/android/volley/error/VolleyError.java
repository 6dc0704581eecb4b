/* Stand-in for the Volley-based request library, written from its callers: a failed request. */
package com.android.volley.error;

/** An HTTP or I/O failure, or a failure while parsing the answer. */
public class VolleyError extends Exception {

	public VolleyError(String message) {
		super(message);
	}

	public VolleyError(String message, Throwable cause) {
		super(message, cause);
	}
}
