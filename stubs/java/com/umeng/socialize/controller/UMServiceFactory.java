/* Stand-in for the Umeng share SDK's UMServiceFactory: one UMSocialService for the app's one descriptor. */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	private static final UMSocialService sService = new UMSocialService();

	public static UMSocialService getUMSocialService(String descriptor) {
		return sService;
	}
}
