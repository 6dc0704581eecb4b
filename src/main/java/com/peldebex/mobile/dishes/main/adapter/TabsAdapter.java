package com.peldebex.mobile.dishes.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One page per added fragment class; keeps the live fragment of each page by position.
 */
public class TabsAdapter extends FragmentStatePagerAdapter {

	/**
	 * Each class must be a Fragment with a public no-argument constructor, because getItem creates
	 * it by reflection.
	 */
	private final ArrayList<Class<?>> mTabs = new ArrayList<Class<?>>();
	/**
	 * Holds only the pages that exist now. FragmentStatePagerAdapter destroys off-screen pages,
	 * and destroyItem drops them here too.
	 */
	private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
	private final Context mContext;

	public TabsAdapter(FragmentActivity activity, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
		// Tabs added later show after notifyDataSetChanged.
		pager.setAdapter(this);
	}

	public void addTab(Class<?> clss) {
		mTabs.add(clss);
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		// No arguments are passed, so each tab fragment starts without any.
		return Fragment.instantiate(mContext, mTabs.get(position).getName());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Also called for pages restored from saved state, which skip getItem.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		mFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/** The live fragment at position, or null when its page is not made. */
	public Fragment getFragment(int position) {
		return mFragments.get(position);
	}
}
