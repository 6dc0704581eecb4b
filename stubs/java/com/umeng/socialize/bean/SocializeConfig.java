/* Stand-in for the Umeng share SDK's service config: keeps the platforms offered by openShare. */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private final List<SHARE_MEDIA> mPlatforms = new ArrayList<SHARE_MEDIA>();

	/** The platforms openShare offers, in this order. */
	public void setPlatforms(SHARE_MEDIA... platforms) {
		mPlatforms.clear();
		mPlatforms.addAll(Arrays.asList(platforms));
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return mPlatforms;
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}
}
