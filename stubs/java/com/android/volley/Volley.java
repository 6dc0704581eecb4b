/* Stand-in for the Volley-based request library, written from its callers: the logging switch. */
package com.android.volley;

/** Library-wide settings. */
public final class Volley {

	static final String TAG = "Volley";

	private static volatile boolean loggable;

	private Volley() {
	}

	/** When on, each request is written to android.util.Log. */
	public static void setLoggable(boolean on) {
		loggable = on;
	}

	static boolean isLoggable() {
		return loggable;
	}
}
