// Stand-in for Umeng analytics configuration (com.umeng.analytics.AnalyticsConfig): keeps nothing,
// as no analytics are recorded.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void setAppkey(String appkey) {
	}

	public static void setChannel(String channel) {
	}
}
