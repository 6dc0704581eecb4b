/*
 * Robolectric tests for app start-up: the splash screen must start the main tab activity only
 * after its delay and then finish, and the main tab widget must move the pager and keep the chosen
 * tab when the activity is recreated. Each test first calls TestEnv.setUp for the shared server,
 * the location fix and the logged-out state.
 */
package com.peldebex.mobile.dishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckedTextView;

import com.peldebex.mobile.dishes.main.MainTabFragmentActivity;
import com.peldebex.mobile.dishes.main.SplashActivity;
import com.peldebex.mobile.dishes.widget.UITabWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestEnv.setUp();
	}

	@Test
	public void splashOpensTheMainTabsAfterItsDelay() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// No activity has started after 1000 ms of looper time, but one has after 2000 ms, so the
		// splash delay lies between one and two seconds.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainTabFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void tabsMoveThePagerAndSurviveARecreate() {
		ActivityController<MainTabFragmentActivity> controller = Robolectric
				.buildActivity(MainTabFragmentActivity.class).setup();
		MainTabFragmentActivity main = controller.get();
		UITabWidget tabs = (UITabWidget) main.findViewById(R.id.maintab_view);
		// texts joins every visible non-empty text with a newline, so this is the four tab labels
		// in order.
		assertEquals("附近\n商家\n分类\n我的\n", TestEnv.texts(tabs));
		assertTrue(((CheckedTextView) tabs.getChildAt(0)).isChecked());

		tabs.getChildAt(2).performClick();
		// An always-true condition makes waitFor idle the main looper once, running the work the
		// click posted.
		TestEnv.waitFor(() -> true);
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(((CheckedTextView) tabs.getChildAt(2)).isChecked());

		// recreate destroys and rebuilds the activity, so the pager page and the checked tab must
		// come back from the saved state.
		main = controller.recreate().get();
		TestEnv.waitFor(() -> true);
		assertEquals(2, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
		tabs = (UITabWidget) main.findViewById(R.id.maintab_view);
		assertTrue(((CheckedTextView) tabs.getChildAt(2)).isChecked());
	}
}
