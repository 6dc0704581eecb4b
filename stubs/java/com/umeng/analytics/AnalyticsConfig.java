/* Stand-in for the Umeng analytics SDK's AnalyticsConfig: takes the app key and channel; there is no service to send them to. */
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void setAppkey(String key) {
	}

	public static void setChannel(String name) {
	}
}
