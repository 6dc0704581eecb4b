/*
 * Shows the scene list for one cjId under a header card, and opens a detail screen when a row is
 * tapped. onCreate reads titleName, cjId and jw from the intent and builds the views. It then
 * queues two independent requests: the list request, handled by SpecialHandleTask, and the share
 * request, handled by ShareTaskHandle. The list callback fills the adapter and header and switches
 * the PromptView between content, empty and retry. The share callback stores shareItem before it
 * shows the toolbar share button, so shareContent can only be reached after shareItem is set.
 */
package com.peldebex.mobile.dishes.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.core.RequestCallback;
import com.android.volley.core.RequestManager;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseActivity;
import com.peldebex.mobile.dishes.contants.ApiResult;
import com.peldebex.mobile.dishes.contants.Config;
import com.peldebex.mobile.dishes.main.adapter.SpecialAdapter;
import com.peldebex.mobile.dishes.main.bean.SceneCjInfo;
import com.peldebex.mobile.dishes.main.bean.SceneInfo;
import com.peldebex.mobile.dishes.main.bean.SceneResult;
import com.peldebex.mobile.dishes.main.bean.ShareItem;
import com.peldebex.mobile.dishes.main.request.MainRequest;
import com.peldebex.mobile.dishes.utils.DebugLog;
import com.peldebex.mobile.dishes.widget.PromptView;
import com.peldebex.mobile.dishes.widget.UIToolBar;
import com.squareup.picasso.Picasso;
import com.umeng.sharesdk.ShareHelper;

public class SpecialListAcitivity extends BaseActivity 
	implements AdapterView.OnItemClickListener,View.OnClickListener{

	private String titleName;
	private String cjId;
	private String jw;
	
	private UIToolBar mUIToolBar;
	
	private PromptView mPromptView;
	private SceneResult result;
	private ListView listView;
	private SpecialAdapter mAdapter;
	private View headerView;
	private ImageView headerImg;
	private TextView headerName;
	private TextView headerContent;
	
	private RequestManager.RequestController mRequest;
	private ShareItem shareItem;
	
	
	/**
	 * Nothing here changes curPage, so the first load and every retry ask for page 1.
	 */
	private int curPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_list_layout);
		
		// Both the list request and the share request go through this one background queue
		// controller.
		mRequest = RequestManager.queue().useBackgroundQueue();
		mAdapter = new SpecialAdapter(this);
		titleName = getIntent().getStringExtra("titleName");
		cjId = getIntent().getStringExtra("cjId");
		jw = getIntent().getStringExtra("jw");
		
		// initView must come first, because initData calls mPromptView.showLoading().
		initView();
		initData();
		
		getShareData();
		
	}
	private void initView() {
		mUIToolBar = (UIToolBar)findViewById(R.id.toolbar);
		mUIToolBar.setTitle(titleName);
		

		listView = (ListView)findViewById(R.id.special_list);
		listView.setOnItemClickListener(this);
		// The header is inflated with no parent and stays hidden until the first successful load,
		// so no empty card shows while loading or after an error.
		headerView = View.inflate(this, R.layout.special_header_layout, null);
		headerView.setVisibility(View.GONE);
		headerImg = (ImageView)headerView.findViewById(R.id.special_header_img);
		headerName = (TextView)headerView.findViewById(R.id.special_header_name);
		headerContent = (TextView)headerView.findViewById(R.id.special_header_content);
		// The header is added before setAdapter, because ListView on older Android versions
		// rejects headers added after an adapter is set.
		listView.addHeaderView(headerView);
		listView.setAdapter(mAdapter);
		
		mPromptView = (PromptView) findViewById(R.id.promptview);
		mPromptView.setRetryListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}
	
	private void initData() {
		mPromptView.showLoading();
		mRequest.addRequest(
				new MainRequest.GetSpecialRequest(jw, cjId, String.valueOf(curPage)), 
				new SpecialHandleTask());
	}
	private void getShareData() {
		mRequest.addRequest(new MainRequest.GetShareRequest(jw,cjId), new ShareTaskHandle());
	}
	
	/**
	 * Expects a non-null cjinfo in the result. If its image URL is empty, the load is skipped and
	 * headerImg keeps whatever it showed before.
	 */
	public void initDataToView(SceneResult result){
		
		mAdapter.setDataList(result.getData());
		mAdapter.notifyDataSetChanged();
		
		SceneCjInfo cjInfo = result.getCjinfo();
		headerView.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(cjInfo.getImg())){
			Picasso.with(this).load(cjInfo.getImg()).into(headerImg);
		}
		headerName.setText(cjInfo.getName());
		headerContent.setText(cjInfo.getText());
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the header view
		if(position!=0){
			// parent.getAdapter() is the ListView's header-wrapping adapter, so the raw position
			// is passed through as it is: position 1 yields data item 0.
			SceneInfo itemInfo = (SceneInfo) parent.getAdapter().getItem(position);
			Intent intent = new Intent(SpecialListAcitivity.this, SceneFragmentActivity.class);
			intent.putExtra("itemId", itemInfo.getItem_id());
			intent.putExtra("dishesName", itemInfo.getTag_1());
			this.startActivity(intent);
		}
	
	}
	
	/**
	 * Called from ShareTaskHandle once share data has arrived. With no shareItem the toolbar keeps
	 * no share button.
	 */
	public void setShareView(){
		if(shareItem!=null){
			mUIToolBar.showRightImg(R.drawable.ic_share_icon);
			mUIToolBar.setOnRightImgClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The toolbar's right image reaches this listener through setOnRightImgClickListener(this)
		// in setShareView.
		case R.id.titlebar_right_img:
			shareContent();
			break;

		default:
			break;
		}
		
	}
	private void shareContent() {
		String content = shareItem.getDesc();
		String imagePath = shareItem.getImg();
		String title = shareItem.getTitle();
		String targetUrl = shareItem.getUrl();
		// targetUrl and shareUrl hold the same value: the first goes to the QQ Zone platform, the
		// second into the shared content.
		String shareUrl=shareItem.getUrl();
		
		ShareHelper shareHelper = new ShareHelper(this);
		shareHelper.addQQZonePlatform(Config.mQQAppId, Config.mQQSecret, targetUrl);
		shareHelper.addWXPlatform(Config.mWeiXinAppId, Config.mWeiXinAppSecret);

		shareHelper.setShareContent(title, content, shareUrl, imagePath,R.drawable.ic_launcher);
		shareHelper.openShare();
	}
	
	private class ShareTaskHandle extends RequestCallback<String, ApiResult<ShareItem>>{

		@Override
		public ApiResult<ShareItem> doInBackground(String content) {
			return ApiResult.parserObject(ShareItem.class, content);
		}

		@Override
		public void onPostExecute(ApiResult<ShareItem> data) {
			if(data.isSuccess()){
				// The item is the payload nested inside the ApiResult's data. When the result is
				// not a success, nothing is stored and the share button never appears.
				shareItem = data.getData().getData();
				setShareView();
			}
		}

		@Override
		public void onError(VolleyError error) {
			// A failed share request is only handed to the base class, so the screen simply stays
			// without sharing.
			super.onError(error);
		}
		
	}
	
	private class SpecialHandleTask extends
			RequestCallback<String, SceneResult> {

		@Override
		public SceneResult doInBackground(String content) {
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			// getAsJsonObject() throws IllegalStateException when the response is not a JSON
			// object, so a malformed body fails here before Gson maps it. The raw text is then
			// kept on the result and logged.
			JsonElement element = parser.parse(content);
			element.getAsJsonObject();
			SceneResult result = gson.fromJson(element, SceneResult.class);
			result.setJson(content);
			DebugLog.i(TAG, "SceneResult: " + content);
			return result;
		}

		@Override
		public void onPostExecute(SceneResult data) {
			// Only code 0 fills the list and header. Any other code shows the empty view and
			// leaves the header hidden.
			if (data.getCode() == 0) {
				initDataToView(data);
				result = data;
				mPromptView.showContent();
			}else {
				mPromptView.showEmpty();
			}
		}

		@Override
		public void onError(VolleyError error) {
			super.onError(error);
			// The retry view's listener calls initData again, so a network failure can be retried
			// with the same page.
			mPromptView.showRetry();
		}
	}
}
