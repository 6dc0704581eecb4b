/*
 * Stand-in for the Umeng share SDK's UMSocialService: keeps one share content per platform;
 * openShare opens the platform share chooser (ACTION_SEND, text/plain) with the title, and the
 * text followed by the link, of the first platform in the config.
 */
package com.umeng.socialize.controller;

import java.util.EnumMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	private final SocializeConfig mConfig = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> mContents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/** Sets the content shared on the content's own platform. */
	public void setShareMedia(BaseShareContent content) {
		mContents.put(content.getTargetPlatform(), content);
	}

	/** forceLogin is not used: the platform chooser needs no sign-in. */
	public void openShare(Activity activity, boolean forceLogin) {
		// Only the first configured platform's content is used here, unlike Umeng's share board,
		// which offers every configured platform.
		BaseShareContent content = mContents.get(mConfig.getPlatforms().get(0));
		String text = content.getShareContent(), link = content.getTargetUrl();
		if (!text.contains(link))
			text = text + " " + link;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(send, "分享到"));
	}
}
