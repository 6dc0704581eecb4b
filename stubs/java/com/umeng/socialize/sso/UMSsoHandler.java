/* Stand-in for the Umeng share SDK's platform handlers: keep the app credentials; addToSocialSDK adds the platform for openShare. */
package com.umeng.socialize.sso;

import java.util.EnumMap;
import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UMSsoHandler {

	private static final Map<SHARE_MEDIA, UMSsoHandler> sAdded = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);

	protected SHARE_MEDIA mPlatform;
	private final String mAppId;
	private final String mAppKey;

	protected UMSsoHandler(SHARE_MEDIA platform, String appId, String appKey) {
		mPlatform = platform;
		mAppId = appId;
		mAppKey = appKey;
	}

	public void addToSocialSDK() {
		synchronized (sAdded) {
			sAdded.put(mPlatform, this);
		}
	}

	/** The handler added for the platform, or null. */
	public static UMSsoHandler getAdded(SHARE_MEDIA platform) {
		synchronized (sAdded) {
			return sAdded.get(platform);
		}
	}

	public String getAppId() {
		return mAppId;
	}

	public String getAppKey() {
		return mAppKey;
	}
}
