package com.peldebex.mobile.dishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.peldebex.mobile.dishes.main.ClassifyDeaileFrameActivity;
import com.peldebex.mobile.dishes.main.MainTabFragmentActivity;
import com.peldebex.mobile.dishes.main.SceneFragmentActivity;
import com.peldebex.mobile.dishes.widget.PullToRefreshListView;
import com.peldebex.mobile.dishes.widget.UITabWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.DishesServer;

/** The classify tab and a class's rows. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {
	private MainTabFragmentActivity main;
	private PullToRefreshListView ptr;
	private ListView list;

	@Before
	public void setUp() {
		TestEnv.setUp();
	}

	private void openTab() {
		main = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		((UITabWidget) main.findViewById(R.id.maintab_view)).getChildAt(2).performClick();
		TestEnv.waitFor(() -> main.findViewById(R.id.classify_listview) != null);
		ptr = (PullToRefreshListView) main.findViewById(R.id.classify_listview);
		list = ptr.getRefreshableView();
	}

	private static ListView rowsOf(Activity detail) {
		return ((PullToRefreshListView) detail.findViewById(R.id.nearby_listview)).getRefreshableView();
	}

	private static ClassifyDeaileFrameActivity detail(Intent intent) {
		return Robolectric.buildActivity(ClassifyDeaileFrameActivity.class, intent).setup().get();
	}

	@Test
	public void aNameOfTheMenuOpensItsRows() {
		openTab();
		TestEnv.waitFor(() -> list.getCount() == 3 && list.getChildCount() > 0);
		assertEquals("菜系\n川菜\n京菜\n粤菜\n湘菜\n日料\n西餐\n口味\n麻辣\n鲜香\n清淡\n酸甜\n场合\n聚餐\n约会\n夜宵\n早茶\n商务宴请\n",
				TestEnv.texts(list));
		GridView grid = (GridView) list.getChildAt(0).findViewById(R.id.classify_grid);
		assertTrue(grid.getChildAt(5).getBottom() <= grid.getHeight()); // both rows of 4 columns show

		grid.getChildAt(0).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("川菜", intent.getStringExtra("name"));
		assertEquals("菜系", intent.getStringExtra("class_name"));
		ClassifyDeaileFrameActivity detail = detail(intent);
		TestEnv.waitFor(() -> rowsOf(detail).getChildCount() > 0 && rowsOf(detail).getCount() == 3);
		String texts = TestEnv.texts(rowsOf(detail));
		assertTrue(texts, texts.startsWith("麻辣水煮鱼\n") && texts.contains("\n簋街深夜小龙虾\n"));
		rowsOf(detail).performItemClick(rowsOf(detail).getChildAt(0), 0, 0);
		Intent scene = shadowOf(detail).getNextStartedActivity();
		assertEquals(SceneFragmentActivity.class.getName(), scene.getComponent().getClassName());
		assertEquals("c1", scene.getStringExtra("cjId"));
	}

	@Test
	public void aClassWithoutShopsIsEmptyAndOneWithoutClassNameIsAnError() {
		ClassifyDeaileFrameActivity empty = detail(new Intent().putExtra("name", "火锅").putExtra("class_name", "菜系"));
		TestEnv.waitFor(() -> TestEnv.texts(empty).contains("暂无数据"));
		assertEquals(1, rowsOf(empty).getCount());

		detail(new Intent().putExtra("name", "川菜"));
		TestEnv.waitFor(() -> true);
		assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedMenuLoadRetriesAndAPullReloads() throws Exception {
		View retry = TestEnv.offline(() -> {
			openTab();
			View button = ((View) ptr.getParent()).findViewById(R.id.common_retry_btn);
			TestEnv.waitFor(button::isShown);
			return button;
		});
		retry.performClick();
		TestEnv.waitFor(() -> list.getCount() == 3 && list.getChildCount() > 0);

		Object first = list.getItemAtPosition(0);
		TestEnv.drag(ptr, 20, 420);
		TestEnv.waitFor(() -> list.getItemAtPosition(0) != first);
		assertEquals(3, list.getCount());
	}

	@Test
	public void aRefusedOrUnreadableMenuOffersRetryAndAClassWithoutNamesShowsNoneOfAnother() {
		DishesServer.editNext("class_menu", answer -> "{\"code\":\"1\",\"message\":\"服务器忙\"}");
		openTab();
		View retry = ((View) ptr.getParent()).findViewById(R.id.common_retry_btn);
		TestEnv.waitFor(retry::isShown);
		DishesServer.editNext("class_menu", answer -> "<html>502 Bad Gateway</html>");
		retry.performClick();
		TestEnv.waitFor(retry::isShown);

		DishesServer.editNext("class_menu", answer -> {
			answer.getAsJsonArray("data").get(1).getAsJsonObject().add("data", new JsonArray());
			return answer.toString();
		});
		retry.performClick();
		TestEnv.waitFor(() -> list.getCount() == 3 && list.getChildCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, row, list);
		assertEquals("口味\n", TestEnv.texts(row));
		assertNull(((GridView) row.findViewById(R.id.classify_grid)).getAdapter());
	}
}
