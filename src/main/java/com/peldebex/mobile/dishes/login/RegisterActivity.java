/*
 * Three-page flow in one ViewFlipper for creating an account or, when started with the "state"
 * extra set to true, resetting a password: page 0 takes the phone number, page 1 the SMS code,
 * page 2 the new credentials. A valid number sends CodeRequest, and its success starts a 59-second
 * countdown that keeps resend disabled; it moves to page 1 only when the send came from the first
 * page. A successful TestCodeRequest advances to page 2 and keeps the entered code in signKey for
 * the reset request. register then sends RegisterRequest or ResetRequest and finishes on success,
 * while the back button steps to the previous page.
 */
package com.peldebex.mobile.dishes.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.core.RequestCallback;
import com.android.volley.core.RequestManager;
import com.android.volley.error.VolleyError;
import com.peldebex.mobile.dishes.AppContext;
import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseActivity;
import com.peldebex.mobile.dishes.contants.ApiResult;
import com.peldebex.mobile.dishes.contants.Constants;
import com.peldebex.mobile.dishes.contants.SharedPreferencesHelper;
import com.peldebex.mobile.dishes.contants.User;
import com.peldebex.mobile.dishes.login.request.LoginRequest;
import com.peldebex.mobile.dishes.utils.Toaster;
import com.peldebex.mobile.dishes.utils.UIUtils;
import com.peldebex.mobile.dishes.widget.PromptView;
import com.peldebex.mobile.dishes.widget.UIToolBar;

public class RegisterActivity extends BaseActivity implements Constants,
		View.OnClickListener {

	/**
	 * Task names let one callback class tell which request it is answering.
	 */
	private static final String RESET_FINISH_TASK = "RESET_FINISH_TASK";
	private static final String REGISTER_FINISH_TASK = "REGISTER_FINISH_TASK";
	private static final String TEST_CODE_TASK = "TEST_CODE_TASK";
	private static final String SEND_CODE_TASK = "SEND_CODE_TASK";

	private UIToolBar mToolBar;
	private EditText mobile_edt;

	private ViewFlipper mViewFlipper;

	private String mobileNumber;
	private TextView sendcode_resend_textview;
	private TextView sendcode_number;
	private EditText sendcode_EditText;

	private TextView mobile_TextView;
	private EditText username_EditText;
	private EditText password_EditText;
	private EditText confirmPassword_EditText;

	private MyCount myCount;
	private RequestManager.RequestController mRequest;

	private PromptView promptview;

	/**
	 * Read once from the launching intent; it decides the request types, whether the username
	 * field is shown and the finish button's text.
	 */
	private boolean isReset;

	/**
	 * The verification code sent with TestCodeRequest on page 1 and again with ResetRequest on
	 * page 2.
	 */
	private String signKey;

	/**
	 * True when the code was requested from page 0, so a successful send moves forward; false for
	 * a resend from page 1.
	 */
	private boolean isSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);

		isReset = getIntent().getBooleanExtra("state", false);

		promptview = (PromptView) findViewById(R.id.promptview);
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);

		mToolBar = (UIToolBar) findViewById(R.id.toolbar);
		mToolBar.setTitle(getTitle());
		mToolBar.setOnBackClickListener(this);

		initSendViews();

		initCodeViews();

		initOverViews();

		// 59000 ms in total with 1000 ms ticks drives the resend label.
		myCount = new MyCount(59 * 1000, 1000);

		// One controller on the background queue is shared by every request this screen sends.
		mRequest = RequestManager.queue().useBackgroundQueue();
	}

	/**
	 * 第一个页面init
	 */
	private void initSendViews() {
		mobile_edt = (EditText) findViewById(R.id.register_getcode_EditText);
		findViewById(R.id.register_getcode_btn).setOnClickListener(this);

		findViewById(R.id.register_getcode_hasAccount)
				.setOnClickListener(this);
		TextView register_appname = (TextView) findViewById(R.id.register_appname);

		String text = getString(R.string.register_argee_protocal);
		String userProtocal = getString(R.string.register_user_protocal);
		text += userProtocal;

		register_appname.setText(UIUtils.formatText(this, text, userProtocal));
	}

	/**
	 * 第二个页面init
	 */
	private void initCodeViews() {
		sendcode_number = (TextView) findViewById(R.id.sendcode_number);
		sendcode_EditText = (EditText) findViewById(R.id.sendcode_EditText);

		sendcode_resend_textview = (TextView) findViewById(R.id.sendcode_resend_textview);
		// Resend stays disabled while a countdown runs; each sent code disables it again.
		sendcode_resend_textview.setEnabled(false);
		sendcode_resend_textview.setOnClickListener(this);

		findViewById(R.id.sendcode_btn).setOnClickListener(this);
	}

	/**
	 * 第三个页面init
	 */
	private void initOverViews() {
		mobile_TextView = (TextView) findViewById(R.id.registerCom_mobilenumber);
		username_EditText = (EditText) findViewById(R.id.registerCom_username);
		// Reset mode needs no username, so the field is hidden and validateResetInfo does not
		// check it.
		username_EditText.setVisibility(isReset ? View.GONE : View.VISIBLE);
		password_EditText = (EditText) findViewById(R.id.registerCom_password);
		confirmPassword_EditText = (EditText) findViewById(R.id.registerCom_confirm_password);
		Button btnFinish = (Button) findViewById(R.id.register_complete);
		btnFinish.setOnClickListener(this);
		if (isReset) {
			btnFinish.setText("重设密码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_leftbtn:
			onBackEndTask();
			break;

		case R.id.register_complete:
			register();
			break;
		// 获取验证码
		case R.id.register_getcode_btn:
			if (validateMobile()) {
				isSend = true;
				sendCodeTask();
			}
			break;

		// 获取验证码
		case R.id.sendcode_resend_textview:
			isSend = false;
			sendCodeTask();
			break;

		case R.id.register_getcode_hasAccount:
			finish();
			break;

		case R.id.sendcode_btn:
			validateCode();
			break;
		}
	}

	@Override
	protected void onBackEndTask() {
		// On the first page back leaves through the base handling; on later pages it stops the
		// countdown and steps back one page instead of closing.
		if (mViewFlipper.getDisplayedChild() == 0) {
			super.onBackEndTask();
		} else {
			myCount.cancel();
			mViewFlipper.showPrevious();
		}
	}

	private void sendCodeTask() {
		mobile_edt.clearFocus();
		// Read on every send, including resends from page 1, where the page-0 field still holds
		// the number.
		mobileNumber = mobile_edt.getText().toString();

		promptview.showLoading();

		// CodeRequest's flag is true for registration and false for reset.
		mRequest.addRequest(new LoginRequest.CodeRequest(mobileNumber, !isReset),new SendCodeTask(SEND_CODE_TASK));
		
		// Both labels show the number as soon as the request is queued, before the server answers.
		mobile_TextView.setText(mobileNumber);
		sendcode_number.setText(mobileNumber);
	}

	/**
	 * 校验手机号
	 */
	private boolean validateMobile() {
		boolean valid = false;
		String mobileNo = mobile_edt.getText().toString();
		if (TextUtils.isEmpty(mobileNo)) {
			Toaster.show(this, R.string.login_accoutn_hint);
		} else if (!mobileNo.matches("[1][358]\\d{9}")) {
			Toaster.show(this, R.string.register_phone_error);
		} else {
			valid = true;
		}
		return valid;
	}

	private void validateCode() {
		if (TextUtils.isEmpty(sendcode_EditText.getText())) {
			Toaster.show(this, R.string.login_code_hint);
		} else {
			sendcode_EditText.clearFocus();
			
			// Kept for ResetRequest; registration sends only the number, password and username.
			signKey = sendcode_EditText.getText().toString();
			
			promptview.showLoading();
			
			mRequest.addRequest(new LoginRequest.TestCodeRequest(mobileNumber,signKey), new SendCodeTask(TEST_CODE_TASK));
		}
	}

	/**
	 * 注册
	 */
	private void register() {
		String username = username_EditText.getText().toString();
		String password = password_EditText.getText().toString();
		String confirmPassword = confirmPassword_EditText.getText().toString();

		if (isReset) {
			if (validateResetInfo(password, confirmPassword)) {
				UIUtils.toggleInputFromWindow(confirmPassword_EditText, false);

				promptview.showLoading();

				mRequest.addRequest(new LoginRequest.ResetRequest(mobileNumber, signKey, password),new HandleRegisterTask(RESET_FINISH_TASK));
			}
		} else {
			if (validateRegisterInfo(username, password, confirmPassword)) {
				UIUtils.toggleInputFromWindow(confirmPassword_EditText, false);

				promptview.showLoading();

				// confirmPassword equals password once validateRegisterInfo has passed.
				mRequest.addRequest(new LoginRequest.RegisterRequest(mobileNumber,confirmPassword,username), new HandleRegisterTask(REGISTER_FINISH_TASK));
			}
		}
	}

	private boolean validateRegisterInfo(String username, String password,String confirmPassword) {
		boolean valid = false;
		// Empty fields are checked before equality, so the missing-field toast comes first.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)
					|| TextUtils.isEmpty(confirmPassword)) {
			Toaster.show(this, R.string.must_info_not_null);
		} else if (!password.equals(confirmPassword)) {
			Toaster.show(this, R.string.sure_info_equal);
		} else {
			valid = true;
		}
		return valid;
	}

	private boolean validateResetInfo(String password, String confirmPassword) {
		boolean valid = false;
		if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
			Toaster.show(this, R.string.must_info_not_null);
		} else if (!password.equals(confirmPassword)) {
			Toaster.show(this, R.string.sure_info_equal);
		} else {
			valid = true;
		}
		return valid;
	}

	class HandleRegisterTask extends RequestCallback<String, ApiResult<User>>{
		private String taskName;

		public HandleRegisterTask(String taskName) {
			this.taskName = taskName;
		}
		
		@Override
		public ApiResult<User> doInBackground(String content) {
			return ApiResult.parserObject(User.class, content);
		}
		
		@Override
		public void onPostExecute(ApiResult<User> result) {
			if (result.isSuccess()) {
				// Only registration keeps the returned user in AppContext and storage; a reset
				// just reports success, and both close the screen.
				if (taskName.equals(REGISTER_FINISH_TASK)) {
					User user = result.getData().getData();
					AppContext.getInstance().setUser(user);
					SharedPreferencesHelper.getInstance(RegisterActivity.this).storeUser(user);
					Toaster.show(RegisterActivity.this, R.string.register_success);
				} else if (taskName.equals(RESET_FINISH_TASK)) {
					Toaster.show(RegisterActivity.this, R.string.reset_userpass_success);
				}
				RegisterActivity.this.finish();
			} else {
				Toaster.show(RegisterActivity.this, result.getMessage());
			}
			
			promptview.showContent();
		}
		
		@Override
		public void onError(VolleyError error) {
			super.onError(error);
			
			promptview.showContent();
		}
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, resend is enabled again and its label switches to the retry
			// text.
			sendcode_resend_textview.setEnabled(true);
			sendcode_resend_textview.setText(R.string.retry_sendcode_text);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the remaining time, so 58999 ms shows 58.
			String countTip = getString(R.string.register_code_tips,
					millisUntilFinished / 1000);
			sendcode_resend_textview.setText(countTip);
		}
	}

	private class SendCodeTask extends RequestCallback<String, ApiResult<User>>{

		private String taskName;

		public SendCodeTask(String taskName) {
			this.taskName = taskName;
		}
		
		@Override
		public ApiResult<User> doInBackground(String content) {
			return ApiResult.parserObject(User.class, content);
		}

		@Override
		public void onPostExecute(ApiResult<User> result) {
			// The same class handles SEND_CODE_TASK and TEST_CODE_TASK; any name other than
			// SEND_CODE_TASK is treated as the code check.
			if (result.isSuccess()) {
				if (taskName.equals(SEND_CODE_TASK)) {
					// The countdown is started and resend disabled on every successful send, so a
					// resend locks the button again too.
					myCount.start();
					sendcode_resend_textview.setEnabled(false);
					if (isSend) {
						mViewFlipper.showNext();
					}
				} else {
					// A verified code ends the countdown and moves from page 1 to page 2.
					myCount.cancel();
					mViewFlipper.showNext();
				}
			} else {
				Toaster.show(RegisterActivity.this, result.getMessage());
			}
			
			promptview.showContent();
		}
		
		@Override
		public void onError(VolleyError error) {
			super.onError(error);
			
			promptview.showContent();
		}
	}
}
