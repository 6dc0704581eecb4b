package com.peldebex.mobile.dishes.mine.request;

import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.core.RequestInterface;
import com.android.volley.request.StringRequest;
import com.peldebex.mobile.dishes.contants.ApiResult;
import com.peldebex.mobile.dishes.contants.Config;
import com.peldebex.mobile.dishes.contants.User;
import com.peldebex.mobile.dishes.mine.bean.UpdateBean;
import com.peldebex.mobile.dishes.mine.bean.UserFaceItem;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The profile requests of the mine screens, each on its Config URL. Name and signature travel in
 * the URL; the feedback text, the passwords and the avatar travel as POST params.
 */
public class MineRequest {

	/** Asks whether a newer version than this one (the URL's V) is out. */
	public static class CheckUpdateRequest extends RequestInterface<String, ApiResult<UpdateBean>> {

		@Override
		public Request<String> create() {
			// Each create() builds a new Request. This one carries no params.
			return new StringRequest(Config.getUpdateUrl(), useInterfaceListener());
		}
	}

	public static class SendFeedBackRequest extends RequestInterface<String, ApiResult<User>> {

		private String user_id;
		private String text;

		public SendFeedBackRequest(String user_id, String text) {
			this.user_id = user_id;
			this.text = text;
		}

		@Override
		public Request<String> create() {
			Request<String> request = new StringRequest(Request.Method.POST,
					Config.getFeedBackUrl(user_id, text), useInterfaceListener());
			request.addParams("text", text);
			return request;
		}
	}

	public static class UpdateNameRequest extends RequestInterface<String, ApiResult<UserFaceItem>> {

		private String user_id;
		private String nick;

		public UpdateNameRequest(String user_id, String nick) {
			this.user_id = user_id;
			this.nick = nick;
		}

		@Override
		public Request<String> create() {
			// No POST params here. The nick reaches the server only through the URL that Config
			// builds.
			return new StringRequest(Config.getUpdateNameUrl(user_id, nick), useInterfaceListener());
		}
	}

	public static class UpdateSignRequest extends RequestInterface<String, ApiResult<UserFaceItem>> {

		private String user_id;
		private String signature;

		public UpdateSignRequest(String user_id, String signature) {
			this.user_id = user_id;
			this.signature = signature;
		}

		@Override
		public Request<String> create() {
			// As with the name, the signature goes only in the URL. This request has no params.
			return new StringRequest(Config.getUpdateSignUrl(user_id, signature), useInterfaceListener());
		}
	}

	public static class UpdatePasswordRequest extends RequestInterface<String, ApiResult<UserFaceItem>> {

		private String user_id;
		private String old_pass;
		private String user_pass;

		public UpdatePasswordRequest(String user_id, String old_pass, String user_pass) {
			this.user_id = user_id;
			this.old_pass = old_pass;
			this.user_pass = user_pass;
		}

		@Override
		public Request<String> create() {
			Request<String> request = new StringRequest(Request.Method.POST,
					Config.getUpdatePassUrl(user_id, old_pass, user_pass), useInterfaceListener());
			request.addParams("old_pass", old_pass);
			request.addParams("user_pass", user_pass);
			return request;
		}
	}

	/** Sends the image file's bytes, base64 (no line breaks), as the POST param "face". */
	public static class UpdatePhotoRequest extends RequestInterface<String, ApiResult<UserFaceItem>> {

		private String user_id;
		private String filePath;

		public UpdatePhotoRequest(String user_id, String filePath) {
			this.user_id = user_id;
			this.filePath = filePath;
		}

		@Override
		public Request<String> create() {
			// The avatar is the only POST param. user_id travels in the URL.
			Request<String> request = new StringRequest(Request.Method.POST,
					Config.getUpdatePhotoUrl(user_id), useInterfaceListener());
			try {
				RandomAccessFile file = new RandomAccessFile(filePath, "r");
				// The whole file is held in memory, then about 4/3 of that again as base64: a 3 MB
				// image becomes a 4 MB param. The int cast holds only for files under 2 GiB.
				byte[] bytes = new byte[(int) file.length()];
				file.readFully(bytes);
				file.close();
				request.addParams("face", Base64.encodeToString(bytes, Base64.NO_WRAP));
			} catch (IOException e) {
				// create() runs on the main thread: an unreadable file goes without "face" and the
				// server's refusal is shown
				e.printStackTrace();
			}
			return request;
		}
	}
}
