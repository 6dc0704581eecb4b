/*
 * Robolectric tests for the account page and the address page. They change the nickname, signature
 * and password through the ViewFlipper pages, check the validation toasts and back navigation,
 * upload an avatar from the camera and from the gallery, log out, and return an edited address.
 * register creates a fresh user on the test server, makes it the app's current and stored user,
 * and records AppContext notifications in heard. The tests that need a logged-in user call it
 * before building any activity.
 */
package com.peldebex.mobile.dishes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.peldebex.mobile.dishes.contants.ApiResult;
import com.peldebex.mobile.dishes.contants.SharedPreferencesHelper;
import com.peldebex.mobile.dishes.contants.User;
import com.peldebex.mobile.dishes.login.request.LoginRequest;
import com.peldebex.mobile.dishes.main.MainTabFragmentActivity;
import com.peldebex.mobile.dishes.mine.AddressActivity;
import com.peldebex.mobile.dishes.mine.UserDetailActivity;
import com.peldebex.mobile.dishes.widget.UITabWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import server.DishesServer;

@RunWith(RobolectricTestRunner.class)
public class UserDetailTest {

	/**
	 * The data argument of every AppContext notification after register, such as "update" or
	 * "logout".
	 */
	private final List<Object> heard = new ArrayList<>();

	@Before
	public void setUp() {
		TestEnv.setUp();
	}

	/** Registers a fresh user on the server and sets it as the app's user, as RegisterActivity does. */
	private User register() throws Exception {
		// "15" plus nine zero-padded random digits gives an 11-digit phone, e.g. nextInt 42 gives
		// "15000000042"; a random number keeps users on the shared server apart.
		String phone = String.format("15%09d", new Random().nextInt(1000000000));
		new LoginRequest.CodeRequest(phone, true).create().execute();
		// lastSmsCode returns the code the server issued to that phone, so the check passes
		// without a real SMS.
		new LoginRequest.TestCodeRequest(phone, DishesServer.lastSmsCode(phone)).create().execute();
		String answer = new LoginRequest.RegisterRequest(phone, "pass01", "新食客").create().execute();
		// The user object sits under data.data in the parsed answer.
		User user = ApiResult.parserObject(User.class, answer).getData().getData();
		AppContext.getInstance().setUser(user);
		// Storing the user as well lets stored() read it back.
		SharedPreferencesHelper.getInstance(AppContext.getInstance()).storeUser(user);
		// From here on each notification's data is added to heard.
		AppContext.getInstance().addObserver((o, data) -> heard.add(data));
		return user;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static int page(Activity a) {
		// The displayed child is 0 for the main page, 1 for the nickname page and 3 for the
		// password page.
		return ((ViewFlipper) a.findViewById(R.id.viewflipper)).getDisplayedChild();
	}

	private static User stored() {
		return SharedPreferencesHelper.getInstance(AppContext.getInstance()).getUser();
	}

	@Test
	public void accountPageChangesNickSignatureAndPassword() throws Exception {
		User user = register();
		MainTabFragmentActivity main = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		((UITabWidget) main.findViewById(R.id.maintab_view)).getChildAt(3).performClick();
		// Waits until the fourth tab, the user tab, shows the new user's nickname.
		TestEnv.waitFor(() -> TestEnv.texts(main).contains("新食客"));
		main.findViewById(R.id.fl_setting_user_detail).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
		assertTrue(TestEnv.texts(detail).contains("昵称\n新食客\n›\n个性签名\n›\n手机号\n" + user.getUser_name()));

		detail.findViewById(R.id.person_nickname_arrow).performClick();
		assertEquals(1, page(detail));
		type(detail, R.id.changName_editText, "老饕");
		detail.findViewById(R.id.changName_btn).performClick();
		TestEnv.waitFor(() -> page(detail) == 0);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		assertTrue(TestEnv.texts(detail).contains("老饕"));
		assertEquals("老饕", stored().getNick_name());
		// Exactly one update notification is expected for the nickname change.
		assertEquals("[update]", heard.toString());
		// The main activity also shows the new nickname.
		TestEnv.waitFor(() -> TestEnv.texts(main).contains("老饕"));

		detail.findViewById(R.id.person_signature_arrow).performClick();
		type(detail, R.id.changSignature_editText, "无辣不欢");
		detail.findViewById(R.id.changSignature_btn).performClick();
		TestEnv.waitFor(() -> page(detail) == 0);
		assertTrue(TestEnv.texts(detail).contains("无辣不欢"));
		assertEquals("无辣不欢", stored().getSignature());

		detail.findViewById(R.id.person_reset_password).performClick();
		type(detail, R.id.changPassword_old_editText, "pass01");
		type(detail, R.id.changPassword_new_editText, "pass02");
		type(detail, R.id.changPassword_confirm_editText, "pass02");
		detail.findViewById(R.id.changPassword_btn).performClick();
		TestEnv.waitFor(detail::isFinishing);
		// Neither password may appear in the query of the UpDatePassWord request; "pass0" is the
		// prefix both share.
		assertFalse(DishesServer.lastQuery("UpDatePassWord").contains("pass0")); // the passwords are not in the URL
		// Logging in with the new password shows the server changed it and kept the new nickname.
		String login = new LoginRequest.MyLoginRequest(user.getUser_name(), "pass02").create().execute();
		assertEquals("老饕", ApiResult.parserObject(User.class, login).getData().getData().getNick_name());
	}

	@Test
	public void emptyFieldsUnequalPasswordsAndBackStayOnThePage() throws Exception {
		register();
		// Built without an intent; the page reads the user register set.
		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		detail.findViewById(R.id.person_nickname_arrow).performClick();
		type(detail, R.id.changName_editText, "");
		detail.findViewById(R.id.changName_btn).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		// The title bar's left button returns from the edit page to page 0.
		detail.findViewById(R.id.titlebar_leftbtn).performClick();
		assertEquals(0, page(detail));

		detail.findViewById(R.id.person_signature_arrow).performClick();
		detail.findViewById(R.id.changSignature_btn).performClick();
		assertEquals("请输入个性签名", ShadowToast.getTextOfLatestToast());
		detail.onBackPressed();
		assertEquals(0, page(detail));

		detail.findViewById(R.id.person_reset_password).performClick();
		type(detail, R.id.changPassword_old_editText, "pass01");
		// Only the old password is filled, so the empty new password is refused before any
		// request.
		detail.findViewById(R.id.changPassword_btn).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.changPassword_new_editText, "pass02");
		type(detail, R.id.changPassword_confirm_editText, "pass03");
		detail.findViewById(R.id.changPassword_btn).performClick();
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		// With matching new passwords and a wrong old one, the request reaches the server and its
		// error shows as a toast while page 3 stays.
		type(detail, R.id.changPassword_old_editText, "wrong");
		type(detail, R.id.changPassword_confirm_editText, "pass02");
		detail.findViewById(R.id.changPassword_btn).performClick();
		TestEnv.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, page(detail));
		// The first back leaves the edit page without finishing; only the second finishes the
		// activity.
		detail.onBackPressed();
		assertFalse(detail.isFinishing());
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
	}

	/** Waits until the avatar shows a photo Picasso loaded other than the one shown before. */
	private static Drawable newPhoto(ImageView avatar, Drawable before) {
		// Both conditions are needed: the drawable must differ from before and be Picasso's own,
		// so any other drawable set meanwhile does not count.
		TestEnv.waitWithTime(() -> avatar.getDrawable() != before
				&& avatar.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
		return avatar.getDrawable();
	}

	@Test
	public void avatarFromCameraAndGalleryIsUploadedAndShown() throws Exception {
		String firstFace = register().getUser_face();
		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		ImageView avatar = (ImageView) detail.findViewById(R.id.person_avatar);
		// The first photo is the face URL register received.
		Drawable shown = newPhoto(avatar, null);

		avatar.performClick();
		// Item 0 of the avatar dialog is the camera and item 1 the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(detail).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 40x40 bitmap in the "data" extra serves as the camera result.
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, shot);
		// The upload is done once the stored face URL changes.
		TestEnv.waitFor(() -> !firstFace.equals(stored().getUser_face()));
		String cameraFace = stored().getUser_face();
		assertEquals("[update]", heard.toString());
		shown = newPhoto(avatar, shown);

		// A 48x48 image with one coloured pixel, written as PNG and served at a content URI,
		// serves as the gallery pick.
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		image.setRGB(7, 7, 0xFF8800);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		Uri uri = Uri.parse("content://media/external/images/media/42");
		shadowOf(detail.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		avatar.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		TestEnv.waitFor(() -> !cameraFace.equals(stored().getUser_face()));
		// The face URL must serve exactly the PNG bytes, so the gallery image reaches the server
		// unchanged.
		try (InputStream served = new URL(stored().getUser_face()).openStream()) {
			assertArrayEquals(png.toByteArray(), served.readAllBytes());
		}
		// AppContext's current user gets the same new face as the stored user.
		assertEquals(stored().getUser_face(), AppContext.getInstance().getCurrentUser().getUser_face());
		newPhoto(avatar, shown);
	}

	@Test
	public void logoutClearsTheUserAndTellsTheTabs() throws Exception {
		register();
		MainTabFragmentActivity main = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		((UITabWidget) main.findViewById(R.id.maintab_view)).getChildAt(3).performClick();
		TestEnv.waitFor(() -> TestEnv.texts(main).contains("新食客"));
		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		// Logging out finishes the page, clears the login, empties the stored user id and sends
		// one logout notification.
		detail.findViewById(R.id.person_logout).performClick();
		assertTrue(detail.isFinishing());
		assertFalse(AppContext.getInstance().isLogin());
		assertEquals("", stored().getUser_id());
		assertEquals("[logout]", heard.toString());
		// The user tab switches to its login prompt.
		TestEnv.waitFor(() -> TestEnv.texts(main).contains("点击登录"));
	}

	@Test
	public void addressIsPrefilledAndReturned() throws Exception {
		// Logs in a fixed existing account, whose address prefills the field.
		String answer = new LoginRequest.MyLoginRequest("13800000000", "123456").create().execute();
		AppContext.getInstance().setUser(ApiResult.parserObject(User.class, answer).getData().getData());
		AddressActivity address = Robolectric.buildActivity(AddressActivity.class).setup().get();
		EditText edit = (EditText) address.findViewById(R.id.address_editText);
		assertEquals("北京市东城区东四北大街107号", edit.getText().toString());
		edit.setText("北京市东城区东四北大街108号");
		// Saving finishes the page with RESULT_OK and the edited text in the "address" extra.
		address.findViewById(R.id.address_btn).performClick();
		assertTrue(address.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
		assertEquals("北京市东城区东四北大街108号", shadowOf(address).getResultIntent().getStringExtra("address"));
	}
}
