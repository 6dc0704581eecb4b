/*
 * Shows a pull-to-refresh list of classify items loaded for the device's location.
 * onActivityCreated shows a locating prompt and starts a location client. Its listener stores the
 * fix in jw and then calls initData whether or not the fix succeeded. initData queues a
 * GetClassifyRequest with jw. ClassifyHandleTask parses the JSON off the main thread and then
 * updates the adapter and the prompt view. Pull-to-refresh stays disabled until the first
 * successful load; a refresh locates again and then reloads, while the retry button reloads at
 * once with the current jw.
 */
package com.peldebex.mobile.dishes.classify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.core.RequestCallback;
import com.android.volley.core.RequestManager;
import com.android.volley.error.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseFragment;
import com.peldebex.mobile.dishes.classify.adapter.ClassifyAdapter;
import com.peldebex.mobile.dishes.classify.bean.ClassifyMainItem;
import com.peldebex.mobile.dishes.classify.request.ClassifyRequest;
import com.peldebex.mobile.dishes.contants.Result;
import com.peldebex.mobile.dishes.utils.DebugLog;
import com.peldebex.mobile.dishes.utils.Toaster;
import com.peldebex.mobile.dishes.widget.PromptView;
import com.peldebex.mobile.dishes.widget.PullToRefreshBase;
import com.peldebex.mobile.dishes.widget.PullToRefreshListView;
import com.peldebex.mobile.dishes.widget.UIToolBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyFragment extends BaseFragment implements  View.OnClickListener, PullToRefreshBase.OnRefreshListener{

	private UIToolBar mUIToolBar;
	private PullToRefreshListView mPullToRefreshListView;//下拉刷新的ListView
    private ListView mListView;
    private RequestManager.RequestController mRequest;
    private PromptView promptview;
	private ClassifyAdapter classifyAdapter;
	private LocationClient mLocationClient;//百度自带的定位类
	private MyLocationListener mLocationListener;
	/**
	 * The "longitude,latitude" string sent with every request. It starts at a fixed default and is
	 * replaced only on a GPS or network fix, so a failed fix reuses the last value.
	 */
	private String jw = "121.443764,31.200561";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Responses are parsed in doInBackground on a background thread, and the callback then
		// updates the UI in onPostExecute.
		mRequest = RequestManager.queue().useBackgroundQueue();
		classifyAdapter = new ClassifyAdapter(mActivity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.classify_layout, container, false);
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
		promptview.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptview.showLoading();
				initData();
			}
		});
		
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.classify_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);
		// Stays off until the first successful response turns it on in onPostExecute, so the user
		// cannot refresh an empty list.
		mPullToRefreshListView.setPullToRefreshEnabled(false);
		mListView.setAdapter(classifyAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		promptview.showLoading("正在定位...");
		locationSetting();
	}

	/** 获取列表数据 **/
	protected void initData() {
		// The loading prompt appears only when the list is empty; on a reload, the rows already
		// shown stay visible.
		if(classifyAdapter.getCount() <= 0){
			promptview.showLoading("加载中...");
		}
		mRequest.addRequest(new ClassifyRequest.GetClassifyRequest(jw), new ClassifyHandleTask());
	}
	
	/** NET recall data **/
	private class ClassifyHandleTask extends RequestCallback<String, Result>{

		@Override
		public Result doInBackground(String content) {
			Result result = new Result();
			JSONObject jsonObject;
			try {
				// Invalid JSON throws here, the exception is caught below, and the Result is
				// returned as filled so far, without json, code or data.
				jsonObject = new JSONObject(content);
				result.setJson(content);
				result.setCode(jsonObject.optString("code"));
				result.setMessage(jsonObject.optString("message"));
				if(result.isSuccess()){
					Gson gson = new Gson();
					// The same content is parsed a second time with Gson so that the "data" array
					// can be mapped straight to a typed list.
					JsonParser parser = new JsonParser();
					JsonElement element = parser.parse(content);
					JsonElement dataElement = element.getAsJsonObject().get("data");
					List<ClassifyMainItem> list = gson.fromJson(dataElement, new TypeToken<List<ClassifyMainItem>>() {}.getType());
					result.setData(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecute(Result data) {
			if(data.isSuccess()){
				// Gson builds an ArrayList for a List target type, which is what makes this cast
				// hold.
				ArrayList<ClassifyMainItem> list = (ArrayList<ClassifyMainItem>)data.getData();
				classifyAdapter.setDataList(list);
				classifyAdapter.notifyDataSetChanged();
				mPullToRefreshListView.setPullToRefreshEnabled(true);
			}
			// Stops the refresh spinner whatever the outcome.
			mPullToRefreshListView.onRefreshComplete();
			// A refused or unreadable answer keeps the rows already shown; with none, retry is
			// offered, as for a network error.
			if (data.isSuccess() || classifyAdapter.getCount() > 0) {
				promptview.showContent();
			} else {
				promptview.showRetry();
			}
			DebugLog.i(TAG, "classify json : " + data.getJson());
		}

		@Override
		public void onError(VolleyError error) {
			super.onError(error);
			// Uses the same prompt rule as a refused answer: keep the rows if there are any,
			// otherwise offer retry.
			if (classifyAdapter.getCount() > 0) {
				promptview.showContent();
			} else {
				promptview.showRetry();
			}
			mPullToRefreshListView.onRefreshComplete();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_img:
			// The search button only shows a toast.
			Toaster.show(mActivity, "搜索");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		locationSetting();
	}

	/**
	 * Each refresh builds a new LocationClient and listener; the earlier client is stopped and its
	 * listener unregistered first.
	 */
	private void locationSetting(){
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(mLocationListener);
		}
		// A fresh client is built and registered each time, so only the newest listener receives
		// fixes.
		mLocationClient = new LocationClient(mActivity);
		mLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setOpenGps(true);
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
        mLocationClient.setLocOption(option);
        startLocation();
	}
	
	private void startLocation(){
        // Stopping first when the client is already started makes start request a new fix instead
        // of being a no-op.
        if (mLocationClient.isStarted()) {
        	mLocationClient.stop();
        }
        mLocationClient.start();
	}
	
	@Override
	public void onDestroy() {
		// Stops the client and unregisters the listener so that no fix arrives after the fragment
		// is gone.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(mLocationListener);
		mLocationClient = null;
		super.onDestroy();
	}
	
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// 定位结果回调, 成功时记录经纬度, 随后加载列表数据
			if (null != location ) {
				// Latitude comes first in this string, which is used only for logging; jw stores
				// longitude first.
				String local = location.getLatitude() + "," + location.getLongitude();
				DebugLog.i("baidu loaction", location.getLocType() + "--" + local);
				// 判断是否定位成功
				int errorCode = location.getLocType();
		        // Only GPS and network fix types count as success; any other type shows a toast
		        // and leaves jw unchanged.
		        if(errorCode == BDLocation.TypeGpsLocation || errorCode == BDLocation.TypeNetWorkLocation){
					String lon = String.valueOf(location.getLongitude());
					String lat = String.valueOf(location.getLatitude());
		        	jw = lon +","+ lat;
				}else{
					Toaster.show(mActivity, "定位失败, 请检查设置.");
					DebugLog.w(TAG, "定位失败 errorCode : " + errorCode);
				}
			}
			// Runs even for a null or failed fix, so the list still loads with the last known or
			// default jw.
			initData();
		}
	}
	
}
