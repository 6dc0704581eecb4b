/* Stand-in for the Umeng share SDK's QZoneSsoHandler: the QZONE platform's handler; its app id and key are not kept. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
