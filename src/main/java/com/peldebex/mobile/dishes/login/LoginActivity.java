/*
 * Login screen: collects account and password, sends them through the background request queue
 * and, on a successful reply, records the returned User in AppContext and in
 * SharedPreferencesHelper before notifying observers with "login" and closing. findViews wires the
 * three clickable views to onClick, which either validates and logs in or opens RegisterActivity.
 * The forgot-password path sets the "state" extra that RegisterActivity reads as reset mode. The
 * loading overlay shown when the request starts is dismissed by the callback on success, failure
 * or error.
 */
package com.peldebex.mobile.dishes.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class LoginActivity extends BaseActivity implements Constants,
		View.OnClickListener {
	private TextView login_agree;
	private PromptView promptview;
	private TextView login_register_newuser;
	private TextView forget_textview;
	private Button login_next;
	private UIToolBar mToolBar;
	private EditText account_edt;
	private EditText password_edt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);

		findViews();
	}

	/**
	 * Builds the agreement line by appending the protocol name to the agreement text and passing
	 * both the whole string and the protocol part to UIUtils.formatText.
	 */
	protected void findViews() {
		mToolBar = (UIToolBar) findViewById(R.id.toolbar);
		mToolBar.setTitle(getTitle());

		promptview = (PromptView) findViewById(R.id.promptview);

		login_agree = (TextView) findViewById(R.id.login_agree);
		String text = getString(R.string.register_argee_protocal);
		String userProtocal = getString(R.string.register_user_protocal);
		text += userProtocal;
		login_agree.setText(UIUtils.formatText(this, text, userProtocal));

		account_edt = (EditText) findViewById(R.id.account_login);
		password_edt = (EditText) findViewById(R.id.password_login);
		forget_textview = (TextView) findViewById(R.id.forgetPsw_textview);
		forget_textview.setOnClickListener(this);
		login_register_newuser = (TextView) findViewById(R.id.login_register_newuser);
		login_register_newuser.setOnClickListener(this);

		login_next = (Button) findViewById(R.id.login_next);
		login_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_next:
			if (validateLogin()) {
				login();
			}
			break;

		case R.id.login_register_newuser:
			startActivity(new Intent(this, RegisterActivity.class));
			break;

		case R.id.forgetPsw_textview:
			Intent intent = new Intent(this, RegisterActivity.class);
			// With "state" true RegisterActivity runs in password-reset mode; without the extra it
			// registers a new account.
			intent.putExtra("state", true);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Checks the account first, then the password, and toasts the hint for the first empty field
	 * only.
	 */
	private boolean validateLogin() {
		boolean valid = false;
		if (TextUtils.isEmpty(account_edt.getText())) {
			Toaster.show(this, R.string.login_accoutn_hint);
		} else if (TextUtils.isEmpty(password_edt.getText())) {
			Toaster.show(this, R.string.login_password_hint);
		} else {
			valid = true;
		}
		return valid;
	}

	private void login() {
		// 收起输入框
		UIUtils.toggleInputFromWindow(password_edt, false);

		String mobile = account_edt.getText().toString();
		String password = password_edt.getText().toString();
		// The overlay stays up until HandleLoginTask's onPostExecute or onError calls showContent.
		promptview.showLoading();

		RequestManager.queue().useBackgroundQueue()
				.addRequest(new LoginRequest.MyLoginRequest(mobile, password),new HandleLoginTask());
	}

	/**
	 * doInBackground turns the response text into ApiResult<User>, and onPostExecute acts on that
	 * parsed result.
	 */
	class HandleLoginTask extends
			RequestCallback<String, ApiResult<User>> {
		
		@Override
		public ApiResult<User> doInBackground(String content) {
			return ApiResult.parserObject(User.class, content);
		}
		
		@Override
		public void onPostExecute(ApiResult<User> result) {
			if (result.isSuccess()) {
				User user = result.getData().getData();
				// The user is stored in memory and on disk before observers are notified, so
				// listeners handling "login" can read it from either place.
				AppContext.getInstance().setUser(user);
				SharedPreferencesHelper.getInstance(LoginActivity.this).storeUser(user);
				AppContext.getInstance().notifyObservers("login");
				
				LoginActivity.this.finish();
			} else {
				Toaster.show(LoginActivity.this, result.getMessage());
				promptview.showContent();
			}
			
			promptview.showContent();
		}
		
		@Override
		public void onError(VolleyError error) {
			// Beyond the base RequestCallback handling, only the overlay is restored so the form
			// can be submitted again.
			super.onError(error);
			
			promptview.showContent();
		}

	}
}
