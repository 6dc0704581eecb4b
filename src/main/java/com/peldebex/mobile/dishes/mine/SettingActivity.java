/*
 * Settings screen with feedback, an update check and a timed cache-clear display. The update path
 * chains two requests on the default queue. First a check request, whose callback parses an
 * UpdateBean. Then, when an update is reported and a download URL exists, a tagged download into
 * the cache directory while a progress dialog is shown. The dialog and the download are tied:
 * dismissing the dialog cancels every request with the download tag. A finished download dismisses
 * the dialog and starts the install intent for the saved file.
 */
package com.peldebex.mobile.dishes.mine;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Listener;
import com.android.volley.core.RequestCallback;
import com.android.volley.core.RequestManager;
import com.android.volley.request.DownloadRequest;
import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseActivity;
import com.peldebex.mobile.dishes.contants.ApiResult;
import com.peldebex.mobile.dishes.mine.bean.UpdateBean;
import com.peldebex.mobile.dishes.mine.request.MineRequest;
import com.peldebex.mobile.dishes.utils.Toaster;
import com.peldebex.mobile.dishes.utils.UIUtils;
import com.peldebex.mobile.dishes.widget.PromptView;
import com.peldebex.mobile.dishes.widget.UIToolBar;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private UIToolBar mToolBar;
	/**
	 * Shared by the download request and the dialog's cancelAll, so cancelling affects only
	 * requests with this tag.
	 */
	private static final String DOWNLOAD_REQUEST_TAG = "update";
	private RequestManager.RequestController mRequest;
	private PromptView promptview;
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		promptview = (PromptView) findViewById(R.id.promptview);
		mToolBar = (UIToolBar) findViewById(R.id.toolbar);
		mToolBar.setTitle(getTitle());

		findViewById(R.id.setting_feedback).setOnClickListener(this);
		findViewById(R.id.setting_update).setOnClickListener(this);
		findViewById(R.id.setting_rate).setOnClickListener(this);
		findViewById(R.id.setting_protocal).setOnClickListener(this);
		findViewById(R.id.setting_clean).setOnClickListener(this);

		// One controller is used for both the update check and the download.
		mRequest = RequestManager.queue().useDefaultQueue();
	}
	private void updateAppInfo(UpdateBean updateBean) {
		// A need_update of "2" shows the up-to-date toast. Any other value, null included, takes
		// the update path.
		if ("2".equals(updateBean.getNeed_update())) {
			Toaster.show(this, R.string.already_update_version);
		} else {
			Toaster.show(this, "新版本需要更新");
			String apkUrl = updateBean.getDown();
			// With no download URL, only the toast appears, and no dialog or download starts.
			if (!TextUtils.isEmpty(apkUrl)) {
				showUpdateDialog();
				File apkFile = new File(UIUtils.getBestCacheDir(this, "apk"), "carlorful.apk");
				// An earlier copy of the fixed-name APK is deleted before the download writes to
				// the same path.
				if (apkFile.exists()) {
					apkFile.delete();
				}
				mRequest.addRequest(new DownloadRequest(apkUrl, apkFile.getAbsolutePath(), new UpdateTask()), DOWNLOAD_REQUEST_TAG);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_feedback:
				startActivity(new Intent(this, FeedBackActivity.class));
				break;
			case R.id.setting_update:
				mRequest.addRequest(new MineRequest.CheckUpdateRequest(), new UpdateInfoTask());
				break;
			case R.id.setting_rate:

				break;
			case R.id.setting_protocal:
				break;
			
			case R.id.setting_clean:
				// Shows the loading state; a Handler then posts a runnable that brings back the
				// content view after 3000 ms.
				promptview.showLoading("正在清除缓存...");
				mHandler = new Handler();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						promptview.showContent();
					}
				};
				mHandler.postDelayed(runnable, 3000);
				
				break;
			default:
				break;
		}
	}

	private ProgressDialog updateDialog;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showUpdateDialog() {
		// The dialog is built once. Later calls reuse the same instance and only call show.
		if (updateDialog == null) {
			updateDialog = new ProgressDialog(this);
			updateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			updateDialog.setMessage("下载中请等待");
			updateDialog.setProgress(0);
			updateDialog.setMax(100);
			updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Runs on any dismissal, including the one in onSuccess, and cancels all
					// requests tagged with DOWNLOAD_REQUEST_TAG.
					mRequest.cancelAll(DOWNLOAD_REQUEST_TAG);
				}
			});
		}
		updateDialog.show();
	}

	private class UpdateInfoTask extends RequestCallback<String, ApiResult<UpdateBean>> {

		@Override
		public ApiResult<UpdateBean> doInBackground(String content) {
			return ApiResult.parserObject(UpdateBean.class, content);
		}

		@Override
		public void onPostExecute(ApiResult<UpdateBean> result) {
			if (result.isSuccess()) {
				// The payload is nested: the ApiResult's data object wraps a second getData that
				// returns the UpdateBean.
				updateAppInfo(result.getData().getData());
			} else {
				Toaster.show(SettingActivity.this, result.getMessage());
			}
		}
	}

	private class UpdateTask extends Listener<String> {

		@Override
		public void onProgressUpdate(long totalSize, long transferred) {
			// Percent from bytes, worked in long before the int cast. For example, 512000 of
			// 2048000 gives 512000*100/2048000 = 25.
			SettingActivity.this.updateDialog.setProgress((int) (transferred * 100 / totalSize));
		}

		@Override
		public void onSuccess(String result) {
			// Dismissing first also fires the cancelAll listener. result is the saved file path,
			// and it is wrapped in a File for the install intent.
			SettingActivity.this.updateDialog.dismiss();
			startActivity(UIUtils.newInstallApkIntent(new File(result)));
		}

	}
}
