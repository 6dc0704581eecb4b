/*
 * Main screen with four tabs shown as ViewPager pages and mirrored by a UITabWidget strip. A tab
 * click reaches onChanged and moves the pager. A page change reaches onPageSelected, which checks
 * the matching tab and records curPosition, so tab indices and page indices must stay equal. The
 * selected tab survives recreation through onSaveInstanceState. The activity also observes
 * AppContext and refreshes the last tab's user info when a login, logout or update notice arrives.
 */
package com.peldebex.mobile.dishes.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.android.volley.core.RequestManager;
import com.peldebex.mobile.dishes.AppContext;
import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseActivity;
import com.peldebex.mobile.dishes.classify.ClassifyFragment;
import com.peldebex.mobile.dishes.contants.Constants;
import com.peldebex.mobile.dishes.main.adapter.TabsAdapter;
import com.peldebex.mobile.dishes.mine.MineFragment;
import com.peldebex.mobile.dishes.store.StoreFragment;
import com.peldebex.mobile.dishes.utils.Toaster;
import com.peldebex.mobile.dishes.widget.UITabWidget;

import java.util.Observable;
import java.util.Observer;

public class MainTabFragmentActivity extends BaseActivity implements Constants,
        UITabWidget.OnItemChangedListener,ViewPager.OnPageChangeListener,Observer {
    
    private static final String GLOBAL_CACHE_KEY = "root.data";
    /**
     * Holds the last page the pager selected; it is saved as tabPosition and restored in onCreate.
     */
    private int curPosition = 0;

    private ViewPager mViewPager;
    private UITabWidget mTabWidget;
    private TabsAdapter mTabsAdapter;
    private RequestManager.RequestController mRequest;


    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tabs_layout);
        mTabWidget = (UITabWidget) findViewById(R.id.maintab_view);
        mTabWidget.setOnItemChangedListener(this);
        
        mViewPager= (ViewPager) findViewById(R.id.main_pager);
        mViewPager.setOnPageChangeListener(this);
        mTabsAdapter = new TabsAdapter(this, mViewPager);
        createTabView();
        AppContext.getInstance().addObserver(this);
        // A fresh start opens the first tab, nearby; after recreation the saved tabPosition is
        // checked instead, defaulting to 0 if it is missing.
        if (savedInstanceState == null) {
            mTabWidget.setChecked(0, true);
        } else {
            int tabPosition= savedInstanceState.getInt("tabPosition",0);
            mTabWidget.setChecked(tabPosition, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tabPosition",curPosition);
    }

    /**
     * The tabs are added in this order, so the pages and tab views get the indices nearby 0, store
     * 1, classify 2, mine 3. notifyDataSetChanged runs once, after all four are in the adapter.
     */
    private void createTabView(){
        int position = 0;
        addTabSpec("nearby", position++);
        addTabSpec("store", position++);
        addTabSpec("classify", position++);
        addTabSpec("mine", position++);
        mTabsAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the fragment class to the adapter and a tab view at the same position. A tag that
     * matches no branch adds no page but still adds a tab view with ids 0, which would shift the
     * two index lists apart.
     */
    private void addTabSpec(String tag,int position){
        int textId = 0;
        int drawableId = 0;
        if (tag.equals("store")) {
            drawableId = R.drawable.btn_store_selector;
            textId = R.string.tab_store_text;
            mTabsAdapter.addTab(StoreFragment.class);

        } else if (tag.equals("classify")) {
            drawableId = R.drawable.btn_classify_selector;
            textId = R.string.tab_classify_text;
            mTabsAdapter.addTab(ClassifyFragment.class);

        } else if (tag.equals("nearby")) {
            drawableId = R.drawable.btn_nearby_selector;
            textId = R.string.tab_nearby_text;
            mTabsAdapter.addTab(NearbyFragment.class);

        }else if(tag.equals("mine")){
            drawableId = R.drawable.btn_mine_selector;
            textId = R.string.tab_mine_text;
            mTabsAdapter.addTab(MineFragment.class);
        }
        mTabWidget.addTabView(drawableId, textId, position);
    }
    
    public void updateUserInfo(){
        // This relies on MineFragment being the last tab: with four tabs getCount() is 4, so
        // position is 3. The null check skips the refresh when no fragment is returned.
        int position = mTabsAdapter.getCount() - 1;

        MineFragment mineFragment = (MineFragment) mTabsAdapter.getFragment(position);
        if (mineFragment != null) {
            mineFragment.updateUserInfo();
        }
        Toaster.show(this, "更新用户信息");
    }
    
    @Override
    public void onChanged(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Each recognised code (login, logout, update) leads to the same refresh; any other code,
        // or null data, is ignored.
        if (data != null) {
            String code = data.toString();
            if (code.equals("login")) {
                updateUserInfo();
            } else if (code.equals("logout")||code.equals("update")) {
                updateUserInfo();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    

    @Override
    public void onPageSelected(int position) {
        mTabWidget.setChecked(position, true);
        this.curPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        AppContext.getInstance().deleteObservers();
        super.onDestroy();
    }
}
