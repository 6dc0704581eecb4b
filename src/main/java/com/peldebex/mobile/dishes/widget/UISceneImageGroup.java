/*
 * Shows up to six scene images as one or two rows of three square thumbnails, each with an
 * optional name and like count. setImgList sizes the squares from the screen width, stamps each
 * item with its list index and builds rows through initView. Every thumbnail shares one click
 * handler, which reads the item stored in the view's tag and opens the photo gallery at that
 * item's index with the whole list. The list kept in imageList is what onClick passes on, so it
 * must be set before any click is handled.
 */
package com.peldebex.mobile.dishes.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.main.PhotoGalleryActivity;
import com.peldebex.mobile.dishes.main.bean.SceneImgItem;
import com.peldebex.mobile.dishes.utils.DebugLog;
import com.peldebex.mobile.dishes.utils.DipConvertUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 场景图片分组（每三个一组）
 */
public class UISceneImageGroup extends LinearLayout implements View.OnClickListener {

	/**
	 * Screen width in pixels, read on each setImgList call and used only to derive height.
	 */
	private int width;
	/**
	 * Side length in pixels of each square thumbnail; initView depends on setImgList setting it
	 * first.
	 */
	private int height;
	/**
	 * Set before the second row is built so that row gets a top gap separating it from the first.
	 */
	private boolean isSecond = false;
	private ArrayList<SceneImgItem> imageList;

	public UISceneImageGroup(Context context) {
		super(context);
	}

	public UISceneImageGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UISceneImageGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Builds one row of three slots, and any null item hides that slot's image, name and like
	 * area. The tag set on each shown image is what onClick later reads to find the tapped item.
	 */
	private void initView(SceneImgItem leftItem, SceneImgItem midItem, SceneImgItem rightItem) {
		DebugLog.w("devtag",DipConvertUtil.px2sp(getContext(), height)+"");
		View view = View.inflate(getContext(), R.layout.scene_image_layout, null);

		ImageView leftImageView = (ImageView) view.findViewById(R.id.scene_imageview_left);
		ImageView midImageView = (ImageView) view.findViewById(R.id.scene_imageview_mid);
		ImageView rightImageView = (ImageView) view.findViewById(R.id.scene_imageview_right);
		LinearLayout likeLayout1 = (LinearLayout) view.findViewById(R.id.common_like_layout1);
		LinearLayout likeLayout2 = (LinearLayout) view.findViewById(R.id.common_like_layout2);
		LinearLayout likeLayout3 = (LinearLayout) view.findViewById(R.id.common_like_layout3);
		TextView likeNum1 = (TextView) view.findViewById(R.id.common_like_num1);
		TextView likeNum2 = (TextView) view.findViewById(R.id.common_like_num2);
		TextView likeNum3 = (TextView) view.findViewById(R.id.common_like_num3);
		
		leftImageView.setOnClickListener(this);
		midImageView.setOnClickListener(this);
		rightImageView.setOnClickListener(this);
		
		TextView leftName = (TextView) view.findViewById(R.id.scene_name_left);
		TextView midName = (TextView) view.findViewById(R.id.scene_name_mid);
		TextView rightName = (TextView) view.findViewById(R.id.scene_name_right);

		// Left and middle share one params object carrying a 5dp right margin, and the right image
		// gets its own object without a margin. Together these give two gaps between the three
		// squares.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(height, height);
		FrameLayout.LayoutParams rightLp = new FrameLayout.LayoutParams(height, height);
		lp.rightMargin = DipConvertUtil.dip2px(getContext(), 5);
		leftImageView.setLayoutParams(lp);
		midImageView.setLayoutParams(lp);
		rightImageView.setLayoutParams(rightLp);

		if (leftItem != null) {
			leftImageView.setTag(leftItem);
			if (!TextUtils.isEmpty(leftItem.getImg()) && leftImageView != null) {
				Picasso.with(getContext()).load(leftItem.getImg()).into(leftImageView);
			}
			if (!TextUtils.isEmpty(leftItem.getName())) {
				leftName.setText(leftItem.getName());
			} else {
				leftName.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(leftItem.getCount_num())) {
				likeNum1.setText(leftItem.getCount_num());
			}
		} else {
			leftImageView.setVisibility(View.GONE);
			leftName.setVisibility(View.GONE);
			likeLayout1.setVisibility(View.GONE);
		}

		if (midItem != null) {
			midImageView.setTag(midItem);
			if (!TextUtils.isEmpty(midItem.getImg()) && midImageView != null) {
				Picasso.with(getContext()).load(midItem.getImg()).into(midImageView);
			}
			if (!TextUtils.isEmpty(midItem.getName())) {
				midName.setText(midItem.getName());
			} else {
				midName.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(midItem.getCount_num())) {
				likeNum2.setText(midItem.getCount_num());
			}
		} else {
			midImageView.setVisibility(View.GONE);
			midName.setVisibility(View.GONE);
			likeLayout2.setVisibility(View.GONE);
		}

		if (rightItem != null) {
			rightImageView.setTag(rightItem);
			if (!TextUtils.isEmpty(rightItem.getImg()) && rightImageView != null) {
				Picasso.with(getContext()).load(rightItem.getImg()).into(rightImageView);
			}
			if (!TextUtils.isEmpty(rightItem.getName())) {
				rightName.setText(rightItem.getName());
			} else {
				rightName.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(rightItem.getCount_num())) {
				likeNum3.setText(rightItem.getCount_num());
			}
		} else {
			rightImageView.setVisibility(View.GONE);
			rightName.setVisibility(View.GONE);
			likeLayout3.setVisibility(View.GONE);
		}

		if (isSecond) {
			LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			viewLp.topMargin = DipConvertUtil.dip2px(getContext(), 5);
			view.setLayoutParams(viewLp);
		}
		addView(view);
	}

	public void setImgList(ArrayList<SceneImgItem> list) {
		// A non-null empty list still passes this check and produces one row with all three slots
		// hidden.
		if (list != null && list.size() >= 0) {
			this.imageList = list;
			
			width = getContext().getResources().getDisplayMetrics().widthPixels;
			int margin = DipConvertUtil.dip2px(getContext(), 26);
			// Three squares share the screen width minus a 26dp allowance; with a 1080 px screen
			// and an allowance of 78 px, (1080 - 78) / 3 gives 334 px per side. Integer division
			// happens before Math.round, so any remainder is dropped.
			height = Math.round((width - margin) / 3);

			SceneImgItem leftItem = null;
			SceneImgItem midItem = null;
			SceneImgItem rightItem = null;

			if (list.size() > 0) {
				leftItem = list.get(0);
				// The numId set here is the list index that onClick sends as selectId, so gallery
				// positions line up with this list.
				leftItem.setNumId(0);
			}
			if (list.size() > 1) {
				midItem = list.get(1);
				midItem.setNumId(1);
			}
			if (list.size() > 2) {
				rightItem = list.get(2);
				rightItem.setNumId(2);
			}

			initView(leftItem, midItem, rightItem);

			// Items from index 3 to 5 form the second row; anything from index 6 onward is
			// ignored.
			if (list.size() > 3) {
				SceneImgItem leftItem2 = null;
				SceneImgItem midItem2 = null;
				SceneImgItem rightItem2 = null;
				if (list.size() > 3) {
					leftItem2 = list.get(3);
					leftItem2.setNumId(3);
				}
				if (list.size() > 4) {
					midItem2 = list.get(4);
					midItem2.setNumId(4);
				}
				if (list.size() > 5) {
					rightItem2 = list.get(5);
					rightItem2.setNumId(5);
				}
				isSecond = true;
				initView(leftItem2, midItem2, rightItem2);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is always a SceneImgItem here because initView sets it on every image that gets
		// this listener and is left visible.
		SceneImgItem item = (SceneImgItem) v.getTag();
		if (imageList != null) {
			Intent intent = new Intent(getContext(), PhotoGalleryActivity.class);
			intent.putExtra("selectId", item.getNumId());
			intent.putExtra("picList", imageList);
			getContext().startActivity(intent);
		}
	}

}
