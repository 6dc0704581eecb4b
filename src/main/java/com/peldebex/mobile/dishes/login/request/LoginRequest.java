/*
 * Builds the Volley requests used by the login, verification-code, registration and password-reset
 * screens. Each nested class keeps its constructor arguments and turns them into a StringRequest
 * in create(). The URL comes from a Config builder, and the listener from useInterfaceListener()
 * receives a string response typed as ApiResult<User>. The POST variants also attach form
 * parameters, while the others carry their data only through the URL that Config builds.
 */
package com.peldebex.mobile.dishes.login.request;

import com.android.volley.Request;
import com.android.volley.core.RequestInterface;
import com.android.volley.request.StringRequest;
import com.peldebex.mobile.dishes.contants.ApiResult;
import com.peldebex.mobile.dishes.contants.Config;
import com.peldebex.mobile.dishes.contants.User;

public class LoginRequest {
	
	/**
	 * The mobile number is sent as user_name together with the password, both in the URL builder
	 * call and as form parameters.
	 */
	public static class MyLoginRequest extends RequestInterface<String, ApiResult<User>> {

		
		String mobile;
		String password;

		public MyLoginRequest(String mobile, String password) {
			this.mobile = mobile;
			this.password = password;
		}

		@Override
		public Request<String> create() {
			Request<String> request = new StringRequest(Request.Method.POST, 
					Config.getLoginUrl(mobile, password), useInterfaceListener());
			request.addParams("user_name", mobile);
			request.addParams("user_pass", password);
			return request;
		}
	}
	
	/**
	 * isRegister only reaches Config.getSendCodeUrl, which decides how it shapes the URL.
	 */
	public static class CodeRequest extends RequestInterface<String, ApiResult<User>> {

		private String mobile;
		private boolean isRegister;

		public CodeRequest(String mobile, boolean isRegister) {
			this.mobile = mobile;
			this.isRegister = isRegister;
		}

		@Override
		public Request<String> create() {
			return new StringRequest(Config.getSendCodeUrl(mobile, isRegister), useInterfaceListener());
		}
	}
	
	public static class TestCodeRequest extends RequestInterface<String, ApiResult<User>>{

		private String mobile;
		private String sign_key;

		public TestCodeRequest(String mobile, String sign_key) {
			this.mobile = mobile;
			this.sign_key = sign_key;
		}

		@Override
		public Request<String> create() {
			return new StringRequest(Config.getTestCodeUrl(mobile, sign_key), useInterfaceListener());
		}
	}
	
	public static class RegisterRequest extends RequestInterface<String, ApiResult<User>> {

		private String user_name;
		private String user_pass;
		private String nick_name;

		public RegisterRequest(String user_name, String user_pass, String nick_name) {
			this.user_name = user_name;
			this.user_pass = user_pass;
			this.nick_name = nick_name;
		}

		@Override
		public Request<String> create() {
			Request<String> request = new StringRequest(Request.Method.POST,
					Config.getRegisterUrl(user_name, user_pass, nick_name), useInterfaceListener());
			request.addParams("user_name", user_name);
			request.addParams("user_pass", user_pass);
			request.addParams("nick_name", nick_name);
			return request;
		}
	}
	
	public static class ResetRequest extends RequestInterface<String, ApiResult<User>> {

		private String user_name;
		private String user_pass;
		private String sign_key;

		/**
		 * The arguments come in the order name, sign key, password, which differs from the field
		 * order, so callers must follow this signature and not the field list.
		 */
		public ResetRequest(String user_name, String sign_key, String user_pass) {
			this.user_name = user_name;
			this.user_pass = user_pass;
			this.sign_key = sign_key;
		}

		@Override
		public Request<String> create() {
			Request<String> request = new StringRequest(Request.Method.POST,
					Config.getResetPassUrl(user_name, sign_key, user_pass), useInterfaceListener());
			// Only the new password goes in the form body; user_name and sign_key are given only
			// to the URL builder.
			request.addParams("user_pass", user_pass);
			return request;
		}
	}
}
