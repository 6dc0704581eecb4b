/*
 * Shows a paged list of nearby entries: it first gets a device position from the Baidu location
 * client, then requests list pages built from that position and shows them through NearbyAdapter.
 * Control runs from onActivityCreated through locationSetting and startLocation, and each location
 * callback calls initHomeData, whose response lands in NearfyHandleTask. That callback replaces
 * the list for the home tag or appends to it for the more tag. Scrolling the footer into view
 * calls initMoreData, and a pull to refresh resets curPage to 1 and reloads. The fields curPage,
 * isEndMore and isLoading are shared by the request callbacks and the scroll handler, and together
 * they decide whether another page may be asked for.
 */
package com.peldebex.mobile.dishes.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.core.RequestCallback;
import com.android.volley.core.RequestManager;
import com.android.volley.core.RequestManager.RequestController;
import com.android.volley.error.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.peldebex.mobile.dishes.AppContext;
import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseFragment;
import com.peldebex.mobile.dishes.contants.ApiResult;
import com.peldebex.mobile.dishes.contants.Constants;
import com.peldebex.mobile.dishes.contants.WebViewActivity;
import com.peldebex.mobile.dishes.login.LoginActivity;
import com.peldebex.mobile.dishes.main.adapter.NearbyAdapter;
import com.peldebex.mobile.dishes.main.bean.NearbyInfo;
import com.peldebex.mobile.dishes.main.bean.NearbyItem;
import com.peldebex.mobile.dishes.main.request.MainRequest.GetClassifyDetailsRequest;
import com.peldebex.mobile.dishes.main.request.MainRequest.GetNearfyHomeRequest;
import com.peldebex.mobile.dishes.utils.DebugLog;
import com.peldebex.mobile.dishes.utils.InstallationUtil;
import com.peldebex.mobile.dishes.utils.Toaster;
import com.peldebex.mobile.dishes.widget.PromptView;
import com.peldebex.mobile.dishes.widget.PullToRefreshBase.OnRefreshListener;
import com.peldebex.mobile.dishes.widget.PullToRefreshListView;
import com.peldebex.mobile.dishes.widget.UIToolBar;

import java.util.ArrayList;

/**
 * 附近
 */
public class NearbyFragment extends BaseFragment implements OnRefreshListener,
		OnScrollListener, OnClickListener, OnItemClickListener, Constants {

	/**
	 * Tags passed into NearfyHandleTask so that one callback class knows whether to replace the
	 * list (home) or append to it (more).
	 */
	private static final String NEARBY_HOME_TAG = "homedata";
	private static final String NEARBY_MORE_TAG = "moredata";
	private UIToolBar mUIToolBar;
	private PromptView promptview;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private View mLoadView;

	private NearbyAdapter nearbyAdapter;
	private String clientid;
	/**
	 * Position sent with every list request as "longitude,latitude", and passed to the adapter and
	 * to SpecialListAcitivity; this default stays until a GPS or network fix replaces it in
	 * onReceiveLocation.
	 */
	private String jw = "121.443764,31.200561";

	private RequestController mRequest;
	/**
	 * Next page number to request; a successful home load resets it to 1 and then increments it,
	 * so the first scroll-triggered load asks for page 2.
	 */
	private int curPage = 1;
	/**
	 * Copied from the isEnd flag of the last successful response; while it is true, reaching the
	 * list bottom sends no request.
	 */
	private boolean isEndMore = false;
	/** A list load is under way (locating for it too): no next page is asked for until it is answered. */
	private boolean isLoading = false;

	private LocationClient mLocationClient;
	private MyLocationListener mLocationListener;

	// 不同类型的item
	private final int NEARBY_SINGLE_ITEM = 1;
	private final int NEARBY_DOUBLE_ITEM = 2;
	private final int NEARBY_LIST_ITEM = 3;
	private final int NEARBY_ACTIVITY_ITEM = 4;
	private TextView jwTV;
	/**
	 * Read from the arguments and defaults to 0; only the value DISES_CLASSIFY_CODE changes which
	 * request initHomeData and initMoreData build.
	 */
	private int disesListCode;
	private String name;
	private String class_name;
	/**
	 * moredata key
	 */
	private String moreKey;

	public NearbyFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every list request goes through this controller on the background queue, and its result
		// is delivered to a NearfyHandleTask.
		mRequest = RequestManager.queue().useBackgroundQueue();
		nearbyAdapter = new NearbyAdapter(mActivity);
		if (getArguments() != null) {
			disesListCode = getArguments().getInt(
					DISES_LIST_CODE, 0);
			name = getArguments().getString("name");
			class_name = getArguments().getString("class_name");
		}
		// Sent with every list request alongside the current user id.
		clientid = InstallationUtil.uuId(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.nearby_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mUIToolBar = (UIToolBar) view.findViewById(R.id.toolbar);
		mUIToolBar.hideBackButton();
		mUIToolBar.showTitleImg();
		mUIToolBar.setTitle("");
		mUIToolBar.showRightImg(0);
		mUIToolBar.setOnRightImgClickListener(this);

		promptview = (PromptView) view.findViewById(R.id.promptview);
		// Retry reuses curPage as it stood, since a failed load never changes it.
		promptview.setRetryListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				promptview.showLoading(); // 要加loading框
				// 重试 再去请求数据
				initHomeData();
			}
		});

		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.nearby_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);
		// 默认不能下拉刷新，数据加载成功后开启
		mPullToRefreshListView.setPullToRefreshEnabled(false);

		View footerView = View.inflate(mActivity,
				R.layout.loading_layout, null);
		mLoadView = footerView.findViewById(R.id.loading_view);
		mLoadView.setVisibility(View.GONE);
		// The footer is not selectable and is the list's last row, which is what
		// onScrollStateChanged checks for before starting to page.
		mListView.addFooterView(footerView, null, false);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(nearbyAdapter);

		jwTV = (TextView) view.findViewById(R.id.jw);
		// Tapping the position label opens LoginActivity when no user is logged in, and otherwise
		// only shows a toast.
		jwTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppContext.getInstance().isLogin()) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivity(intent);
				} else {
					Toaster.show(mActivity, "已经登录");
				}
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Locating comes first; the first list request is sent from the location callback, not
		// from here.
		locationSetting();
	}

	/**
	 * 请求数据
	 */
	protected void initHomeData() {
		// Set before the request is queued; it is cleared only in NearfyHandleTask's onPostExecute
		// or onError.
		isLoading = true;
		String userId = AppContext.getInstance().getCurrentUserId();
		// DISES_CLASSIFY_CODE switches to the classify-details request, which needs both name and
		// class_name from the arguments; without them no request is sent and the prompt view keeps
		// its loading state.
		if (disesListCode == DISES_CLASSIFY_CODE) {
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(class_name)) {
				GetClassifyDetailsRequest request = new GetClassifyDetailsRequest(
						jw, name, class_name, curPage, userId, clientid);
				mRequest.addRequest(request, new NearfyHandleTask(NEARBY_HOME_TAG));
			} else {
				Toaster.show(mActivity, "数据错误");
			}
		} else {
			GetNearfyHomeRequest request = new GetNearfyHomeRequest(jw,
					curPage, userId, clientid);
			mRequest.addRequest(request, new NearfyHandleTask(NEARBY_HOME_TAG));
		}
	}

	/**
	 * 请求更多数据
	 */
	protected void initMoreData() {
		isLoading = true;
		String userId = AppContext.getInstance().getCurrentUserId();
		// Unlike initHomeData, name and class_name are not checked here; paging only happens after
		// a successful home load, which under DISES_CLASSIFY_CODE required them.
		if (disesListCode == DISES_CLASSIFY_CODE) {
			GetClassifyDetailsRequest request = new GetClassifyDetailsRequest(
					jw, name, class_name, curPage, userId, clientid);
			mRequest.addRequest(request, new NearfyHandleTask(NEARBY_MORE_TAG));
		} else {
			GetNearfyHomeRequest request = new GetNearfyHomeRequest(jw, curPage,
					userId, clientid);
			mRequest.addRequest(request, new NearfyHandleTask(NEARBY_MORE_TAG));
		}
	}

	private class NearfyHandleTask extends
			RequestCallback<String, ApiResult<NearbyInfo>> {
		private String tag; // 用于判断是主页数据还是更多的

		public NearfyHandleTask(String tag) {
			this.tag = tag;
		}

		@Override
		public ApiResult<NearbyInfo> doInBackground(String content) {
			// Parses the raw response body into an ApiResult holding NearbyInfo before
			// onPostExecute receives it.
			return ApiResult.parserObject(NearbyInfo.class, content);
		}

		@Override
		public void onPostExecute(ApiResult<NearbyInfo> data) {
			isLoading = false;
			if (data.isSuccess()) {
				ArrayList<NearbyInfo> list = data.getData().getDatas();
				// A home load that returns items replaces the adapter's list; one that returns
				// none shows the empty state and leaves the adapter's existing rows untouched.
				if (NEARBY_HOME_TAG.equals(tag)) {
					if (list != null && list.size() > 0) {
						nearbyAdapter.setNearbyList(list);
						moreKey = data.getKey();
						curPage = 1; // 数据初始化 设置页数也要还原
						promptview.showContent();
					} else {
						promptview.showEmpty();
					}
				} else if (NEARBY_MORE_TAG.equals(tag)) {
					// Appended after the rows already shown.
					nearbyAdapter.addNearbyList(list);
					promptview.showContent();
				}
				// Example: a home load of page 1 sets curPage to 1 and then 2; a later more load
				// of page 2 leaves it at 3.
				curPage++;// 请求成功页数叠加
				isEndMore = data.isEnd();
				nearbyAdapter.notifyDataSetChanged();
				// Pull to refresh becomes available after the first successful response and is not
				// turned off again here.
				mPullToRefreshListView.setPullToRefreshEnabled(true);
			} else if (nearbyAdapter.getCount() > 0) {
				promptview.showContent();
			} else {
				// A refused first load offers retry, as a network error does
				promptview.showRetry();
			}
			// The pull header and the footer spinner are both reset whatever the outcome, so
			// neither stays visible after a home or more load.
			mPullToRefreshListView.onRefreshComplete();
			mLoadView.setVisibility(View.GONE);
		}

		@Override
		public void onError(VolleyError error) {
			// Failure follows the same display rule as a refused result, and clearing isLoading
			// lets a later scroll ask again.
			super.onError(error);
			isLoading = false;
			if (nearbyAdapter.getCount() > 0) {
				promptview.showContent();
			} else {
				promptview.showRetry();
			}
			mPullToRefreshListView.onRefreshComplete();
			mLoadView.setVisibility(View.GONE);
		}

	}

	public class LikeTaskHandle extends
			RequestCallback<String, ApiResult<NearbyInfo>> {

		@Override
		public ApiResult<NearbyInfo> doInBackground(String content) {
			return ApiResult.parserObject(NearbyInfo.class, content);
		}

		@Override
		public void onPostExecute(ApiResult<NearbyInfo> data) {

		}

		@Override
		public void onError(VolleyError error) {

		}

	}

	@Override
	public void onRefresh() {
		// Refresh always reloads from page 1, and because it uses the home tag the response
		// replaces the list rather than appending to it.
		curPage = 1;
		initHomeData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// An idle list whose last visible row is the loading footer counts as having reached
			// the bottom.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// isEndMore comes from the last successful response; once it is true, scrolling to
				// the bottom sends no more requests until a later success clears it. Nor does it
				// while a request is still out.
				if (!isEndMore && !isLoading) {
					mLoadView.setVisibility(View.VISIBLE);
					initMoreData();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_img:
			Toaster.show(mActivity, "搜索");
			break;
		default:
			break;
		}
	}

	/**
	 * 定位开启
	 */
	private void locationSetting() {
		// Set here so that no page load can start before the location callback has sent the first
		// request.
		isLoading = true;
		mLocationClient = new LocationClient(mActivity);
		mLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mLocationListener);
		// 配置定位SDK参数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setNeedDeviceDirect(true);// 可选，设置是否需要设备方向结果
		mLocationClient.setLocOption(option);

		startLocation();
	}

	private void startLocation() {
		// Stopping a running client first makes each call a fresh start.
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		promptview.showLoading("正在定位...");
		mLocationClient.start();
	}

	@Override
	public void onDestroy() {
		// mLocationClient is created in onActivityCreated, so this relies on that step having run.
		mLocationClient.stop(); // 应用退出 记得关闭client
		mLocationClient.unRegisterLocationListener(mLocationListener); // 注销掉监听
		mLocationClient = null;
		super.onDestroy();
	}

	/**
	 * 监听类
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location skips the position update, but data is still loaded with the
			// previous jw.
			if (location != null) {
				// local is latitude first and is only logged; jw below is built longitude first.
				String local = location.getLatitude() + ","
						+ location.getLongitude();
				DebugLog.i("baidu loaction", location.getLocType() + "--"
						+ local);
				int errorCode = location.getLocType();
				// Only GPS and network fixes are accepted; any other type keeps the old jw and
				// shows the error code in the label.
				if (errorCode != BDLocation.TypeGpsLocation
						&& errorCode != BDLocation.TypeNetWorkLocation) {
					// 定位失败
					Toaster.show(mActivity, "定位失败, 请检查设置.");
					DebugLog.w(TAG, "定位失败 errorCode : " + errorCode);
					jwTV.setText("定位失败 errorCode : " + errorCode);
				} else {
					String lon = String.valueOf(location.getLongitude());
					String lat = String.valueOf(location.getLatitude());
					jw = lon + "," + lat;
					nearbyAdapter.setJw(jw);
					jwTV.setText("经纬度 : " + jw);
				}
			}
			// Runs after every callback, so each location delivered triggers a home load.
			promptview.showLoading("加载中...");
			initHomeData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items and view types come from parent's adapter rather than nearbyAdapter, so position
		// is counted the same way the ListView counts rows, including any header or footer it
		// wraps around the adapter.
		NearbyInfo info = (NearbyInfo) parent.getAdapter().getItem(position);
		// The view type picks the screen: 1 opens SceneFragmentActivity, 3 opens
		// SpecialListAcitivity with jw, 4 opens a web page in WebViewActivity, and 2 opens
		// nothing.
		int type = parent.getAdapter().getItemViewType(position);
		if (info != null) {
			// Every branch uses only the first NearbyItem of the tapped entry.
			NearbyItem item = info.getData().get(0);
			// 单场景
			if (NEARBY_SINGLE_ITEM == type) {
				Intent intent = new Intent(mActivity,
						SceneFragmentActivity.class);
				intent.putExtra("cjId", item.getId());
				intent.putExtra("totalNum", Integer.valueOf(item.getShopinfo()
						.getNum()));
				intent.putExtra("titleName", item.getShopinfo().getName());
				intent.putExtra("dishesName", item.getName());
				startActivity(intent);
			} else if (NEARBY_DOUBLE_ITEM == type) {
				// 双场景：无跳转
			} else if (NEARBY_LIST_ITEM == type) {
				Intent intent = new Intent(mActivity, SpecialListAcitivity.class);
				intent.putExtra("cjId", item.getId());
				intent.putExtra("titleName", item.getName());
				intent.putExtra("jw", jw);
				startActivity(intent);
			} else if (NEARBY_ACTIVITY_ITEM == type) {
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("title", item.getName());
				intent.putExtra("uri", item.getUrl());
				intent.putExtra("type", "web");
				startActivity(intent);
			}
		}
	}
}
