/* Stand-in for the Umeng share SDK's platform handlers: the chooser of openShare needs no platform set-up, so addToSocialSDK keeps nothing. */
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}
}
