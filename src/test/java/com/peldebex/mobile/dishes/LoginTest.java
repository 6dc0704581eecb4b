package com.peldebex.mobile.dishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldebex.mobile.dishes.contants.SharedPreferencesHelper;
import com.peldebex.mobile.dishes.contants.User;
import com.peldebex.mobile.dishes.login.LoginActivity;
import com.peldebex.mobile.dishes.main.MainTabFragmentActivity;
import com.peldebex.mobile.dishes.widget.UITabWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		TestEnv.setUp();
	}

	static LoginActivity login(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.account_login)).setText(account);
		((EditText) login.findViewById(R.id.password_login)).setText(password);
		login.findViewById(R.id.login_next).performClick();
		return login;
	}

	static MainTabFragmentActivity mineTab() {
		MainTabFragmentActivity main = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		((UITabWidget) main.findViewById(R.id.maintab_view)).getChildAt(3).performClick();
		TestEnv.waitFor(() -> main.findViewById(R.id.userName) != null);
		return main;
	}

	@Test
	public void loginFromTheMineTabShowsTheUserThere() {
		MainTabFragmentActivity main = mineTab();
		TextView name = (TextView) main.findViewById(R.id.userName);
		ImageView photo = (ImageView) main.findViewById(R.id.userPhoto);
		assertEquals("点击登录", name.getText().toString());
		main.findViewById(R.id.fl_setting_user_detail).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

		Spanned agree = (Spanned) ((TextView) login.findViewById(R.id.login_agree)).getText();
		assertEquals("登录或注册即表示您同意《用户服务协议》", agree.toString());
		ForegroundColorSpan[] spans = agree.getSpans(0, agree.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals("《用户服务协议》", agree.subSequence(agree.getSpanStart(spans[0]), agree.getSpanEnd(spans[0])).toString());

		login(login, "13800000000", "123456");
		TestEnv.waitFor(login::isFinishing);
		assertEquals("更新用户信息", ShadowToast.getTextOfLatestToast());
		assertEquals("美食家", name.getText().toString());
		TestEnv.waitWithTime(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64); // the server's face
		assertEquals("10001", AppContext.getInstance().getCurrentUserId());
		assertEquals("美食家", SharedPreferencesHelper.getInstance(login).getUser().getNick_name());
	}

	@Test
	public void emptyFieldsToastTheirHint() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, "", "123456");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		login(login, "13800000000", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		TestEnv.waitFor(() -> true);
		assertFalse(login.isFinishing());
		assertEquals(View.GONE, login.findViewById(R.id.promptview).getVisibility());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndKeepsTheForm() {
		LoginActivity login = login(Robolectric.buildActivity(LoginActivity.class).setup().get(),
				"13800000000", "654321");
		TestEnv.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(AppContext.getInstance().isLogin());
		assertEquals(View.GONE, login.findViewById(R.id.promptview).getVisibility());
		assertEquals("13800000000", ((EditText) login.findViewById(R.id.account_login)).getText().toString());
	}

	@Test
	public void aStoredUserIsLoggedInAtTheNextStart() {
		User user = new User();
		user.setUser_id("10001");
		user.setNick_name("美食家");
		user.setUser_face("http://dp.server.example/img/face_demo.png");
		SharedPreferencesHelper.getInstance(AppContext.getInstance()).storeUser(user);
		// the next start: the application's onCreate reads the preferences again
		AppContext.getInstance().onCreate();
		assertTrue(AppContext.getInstance().isLogin());
		assertEquals("美食家", ((TextView) mineTab().findViewById(R.id.userName)).getText().toString());
	}
}
