/*
 * Robolectric tests, on a 360x640 dp xhdpi screen, that drive the store tab of the main activity
 * against the test server. They cover the shop rows and opening a shop, the order each sort tab
 * loads, paging through the footer, relocating on pull-down, retrying after a failed or refused
 * first load, and row reuse. openStoreTab must run first: it sets main and list, which prompt,
 * names and scrollToFooter read. The list count includes one trailing footer row, so one page of
 * four shops gives 5 and two pages give 9.
 */
package com.peldebex.mobile.dishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.peldebex.mobile.dishes.main.MainTabFragmentActivity;
import com.peldebex.mobile.dishes.main.SceneFragmentActivity;
import com.peldebex.mobile.dishes.main.bean.SceneInfo;
import com.peldebex.mobile.dishes.widget.PullToRefreshListView;
import com.peldebex.mobile.dishes.widget.UITabWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.DishesServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreTest {

	/**
	 * Set by openStoreTab.
	 */
	private MainTabFragmentActivity main;
	/**
	 * The ListView inside the pull-to-refresh widget; its last position is the footer row.
	 */
	private ListView list;

	@Before
	public void setUp() {
		TestEnv.setUp();
	}

	/** Opens the main tabs and taps the store tab. */
	private void openStoreTab() {
		main = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		((UITabWidget) main.findViewById(R.id.maintab_view)).getChildAt(1).performClick();
		list = ((PullToRefreshListView) main.findViewById(R.id.store_listview))
				.getRefreshableView();
	}

	private View prompt() {
		// The prompt view is looked up from the list's grandparent, the container around the
		// pull-to-refresh widget.
		return ((View) list.getParent().getParent()).findViewById(R.id.promptview);
	}

	/** The shop names in list order. */
	private List<String> names() {
		List<String> out = new ArrayList<>();
		// Stops one short of getCount so the footer row, which holds no SceneInfo, is skipped.
		for (int i = 0; i < list.getCount() - 1; i++) {
			out.add(((SceneInfo) list.getItemAtPosition(i)).getTag_1());
		}
		return out;
	}

	/** A finger drag on the view from one height to another, slow enough not to fling. */
	private static void drag(View v, float fromY, float toY) {
		// Every event shares this down time, so the view reads them as one gesture.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		// Ten moves spaced 500 ms apart, each a tenth of the way; from 630 to 10 that is 62 px per
		// step over 5 s, a speed too low to start a fling.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * i / 10, 0));
		}
		// The finger lifts 500 ms after the last move, at the end point.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5500, MotionEvent.ACTION_UP, x, toY, 0));
		TestEnv.waitFor(() -> true);
	}

	/** Drags the list up until its last row (the footer) shows or starts loading the next page. */
	private void scrollToFooter() {
		View loading = list.findViewById(R.id.loading_view);
		// Stops after 20 drags at most, or once the footer row is visible or the loading view
		// shows.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1
				&& loading.getVisibility() != View.VISIBLE; i++) {
			// Drags from 10 px above the bottom to 10 px below the top, moving the rows up.
			drag(list, list.getHeight() - 10, 10);
		}
	}

	@Test
	public void storeTabListsShopsAndOpensOne() {
		openStoreTab();
		// Waits for the rows to be laid out and for four shops plus the footer.
		TestEnv.waitFor(() -> list.getChildCount() > 0 && list.getCount() == 5);
		assertEquals(View.GONE, prompt().getVisibility());
		// The first load is sorted by the iq tab, which starts selected.
		assertTrue(main.findViewById(R.id.store_tab_iq).isSelected());
		View row = list.getChildAt(0);
		assertEquals("1\n蜀香阁(三里屯店)\n￥98/人均\n北京市朝阳区三里屯路19号院3号楼2层\n5.0km\n双人麻辣套餐\n"
				+ "水煮鱼\n86\n夫妻肺片\n54\n宫保鸡丁\n47\n招牌水煮鱼选用鲜活草鱼，麻辣鲜香，鱼片嫩滑，回头客很多。\n",
				TestEnv.texts(row));

		// Clicking row 0 starts SceneFragmentActivity with the shop's id in the itemId extra.
		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SceneFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("s1", next.getStringExtra("itemId"));
		// The scene is built from the captured intent, so it loads the shop the row showed.
		SceneFragmentActivity scene = Robolectric.buildActivity(SceneFragmentActivity.class, next).setup().get();
		TestEnv.waitFor(() -> TestEnv.texts(scene).contains("招牌水煮鱼"));
		assertEquals(View.GONE, scene.findViewById(R.id.scene_details_tag).getVisibility());
	}

	@Test
	public void eachSortTabReloadsPageOneInTheServersOrder() {
		openStoreTab();
		TestEnv.waitFor(() -> list.getCount() == 5);
		// tabs and orders are parallel: tabs[t] must load orders[t] as its first page.
		int[] tabs = { R.id.store_tab_nearify, R.id.store_tab_hot, R.id.store_tab_per, R.id.store_tab_iq };
		String[] orders = { "[湘里人家(王府井店), 京味斋(前门店), 老北京炸酱面馆(南锣鼓巷店), 红馆小厨(簋街店)]",
				"[京味斋(前门店), 蜀香阁(三里屯店), 红馆小厨(簋街店), 粤海茶餐厅(国贸店)]",
				"[鮨一(亮马桥店), 塞纳西餐厅(金融街店), 京味斋(前门店), 蜀香阁(三里屯店)]",
				"[蜀香阁(三里屯店), 京味斋(前门店), 粤海茶餐厅(国贸店), 湘里人家(王府井店)]" };
		for (int t = 0; t < tabs.length; t++) {
			// Before the looper runs, only the clicked tab is selected and all four are disabled,
			// so no second sort can start while one loads.
			main.findViewById(tabs[t]).performClick();
			for (int other : tabs) {
				assertEquals(other == tabs[t], main.findViewById(other).isSelected());
				assertFalse(main.findViewById(other).isClickable());
			}
			// The reload first empties the list down to its footer and shows the prompt.
			assertEquals(1, list.getCount());
			assertEquals(View.VISIBLE, prompt().getVisibility());
			TestEnv.waitFor(() -> list.getCount() == 5);
			assertEquals(orders[t], names().toString());
			// Once the page has arrived, every tab can be clicked again.
			for (int other : tabs) {
				assertTrue(main.findViewById(other).isClickable());
			}
		}
	}

	@Test
	public void scrollingToTheFooterLoadsPagesUntilTheEndAndATabStartsAgain() {
		openStoreTab();
		TestEnv.waitFor(() -> list.getCount() == 5);
		// Switches to the per sort so the order across both pages is known.
		main.findViewById(R.id.store_tab_per).performClick();
		TestEnv.waitFor(() -> list.getCount() == 5 && list.getChildCount() > 0);
		scrollToFooter();
		// The second page adds four shops: 5 + 4 = 9.
		TestEnv.waitFor(() -> list.getCount() == 9);
		assertEquals("[鮨一(亮马桥店), 塞纳西餐厅(金融街店), 京味斋(前门店), 蜀香阁(三里屯店), 红馆小厨(簋街店), "
				+ "粤海茶餐厅(国贸店), 湘里人家(王府井店), 老北京炸酱面馆(南锣鼓巷店)]", names().toString());
		// With every shop loaded, reaching the footer again must start no load: the loading view
		// stays gone and the count stays 9.
		scrollToFooter();
		assertEquals(View.GONE, list.findViewById(R.id.loading_view).getVisibility());
		TestEnv.waitFor(() -> true);
		assertEquals(9, list.getCount());
		assertTrue(TestEnv.texts(list).contains("8\n老北京炸酱面馆(南锣鼓巷店)\n￥35/人均\n"));

		// A tab click starts again from page one, so the count drops to 5 and paging gives the
		// nearify order for shops five to eight.
		main.findViewById(R.id.store_tab_nearify).performClick();
		TestEnv.waitFor(() -> list.getCount() == 5 && list.getChildCount() > 0);
		scrollToFooter();
		TestEnv.waitFor(() -> list.getCount() == 9);
		assertEquals("[塞纳西餐厅(金融街店), 粤海茶餐厅(国贸店), 蜀香阁(三里屯店), 鮨一(亮马桥店)]",
				names().subList(4, 8).toString());
	}

	@Test
	public void pullingDownRelocatesAndReloads() {
		openStoreTab();
		TestEnv.waitFor(() -> list.getCount() == 5 && list.getChildCount() > 0);
		// A new fix at other coordinates replaces the one TestEnv.setUp gave.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9368);
		fix.setLongitude(116.4551);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Drags the pull-to-refresh widget down 390 px from near its top.
		drag((View) list.getParent(), 10, 400);
		// The reloaded first row shows 0m, a distance measured from the new fix.
		TestEnv.waitFor(() -> TestEnv.texts(list.getChildAt(0)).contains("\n0m\n"));
	}

	@Test
	public void aFailedFirstLoadOffersRetry() throws Exception {
		// Inside offline every request fails, so the first load ends with a prompt offering retry.
		TestEnv.offline(() -> {
			openStoreTab();
			TestEnv.waitFor(() -> TestEnv.texts(prompt()).contains("重试"));
			return null;
		});
		// offline has put the proxy back by now, so the retry loads page one.
		prompt().findViewById(R.id.common_retry_btn).performClick();
		TestEnv.waitFor(() -> list.getCount() == 5);
		assertEquals(View.GONE, prompt().getVisibility());
	}

	@Test
	public void aRefusedFirstLoadOffersRetry() {
		// The next answer the server would send for "auto" is replaced by an error JSON with code
		// 1, so the first load is refused.
		DishesServer.editNext("auto", answer -> "{\"code\":\"1\",\"msg\":\"服务器忙\"}");
		openStoreTab();
		TestEnv.waitFor(() -> TestEnv.texts(prompt()).contains("重试"));
		prompt().findViewById(R.id.common_retry_btn).performClick();
		TestEnv.waitFor(() -> list.getCount() == 5);
	}

	@Test
	public void theFooterAsksForNoPageWhileOneIsStillComing() throws Exception {
		openStoreTab();
		// Reads the list's private scroll listener so idle-state events can be sent directly.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// An idle event while page 1 is still loading must not ask for a page.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // page 1 is still coming
		TestEnv.waitFor(() -> list.getCount() == 5 && list.getChildCount() > 0);
		// Scrolls 300 px at a time until the footer, position 4, is the last row shown.
		TestEnv.waitFor(() -> {
			list.scrollListBy(300); // to the footer
			return list.getLastVisiblePosition() == 4;
		});
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A second idle event before page 2 arrives must not ask for page 2 again.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // before page 2 comes
		TestEnv.waitFor(() -> list.getCount() == 9);
		// Waits 300 ms of real time, then idles the looper, so any duplicate request would have
		// added rows; the list must hold exactly the eight shops once each.
		Thread.sleep(300);
		TestEnv.waitFor(() -> true);
		assertEquals("[蜀香阁(三里屯店), 京味斋(前门店), 粤海茶餐厅(国贸店), 湘里人家(王府井店), 鮨一(亮马桥店), "
				+ "红馆小厨(簋街店), 老北京炸酱面馆(南锣鼓巷店), 塞纳西餐厅(金融街店)]", names().toString());
	}

	@Test
	public void aRowReusedForAShopWithFewerImagesShowsOnlyItsOwn() {
		// Edits the next "auto" answer: the second shop's tag_29 list keeps only two entries, and
		// the first entry's img is emptied.
		DishesServer.editNext("auto", answer -> {
			JsonArray images = answer.getAsJsonArray("data").get(1).getAsJsonObject().getAsJsonArray("tag_29");
			while (images.size() > 2) {
				images.remove(2);
			}
			images.get(0).getAsJsonObject().addProperty("img", "");
			return answer.toString();
		});
		openStoreTab();
		TestEnv.waitFor(() -> list.getCount() == 5);
		// Builds a fresh row for shop one outside the list's layout.
		View row = list.getAdapter().getView(0, null, list);
		ImageView first = (ImageView) row.findViewById(R.id.store_item_img1);
		// waitWithTime lets the looper clock run, so Picasso can hand over the image.
		TestEnv.waitWithTime(() -> first.getDrawable() != null);
		// The same row is reused as convertView for shop two.
		list.getAdapter().getView(1, row, list);
		assertTrue(TestEnv.texts(row).startsWith("2\n京味斋(前门店)\n"));
		// The image and the texts shop two does not fill must come out empty instead of keeping
		// shop one's values.
		assertNull(first.getDrawable());
		assertEquals("", ((TextView) row.findViewById(R.id.store_item_name1)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.common_like_num3)).getText().toString());
	}
}
