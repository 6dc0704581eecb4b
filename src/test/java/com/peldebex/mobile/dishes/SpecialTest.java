/*
 * Opens SpecialListAcitivity with a topic id, title and location and checks its list: a header for
 * the topic, then one numbered row per shop, plus sharing, opening a shop, a failed then retried
 * load, an unknown topic and a reused row view. Rows are read by calling the adapter's getView
 * directly rather than from laid-out children, so position 0 is the header and positions from 1
 * are shops. Shop rows open SceneFragmentActivity by itemId, which is checked by building the
 * started intent.
 */
package com.peldebex.mobile.dishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.peldebex.mobile.dishes.main.SceneFragmentActivity;
import com.peldebex.mobile.dishes.main.SpecialListAcitivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.DishesServer;

/** The special (topic) list, opened as the nearby list's list_3 row opens it. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTest {

	@Before
	public void setUp() {
		TestEnv.setUp();
	}

	@Test
	public void topicListsItsShopsSharesAndOpensAShop() {
		SpecialListAcitivity special = open("c5", "情人节约会餐厅推荐");
		ListView list = (ListView) special.findViewById(R.id.special_list);
		// 4 items: the header and three shops.
		TestEnv.waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("情人节约会餐厅推荐\n", TestEnv.texts(special.findViewById(R.id.toolbar)));
		View header = list.getAdapter().getView(0, null, list);
		assertEquals("情人节约会餐厅推荐\n浪漫氛围、精致菜品，编辑精选三家约会好去处。\n", TestEnv.texts(header));
		ImageView headerImg = (ImageView) header.findViewById(R.id.special_header_img);
		// The header image loads after the text, hence its own wait.
		TestEnv.waitWithTime(() -> headerImg.getDrawable() != null);
		View row = list.getAdapter().getView(1, null, list);
		// Each shop row shows its number and name, a description, three dishes with their counts,
		// the address and the price per person.
		assertEquals("1. 鮨一(亮马桥店)\n吧台现捏寿司，食材每日空运，适合安静的约会晚餐。\n"
				+ "三文鱼腩寿司\n68\n金枪鱼大腹\n59\n海胆军舰\n45\n"
				+ "地址：北京市朝阳区亮马桥路40号\n人均：268\n查看详情 ›\n", TestEnv.texts(row));
		assertTrue(row.findViewById(R.id.special_img).getVisibility() == View.VISIBLE);
		assertTrue(TestEnv.texts(list.getAdapter().getView(3, null, list)).startsWith("3. 粤海茶餐厅(国贸店)\n"));

		View share = special.findViewById(R.id.titlebar_right_img);
		TestEnv.waitFor(share::isShown);
		share.performClick();
		Intent send = shadowOf(special).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("情人节约会餐厅推荐", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("浪漫氛围、精致菜品，编辑精选三家约会好去处。 http://dp.server.example/index.html?act=Topic&id=c5",
				send.getStringExtra(Intent.EXTRA_TEXT));

		list.performItemClick(null, 0, 0); // the header opens nothing
		assertEquals(null, shadowOf(special).getNextStartedActivity());
		// Position 2 is the second shop, s8.
		list.performItemClick(null, 2, 2);
		Intent shop = shadowOf(special).getNextStartedActivity();
		assertEquals("s8", shop.getStringExtra("itemId"));
		SceneFragmentActivity scene = Robolectric.buildActivity(SceneFragmentActivity.class, shop).setup().get();
		assertEquals("塞纳西餐厅(金融街店)\n", TestEnv.texts(scene.findViewById(R.id.toolbar)));
		assertEquals(View.GONE, scene.findViewById(R.id.scene_details_tag).getVisibility());
		ViewPager pager = (ViewPager) scene.findViewById(R.id.scene_pager);
		// A shop page opened this way has one page and is ready once its name is bound.
		TestEnv.waitFor(() -> pager.getChildCount() == 1
				&& ((TextView) pager.getChildAt(0).findViewById(R.id.scene_name)).getText().toString().equals("塞纳西餐厅(金融街店)"));
	}

	@Test
	public void failedLoadShowsRetryAndAnUnknownTopicTheEmptyPrompt() throws Exception {
		// Only the first load runs offline and must end with retry; the retry click after it loads
		// c10's three shops.
		SpecialListAcitivity special = TestEnv.offline(() -> {
			SpecialListAcitivity topic = open("c10", "京城老字号寻味");
			TestEnv.waitFor(() -> topic.findViewById(R.id.common_retry_btn).isShown());
			return topic;
		});
		ListView list = (ListView) special.findViewById(R.id.special_list);
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).getVisibility()); // no empty header
		// Share stays hidden while there is no topic data.
		assertFalse(special.findViewById(R.id.titlebar_right_img).isShown());
		special.findViewById(R.id.common_retry_btn).performClick();
		TestEnv.waitFor(() -> list.getAdapter().getCount() == 4);
		assertFalse(special.findViewById(R.id.promptview).isShown());
		assertTrue(TestEnv.texts(list.getAdapter().getView(1, null, list)).startsWith("1. 京味斋(前门店)\n"));

		SpecialListAcitivity unknown = open("c99", "已下线的专题");
		// An unknown topic id ends in the empty prompt, not in retry.
		TestEnv.waitFor(() -> unknown.findViewById(R.id.common_tips_text).isShown());
		assertEquals("暂无数据\n", TestEnv.texts(unknown.findViewById(R.id.promptview)));
	}

	@Test
	public void aRowReusedForAShopWithFewerImagesShowsOnlyItsOwn() {
		DishesServer.editNext("home_data_bd", answer -> {
			// The second shop, data index 1, keeps one image and loses its count_num.
			JsonArray images = answer.getAsJsonArray("data").get(1).getAsJsonObject().getAsJsonArray("tag_29");
			while (images.size() > 1) {
				images.remove(1);
			}
			images.get(0).getAsJsonObject().remove("count_num");
			return answer.toString();
		});
		SpecialListAcitivity special = open("c5", "情人节约会餐厅推荐");
		ListView list = (ListView) special.findViewById(R.id.special_list);
		TestEnv.waitFor(() -> list.getAdapter().getCount() == 4);
		// The row is first bound to the first shop and its second image allowed to load.
		View row = list.getAdapter().getView(1, null, list);
		ImageView second = (ImageView) row.findViewById(R.id.store_item_img2);
		TestEnv.waitWithTime(() -> second.getDrawable() != null);
		// Binding the same view to position 2 takes the reuse path; the first shop's texts and
		// second image must be cleared, not left behind.
		list.getAdapter().getView(2, row, list);
		assertTrue(TestEnv.texts(row).startsWith("2. 塞纳西餐厅(金融街店)\n"));
		assertEquals("", ((TextView) row.findViewById(R.id.common_like_num1)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.store_item_name2)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.common_like_num3)).getText().toString());
		assertNull(second.getDrawable());
	}

	/** As the nearby list's list_3 row opens a topic. */
	private static SpecialListAcitivity open(String cjId, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialListAcitivity.class);
		intent.putExtra("cjId", cjId);
		intent.putExtra("titleName", name);
		// Longitude first, then latitude, the same order as the nearby label.
		intent.putExtra("jw", TestEnv.LON + "," + TestEnv.LAT);
		return Robolectric.buildActivity(SpecialListAcitivity.class, intent).setup().get();
	}
}
