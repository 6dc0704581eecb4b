/* Stand-in for the Umeng share SDK's SinaSsoHandler: the SINA platform's handler. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
