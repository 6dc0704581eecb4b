/*
 * A title bar that inflates its own layout on construction, then offers setters for the title,
 * background, back button and an optional right-side image. By default the back button finishes
 * the Activity hosting the bar, and callers can replace that or attach a handler to the right
 * image.
 */
package com.peldebex.mobile.dishes.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldebex.mobile.dishes.R;

public class UIToolBar extends RelativeLayout {

	private View rootView;
	private TextView mTitleView;
	private ImageView mBackView, mRightImg;
	private LinearLayout titleImg;
	
	public UIToolBar(Context context) {
		this(context, null);
	}

	public UIToolBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The one- and two-argument constructors delegate here, so initialize runs exactly once
	 * whichever constructor inflation uses.
	 */
	public UIToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	private void initialize() {
		// In the layout editor's preview nothing is inflated and every field stays null, so the
		// setters below work only on a running device.
		if (!isInEditMode()) {
			// Because the layout is inflated with this bar as the attached root, the returned
			// rootView is the bar itself, and setBackGround changes the bar's own background.
			rootView = View.inflate(getContext(), R.layout.platform_main_titlebar, this);
			mTitleView = (TextView) findViewById(R.id.titlebar_text);
			mBackView = (ImageView) findViewById(R.id.titlebar_leftbtn);
			mRightImg = (ImageView) findViewById(R.id.titlebar_right_img);
			titleImg = (LinearLayout) findViewById(R.id.titlebar_titleImg);
			mBackView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) getContext()).finish();
				}
			});
		}
	}
	
	public void setBackGround(int resId) {
		rootView.setBackgroundResource(resId);
	}
	
	public void hideBackButton() {
		// INVISIBLE rather than GONE keeps the button's space reserved, so the rest of the bar
		// keeps its position.
		mBackView.setVisibility(View.INVISIBLE);
	}
	
	public void showRightImg(int resId) {
		// A resource id of 0 is ignored, which leaves the right image in whatever state it was
		// already in.
		if (resId != 0) {
			mRightImg.setVisibility(View.VISIBLE);
			mRightImg.setImageResource(resId);
		}
	}

	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}
	
	public void setTitle(int textId) {
		setTitle(getResources().getText(textId));
	}
	
	public void showTitleImg() {
		titleImg.setVisibility(View.VISIBLE);
	}
	
	public void setOnBackClickListener(OnClickListener listener) {
		mBackView.setOnClickListener(listener);
	}
	
	public void setOnRightImgClickListener(OnClickListener listener) {
		mRightImg.setOnClickListener(listener);
	}
}
