/*
 * Profile editor for the signed-in user, built on a ViewFlipper. Child 0 shows the profile;
 * children 1, 2 and 3 hold the nickname, signature and password forms. Each form, and the avatar
 * picker, sends a request on the background queue with a HandleUserDetailTask labelled by a task
 * constant. On success that callback copies the new value into mUser and stores it through
 * SharedPreferencesHelper; for nickname and avatar it also notifies observers with "update". The
 * picker needs onActivityResult passed on to it and reports the chosen file through
 * onSelectedMediaChanged. Back presses from a form return to child 0 before the screen is left.
 */
package com.peldebex.mobile.dishes.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.core.RequestCallback;
import com.android.volley.core.RequestManager;
import com.peldebex.mobile.dishes.AppContext;
import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseActivity;
import com.peldebex.mobile.dishes.contants.ApiResult;
import com.peldebex.mobile.dishes.contants.SharedPreferencesHelper;
import com.peldebex.mobile.dishes.contants.User;
import com.peldebex.mobile.dishes.mine.bean.UserFaceItem;
import com.peldebex.mobile.dishes.mine.request.MineRequest;
import com.peldebex.mobile.dishes.utils.Toaster;
import com.peldebex.mobile.dishes.widget.ExtendMediaPicker;
import com.peldebex.mobile.dishes.widget.UIToolBar;
import com.squareup.picasso.Picasso;

import java.io.File;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener, ExtendMediaPicker.OnMediaPickerListener {
	private UIToolBar mToolBar;
	private ViewFlipper mViewFlipper;
	private ImageView mAvatarImg;
	private TextView mNameView;
	private TextView mSignView;
	private TextView mMobileView;
	private RequestManager.RequestController mRequest;

	private ExtendMediaPicker mPickerImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_person_layout);
		// Views must be bound before the user's fields are written into them below.
		ensureUi();

		// The success handlers change this User instance and then persist it, so it must be set
		// before any request can return.
		mUser = AppContext.getInstance().getCurrentUser();
		mNameView.setText(mUser.getNick_name());
		// A literal "null" string is treated like an empty signature and shown as blank.
		mSignView.setText(TextUtils.isEmpty(mUser.getSignature()) || "null".equals(mUser.getSignature()) ? "" : mUser.getSignature());
		mMobileView.setText(mUser.getUser_name());

		updateUserPhoto(mUser.getUser_face());

		mPickerImage = new ExtendMediaPicker(this);
		mPickerImage.setOnMediaPickerListener(this);
		mRequest = RequestManager.queue().useBackgroundQueue();
	}

	private void ensureUi() {
		mToolBar = (UIToolBar) findViewById(R.id.toolbar);
		mToolBar.setTitle(getTitle());
		// The back button reports to onClick, where the titlebar_leftbtn case either steps back
		// from a form to child 0 or closes the screen.
		mToolBar.setOnBackClickListener(this);
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		mAvatarImg = (ImageView) findViewById(R.id.person_avatar);
		mNameView = (TextView) findViewById(R.id.person_nickname);
		mSignView = (TextView) findViewById(R.id.person_sign);
		mMobileView = (TextView) findViewById(R.id.person_mobile);

		mNickNameEdit = (EditText) findViewById(R.id.changName_editText);
		mSignatureEdit = (EditText) findViewById(R.id.changSignature_editText);
		mOldPassWord = (EditText) findViewById(R.id.changPassword_old_editText);
		mNewPassWord = (EditText) findViewById(R.id.changPassword_new_editText);
		mRetryPassWord = (EditText) findViewById(R.id.changPassword_confirm_editText);

		mAvatarImg.setOnClickListener(this);
		findViewById(R.id.person_logout).setOnClickListener(this);
		findViewById(R.id.person_nickname_arrow).setOnClickListener(this);
		findViewById(R.id.person_signature_arrow).setOnClickListener(this);
		findViewById(R.id.person_reset_password).setOnClickListener(this);

		findViewById(R.id.changName_btn).setOnClickListener(this);
		findViewById(R.id.changSignature_btn).setOnClickListener(this);
		findViewById(R.id.changPassword_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changName_btn:
			updateNickName();
			break;
		case R.id.changPassword_btn:
			updatePassword();
			break;
		case R.id.changSignature_btn:
			updateSignature();
			break;
		case R.id.person_nickname_arrow:
			mViewFlipper.setDisplayedChild(1);
			// The form is filled with the current value each time it opens, so an edit that was
			// never sent is dropped.
			mNickNameEdit.setText(mUser.getNick_name());
			break;
		case R.id.person_avatar:
			mPickerImage.showPickerView(true);
			break;
		case R.id.person_signature_arrow:
			mViewFlipper.setDisplayedChild(2);
			mSignatureEdit.setText(mUser.getSignature());
			break;
		case R.id.person_reset_password:
			mViewFlipper.setDisplayedChild(3);
			break;
		// Clears the session in AppContext, then notifies observers with "logout" before this
		// screen closes.
		case R.id.person_logout:
			// 退出账号
			AppContext.getInstance().logout();
			AppContext.getInstance().notifyObservers("logout");
			finish();
			break;
		case R.id.titlebar_leftbtn:
			if (mViewFlipper.getDisplayedChild() == 0) {
				finish();
			} else {
				mViewFlipper.setDisplayedChild(0);
			}
			break;
		}
	}

	@Override
	protected void onBackEndTask() {
		// Hardware back works like the toolbar back: from a form it returns to child 0 instead of
		// leaving.
		if (mViewFlipper.getDisplayedChild() == 0) {
			super.onBackEndTask();
		} else {
			mViewFlipper.setDisplayedChild(0);
		}
	}

	/** 展示图片 **/
	private void updateUserPhoto(String user_face) {
		// A null or empty URL leaves the current image as it is. Otherwise the image is
		// center-cropped to the user_detail_photo dimensions.
		if (!TextUtils.isEmpty(user_face)) {
			Picasso.with(this).load(user_face).placeholder(R.drawable.ic_default_avatar).centerCrop().resizeDimen(R.dimen.user_detail_photo_width, R.dimen.user_detail_photo_height).into(mAvatarImg);
		}
	}

	private EditText mNickNameEdit;
	private EditText mSignatureEdit;
	private User mUser;

	private void updateNickName() {
		String nick = mNickNameEdit.getText().toString();
		// Empty input shows a hint and sends nothing; the same rule holds for the signature below.
		if (TextUtils.isEmpty(nick)) {
			Toaster.show(this, R.string.user_detail_nickname_hint);
		} else {
			mRequest.addRequest(new MineRequest.UpdateNameRequest(mUser.getUser_id(), nick), new HandleUserDetailTask(UPDATE_NICKNAME_TASK));
		}
	}

	private void updateSignature() {
		String signature = mSignatureEdit.getText().toString();
		if (TextUtils.isEmpty(signature)) {
			Toaster.show(this, R.string.user_detail_signature_hint);
		} else {
			mRequest.addRequest(new MineRequest.UpdateSignRequest(mUser.getUser_id(), signature), new HandleUserDetailTask(UPDATE_SIGNATURE_TASK));
		}
	}

	private EditText mOldPassWord;
	private EditText mNewPassWord;
	private EditText mRetryPassWord;
	private static final String UPDATE_NICKNAME_TASK = "UPDATE_NICKNAME_TASK";
	private static final String UPDATE_SIGNATURE_TASK = "UPDATE_SIGNATURE_TASK";
	private static final String UPDATE_PASSWORD_TASK = "UPDATE_PASSWORD_TASK";
	private static final String UPDATE_USER_PHOTO_TASK = "UPDATE_USER_PHOTO_TASK";

	private void updatePassword() {
		String oldPassWord = mOldPassWord.getText().toString();
		String newPassWord = mNewPassWord.getText().toString();
		String retryPassWord = mRetryPassWord.getText().toString();
		// The request goes out only when validate passes, and it carries both the old and the new
		// password.
		if (validate(oldPassWord, newPassWord, retryPassWord)) {
			mRequest.addRequest(new MineRequest.UpdatePasswordRequest(mUser.getUser_id(), oldPassWord, newPassWord), new HandleUserDetailTask(UPDATE_PASSWORD_TASK));
		}
	}

	private boolean validate(String oldPassWord, String newPassWord, String retryPassWord) {
		// The checks run in order: all three fields filled, then the new password equal to the
		// confirmation. For example, "abc" with "abd" fails with the not-equal toast. The old
		// password is checked only for being non-empty.
		if (TextUtils.isEmpty(oldPassWord) || TextUtils.isEmpty(newPassWord) || TextUtils.isEmpty(retryPassWord)) {
			Toaster.show(this, R.string.user_detail_password_not_null);
			return false;
		} else if (!newPassWord.equals(retryPassWord)) {
			Toaster.show(this, R.string.user_detail_password_not_equal);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onSelectedMediaChanged(String newPath) {
		// Null or empty paths, and paths whose file does not exist, are ignored, so no upload
		// request is made.
		if (!TextUtils.isEmpty(newPath) && new File(newPath).exists()) {
			mRequest.addRequest(new MineRequest.UpdatePhotoRequest(mUser.getUser_id(), newPath), new HandleUserDetailTask(UPDATE_USER_PHOTO_TASK));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is handed to the picker, and super is not called.
		mPickerImage.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * One callback class serves all four updates, and taskName selects the success branch. The
	 * response is always parsed as UserFaceItem, but only the photo branch reads the parsed data.
	 */
	private class HandleUserDetailTask extends
			RequestCallback<String, ApiResult<UserFaceItem>> {
		private String taskName;

		public HandleUserDetailTask(String taskName) {
			this.taskName = taskName;
		}

		@Override
		public ApiResult<UserFaceItem> doInBackground(String content) {
			return ApiResult.parserObject(UserFaceItem.class, content);
		}

		@Override
		public void onPostExecute(ApiResult<UserFaceItem> result) {
			if (result.isSuccess()) {
				if (taskName.equals(UPDATE_NICKNAME_TASK)) {
					// The stored nickname is read from the edit field when the reply arrives. The
					// signature branch below does the same.
					String nickName = mNickNameEdit.getText().toString();
					mUser.setNick_name(nickName);
					mNameView.setText(nickName);
					SharedPreferencesHelper.getInstance(UserDetailActivity.this)
							.storeUser(mUser);
					AppContext.getInstance().notifyObservers("update");
					mViewFlipper.setDisplayedChild(0);
				} else if (taskName.equals(UPDATE_SIGNATURE_TASK)) {
					String signature = mSignatureEdit.getText().toString();
					mUser.setSignature(signature);
					// The same "null"-string rule as onCreate keeps the profile line blank for
					// that value.
					mSignView.setText(TextUtils.isEmpty(signature) || "null".equals(signature) ? "" : signature);
					SharedPreferencesHelper.getInstance(UserDetailActivity.this)
							.storeUser(mUser);
					mViewFlipper.setDisplayedChild(0);
				} else if (taskName.equals(UPDATE_USER_PHOTO_TASK)) {
					// 更换用户头像
					UserFaceItem faceItem = result.getData().getData();
					// The new avatar URL comes from the response, not from the local file path
					// that was uploaded.
					String user_face = faceItem.getFace();
					updateUserPhoto(user_face);
					mUser.setUser_face(user_face);
					SharedPreferencesHelper.getInstance(UserDetailActivity.this)
							.storeUser(mUser);
					AppContext.getInstance().notifyObservers("update");
				} else if (taskName.equals(UPDATE_PASSWORD_TASK)) {
					// 重置用户密码
					UserDetailActivity.this.finish();
				}
				// This toast runs for every successful task, including the password branch, which
				// has already called finish and stores nothing locally.
				Toaster.show(UserDetailActivity.this, "更新成功");
			} else {
				Toaster.show(UserDetailActivity.this, result.getMessage());
			}
		}
	}
}
