/* Stand-in for the Umeng analytics SDK's MobclickAgent: sends nothing, keeps what it is told. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static boolean debugMode;
	public static boolean activityDurationTrack = true;
	/** Set once updateOnlineConfig ran; the stand-in has no online parameters to fetch. */
	public static boolean onlineConfigUpdated;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void openActivityDurationTrack(boolean track) {
		activityDurationTrack = track;
	}

	public static void updateOnlineConfig(Context context) {
		onlineConfigUpdated = true;
	}
}
