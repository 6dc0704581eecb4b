/* Stand-in for the Umeng share SDK's SmsHandler: the SMS platform's handler. */
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
