/*
 * Hosts a ViewPager under a toolbar that has no back button and a row of four tab buttons, with
 * the first tab selected at the start. Once the activity exists, its TabsAdapter is filled with
 * four StoreFragment pages. Each page runs its own locating, loading and paging.
 */
package com.peldebex.mobile.dishes.store;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.core.RequestManager;
import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseFragment;
import com.peldebex.mobile.dishes.main.adapter.TabsAdapter;
import com.peldebex.mobile.dishes.widget.UIToolBar;

/**
 * 门店界面
 */
public class StoreFrameFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private UIToolBar mUIToolBar;
	private ViewPager mViewPager;
	private TabsAdapter mTabsAdapter;
	private RequestManager.RequestController mRequest;

	private RelativeLayout iqBtn;// 智能导航
	private RelativeLayout nearifyBtn;// 附近门店
	private RelativeLayout hotBtn;// 人气最旺
	private RelativeLayout perBtn;// 人均营养最高
	private int curTabId; // 当前选中的标签

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequest = RequestManager.queue().useBackgroundQueue();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.store_frame_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mUIToolBar = (UIToolBar) view.findViewById(R.id.toolbar);
		mUIToolBar.hideBackButton();
		mUIToolBar.showTitleImg();
		mUIToolBar.setTitle("");
		mUIToolBar.showRightImg(0);
		mViewPager = (ViewPager) view.findViewById(R.id.store_pager);
		// The page listener is set before the adapter is built; the pages themselves are added
		// later, in onActivityCreated.
		mViewPager.setOnPageChangeListener(this);
		mTabsAdapter = new TabsAdapter(getActivity(), mViewPager);
		iqBtn = (RelativeLayout) view.findViewById(R.id.store_tab_iq);
		nearifyBtn = (RelativeLayout) view.findViewById(R.id.store_tab_nearify);
		hotBtn = (RelativeLayout) view.findViewById(R.id.store_tab_hot);
		perBtn = (RelativeLayout) view.findViewById(R.id.store_tab_per);
		iqBtn.setOnClickListener(this);
		nearifyBtn.setOnClickListener(this);
		hotBtn.setOnClickListener(this);
		perBtn.setOnClickListener(this);
		iqBtn.setSelected(true);
		// Records the starting selection so that it matches the tab marked selected just above.
		curTabId = R.id.store_tab_iq;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Four entries of the same class give four separate StoreFragment instances.
		// notifyDataSetChanged then lets the pager pick them up after they have all been added.
		mTabsAdapter.addTab(StoreFragment.class);
		mTabsAdapter.addTab(StoreFragment.class);
		mTabsAdapter.addTab(StoreFragment.class);
		mTabsAdapter.addTab(StoreFragment.class);
		mTabsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

}
