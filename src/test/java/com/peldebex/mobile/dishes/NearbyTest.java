/*
 * Drives the main screen's nearby list through Robolectric against DishesServer: locating, paging,
 * opening each row kind, pull-to-refresh, retry after a failed first load, and likes that need a
 * login. Each test calls open() first, which fills the four shared fields that every helper reads,
 * so row, clickRow, nextPage, pullDown and waitRows only work after it. Row helpers scroll a
 * position into view before touching it, because the list only has child views for visible rows.
 * Row counts are checked through list.getCount(), which includes one footer row.
 */
package com.peldebex.mobile.dishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldebex.mobile.dishes.contants.User;
import com.peldebex.mobile.dishes.contants.WebViewActivity;
import com.peldebex.mobile.dishes.login.LoginActivity;
import com.peldebex.mobile.dishes.main.MainTabFragmentActivity;
import com.peldebex.mobile.dishes.main.SceneFragmentActivity;
import com.peldebex.mobile.dishes.main.SpecialListAcitivity;
import com.peldebex.mobile.dishes.widget.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.DishesServer;

/** The nearby tab: 11 scenes, 4 a page, on the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NearbyTest {
	/**
	 * Set by open(); null until then, and each test builds a fresh activity, so nothing carries
	 * over between tests.
	 */
	private MainTabFragmentActivity main;
	/**
	 * Container two levels above the pull-to-refresh widget; the location label jw, the loading
	 * footer, the retry button and the prompt are all looked up here.
	 */
	private View screen;
	private PullToRefreshListView ptr;
	private ListView list;

	@Before
	public void setUp() {
		TestEnv.setUp();
	}

	private void open() {
		// setup() takes the activity through create, start and resume; the list view is then
		// waited for, so the lookups below never see null.
		main = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		TestEnv.waitFor(() -> main.findViewById(R.id.nearby_listview) != null);
		ptr = (PullToRefreshListView) main.findViewById(R.id.nearby_listview);
		// Two getParent() calls reach the container that also holds the label, footer and prompt;
		// a change in nesting above the list would break every lookup through screen.
		screen = (View) ptr.getParent().getParent();
		// ptr wraps the ListView; counts, selection and children are read from this inner view.
		list = ptr.getRefreshableView();
	}

	/** Waits for this many rows (the footer not counted). */
	private void waitRows(int rows) {
		// The + 1 is the footer: 4 loaded rows make getCount() 5. getChildCount() > 0 also
		// requires rows to be laid out, so row() can find their views.
		TestEnv.waitFor(() -> list.getCount() == rows + 1 && list.getChildCount() > 0);
	}

	private View row(int position) {
		// setSelection scrolls the position into view, the no-op wait lets layout run, and the
		// child index is position minus the first visible position, e.g. position 6 with first
		// visible 3 is child 3.
		list.setSelection(position);
		TestEnv.waitFor(() -> true);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private Intent clickRow(int position) {
		// The position doubles as the id; the returned intent is null when the click starts no
		// activity.
		list.performItemClick(row(position), position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Drags the list up until the footer shows its spinner (the next page is asked for), then waits for it. */
	private void nextPage(int rows) {
		View loading = screen.findViewById(R.id.loading_view);
		int count = list.getCount();
		// Stops on the spinner or on a count that already changed, since a fast page can arrive
		// before the spinner is seen; one drag may not reach the footer, hence the loop.
		while (loading.getVisibility() != View.VISIBLE && list.getCount() == count) {
			TestEnv.drag(ptr, ptr.getHeight() - 20, 20);
		}
		waitRows(rows);
	}

	/** Pulls the list down from its top and waits for page 1 to be loaded afresh. */
	private void pullDown() {
		// Scrolls to the top first, since the pull starts from there.
		row(0);
		// Kept by identity: the wait ends once a new object sits at position 0, even if it holds
		// the same data.
		Object first = list.getItemAtPosition(0);
		TestEnv.drag(ptr, 20, 420);
		TestEnv.waitFor(() -> list.getItemAtPosition(0) != first);
	}

	@Test
	public void locatesLoadsTheRowsAndOpensAScene() {
		open();
		// Longitude first, then latitude, the same order SpecialTest puts into its jw extra.
		assertEquals("经纬度 : 116.404,39.915", ((TextView) screen.findViewById(R.id.jw)).getText());
		waitRows(4);
		String texts = TestEnv.texts(list);
		// \d+ accepts any like count and (?s).* lets the rows after the second vary; the first row
		// shows its first shop and 等3家, matching totalNum 3 below.
		assertTrue(texts, texts.matches("麻辣水煮鱼\n湘里人家\\(王府井店\\) 等3家\n620m\n满100减20\n\\d+\n正宗北京烤鸭\n(?s).*"));
		// row() has scrolled position 2 into view, so isShown can be true for its second image.
		assertTrue(row(2).findViewById(R.id.nearby_double_two_img).isShown());

		// Row 0's intent carries the scene id, its store count and the names shown in the row.
		Intent scene = clickRow(0);
		assertEquals(SceneFragmentActivity.class.getName(), scene.getComponent().getClassName());
		assertEquals("c1", scene.getStringExtra("cjId"));
		assertEquals(3, scene.getIntExtra("totalNum", 0));
		assertEquals("湘里人家(王府井店)", scene.getStringExtra("titleName"));
		assertEquals("麻辣水煮鱼", scene.getStringExtra("dishesName"));
	}

	@Test
	public void pagesToTheEndOpensEachRowTypeAndPullRefreshes() {
		open();
		waitRows(4);
		assertNull(clickRow(2)); // list_2: no page
		// Page 2 brings 8 rows, 9 with the footer.
		nextPage(8);
		// Position 4 is a list_3 row: it opens the topic list with its own id and the current
		// location string.
		Intent special = clickRow(4);
		assertEquals(SpecialListAcitivity.class.getName(), special.getComponent().getClassName());
		assertEquals("c5", special.getStringExtra("cjId"));
		assertEquals("116.404,39.915", special.getStringExtra("jw"));
		// Position 6 opens a web page whose Topic URL ends in that row's id c7.
		Intent web = clickRow(6);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://dp.server.example/index.html?act=Topic&id=c7", web.getStringExtra("uri"));

		nextPage(11); // page 3 says is_end
		// Position 11 is the footer after rows 0 to 10; once it is on screen the spinner must stay
		// GONE, because no page follows the last.
		while (list.getLastVisiblePosition() < 11) {
			TestEnv.drag(ptr, ptr.getHeight() - 20, 20);
		}
		assertEquals(View.GONE, screen.findViewById(R.id.loading_view).getVisibility());

		pullDown();
		// Pull-down replaces the 11 rows with page 1 alone: 4 rows plus the footer.
		assertEquals(5, list.getCount());
	}

	@Test
	public void noFixAndAFailedFirstLoadShowRetryAndRetryLoads() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// A null last GPS fix makes locating fail, which is what sets the label and toast checked
		// below.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		// Only open() and the wait for the retry button run inside offline; the retry click after
		// it loads normally, as waitRows(4) shows.
		TestEnv.offline(() -> {
			open();
			TestEnv.waitFor(() -> screen.findViewById(R.id.common_retry_btn).isShown());
			return null;
		});
		assertEquals("定位失败 errorCode : 62", ((TextView) screen.findViewById(R.id.jw)).getText());
		assertEquals("定位失败, 请检查设置.", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.common_retry_btn).performClick();
		waitRows(4);
		// promptview hides once rows arrive.
		assertFalse(screen.findViewById(R.id.promptview).isShown());
	}

	@Test
	public void likeAndLabelAskForLoginThenTheServerCountsALikeOnce() {
		open();
		waitRows(4);
		// With no user set, both the like button and the location label start LoginActivity
		// instead of acting.
		row(0).findViewById(R.id.common_like_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.jw).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		User user = new User();
		user.setUser_id("10001");
		AppContext.getInstance().setUser(user);
		screen.findViewById(R.id.jw).performClick();
		// With a user set on AppContext the label only toasts.
		assertEquals("已经登录", ShadowToast.getTextOfLatestToast());
		pullDown(); // reload with the user's likes
		// Takes the first row that has a like image and is not yet liked; list_2 rows have no like
		// image, so findViewById returns null for them.
		int position = 0;
		while (row(position).findViewById(R.id.common_like_img) == null // list_2
				|| row(position).findViewById(R.id.common_like_img).isSelected()) {
			position++;
		}
		View like = row(position).findViewById(R.id.common_like_layout);
		TextView num = (TextView) like.findViewById(R.id.common_like_num);
		// The count is read first so the test works with whatever count the server holds.
		int before = Integer.parseInt(num.getText().toString());
		like.performClick();
		TestEnv.waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful like adds one, selects the heart and makes the layout unclickable, so a
		// second tap cannot send again.
		assertEquals(String.valueOf(before + 1), num.getText().toString());
		assertTrue(like.findViewById(R.id.common_like_img).isSelected());
		assertFalse(like.isClickable());

		// After a fresh page 1 the count is before + 1, not before + 2, and the heart stays
		// selected: the server kept one like for this user.
		pullDown();
		View again = row(position);
		assertEquals(String.valueOf(before + 1), ((TextView) again.findViewById(R.id.common_like_num)).getText());
		assertTrue(again.findViewById(R.id.common_like_img).isSelected());
	}

	@Test
	public void aRefusedFirstLoadOffersRetryAndAPageAskedForTwiceIsAddedOnce() throws Exception {
		// Changes the next home answer into a refusal with code "1"; the retry afterwards gets the
		// normal answer, as the 4 rows show.
		DishesServer.editNext("home", answer -> "{\"code\":\"1\",\"msg\":\"服务器忙\"}");
		open();
		TestEnv.waitFor(() -> screen.findViewById(R.id.common_retry_btn).isShown());
		screen.findViewById(R.id.common_retry_btn).performClick();
		waitRows(4);

		// 2000 px is past the end, so the last visible position is 4, the footer after 4 rows.
		list.scrollListBy(2000); // to the footer
		TestEnv.waitFor(() -> list.getLastVisiblePosition() == 4);
		// The list's own private scroll listener is fetched by reflection, so idle events can be
		// sent straight to it without a real scroll.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // before page 2 comes
		// Sleeping and one more wait give the duplicate answer time to land; 9 means 8 rows plus
		// the footer, so the second page request added nothing.
		waitRows(8);
		Thread.sleep(300);
		TestEnv.waitFor(() -> true);
		assertEquals(9, list.getCount());
	}

	@Test
	public void likingARowWithoutACountShowsOne() {
		User user = new User();
		user.setUser_id("30001");
		AppContext.getInstance().setUser(user);
		DishesServer.editNext("home", answer -> {
			// Removes like_num from the first item of the first group in the home answer.
			answer.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().remove("like_num");
			return answer.toString();
		});
		open();
		waitRows(4);
		// With no like_num the count view is hidden.
		assertFalse(row(0).findViewById(R.id.common_like_num).isShown());
		row(0).findViewById(R.id.common_like_layout).performClick();
		TestEnv.waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		TextView num = (TextView) row(0).findViewById(R.id.common_like_num);
		// Liking a row that had no count sets it to 1 and shows it.
		assertEquals("1", num.getText().toString());
		assertTrue(num.isShown());
	}
}
