/*
 * Shows a paged list of SceneInfo rows with four tab buttons, each choosing a sort code that is
 * sent with every list request. A full load first starts a location client. Its listener stores
 * the longitude and latitude in jw, keeping the earlier value if the fix fails, and then asks for
 * page one; scrolling to the footer asks for the next page with the same jw and sorttype. Both
 * kinds of request are answered by StoreHandleTask, which parses off the main thread, replaces or
 * appends rows by its tag, advances curPage and copies the end flag. isLoading is set when
 * locating or a request starts and cleared only in the callbacks.
 */
package com.peldebex.mobile.dishes.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.core.RequestCallback;
import com.android.volley.core.RequestManager;
import com.android.volley.error.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseFragment;
import com.peldebex.mobile.dishes.contants.ApiResult;
import com.peldebex.mobile.dishes.contants.Constants;
import com.peldebex.mobile.dishes.main.SceneFragmentActivity;
import com.peldebex.mobile.dishes.main.bean.SceneInfo;
import com.peldebex.mobile.dishes.store.adapter.StoreAdapter;
import com.peldebex.mobile.dishes.store.request.StoreRequest;
import com.peldebex.mobile.dishes.utils.DebugLog;
import com.peldebex.mobile.dishes.utils.Toaster;
import com.peldebex.mobile.dishes.widget.PromptView;
import com.peldebex.mobile.dishes.widget.PullToRefreshBase;
import com.peldebex.mobile.dishes.widget.PullToRefreshListView;
import com.peldebex.mobile.dishes.widget.UIToolBar;

import java.util.ArrayList;

/**
 * 门店界面
 */
public class StoreFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener,
		AbsListView.OnScrollListener, View.OnClickListener, AdapterView.OnItemClickListener, Constants {
	/**
	 * Replaced by a new client on each locationSetting call; onDestroy stops it and sets it to
	 * null.
	 */
	private LocationClient mLocationClient;
	private MyLocationListener mLocationListener;
	private UIToolBar mUIToolBar;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private StoreAdapter storeAdapter;
	private View mLoadView;
	private RequestManager.RequestController mRequest;

	/**
	 * Passed to StoreHandleTask: the home tag makes the answer replace all rows, and the more tag
	 * makes it append them.
	 */
	private static final String HOME_TAG = "homedata";
	private static final String MORE_TAG = "moredata";

	private RelativeLayout iqBtn;// 智能导航
	private RelativeLayout nearifyBtn;// 附近门店
	private RelativeLayout hotBtn;// 人气最旺
	private RelativeLayout perBtn;// 人均营养最高

	private int curTabId; // 当前选中的标签
	private PromptView promptview;

	/**
	 * Starts as "0,0" and is overwritten only by a GPS or network fix, as longitude then latitude.
	 * A failed fix reuses the last stored value.
	 */
	private String jw = "0,0";
	/**
	 * Next page to ask for. For example, after the home answer it is 2, and after two more pages
	 * are appended it is 4.
	 */
	private int curPage = 1;
	/**
	 * Copied from isEnd() of each successful answer only, so an error or refused answer leaves it
	 * as it was.
	 */
	private boolean isEndMore = false;
	/** A list load is under way (locating for it too): no next page is asked for until it is answered. */
	private boolean isLoading = false;
	/**
	 * Sort code sent with each request, set in onClick from the tab that was chosen.
	 */
	private String sorttype = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequest = RequestManager.queue().useBackgroundQueue();
		// Made once for each fragment instance and attached to the list in onViewCreated, so rows
		// already loaded are kept when the view is rebuilt.
		storeAdapter = new StoreAdapter(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.store_fragment_layout, container, false);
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
		// Retry restarts from locating, not just the request, so a fix that failed earlier is
		// tried again.
		promptview.setRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				promptview.showLoading();
				locationSetting();
			}
		});
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.store_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);
		// Stays off until the first successful answer turns it on in onPostExecute, so no refresh
		// can be pulled over an empty list.
		mPullToRefreshListView.setPullToRefreshEnabled(false);
		View footerView = View.inflate(mActivity, R.layout.loading_layout,
				null);
		mLoadView = footerView.findViewById(R.id.loading_view);
		mLoadView.setVisibility(View.GONE);
		// The footer is not selectable, so clicks on it do not reach onItemClick. It is added
		// before setAdapter, as older Android releases require. It is the last row, which
		// onScrollStateChanged tests for.
		mListView.addFooterView(footerView, null, false);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(storeAdapter);

		iqBtn = (RelativeLayout) view.findViewById(R.id.store_tab_iq);
		nearifyBtn = (RelativeLayout) view.findViewById(R.id.store_tab_nearify);
		hotBtn = (RelativeLayout) view.findViewById(R.id.store_tab_hot);
		perBtn = (RelativeLayout) view.findViewById(R.id.store_tab_per);
		iqBtn.setOnClickListener(this);
		nearifyBtn.setOnClickListener(this);
		hotBtn.setOnClickListener(this);
		perBtn.setOnClickListener(this);
		// Matches the starting sorttype of "0".
		iqBtn.setSelected(true);
		curTabId = R.id.store_tab_iq;
	}

	protected void initHomeData() {
		isLoading = true;
		// Page one's answer sets curPage to 1 and then increments it, so curPage is always 2
		// afterwards.
		mRequest.addRequest(new StoreRequest.GetStoreRequest(jw, sorttype, curPage),
				new StoreHandleTask(HOME_TAG));
	}

	protected void initMoreData() {
		isLoading = true;
		mRequest.addRequest(new StoreRequest.GetStoreRequest(jw, sorttype, curPage),
				new StoreHandleTask(MORE_TAG));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only starts locating; the list request follows from the location listener.
		promptview.showLoading();
		locationSetting();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With a footer present, parent.getAdapter() is the list's wrapping adapter, so the
		// position is mapped around the footer. A null item starts nothing.
		SceneInfo data = (SceneInfo) parent.getAdapter().getItem(position);
		if (data != null) {
			Intent intent = new Intent(mActivity, SceneFragmentActivity.class);
			intent.putExtra("itemId", data.getItem_id());
			intent.putExtra("dishesName", data.getTag_1());
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicking the tab that is already chosen does nothing; only a change of tab reloads.
		if (curTabId != v.getId()) {
			curTabId = v.getId();
			sorttype = "0";
			switch (v.getId()) {
			case R.id.store_tab_iq:
				sorttype = "0";
				iqBtn.setSelected(true);
				nearifyBtn.setSelected(false);
				hotBtn.setSelected(false);
				perBtn.setSelected(false);
				break;
			case R.id.store_tab_nearify:
				sorttype = "10";
				iqBtn.setSelected(false);
				nearifyBtn.setSelected(true);
				hotBtn.setSelected(false);
				perBtn.setSelected(false);
				break;
			case R.id.store_tab_hot:
				sorttype = "22";
				iqBtn.setSelected(false);
				nearifyBtn.setSelected(false);
				hotBtn.setSelected(true);
				perBtn.setSelected(false);
				break;
			case R.id.store_tab_per:
				sorttype = "5";
				iqBtn.setSelected(false);
				nearifyBtn.setSelected(false);
				hotBtn.setSelected(false);
				perBtn.setSelected(true);
				break;
			}
			// The old rows are cleared at once, so the list under the loading prompt never shows
			// the previous order. The stored jw is reused without a new fix.
			curPage = 1;
			promptview.showLoading();
			storeAdapter.cleanData();
			storeAdapter.notifyDataSetChanged();
			// The tabs are disabled until this answer or its error arrives, so two tab loads never
			// overlap.
			setTabClickable(false);
			initHomeData();
		}
	}

	private void setTabClickable(boolean isClickable) {
		iqBtn.setClickable(isClickable);
		nearifyBtn.setClickable(isClickable);
		hotBtn.setClickable(isClickable);
		perBtn.setClickable(isClickable);
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, int scrollState) {
		// Checked only when scrolling stops, so a fling leads to at most one check.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Loads the next page only when the last row, which is the loading footer, is visible,
			// the server has not reported the end and no list request is still out.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (!isEndMore && !isLoading) {
					// Shown here and hidden again in both callbacks.
					mLoadView.setVisibility(View.VISIBLE);
					initMoreData();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onRefresh() {
		// Goes back to page one and locates again. The pull indicator is closed by the callback of
		// the request that follows.
		curPage = 1;
		locationSetting();
	}

	private class StoreHandleTask extends
			RequestCallback<String, ApiResult<SceneInfo>> {
		/**
		 * Fixed when the task is built, so each request keeps its own mode even if another starts
		 * later.
		 */
		private String tag;

		public StoreHandleTask(String tag) {
			this.tag = tag;
		}

		@Override
		public ApiResult<SceneInfo> doInBackground(String content) {
			// Only the raw text is parsed here; all changes to views and fields are made in
			// onPostExecute and onError.
			return ApiResult.parserObject(SceneInfo.class, content);
		}

		@Override
		public void onPostExecute(ApiResult<SceneInfo> data) {
			// Cleared before anything else, so a refused answer still lets the next scroll ask
			// again.
			isLoading = false;
			if (data.isSuccess()) {
				ArrayList<SceneInfo> list = data.getData().getDatas();

				if (HOME_TAG.equals(tag)) {
					storeAdapter.setDataList(list);
					curPage = 1;
				} else if (MORE_TAG.equals(tag)) {
					storeAdapter.addDataList(list);
				}
				// This runs for both tags: after the home answer it gives 2, and after a more
				// answer it moves one past the page just added.
				curPage++;
				isEndMore = data.isEnd();
				storeAdapter.notifyDataSetChanged();
				// Pull-to-refresh is enabled only after an answer that succeeded.
				mPullToRefreshListView.setPullToRefreshEnabled(true);
			}
			// Runs on every answer, including page loads where no pull was started.
			mPullToRefreshListView.onRefreshComplete();
			mLoadView.setVisibility(View.GONE);
			// A refused answer keeps the rows already shown; with none, retry is offered, as for a
			// network error.
			if (data.isSuccess() || storeAdapter.getCount() > 0) {
				promptview.showContent();
			} else {
				promptview.showRetry();
			}
			// The tabs are enabled again after every answer, including next-page answers, which
			// never disabled them.
			setTabClickable(true);
		}

		@Override
		public void onError(VolleyError error) {
			super.onError(error);
			isLoading = false;
			// On error the rows, curPage and isEndMore stay unchanged, so the next scroll asks for
			// the same page again.
			if (storeAdapter.getCount() > 0) {
				promptview.showContent();
			} else {
				promptview.showRetry();
			}
			mPullToRefreshListView.onRefreshComplete();
			mLoadView.setVisibility(View.GONE);
			setTabClickable(true);
		}

	}

	/**
	 * 定位初始化设置
	 */
	private void locationSetting() {
		// Makes a new client and listener on every call, on the first load and on each retry or
		// refresh; the one before is stopped and its listener unregistered first.
		isLoading = true;
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(mLocationListener);
		}
		mLocationClient = new LocationClient(mActivity);
		mLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		// High-accuracy mode in the bd09ll coordinate type, with GPS on and the address and device
		// direction also asked for.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		startLocation();
	}

	/**
	 * 开始定位操作
	 */
	private void startLocation() {
		// A client that is already running is stopped first, so start always begins a fresh
		// request.
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		mLocationClient.start();
	}

	/**
	 * 百度地图定位监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				String local = location.getLatitude() + ","
						+ location.getLongitude();
				DebugLog.i("baidu loaction", location.getLocType() + "--"
						+ local);
				int errorCode = location.getLocType();
				// Only GPS or network fix types count; any other type shows the toast and keeps
				// the earlier jw.
				if (errorCode == BDLocation.TypeGpsLocation || errorCode == BDLocation.TypeNetWorkLocation) {
					
					// Longitude comes first in jw, while the logged local string puts latitude
					// first.
					String lon = String.valueOf(location.getLongitude());         
					String lat = String.valueOf(location.getLatitude());  
					jw = lon + "," + lat;
					
				} else {
					Toaster.show(mActivity, "定位失败, 请检查设置.");
					DebugLog.w(TAG, "定位失败 errorCode : " + errorCode);
				}
			}

			// Called even for a null or failed location, so a loading prompt is always followed by
			// a request and a callback.
			initHomeData();
		}

	}

	@Override
	public void onDestroy() {
		// The client is stopped and its listener removed, so no fix arrives after the fragment is
		// destroyed.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(mLocationListener);
		mLocationClient = null;
		super.onDestroy();
	}
}
