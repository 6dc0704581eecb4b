package com.peldebex.mobile.dishes.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 说明： 微信客户端回调activity <br />
 */
public class WXEntryActivity extends WXCallbackActivity {

}
