/*
 * Collects free-text feedback and posts it for the current user through the background request
 * queue. A click on the send button checks the text and, if it is not empty, enqueues a request.
 * The nested callback parses the reply off the main thread and then acts on it. On success it
 * shows a toast and closes the screen; otherwise it shows the server's message and keeps the text
 * for another try.
 */
package com.peldebex.mobile.dishes.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.core.RequestCallback;
import com.android.volley.core.RequestManager;
import com.peldebex.mobile.dishes.AppContext;
import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseActivity;
import com.peldebex.mobile.dishes.contants.ApiResult;
import com.peldebex.mobile.dishes.contants.User;
import com.peldebex.mobile.dishes.mine.request.MineRequest;
import com.peldebex.mobile.dishes.utils.Toaster;
import com.peldebex.mobile.dishes.utils.UIUtils;
import com.peldebex.mobile.dishes.widget.PromptView;
import com.peldebex.mobile.dishes.widget.UIToolBar;

public class FeedBackActivity extends BaseActivity implements
		View.OnClickListener {
	private UIToolBar mToolBar;
	private EditText mPostEdit;
	private PromptView promptview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		mToolBar = (UIToolBar) findViewById(R.id.toolbar);
		mToolBar.setTitle(getTitle());
		mPostEdit = (EditText) findViewById(R.id.changSignature_editText);
		findViewById(R.id.changSignature_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.changSignature_btn)
			sendRequest();
	}

	private void sendRequest() {
		String feedBack = mPostEdit.getText().toString();
		// Empty text stops here with a hint toast, and no request is made.
		if (TextUtils.isEmpty(feedBack)) {
			Toaster.show(this, R.string.feedback_hint);
		} else {
			UIUtils.toggleInputFromWindow(mPostEdit, false);
			// The feedback is sent under the current user's id as read from AppContext at click
			// time.
			String user_id = AppContext.getInstance().getCurrentUserId();
			RequestManager
					.queue()
					.useBackgroundQueue()
					.addRequest(
							new MineRequest.SendFeedBackRequest(user_id, feedBack),
							new HandleFeedBackTask());
		}
	}

	/**
	 * doInBackground turns the raw response string into an ApiResult typed on User. onPostExecute
	 * reads only the success flag and the message, never the parsed User.
	 */
	private class HandleFeedBackTask extends
			RequestCallback<String, ApiResult<User>> {
		@Override
		public ApiResult<User> doInBackground(String content) {
			return ApiResult.parserObject(User.class, content);
		}

		@Override
		public void onPostExecute(ApiResult<User> result) {
			if (result.isSuccess()) {
				Toaster.show(FeedBackActivity.this, "反馈成功");
				FeedBackActivity.this.finish();
			} else {
				Toaster.show(FeedBackActivity.this, result.getMessage());
			}
		}
	}
}
