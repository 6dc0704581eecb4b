/*
 * Renders group-buy offers as a vertical stack of inflated cards showing an image, an optional
 * small icon, a name and two prices. Each card opens a web view for its offer when tapped,
 * provided the offer has a URL. setDataList picks how many cards to show: the first two in
 * collapsed mode, or the whole list after clearing existing cards.
 */
package com.peldebex.mobile.dishes.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.contants.Constants;
import com.peldebex.mobile.dishes.contants.WebViewActivity;
import com.peldebex.mobile.dishes.main.bean.SceneTuanItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 场景团购
 */
public class UISceneTuanGroup extends LinearLayout implements Constants{

	public UISceneTuanGroup(Context context) {
		super(context);
	}

	public UISceneTuanGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UISceneTuanGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The item is final because the click listener created below keeps a reference to it after
	 * this method returns.
	 */
	private void initView(final SceneTuanItem item) {
		View v = View.inflate(getContext(), R.layout.scene_tuan_layout, null);
		
		ImageView photo = (ImageView) v.findViewById(R.id.scene_tuan_img);
		ImageView icon = (ImageView) v.findViewById(R.id.scene_tuan_icon);
		TextView name = (TextView) v.findViewById(R.id.scene_tuan_name);
		TextView turePice = (TextView) v.findViewById(R.id.scene_tuan_tureprice);
		TextView pice = (TextView) v.findViewById(R.id.scene_tuan_price);
		
		if (!TextUtils.isEmpty(item.getImg())) {
			Picasso.with(getContext()).load(item.getImg()).into(photo);
		}
		// Visibility is set in both branches so the icon shows exactly when a small-image URL is
		// present.
		if (!TextUtils.isEmpty(item.getMini_img())) {
			icon.setVisibility(View.VISIBLE);
			Picasso.with(getContext()).load(item.getMini_img()).into(icon);
		} else {
			icon.setVisibility(View.GONE);
		}
		name.setText(item.getName());
		// Both prices get a currency sign prepended and are shown without any formatting.
		turePice.setText("￥"+item.getPrice());
		pice.setText("￥"+item.getDel_price());
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A card whose offer has no URL still receives taps, but nothing happens;
				// otherwise the web view opens with the URL, the offer name as title and type
				// "web".
				if (!TextUtils.isEmpty(item.getUrl())) {
					Intent intent = new Intent(getContext(), WebViewActivity.class);
					intent.putExtra("uri", item.getUrl());
					intent.putExtra("title", item.getName());
					intent.putExtra("type", "web");
					getContext().startActivity(intent);
				}
			}
		});
		
		addView(v);
	}
	
	/**
	 * Collapsed mode appends at most two cards and leaves earlier cards in place, while full mode
	 * clears first, so switching from collapsed to full shows each item once. The list must not be
	 * null, since both branches read its size.
	 */
	public void setDataList(ArrayList<SceneTuanItem> list, boolean isShowFul) {
		if (!isShowFul) {
			if (list.size() > 0) {
				initView(list.get(0));
			}
			if (list.size() > 1) {
				initView(list.get(1));
			}
		} else {
			this.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				SceneTuanItem item = list.get(i);
				initView(item);
			}
		}
	}

}
