/* Stand-in for the Umeng share SDK's UMQQSsoHandler: the QQ platform's handler; its app id, key and target URL are not kept. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void setTargetUrl(String url) {
	}
}
