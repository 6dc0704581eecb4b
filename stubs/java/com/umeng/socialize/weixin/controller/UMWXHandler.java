/* Stand-in for the Umeng share SDK's UMWXHandler: the WEIXIN (or, after setToCircle(true), WEIXIN_CIRCLE) platform's handler; its app id and secret are not kept. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
	}
}
