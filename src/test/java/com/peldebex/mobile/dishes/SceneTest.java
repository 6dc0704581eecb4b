/*
 * Opens SceneFragmentActivity the two ways the app does, from a nearby row with cjId and totalNum
 * or for one store with itemId, and checks its ViewPager of shop pages, their sections and the
 * activities they start: web pages, the map, the dialer, the image grid and the gallery.
 * Activities are built through start(), which first asserts that the intent exists and targets the
 * expected class, so a wrong or missing navigation fails there. Page fragments come from
 * SceneTabsAdapter and may be null, or lack a view, until made; waitForPage and retryOf wait for
 * both before reading anything.
 */
package com.peldebex.mobile.dishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.google.gson.JsonPrimitive;
import com.baidu.mapapi.map.MapView;
import com.peldebex.mobile.dishes.contants.WebViewActivity;
import com.peldebex.mobile.dishes.main.BaiDuMapActivity;
import com.peldebex.mobile.dishes.main.ImageGridActivity;
import com.peldebex.mobile.dishes.main.MainTabFragmentActivity;
import com.peldebex.mobile.dishes.main.PhotoGalleryActivity;
import com.peldebex.mobile.dishes.main.SceneFragmentActivity;
import com.peldebex.mobile.dishes.main.adapter.SceneTabsAdapter;
import com.peldebex.mobile.dishes.main.bean.SceneImgItem;
import com.peldebex.mobile.dishes.widget.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import server.DishesServer;

/** Scene and store details, against the replacement server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {

	@Before
	public void setUp() {
		TestEnv.setUp();
	}

	@Test
	public void nearbySceneShowsItsShopsPageByPageAndShares() {
		MainTabFragmentActivity main = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.nearby_listview)).getRefreshableView();
		// More than one item means at least one row besides the footer.
		TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// A null view is passed; the click runs on position and id alone.
		list.performItemClick(null, 0, 0); // 麻辣水煮鱼: s4, s6, s1 nearest first
		SceneFragmentActivity scene = start(SceneFragmentActivity.class, shadowOf(main).getNextStartedActivity());
		TextView counter = (TextView) scene.findViewById(R.id.title_details_num);
		View page = waitForPage(scene);
		assertEquals("麻辣水煮鱼\n", TestEnv.texts(scene.findViewById(R.id.toolbar)));
		// The counter shows position over totalNum from the row's intent: 1/3.
		assertEquals("1/3", counter.getText().toString());
		assertTrue(TestEnv.texts(page).startsWith("湘里人家(王府井店)\n"));
		// The hint image shows on the first page displayed.
		assertTrue(page.findViewById(R.id.scene_deteails_hint_img).isShown());

		scene.findViewById(R.id.scene_indicator_right_btn).performClick();
		scene.findViewById(R.id.scene_indicator_right_btn).performClick();
		// Three clicks from page 1 of 3 end on 3/3; the third, at the last page, changes nothing.
		scene.findViewById(R.id.scene_indicator_right_btn).performClick();
		page = waitForPage(scene);
		assertEquals("3/3", counter.getText().toString());
		// The whole page text in layout order: six dishes with a link for all 7, two of 3 group
		// buys and three of 4 comments.
		assertEquals("蜀香阁(三里屯店)\n4.5\n￥98/人均\n"
				+ "♥\n86\n水煮鱼\n♥\n54\n夫妻肺片\n♥\n47\n宫保鸡丁\n♥\n39\n麻婆豆腐\n♥\n33\n回锅肉\n♥\n21\n担担面\n全部7道美食\n"
				+ "推荐理由\n招牌水煮鱼选用鲜活草鱼，麻辣鲜香，鱼片嫩滑，回头客很多。\n"
				+ "›\n5.0km\n北京市朝阳区三里屯路19号院3号楼2层\n›\n010-64171188\n11:00-22:30\n"
				+ "服务：免费WiFi, 可停车, 有包间, 可刷卡\n"
				+ "团购\n双人麻辣套餐\n￥168\n￥238\n水煮鱼4人餐\n￥298\n￥426\n全部3条团购\n"
				+ "评论\n沙发\n吃货小王\n水煮鱼很正宗，辣得过瘾，服务也热情。\n2015-06-12\n"
				+ "板凳\nLily\n环境不错，适合朋友聚餐，就是周末要排队。\n2015-06-08\n"
				+ "底板\n老饕\n麻婆豆腐下饭神器，价格实惠。\n2015-05-30\n全部4条评论\n", TestEnv.texts(page));
		assertEquals(2, ((ViewGroup) page.findViewById(R.id.scene_img_group)).getChildCount());

		scene.findViewById(R.id.scene_indicator_left_btn).performClick();
		scene.findViewById(R.id.scene_indicator_left_btn).performClick();
		page = waitForPage(scene);
		assertEquals("1/3", counter.getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.scene_deteails_hint_img).getVisibility()); // once per activity

		// Share appears only after data loads, hence the wait.
		View share = scene.findViewById(R.id.titlebar_right_img);
		TestEnv.waitFor(share::isShown);
		share.performClick();
		// The started intent is a chooser; the send intent sits in its EXTRA_INTENT.
		Intent send = shadowOf(scene).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("麻辣水煮鱼", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the scene's description, a space and the Topic URL built from cjId c1.
		assertEquals("一锅红油，鱼片滑嫩，川湘馆子里的头牌。 http://dp.server.example/index.html?act=Topic&id=c1",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void storeShopIsOnePageThatExpandsTuansAndOpensMapAndPhone() {
		SceneFragmentActivity scene = openShop("s1", "蜀香阁(三里屯店)");
		View page = waitForPage(scene);
		assertEquals(View.GONE, scene.findViewById(R.id.scene_details_tag).getVisibility());
		// A store opened by itemId gets one page and no page counter.
		assertEquals(1, ((ViewPager) scene.findViewById(R.id.scene_pager)).getAdapter().getCount());
		assertEquals("蜀香阁(三里屯店)\n", TestEnv.texts(scene.findViewById(R.id.toolbar)));

		ViewGroup tuan = (ViewGroup) page.findViewById(R.id.scene_tuan_TuanGroup);
		// Two group buys show at first; the all link adds the third and then hides itself.
		assertEquals(2, tuan.getChildCount());
		page.findViewById(R.id.scene_all_tuan_textview).performClick();
		assertEquals(3, tuan.getChildCount());
		assertEquals(View.GONE, page.findViewById(R.id.scene_all_tuan_textview).getVisibility());
		tuan.getChildAt(2).performClick();
		WebViewActivity web = start(WebViewActivity.class, shadowOf(scene).getNextStartedActivity());
		assertEquals("100元代金券\n", TestEnv.texts(web.findViewById(R.id.toolbar)));
		// The tapped group buy opens a web page titled with its name and loading a Tuan URL with
		// its id s1_t3.
		assertEquals("http://dp.server.example/index.html?act=Tuan&id=s1_t3",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		page.findViewById(R.id.scene_address_layout).performClick();
		BaiDuMapActivity map = start(BaiDuMapActivity.class, shadowOf(scene).getNextStartedActivity());
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// The map centres on the shop's coordinates within 1e-9 and holds one overlay.
		assertEquals(39.9368, baiduMap.getMapStatus().target.latitude, 1e-9);
		assertEquals(116.4551, baiduMap.getMapStatus().target.longitude, 1e-9);
		assertEquals(1, baiduMap.getOverlays().size());

		page.findViewById(R.id.scene_phone_layout).performClick();
		Intent dial = shadowOf(scene).getNextStartedActivity();
		// ACTION_CALL with a tel: URI, so the number is called without the dialer step.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:010-64171188", dial.getDataString());
	}

	@Test
	public void dishImagesOpenTheGridAndTheZoomableGallery() {
		SceneFragmentActivity scene = openShop("s1", "蜀香阁(三里屯店)");
		View page = waitForPage(scene);
		ViewGroup secondRow = (ViewGroup) ((ViewGroup) page.findViewById(R.id.scene_img_group)).getChildAt(1);
		secondRow.findViewById(R.id.scene_imageview_mid).performClick();
		Intent gallery = shadowOf(scene).getNextStartedActivity();
		assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		// The gallery is told to start at index 4 for this image.
		assertEquals(4, gallery.getIntExtra("selectId", -1));

		page.findViewById(R.id.scene_all_food_textview).performClick();
		ImageGridActivity grid = start(ImageGridActivity.class, shadowOf(scene).getNextStartedActivity());
		GridView gridView = (GridView) grid.findViewById(R.id.image_grid);
		assertEquals(21, gridView.getAdapter().getCount()); // 7 dishes with 2 more images each
		// Index 4 is s1_d2_1, so the grid keeps each dish's images together.
		assertEquals("http://dp.server.example/img/s1_d2_1.png", gridView.getAdapter().getItem(4));
		gridView.getAdapter().getView(4, null, gridView).findViewById(R.id.image_grid_item).performClick();
		PhotoGalleryActivity photos = start(PhotoGalleryActivity.class, shadowOf(grid).getNextStartedActivity());
		ViewPager pager = (ViewPager) photos.findViewById(R.id.photo_gallery);
		// The gallery opens at the tapped grid index over the same 21 images.
		assertEquals(4, pager.getCurrentItem());
		assertEquals(21, pager.getAdapter().getCount());
		ImageView shown = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page in view is the child whose left edge equals the pager's scroll offset; its
			// first child is the image.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				shown = (ImageView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			}
		}
		// Effectively final copy, needed to use the image inside the lambda.
		ImageView image = shown;
		TestEnv.waitWithTime(() -> image.getDrawable() != null);
		float before = scaleOf(image);
		pinchOut(image);
		// The pinch must raise the x scale by more than 20%.
		assertTrue(scaleOf(image) > before * 1.2f);
	}

	@Test
	public void sparseShopHidesSectionsOpensItsMapPageAndAnEmptyPageShowsEmpty() {
		// c4 has one shop (s3, which has a map page); this count of 2 is older than the scene.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneFragmentActivity.class);
		intent.putExtra("cjId", "c4");
		intent.putExtra("totalNum", 2);
		intent.putExtra("titleName", "粤海茶餐厅(国贸店)");
		intent.putExtra("dishesName", "港式早茶点心");
		SceneFragmentActivity scene = start(SceneFragmentActivity.class, intent);
		View page = waitForPage(scene);
		assertEquals(View.GONE, page.findViewById(R.id.scene_all_food_divide_layout).getVisibility()); // 4 dishes
		assertEquals(View.GONE, page.findViewById(R.id.scene_all_tuan_textview).getVisibility()); // 1 group buy
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.scene_tuan_TuanGroup)).getChildCount());
		// Shop s3 has a map page, so its address opens a web page with a Map URL instead of the
		// map activity.
		page.findViewById(R.id.scene_address_layout).performClick();
		WebViewActivity web = start(WebViewActivity.class, shadowOf(scene).getNextStartedActivity());
		assertEquals("http://dp.server.example/index.html?act=Map&id=s3",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		// Page 2 of the older count has no shop, so its fragment shows the empty text.
		scene.findViewById(R.id.scene_indicator_right_btn).performClick();
		assertEquals("2/2", ((TextView) scene.findViewById(R.id.title_details_num)).getText().toString());
		ViewPager pager = (ViewPager) scene.findViewById(R.id.scene_pager);
		View empty = ((SceneTabsAdapter) pager.getAdapter()).getFragment(1).getView();
		TestEnv.waitFor(() -> TestEnv.texts(empty.findViewById(R.id.emptyView)).equals("暂无数据\n"));

		SceneFragmentActivity noTuan = openShop("s7", "老北京炸酱面馆(南锣鼓巷店)");
		page = waitForPage(noTuan);
		// Shop s7 has no group buys: that section hides while comments still show.
		assertEquals(View.GONE, page.findViewById(R.id.scene_all_tuan_LinearLayout).getVisibility());
		assertTrue(page.findViewById(R.id.scene_all_comment_LinearLayout).isShown());
	}

	@Test
	public void aFailedOrRefusedShopAnswerOffersRetry() throws Exception {
		// Only the first load runs offline and must end with retry; the retry click afterwards
		// loads shop s2.
		SceneFragmentActivity scene = TestEnv.offline(() -> {
			SceneFragmentActivity shop = openShop("s2", "京味斋(前门店)");
			TestEnv.waitFor(retryOf(shop)::isShown);
			return shop;
		});
		retryOf(scene).performClick();
		assertTrue(TestEnv.texts(waitForPage(scene)).startsWith("京味斋(前门店)\n"));

		// An answer with code 1 also leaves the page on retry.
		DishesServer.editNext("shopinfo", answer -> "{\"code\":1,\"message\":\"门店不存在\"}");
		SceneFragmentActivity refused = openShop("s3", "粤海茶餐厅(国贸店)");
		TestEnv.waitFor(retryOf(refused)::isShown);
	}

	@Test
	public void aRecreatedSceneStillFindsItsRestoredPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneFragmentActivity.class);
		intent.putExtra("itemId", "s1");
		intent.putExtra("dishesName", "蜀香阁(三里屯店)");
		ActivityController<SceneFragmentActivity> controller = Robolectric.buildActivity(SceneFragmentActivity.class, intent).setup();
		waitForPage(controller.get());
		// recreate() builds a new activity, which controller.get() then returns; its page must
		// still bind shop s1 through the adapter after the restore.
		controller.recreate();
		assertTrue(TestEnv.texts(waitForPage(controller.get())).startsWith("蜀香阁(三里屯店)\n"));
	}

	/** The retry button of the first page, once the page is made. */
	private static View retryOf(Activity scene) {
		SceneTabsAdapter pages = (SceneTabsAdapter) ((ViewPager) scene.findViewById(R.id.scene_pager)).getAdapter();
		// Waits for both the fragment and its view, since either may be missing at first.
		TestEnv.waitFor(() -> pages.getFragment(0) != null && pages.getFragment(0).getView() != null);
		return pages.getFragment(0).getView().findViewById(R.id.common_retry_btn);
	}

	@Test
	public void theGridOpensTheTappedImageWhenAnEarlierOneHasNoUrl() {
		DishesServer.editNext("shopinfo", answer -> {
			// Blanks the first extra image URL of the first dish in the shop answer.
			answer.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("tag_29").get(0).getAsJsonObject()
					.getAsJsonArray("img_more").set(0, new JsonPrimitive(""));
			return answer.toString();
		});
		SceneFragmentActivity scene = openShop("s1", "蜀香阁(三里屯店)");
		waitForPage(scene).findViewById(R.id.scene_all_food_textview).performClick();
		ImageGridActivity grid = start(ImageGridActivity.class, shadowOf(scene).getNextStartedActivity());
		GridView gridView = (GridView) grid.findViewById(R.id.image_grid);
		gridView.getAdapter().getView(4, null, gridView).findViewById(R.id.image_grid_item).performClick();
		Intent gallery = shadowOf(grid).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		ArrayList<SceneImgItem> pictures = (ArrayList<SceneImgItem>) gallery.getSerializableExtra("picList");
		// URLs are compared instead of indices, since the blank entry before item 4 can make the
		// gallery list and the grid differ.
		assertEquals(gridView.getAdapter().getItem(4), pictures.get(gallery.getIntExtra("selectId", -1)).getImg());
	}

	/** As the store list opens a shop. */
	private static SceneFragmentActivity openShop(String itemId, String name) {
		// No cjId or totalNum: only itemId and the title name.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneFragmentActivity.class);
		intent.putExtra("itemId", itemId);
		intent.putExtra("dishesName", name);
		return start(SceneFragmentActivity.class, intent);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The current page's view once its shop is shown. */
	private static View waitForPage(Activity scene) {
		ViewPager pager = (ViewPager) scene.findViewById(R.id.scene_pager);
		// A one-slot array lets the lambda hand the view out; a page counts only once scene_name
		// has text, i.e. its shop is bound.
		View[] page = new View[1];
		TestEnv.waitFor(() -> {
			android.support.v4.app.Fragment f = ((SceneTabsAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
			page[0] = f == null ? null : f.getView();
			return page[0] != null && ((TextView) page[0].findViewById(R.id.scene_name)).getText().length() > 0;
		});
		return page[0];
	}

	private static float scaleOf(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// Index 0 of the 3×3 matrix is the x scale.
		return values[0];
	}

	/** Two fingers moving apart across the view's middle. */
	private static void pinchOut(View view) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// Pointer 0 keeps id 0 and pointer 1 gets id 1.
		ids[1].id = 1;
		long t = SystemClock.uptimeMillis();
		// 14 events, 20 ms apart; the fingers start 40 px apart and each moves 10 px outward per
		// step, ending 300 px apart at step 13.
		for (int step = 0; step < 14; step++) {
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			at[0].x = view.getWidth() / 2f - 20 - 10 * step;
			at[1].x = view.getWidth() / 2f + 20 + 10 * step;
			at[0].y = at[1].y = view.getHeight() / 2f;
			// Step 0 puts down one finger, step 1 adds the second at pointer index 1, the rest
			// move both; the pointer count follows, 1 then 2.
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step > 1 ? MotionEvent.ACTION_MOVE
					: MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, action, step == 0 ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}
}
