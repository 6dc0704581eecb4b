/* Stand-in for the Umeng share SDK's EmailHandler: the EMAIL platform's handler. */
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
}
