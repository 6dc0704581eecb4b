package com.peldebex.mobile.dishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldebex.mobile.dishes.contants.ApiResult;
import com.peldebex.mobile.dishes.contants.Config;
import com.peldebex.mobile.dishes.contants.SharedPreferencesHelper;
import com.peldebex.mobile.dishes.contants.User;
import com.peldebex.mobile.dishes.login.LoginActivity;
import com.peldebex.mobile.dishes.login.request.LoginRequest;
import com.peldebex.mobile.dishes.main.MainTabFragmentActivity;
import com.peldebex.mobile.dishes.mine.FeedBackActivity;
import com.peldebex.mobile.dishes.mine.SettingActivity;
import com.peldebex.mobile.dishes.widget.UITabWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import server.DishesServer;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

	@Before
	public void setUp() {
		TestEnv.setUp();
	}

	/** Logs the demo user in as LoginActivity does on the server's answer. */
	private static void logIn() throws Exception {
		String answer = new LoginRequest.MyLoginRequest("13800000000", "123456").create().execute();
		User user = ApiResult.parserObject(User.class, answer).getData().getData();
		AppContext.getInstance().setUser(user);
		SharedPreferencesHelper.getInstance(AppContext.getInstance()).storeUser(user);
		AppContext.getInstance().notifyObservers("login");
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void mineTabLogsInSharesAndSendsFeedbackFromSettings() throws Exception {
		MainTabFragmentActivity main = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		((UITabWidget) main.findViewById(R.id.maintab_view)).getChildAt(3).performClick();
		TestEnv.waitFor(() -> main.findViewById(R.id.userName) != null);
		assertTrue(TestEnv.texts(main).contains("点击登录"));

		logIn();
		TestEnv.waitFor(() -> TestEnv.texts(main).contains("美食家"));
		ImageView photo = (ImageView) main.findViewById(R.id.userPhoto);
		TestEnv.waitWithTime(() -> photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

		main.findViewById(R.id.fl_setting_share).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("美食地图", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Config.getShareAppUrl(), send.getStringExtra(Intent.EXTRA_TEXT));

		main.findViewById(R.id.fl_setting_about).performClick();
		assertEquals(Config.getAboutUrl(), shadowOf(main).getNextStartedActivity().getStringExtra("uri"));

		main.findViewById(R.id.fl_setting_other).performClick();
		SettingActivity setting = next(main, SettingActivity.class);
		setting.findViewById(R.id.setting_clean).performClick();
		assertTrue(TestEnv.texts(setting).contains("正在清除缓存..."));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertFalse(TestEnv.texts(setting).contains("正在清除缓存..."));

		setting.findViewById(R.id.setting_feedback).performClick();
		FeedBackActivity feedback = next(setting, FeedBackActivity.class);
		((EditText) feedback.findViewById(R.id.changSignature_editText)).setText("希望多收录些夜宵店");
		feedback.findViewById(R.id.changSignature_btn).performClick();
		TestEnv.waitFor(feedback::isFinishing);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedOutTheUserEntriesOpenLogin() {
		MainTabFragmentActivity main = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		((UITabWidget) main.findViewById(R.id.maintab_view)).getChildAt(3).performClick();
		TestEnv.waitFor(() -> main.findViewById(R.id.userName) != null);
		ImageView photo = (ImageView) main.findViewById(R.id.userPhoto);
		BitmapDrawable avatar = (BitmapDrawable) main.getResources().getDrawable(R.drawable.ic_default_avatar);
		assertTrue(avatar.getBitmap().sameAs(((BitmapDrawable) photo.getDrawable()).getBitmap()));
		for (int id : new int[] { R.id.fl_setting_user_detail, R.id.mine_order, R.id.mine_favorites,
				R.id.fl_setting_info, R.id.fl_setting_grade }) {
			main.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void updateSaysLatestOrDownloadsAndOpensTheInstaller() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		String newest = DishesServer.setLatestVersion(AppContext.getInstance().getVersionName());
		try {
			setting.findViewById(R.id.setting_update).performClick();
			TestEnv.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(null, ShadowDialog.getLatestDialog());
		} finally {
			DishesServer.setLatestVersion(newest);
		}

		setting.findViewById(R.id.setting_update).performClick();
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals("新版本需要更新", ShadowToast.getTextOfLatestToast());
		Dialog progress = ShadowDialog.getLatestDialog();
		TestEnv.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
		assertFalse(progress.isShowing());
		Intent install = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.getName().endsWith(".apk") && apk.length() > 1000);
	}

	@Test
	public void feedbackNeedsTextAndShowsTheServersRefusal() {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		feedback.findViewById(R.id.changSignature_btn).performClick();
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.changSignature_editText)).setText("   ");
		feedback.findViewById(R.id.changSignature_btn).performClick();
		TestEnv.waitFor(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(feedback.isFinishing());
	}
}
