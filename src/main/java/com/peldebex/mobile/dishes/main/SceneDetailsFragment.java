/*
 * Shows the details of one scene inside a pager page. onCreate reads the arguments, and initData
 * sends either a scene request or a store-item request on the background queue. SceneHandleTask
 * parses the JSON reply and then fills the views through initDataToView. The parsed SceneInfo is
 * stored in sceneInfo only after the views are filled, and the map and image-grid clicks read it,
 * so those taps do nothing until a load has succeeded. A PromptView switches between loading,
 * content, empty and retry states, and its retry button reruns initData.
 */
package com.peldebex.mobile.dishes.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.core.RequestCallback;
import com.android.volley.core.RequestManager;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseFragment;
import com.peldebex.mobile.dishes.contants.Constants;
import com.peldebex.mobile.dishes.contants.WebViewActivity;
import com.peldebex.mobile.dishes.main.bean.SceneCommentItem;
import com.peldebex.mobile.dishes.main.bean.SceneImgItem;
import com.peldebex.mobile.dishes.main.bean.SceneInfo;
import com.peldebex.mobile.dishes.main.bean.SceneResult;
import com.peldebex.mobile.dishes.main.bean.SceneTagItem;
import com.peldebex.mobile.dishes.main.bean.SceneTuanItem;
import com.peldebex.mobile.dishes.main.request.MainRequest;
import com.peldebex.mobile.dishes.utils.DebugLog;
import com.peldebex.mobile.dishes.widget.PromptView;
import com.peldebex.mobile.dishes.widget.UISceneCommentGroup;
import com.peldebex.mobile.dishes.widget.UISceneImageGroup;
import com.peldebex.mobile.dishes.widget.UISceneTuanGroup;

import java.util.ArrayList;

public class SceneDetailsFragment extends BaseFragment implements View.OnClickListener, Constants {
	private TextView name;// 门店名
	private RatingBar ratingbar;// 评分
	private TextView ratingbarNum;// 评分数字
	private TextView average;// 人均
	private LinearLayout allFoodLayout;// 全部美食
	private LinearLayout allFoodDivideLayout;// 全部美食
	private TextView allFood;
	private LinearLayout allTuanLayout;// 全部团购
	private LinearLayout allCommentLayout;// 全部评论
	private RelativeLayout addressLayout;
	private TextView address, addressNum;
	private RelativeLayout phoneLayout;
	private TextView phone;
	private TextView sceneTag;
	private TextView time;
	private RelativeLayout timeLayout;
	private TextView reason;
	private LinearLayout reasonLayout;

	/**
	 * Position text sent with the scene request; this default is overwritten in onCreate by the
	 * "jw" argument.
	 */
	private String jw = "121.443764,31.200561";// 经纬度
	private String sceneId;
	private String pageId;
	private boolean isVisibleFragment;
	private ImageView bigImg;
	private TextView commentTextview;
	private UISceneCommentGroup commentGroup;
	private UISceneImageGroup imageGroup;
	private TextView tuanTextview;
	private UISceneTuanGroup tuanLayout;
	private RequestManager.RequestController mRequest;
	private SceneInfo sceneInfo;
	private FrameLayout emptyView;
	private PromptView promptview;
	/**
	 * Read from the "isShowHint" argument; when false, initDataToView always hides the hint image.
	 */
	private boolean isShowHint = false;
	private ImageView hintImg;
	private String itemId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequest = RequestManager.queue().useBackgroundQueue();
		// getArguments() must be non-null, so the fragment has to be created with an arguments
		// bundle; the "cjId" key is kept as sceneId.
		sceneId = getArguments().getString("cjId");
		pageId = getArguments().getString("pageId");
		jw = getArguments().getString("jw");
		itemId = getArguments().getString("itemId");
		isShowHint = getArguments().getBoolean("isShowHint");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.scene_details_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		emptyView = (FrameLayout) view.findViewById(R.id.emptyView);
		promptview = (PromptView) view.findViewById(R.id.promptview);
		// Retry resends the same request with the same stored arguments.
		promptview.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptview.showLoading();
				initData();
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		isVisibleFragment = isVisibleToUser;
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Binds each view that initDataToView fills. Four views register this fragment as click
	 * listener: the all-food text, the address row, the phone row and the all-tuan text. onClick
	 * dispatches on their ids, so a new clickable view also needs a case there.
	 */
	private void initView(View v) {
		name = (TextView) v.findViewById(R.id.scene_name);
		ratingbar = (RatingBar) v.findViewById(R.id.scene_ratingbar);
		ratingbarNum = (TextView) v.findViewById(R.id.scene_ratingbar_num);
		average = (TextView) v.findViewById(R.id.scene_renjun);
		allFoodLayout = (LinearLayout) v.findViewById(R.id.scene_all_food_LinearLayout);
		allFoodDivideLayout = (LinearLayout) v.findViewById(R.id.scene_all_food_divide_layout);
		allFood = (TextView) v.findViewById(R.id.scene_all_food_textview);
		allFood.setOnClickListener(this);
		imageGroup = (UISceneImageGroup) v.findViewById(R.id.scene_img_group);

		reasonLayout = (LinearLayout) v.findViewById(R.id.scene_reason_layout);
		reason = (TextView) v.findViewById(R.id.scene_reason);

		addressLayout = (RelativeLayout) v.findViewById(R.id.scene_address_layout);
		addressLayout.setOnClickListener(this);
		address = (TextView) v.findViewById(R.id.scene_address);
		addressNum = (TextView) v.findViewById(R.id.scene_address_num);
		phoneLayout = (RelativeLayout) v.findViewById(R.id.scene_phone_layout);
		phoneLayout.setOnClickListener(this);
		phone = (TextView) v.findViewById(R.id.scene_phone);
		sceneTag = (TextView) v.findViewById(R.id.scene_tag);
		timeLayout = (RelativeLayout) v.findViewById(R.id.scene_time_layout);
		time = (TextView) v.findViewById(R.id.scene_time);
		allTuanLayout = (LinearLayout) v.findViewById(R.id.scene_all_tuan_LinearLayout);
		tuanLayout = (UISceneTuanGroup) v.findViewById(R.id.scene_tuan_TuanGroup);
		tuanTextview = (TextView) v.findViewById(R.id.scene_all_tuan_textview);
		tuanTextview.setOnClickListener(this);

		allCommentLayout = (LinearLayout) v.findViewById(R.id.scene_all_comment_LinearLayout);
		commentGroup = (UISceneCommentGroup) v.findViewById(R.id.scene_comment_Group);
		commentTextview = (TextView) v.findViewById(R.id.scene_all_comment_textview);

		hintImg = (ImageView) v.findViewById(R.id.scene_deteails_hint_img);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so promptview is bound before initData calls showLoading.
		initData();
	}

	protected void initData() {
		promptview.showLoading();
		// A non-empty itemId selects the store-item request, which takes neither sceneId nor
		// pageId. Both requests share the same result handler.
		if (TextUtils.isEmpty(itemId)) {
			mRequest.addRequest(new MainRequest.GetSceneRequest(jw, sceneId, pageId, false), new SceneHandleTask());
		} else {
			mRequest.addRequest(new MainRequest.GetScene4StoreItemRequest(jw, itemId, false), new SceneHandleTask());
		}
	}

	/**
	 * The reason, address, phone, tuan and comment rows are only ever set to GONE here, never back
	 * to VISIBLE. Only the food, tag, hint and time rows are set both ways. A null info leaves
	 * every view as it was.
	 */
	public void initDataToView(SceneInfo info) {
		if (info != null) {
			name.setText(info.getTag_1());
			// For example, a tag_5 of "80" shows as "￥80/人均".
			average.setText("￥" + info.getTag_5() + "/人均");
			if (TextUtils.isEmpty(info.getTag_19())) {
				reasonLayout.setVisibility(View.GONE);
			} else {
				reason.setText(info.getTag_19());
			}
			if (info.getTag_29() != null && info.getTag_29().size() > 0) {
				allFoodLayout.setVisibility(View.VISIBLE);
				// Six or fewer images hide the divider that holds the "all" link. Nine images, for
				// example, show the link with the text "全部9道美食".
				if (info.getTag_29().size() <= 6) {
					allFoodDivideLayout.setVisibility(View.GONE);
				} else {
					allFoodDivideLayout.setVisibility(View.VISIBLE);
					allFood.setText("全部" + info.getTag_29().size() + "道美食");
				}
			} else {
				allFoodLayout.setVisibility(View.GONE);
			}

			// Called even when the food row is hidden; initImageView itself skips a null or empty
			// list.
			initImageView(info.getTag_29());

			if (TextUtils.isEmpty(info.getTag_4())) {
				addressLayout.setVisibility(View.GONE);
			} else {
				address.setText(info.getTag_4());
			}
			// An empty distance keeps whatever text the layout already holds.
			if (!TextUtils.isEmpty(info.getDistance())) {
				addressNum.setText(info.getDistance());
			}
			if (info.getTag_9() != null && info.getTag_9().size() > 0) {
				// Only the first number is shown. It is also stored as the row's tag, which
				// onClick reads to dial.
				phone.setText(info.getTag_9().get(0));
				phoneLayout.setTag(info.getTag_9().get(0));
			} else {
				phoneLayout.setVisibility(View.GONE);
			}
			ArrayList<SceneTuanItem> tuanList = info.getTag_11();
			if (tuanList != null && tuanList.size() > 0) {
				// With fewer than 3 entries the expand link is hidden. The group first gets the
				// list with false, and the list is stored as the link's tag so that onClick can
				// pass it again with true. Five entries, for example, give "全部5条团购".
				if (tuanList.size() < 3) {
					tuanTextview.setVisibility(View.GONE);
				}
				tuanLayout.setDataList(tuanList, false);
				tuanTextview.setTag(tuanList);
				tuanTextview.setText("全部" + tuanList.size() + "条团购");
			} else {
				allTuanLayout.setVisibility(View.GONE);
			}
			ArrayList<SceneCommentItem> commentList = info.getTag_30();
			if (commentList != null && commentList.size() > 0) {
				commentGroup.setDataList(commentList);
				commentTextview.setText("全部" + commentList.size() + "条评论");
			} else {
				allCommentLayout.setVisibility(View.GONE);
			}
			ratingbar.setRating(info.getTag_22());
			ratingbarNum.setText(info.getTag_22() + "");
			ArrayList<SceneTagItem> tagList = info.getTag_17();
			if (tagList != null && tagList.size() > 0) {
				// The names are joined with ", " and no comma follows the last one: names A, B and
				// C give "服务：A, B, C".
				String tagName = "服务：";
				for (int i = 0; i < tagList.size(); i++) {
					SceneTagItem tagItem = tagList.get(i);
					if (i < tagList.size() - 1) {
						tagName += tagItem.getTag_name() + ", ";
					} else {
						tagName += tagItem.getTag_name();
					}
				}
				sceneTag.setText(tagName);
				sceneTag.setVisibility(View.VISIBLE);
			} else {
				sceneTag.setVisibility(View.GONE);
			}
			// the hint image is shown only once per host activity
			if (isShowHint) {
				// Returning here leaves the time row as the layout set it.
				if (mActivity == null) {
					return;
				}
				// The flag lives in the host activity, and this fragment sets it before showing
				// the image, so any other page that loads later sees true and hides its own hint.
				boolean isShowedHint = ((SceneFragmentActivity) mActivity).isShowedHint();
				if (isShowedHint) {
					hintImg.setVisibility(View.GONE);
				} else {
					((SceneFragmentActivity) mActivity).setIsShowedHint(true);
					hintImg.setVisibility(View.VISIBLE);
				}
			} else {
				hintImg.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(info.getTag_18())) {
				timeLayout.setVisibility(View.VISIBLE);
				time.setText(info.getTag_18());
			} else {
				timeLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * A null or empty list leaves the image group untouched.
	 */
	private void initImageView(ArrayList<SceneImgItem> imgList) {
		if (imgList != null && imgList.size() > 0) {
			imageGroup.setImgList(imgList);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isVisibleFragment = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A non-empty map link opens in WebViewActivity. Otherwise tag_3 and tag_2 are parsed as
		// latitude and longitude for BaiDuMapActivity, and Double.valueOf throws if either is not
		// numeric text.
		case R.id.scene_address_layout:
			if (sceneInfo != null) {
				if (!TextUtils.isEmpty(sceneInfo.getQQmap_baidu())) {
					Intent webIntent = new Intent(mActivity, WebViewActivity.class);
					webIntent.putExtra("uri", sceneInfo.getQQmap_baidu());
					mActivity.startActivity(webIntent);
				} else {
					Intent mapIntent = new Intent(mActivity, BaiDuMapActivity.class);
					mapIntent.putExtra("lat", Double.valueOf(sceneInfo.getTag_3()));
					mapIntent.putExtra("lon", Double.valueOf(sceneInfo.getTag_2()));
					mActivity.startActivity(mapIntent);
				}

			}
			break;
		case R.id.scene_phone_layout:
			// The number comes from the tag set in initDataToView. ACTION_CALL dials directly,
			// which on Android needs the CALL_PHONE permission.
			String phoneNum = (String) v.getTag();
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
			startActivity(intent);
			break;
		case R.id.scene_all_tuan_textview:
			// Unchecked cast of the list stored in initDataToView. Passing true expands the group,
			// and the link is then hidden, so the expansion cannot be undone from here.
			ArrayList<SceneTuanItem> tuanList = (ArrayList<SceneTuanItem>) v.getTag();
			if (tuanList != null && tuanList.size() > 0) {
				tuanLayout.setDataList(tuanList, true);
				tuanTextview.setVisibility(View.GONE);
			}
			break;
		case R.id.scene_all_food_textview:
			if (sceneInfo != null) {
				// The image list travels as an ArrayList extra, which goes through the
				// Serializable overload, so its items must serialize.
				Intent imgIntent = new Intent(mActivity, ImageGridActivity.class);
				imgIntent.putExtra("imgList", sceneInfo.getTag_29());
				mActivity.startActivity(imgIntent);
			}
			break;
		default:
			break;
		}
	}

	private class SceneHandleTask extends RequestCallback<String, SceneResult> {

		@Override
		public SceneResult doInBackground(String content) {
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(content);
			// The result is discarded. The call only makes Gson throw IllegalStateException when
			// the reply is not a JSON object.
			element.getAsJsonObject();
			SceneResult result = gson.fromJson(element, SceneResult.class);
			// Keeps the raw reply so onPostExecute can log it.
			result.setJson(content);
			return result;
		}

		@Override
		public void onPostExecute(SceneResult data) {
			// Only code 0 with data shows content; a non-zero code offers retry.
			if (data.getCode() == 0) {
				ArrayList<SceneInfo> infoList = data.getData();
				if (infoList != null && infoList.size() > 0) {
					// Only the first SceneInfo is used. It is stored after initDataToView runs, so
					// the click handlers see it only once the views are filled.
					SceneInfo info = infoList.get(0);
					initDataToView(info);
					sceneInfo = info;
					emptyView.setVisibility(View.GONE);
					promptview.showContent();
				} else {
					emptyView.setVisibility(View.VISIBLE);
					promptview.showEmpty();
				}
			} else {
				promptview.showRetry();
			}
			DebugLog.i(TAG, "SceneResult fragment: " + data.getJson());
		}

		@Override
		public void onError(VolleyError error) {
			super.onError(error);
			promptview.showRetry();
		}

	}

}
