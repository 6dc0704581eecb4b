/*
 * Creates one fragment per SceneTabsItem from the item's class name, passing the item's ids as
 * arguments, and keeps a map from position to fragment so callers can reach live pages. The
 * constructor attaches the adapter to the pager, so tabs added afterwards need
 * notifyDataSetChanged before they appear. getItem and instantiateItem add entries to the map and
 * destroyItem removes them, so getFragment returns null for a page that is not currently created.
 */
package com.peldebex.mobile.dishes.main.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.peldebex.mobile.dishes.contants.Constants;
import com.peldebex.mobile.dishes.main.bean.SceneTabsItem;

import java.util.ArrayList;

public class SceneTabsAdapter extends FragmentStatePagerAdapter
		implements Constants{

	private final ArrayList<SceneTabsItem> mTabs = new ArrayList<SceneTabsItem>();
	private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
	
    private final Context mContext;
    
	public SceneTabsAdapter(FragmentActivity activity, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		 mContext = activity;

	        pager.setAdapter(this);
	}

	
	public void addTab(Class<?> clss,SceneTabsItem item) {
		// Tabs appear in the order they are added: the i-th call becomes page i.
		mTabs.add(item);
	}
	
	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		SceneTabsItem item = mTabs.get(position);
		// Fragment.instantiate needs a public class with a public no-argument constructor, and
		// throws otherwise.
		Fragment fragment = Fragment.instantiate(mContext,item.getClazzName());
		// The created fragment receives these keys as its arguments.
		Bundle args = new Bundle();
		args.putString("cjId", item.getCjId());
		args.putString("pageId", item.getPageId());
		args.putString("jw", item.getJw());
		args.putString("itemId", item.getItemId());
		args.putBoolean("isShowHint", item.isShowHint());
		fragment.setArguments(args);
		mFragments.put(position, fragment);
		return fragment;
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
		// The map entry goes first; the state adapter then saves the fragment's state and releases
		// it.
		mFragments.remove(position);
		super.destroyItem(container, position, object);
	}
	
	public Fragment getFragment(int position){
        return mFragments.get(position);
    }

}
