/*
 * Forwards info, warning and verbose messages to android.util.Log only while the static switch is
 * on; v always uses the fixed tag DebugLog.
 */
package com.peldebex.mobile.dishes.utils;

import android.util.Log;

/**
 * android.util.Log behind a switch: nothing is written until enableDebugLogging(true).
 */
public class DebugLog {

	private static final String TAG = "DebugLog";
	private static boolean sEnabled;

	public static void enableDebugLogging(boolean enabled) {
		sEnabled = enabled;
	}

	public static void i(String tag, String msg) {
		if (sEnabled)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (sEnabled)
			Log.w(tag, msg);
	}

	public static void v(String msg) {
		if (sEnabled)
			Log.v(TAG, msg);
	}
}
