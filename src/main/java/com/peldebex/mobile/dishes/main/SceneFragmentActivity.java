/*
 * Hosts a swipeable pager of SceneDetailsFragment pages for one scene and adds a share button.
 * onCreate reads the intent, sets up the toolbar and the page counter, and starts a Baidu location
 * request while the prompt shows a locating message. The location callback stores the position in
 * jw and calls initData, which builds one tab per page and requests the share data. Pages are
 * built only inside that callback, so each page gets the position jw holds at that moment. The
 * activity also keeps the hint flag that its fragments read and set.
 */
package com.peldebex.mobile.dishes.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.core.RequestCallback;
import com.android.volley.core.RequestManager;
import com.android.volley.error.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseActivity;
import com.peldebex.mobile.dishes.contants.ApiResult;
import com.peldebex.mobile.dishes.contants.Config;
import com.peldebex.mobile.dishes.contants.Constants;
import com.peldebex.mobile.dishes.main.adapter.SceneTabsAdapter;
import com.peldebex.mobile.dishes.main.bean.SceneTabsItem;
import com.peldebex.mobile.dishes.main.bean.ShareItem;
import com.peldebex.mobile.dishes.main.request.MainRequest;
import com.peldebex.mobile.dishes.utils.DebugLog;
import com.peldebex.mobile.dishes.utils.Toaster;
import com.peldebex.mobile.dishes.widget.PromptView;
import com.peldebex.mobile.dishes.widget.UIToolBar;
import com.umeng.sharesdk.ShareHelper;

public class SceneFragmentActivity extends BaseActivity implements Constants,
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private String cjId;
	private ShareItem shareItem;
	private int disesListCode;
	private UIToolBar mUIToolBar;
	private ViewPager mViewPager;
	private SceneTabsAdapter mTabsAdapter;
	private PromptView promptview;
	private RelativeLayout indicatorLayout;
	private FrameLayout indicatorLeftBtn, indicatorRightBtn;

	private TextView titleNumTV;
	private String dishesName;
	private String titleName;

	/**
	 * Held as "longitude,latitude", the same order the location callback writes. This default is
	 * kept when no GPS or network fix arrives.
	 */
	private String jw = "121.443764,31.200561";// 经纬度
	private int pageId = 1;
	/**
	 * Number of pager pages. It defaults to 1 when the intent lacks "totalNum" and also bounds the
	 * right-arrow button.
	 */
	private int totalNum = 1;
	private String itemId;

	/**
	 * Updated in onPageSelected and read by the arrow buttons.
	 */
	private int curPagerItem = 0;

	private LocationClient mLocationClient;
	private MyLocationListener mLocationListener;

	private RequestManager.RequestController mRequest;
	private boolean isShowedHint = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_details_fragment_layout);
		mRequest = RequestManager.queue().useBackgroundQueue();
		mUIToolBar = (UIToolBar) findViewById(R.id.toolbar);
		cjId = getIntent().getStringExtra("cjId");
		totalNum = getIntent().getIntExtra("totalNum", 1);
		itemId = getIntent().getStringExtra("itemId");
		titleName = getIntent().getStringExtra("titleName");
		dishesName = getIntent().getStringExtra("dishesName");
		// An empty name shows the title image with a blank title instead.
		if (TextUtils.isEmpty(dishesName)) {
			mUIToolBar.showTitleImg();
			mUIToolBar.setTitle("");
		} else {
			mUIToolBar.setTitle(dishesName);
		}
		// The right image starts as 0 and becomes the share icon in setShareView once share data
		// has loaded.
		mUIToolBar.showRightImg(0);
		titleNumTV = (TextView) findViewById(R.id.title_details_num);
		mViewPager = (ViewPager) findViewById(R.id.scene_pager);
		mViewPager.setOnPageChangeListener(this);
		mTabsAdapter = new SceneTabsAdapter(this, mViewPager);
		promptview = (PromptView) findViewById(R.id.promptview);

		indicatorLayout = (RelativeLayout) findViewById(R.id.scene_details_tag);
		indicatorLeftBtn = (FrameLayout) findViewById(R.id.scene_indicator_left_btn);
		indicatorLeftBtn.setOnClickListener(this);
		indicatorRightBtn = (FrameLayout) findViewById(R.id.scene_indicator_right_btn);
		indicatorRightBtn.setOnClickListener(this);
		// Without itemId the counter starts at "1/N". With itemId the arrow and counter row is
		// hidden. Both branches keep the toolbar visible.
		if (TextUtils.isEmpty(itemId)) {
			mUIToolBar.setVisibility(View.VISIBLE);
			titleNumTV.setText("1/" + totalNum);
		} else {
			mUIToolBar.setVisibility(View.VISIBLE);
			indicatorLayout.setVisibility(View.GONE);
		}
		locationSetting();
	}

	/**
	 * Called from the location callback, not from onCreate.
	 */
	private void initData() {
		createTabView();
		getShareData();
		promptview.showContent();
	}

	private void getShareData() {
		mRequest.addRequest(new MainRequest.GetShareRequest(jw, cjId),
				new ShareTaskHandle());
	}

	private void createTabView() {
		// For totalNum 3 this gives page ids "1", "2" and "3" and page numbers 0 to 2. All pages
		// share the same cjId, jw and itemId. Only page 0 shows the hint, and only when there is
		// more than one page.
		for (int i = 0; i < totalNum; i++) {
			SceneTabsItem item = new SceneTabsItem();
			item.setClazzName(SceneDetailsFragment.class.getName());
			item.setCjId(cjId);
			item.setPageId(String.valueOf(i + 1));
			item.setJw(jw);
			item.setItemId(itemId);
			item.setShowHint((totalNum > 1) && (i == 0));
			item.setPageNum(i);
			mTabsAdapter.addTab(SceneDetailsFragment.class, item);
		}

		mTabsAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing until shareItem is set, so the share click that onClick handles can only happen
	 * after a successful share response.
	 */
	public void setShareView() {
		if (shareItem != null) {
			mUIToolBar.showRightImg(R.drawable.ic_share_icon);
			mUIToolBar.setOnRightImgClickListener(this);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// For example, selecting position 2 of 5 shows "3/5".
		curPagerItem = position;
		int number = mViewPager.getCurrentItem() + 1;
		titleNumTV.setText(number + "/" + totalNum);
	}

	/**
	 * Asks the Baidu location client for high-accuracy bd09ll coordinates with GPS on and with
	 * address and direction included.
	 */
	private void locationSetting() {
		mLocationClient = new LocationClient(this);
		mLocationListener = new MyLocationListener();

		mLocationClient.registerLocationListener(mLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		startLocation();
	}

	private void startLocation() {
		// A running client is stopped first, so start() always begins a fresh request.
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		promptview.showLoading("正在定位...");
		mLocationClient.start();
	}

	@Override
	public void onDestroy() {
		// The client is stopped and the listener removed before the reference is dropped.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(mLocationListener);
		mLocationClient = null;
		super.onDestroy();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location skips the update, but initData still runs with the current jw.
			if (location != null) {
				String local = location.getLatitude() + ","
						+ location.getLongitude();
				DebugLog.i("baidu loaction", location.getLocType() + "--"
						+ local);
				int errorCode = location.getLocType();
				// only GPS and network fixes are accepted; otherwise the default position is kept
				if (errorCode == BDLocation.TypeGpsLocation
						|| errorCode == BDLocation.TypeNetWorkLocation) {
					String lon = String.valueOf(location.getLongitude());
					String lat = String.valueOf(location.getLatitude());
					// Written as longitude first, unlike the latitude-first log line above, which
					// is only used for logging.
					jw = lon + "," + lat;
				} else {
					Toaster.show(SceneFragmentActivity.this,
							"定位失败, 请检查设置.");
					DebugLog.w(TAG, "定位失败 errorCode : " + errorCode);
				}
			}
			// Runs after every callback, whether or not the fix succeeded.
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_img:
			shareContent();
			break;
		case R.id.scene_indicator_left_btn:
			// Left and right arrows move one page and stop at page 0 and at page totalNum - 1.
			if (curPagerItem > 0) {
				mViewPager.setCurrentItem(curPagerItem - 1);
			}
			break;
		case R.id.scene_indicator_right_btn:
			if (curPagerItem < (totalNum - 1)) {
				mViewPager.setCurrentItem(curPagerItem + 1);
			}
			break;
		default:
			break;
		}
	}

	private void shareContent() {
		// The same URL serves both as the target URL of the first platform and as the shared link.
		String content = shareItem.getDesc(), imagePath = shareItem.getImg(), title = shareItem
				.getTitle(), targetUrl = shareItem.getUrl(), shareUrl = shareItem
				.getUrl();

		ShareHelper shareHelper = new ShareHelper(this);
		shareHelper.addQQZonePlatform(Config.mQQAppId, Config.mQQSecret, targetUrl);

		shareHelper.addWXPlatform(Config.mWeiXinAppId, Config.mWeiXinAppSecret);
		shareHelper.setShareContent(title, content, shareUrl, imagePath,
				R.drawable.ic_launcher);
		shareHelper.openShare();
	}

	private class ShareTaskHandle extends
			RequestCallback<String, ApiResult<ShareItem>> {

		@Override
		public ApiResult<ShareItem> doInBackground(String content) {
			return ApiResult.parserObject(ShareItem.class, content);
		}

		@Override
		public void onPostExecute(ApiResult<ShareItem> data) {
			// The share data sits one level down inside the ApiResult payload. On failure or error
			// the share icon stays hidden, and the content is still shown.
			if (data.isSuccess()) {
				shareItem = data.getData().getData();
				setShareView();
			}
			promptview.showContent();
		}

		@Override
		public void onError(VolleyError error) {
			super.onError(error);
			promptview.showContent();
		}
	}

	/**
	 * Set by the first SceneDetailsFragment that shows the hint and read by every later one.
	 */
	public void setIsShowedHint(boolean isShowed) {
		isShowedHint = isShowed;
	}

	public boolean isShowedHint() {
		return isShowedHint;
	}
}
