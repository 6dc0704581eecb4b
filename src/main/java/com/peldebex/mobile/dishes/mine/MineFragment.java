/*
 * Shows the "mine" tab: the nickname and avatar of the signed-in user, or a login prompt, above a
 * set of entry rows that all report to one click handler. The header is filled by updateUserInfo
 * once the host activity exists, and because the method is public it can be run again later.
 * Clicks are handled in a fixed order. Settings, about and share work for anyone. A signed-out
 * user is then sent to login for every other row. Only after that does the account row open the
 * detail screen.
 */
package com.peldebex.mobile.dishes.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldebex.mobile.dishes.AppContext;
import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseFragment;
import com.peldebex.mobile.dishes.contants.Config;
import com.peldebex.mobile.dishes.contants.Constants;
import com.peldebex.mobile.dishes.contants.User;
import com.peldebex.mobile.dishes.contants.WebViewActivity;
import com.peldebex.mobile.dishes.login.LoginActivity;
import com.peldebex.mobile.dishes.widget.UIToolBar;
import com.squareup.picasso.Picasso;
import com.umeng.sharesdk.ShareHelper;

public class MineFragment extends BaseFragment implements View.OnClickListener, Constants {
	private TextView mNameView;
	private ImageView mPhotoView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mine_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// These views are kept in fields because updateUserInfo writes to them after this method
		// has returned.
		mNameView = (TextView) view.findViewById(R.id.userName);
		mPhotoView = (ImageView) view.findViewById(R.id.userPhoto);

		UIToolBar toolBar = (UIToolBar) view.findViewById(R.id.toolbar);
		toolBar.setTitle(R.string.tab_mine_text);
		toolBar.hideBackButton();

		view.findViewById(R.id.fl_setting_user_detail).setOnClickListener(this);
		view.findViewById(R.id.fl_setting_info).setOnClickListener(this);
		view.findViewById(R.id.fl_setting_grade).setOnClickListener(this);
		view.findViewById(R.id.fl_setting_about).setOnClickListener(this);
		view.findViewById(R.id.fl_setting_share).setOnClickListener(this);
		view.findViewById(R.id.fl_setting_other).setOnClickListener(this);
		view.findViewById(R.id.mine_order).setOnClickListener(this);
		view.findViewById(R.id.mine_favorites).setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// First fill of the header; the views it writes to were found in onViewCreated, which runs
		// before this.
		updateUserInfo();
	}

	public void updateUserInfo() {
		// Signed in, Picasso loads the avatar URL asynchronously and shows the default avatar
		// until it arrives. Signed out, the header falls back to the login prompt and the default
		// image.
		if (AppContext.getInstance().isLogin()) {
			User user = AppContext.getInstance().getCurrentUser();
			mNameView.setText(user.getNick_name());
			Picasso.with(mActivity)
					.load(user.getUser_face())
					.placeholder(R.drawable.ic_default_avatar)
					.into(mPhotoView);
		} else {
			mNameView.setText("点击登录");
			mPhotoView.setImageResource(R.drawable.ic_default_avatar);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.fl_setting_other) {
			//设置
			startActivity(new Intent(mActivity, SettingActivity.class));
			return;
		}
		if(v.getId() == R.id.fl_setting_about) {
			//点击关于
			Intent webIntent = new Intent(mActivity, WebViewActivity.class);
			webIntent.putExtra("type", "web");
			webIntent.putExtra("uri", Config.getAboutUrl());
			mActivity.startActivity(webIntent);			
			return;
		}
		if(v.getId() == R.id.fl_setting_share) {
			//点击分享
			shareContent();
			return;
		}
		// Every id not handled above, including the order, favorites and grade rows, needs a
		// login; a signed-out user goes to LoginActivity instead.
		if (!AppContext.getInstance().isLogin()) {
			startActivity(new Intent(mActivity, LoginActivity.class));
			return;
		}
		
		Class<?> clazz = null;
		// Only the account row maps to a screen. The info row returns at once. Order, favorites
		// and grade fall through with clazz still null, so nothing starts.
		switch (v.getId()) {
		case R.id.fl_setting_user_detail:	//账户设置
			clazz = UserDetailActivity.class;
			break;
		case R.id.fl_setting_info:			//我的信息
			return;
		}
		
		if (clazz != null) {
			startActivity(new Intent(mActivity, clazz));
		}
	}
	
	private void shareContent() {
		// The title is the app name, and both share texts are the same app URL. The QQ Zone and
		// WeChat platforms are added before the share panel opens.
		String shareTitle = mActivity.getResources().getString(R.string.app_name);
		String shareFriendContent = Config.getShareAppUrl();
		String shareTimeLineContent = Config.getShareAppUrl();

		ShareHelper shareHelper = new ShareHelper(mActivity);
		shareHelper.addQQZonePlatform(Config.mQQAppId, Config.mQQSecret, shareFriendContent);
		shareHelper.addWXPlatform(Config.mWeiXinAppId, Config.mWeiXinAppSecret);
		shareHelper.setShareContent(shareTitle, shareTimeLineContent, shareFriendContent, null,
				R.drawable.ic_launcher);
		shareHelper.openShare();
	}
}
