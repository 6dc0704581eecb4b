/*
 * Builds a pager of full-screen images from the intent, making each page's fragment on demand from
 * one SceneImgItem's img.
 */
package com.peldebex.mobile.dishes.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseActivity;
import com.peldebex.mobile.dishes.main.bean.SceneImgItem;

import java.util.ArrayList;

/**
 * Full-screen pages of the images in "picList" (one ImageDetailFragment each), opened at
 * "selectId".
 */
public class PhotoGalleryActivity extends BaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallery_window);
		// picList must be in the intent, because getCount and getItem both read it.
		final ArrayList<SceneImgItem> picList = (ArrayList<SceneImgItem>) getIntent().getSerializableExtra("picList");
		ViewPager pager = (ViewPager) findViewById(R.id.photo_gallery);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return picList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return ImageDetailFragment.newInstance(picList.get(position).getImg());
			}
		});
		// After a recreate the pager brings back its own page, so selectId (for example 2 opens
		// the third image) is applied only on the first create.
		if (savedInstanceState == null) {
			pager.setCurrentItem(getIntent().getIntExtra("selectId", 0));
		}
	}
}
