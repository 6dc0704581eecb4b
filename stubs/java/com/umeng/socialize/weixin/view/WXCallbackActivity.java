/* Stand-in for the Umeng share SDK's WXCallbackActivity: the WeChat client's callback screen; there is no WeChat client here, so it finishes at once. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
