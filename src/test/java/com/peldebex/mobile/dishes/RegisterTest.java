/*
 * Runs sign-up and password reset in RegisterActivity against DishesServer, whose lastSmsCode
 * supplies the code it sent for a phone. The activity's ViewFlipper holds three pages, phone (0),
 * code (1) and account details (2), and page() reads which one shows. The helpers chain in order:
 * open() clicks a link on a starting activity and builds RegisterActivity from the intent that
 * click started, verify() walks from page 0 to page 2, complete() fills page 2, and register()
 * does all three and waits for the activity to finish. Each test takes a random phone so the
 * server sees a new number.
 */
package com.peldebex.mobile.dishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.peldebex.mobile.dishes.contants.SharedPreferencesHelper;
import com.peldebex.mobile.dishes.login.LoginActivity;
import com.peldebex.mobile.dishes.login.RegisterActivity;
import com.peldebex.mobile.dishes.main.MainTabFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import server.DishesServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() {
		TestEnv.setUp();
	}

	private static String freshPhone() {
		// 139 plus eight zero-padded digits from 0 to 99999999, e.g. 5 gives 13900000005: always
		// 11 digits.
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static int page(RegisterActivity r) {
		return ((ViewFlipper) r.findViewById(R.id.viewflipper)).getDisplayedChild();
	}

	private static RegisterActivity open(Activity from, int link) {
		// The click must come first: getNextStartedActivity returns the intent it started, and
		// building from that intent is how the forget-password link ends in the reset form checked
		// later.
		from.findViewById(link).performClick();
		return Robolectric.buildActivity(RegisterActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** Phone page, then the code the server sent: ends on the last page. */
	private static void verify(RegisterActivity r, String phone) {
		type(r, R.id.register_getcode_EditText, phone);
		r.findViewById(R.id.register_getcode_btn).performClick();
		TestEnv.waitFor(() -> page(r) == 1);
		// The code is read only after the flipper reaches page 1, once sending has gone through.
		type(r, R.id.sendcode_EditText, DishesServer.lastSmsCode(phone));
		r.findViewById(R.id.sendcode_btn).performClick();
		TestEnv.waitFor(() -> page(r) == 2);
	}

	private static void complete(RegisterActivity r, String nick, String pass, String confirm) {
		type(r, R.id.registerCom_username, nick);
		type(r, R.id.registerCom_password, pass);
		type(r, R.id.registerCom_confirm_password, confirm);
		// No wait here: form errors toast at once, while success finishes later, so callers wait
		// as needed.
		r.findViewById(R.id.register_complete).performClick();
	}

	private static RegisterActivity register(LoginActivity login, String phone, String nick, String pass) {
		RegisterActivity r = open(login, R.id.login_register_newuser);
		verify(r, phone);
		complete(r, nick, pass, pass);
		// Success closes the activity.
		TestEnv.waitFor(r::isFinishing);
		return r;
	}

	@Test
	public void registerANewPhoneFromTheLoginScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String phone = freshPhone();
		RegisterActivity r = register(login, phone, "小吃货", "abc123");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Both the code page and the details page show the phone registered.
		assertEquals(phone, ((TextView) r.findViewById(R.id.sendcode_number)).getText().toString());
		assertEquals(phone, ((TextView) r.findViewById(R.id.registerCom_mobilenumber)).getText().toString());
		assertTrue(AppContext.getInstance().isLogin());
		assertEquals("小吃货", AppContext.getInstance().getCurrentUser().getNick_name());
		// The stored user's name is the phone, while the nick is held separately.
		assertEquals(phone, SharedPreferencesHelper.getInstance(r).getUser().getUser_name());
	}

	@Test
	public void resetThePasswordThenLogInWithIt() {
		// The user detail view of the mine tab starts the login screen, which is built from that
		// started intent.
		MainTabFragmentActivity main = LoginTest.mineTab();
		main.findViewById(R.id.fl_setting_user_detail).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		String phone = freshPhone();
		// The phone must be registered before its password can be reset.
		register(login, phone, "夜宵党", "abc123");

		RegisterActivity r = open(login, R.id.forgetPsw_textview);
		verify(r, phone);
		// Reset mode hides the nickname field and relabels the button, so an empty nick passes
		// here though lastPageChecksAndBackStepsOut shows it rejected in sign-up.
		assertEquals(View.GONE, r.findViewById(R.id.registerCom_username).getVisibility());
		assertEquals("重设密码", ((Button) r.findViewById(R.id.register_complete)).getText().toString());
		complete(r, "", "xyz789", "xyz789");
		TestEnv.waitFor(r::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

		LoginTest.login(login, phone, "xyz789");
		TestEnv.waitFor(login::isFinishing);
		// The mine tab shows the nick given at registration, so the login used the reset account.
		assertEquals("夜宵党", ((TextView) main.findViewById(R.id.userName)).getText().toString());
	}

	@Test
	public void phoneAndCodePagesCheckAndCountDown() {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		r.findViewById(R.id.register_getcode_btn).performClick();
		// Both phone checks toast before any request, so no wait is needed.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(r, R.id.register_getcode_EditText, "12812345678");
		r.findViewById(R.id.register_getcode_btn).performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

		String phone = freshPhone();
		type(r, R.id.register_getcode_EditText, phone);
		r.findViewById(R.id.register_getcode_btn).performClick();
		TestEnv.waitFor(() -> page(r) == 1);
		TextView resend = (TextView) r.findViewById(R.id.sendcode_resend_textview);
		assertFalse(resend.isEnabled());
		// 5[89] allows 59 or 58, depending on how many ticks ran before the check.
		assertTrue(resend.getText().toString().matches("5[89]秒后可重新发送"));

		// back stops the countdown
		r.findViewById(R.id.titlebar_leftbtn).performClick();
		assertEquals(0, page(r));
		// Sixty seconds of main-looper time would outlast any countdown; resend still disabled
		// shows back cancelled it rather than letting it run out.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertFalse(resend.isEnabled());

		r.findViewById(R.id.register_getcode_btn).performClick();
		TestEnv.waitFor(() -> page(r) == 1);
		// A fresh send restarts the countdown, and 59 more seconds is enough to enable resend with
		// its final text.
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertTrue(resend.isEnabled());
		assertEquals("重新发送验证码", resend.getText().toString());
		// Resend restarts the countdown and stays on page 1.
		resend.performClick();
		TestEnv.waitFor(() -> resend.getText().toString().matches("5[89]秒后可重新发送"));
		assertEquals(1, page(r));

		String code = DishesServer.lastSmsCode(phone);
		// A wrong code of the same length: the first digit becomes 2 if it was 1, else 1, e.g.
		// 4821 gives 1821.
		type(r, R.id.sendcode_EditText, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		r.findViewById(R.id.sendcode_btn).performClick();
		TestEnv.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, page(r));
	}

	@Test
	public void lastPageChecksAndBackStepsOut() {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		verify(r, freshPhone());
		// Blank nick and mismatched passwords toast without a request.
		complete(r, "", "abc123", "abc123");
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		complete(r, "小吃货", "abc123", "abc124");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		// Back walks pages 2, 1, 0, and finishes the activity only when pressed on page 0.
		r.onBackPressed();
		assertEquals(1, page(r));
		r.onBackPressed();
		assertEquals(0, page(r));
		assertFalse(r.isFinishing());
		r.onBackPressed();
		assertTrue(r.isFinishing());

		RegisterActivity other = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The has-account link on page 0 closes the activity.
		other.findViewById(R.id.register_getcode_hasAccount).performClick();
		assertTrue(other.isFinishing());
	}
}
