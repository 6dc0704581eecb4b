package com.peldebex.mobile.dishes.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.utils.Toaster;
import com.peldebex.mobile.dishes.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a photo or pick one from the gallery (R.array.pick_image) and hands the
 * chosen image to the listener as a readable file path. The activity must pass its
 * onActivityResult on to this picker.
 */
public class ExtendMediaPicker {

	public interface OnMediaPickerListener {
		void onSelectedMediaChanged(String path);
	}

	/**
	 * Only these two codes are handled in onActivityResult, so the activity's own request codes
	 * must not clash with them.
	 */
	private static final int REQUEST_CAMERA = 0x301;
	private static final int REQUEST_GALLERY = 0x302;
	private final Activity mActivity;
	/**
	 * Must be set before a result arrives, because it is called without a null check.
	 */
	private OnMediaPickerListener mListener;

	public ExtendMediaPicker(Activity activity) {
		mActivity = activity;
	}

	public void setOnMediaPickerListener(OnMediaPickerListener listener) {
		mListener = listener;
	}

	/** Shows the camera / gallery choice; cancelable: whether back or an outside tap closes it. */
	public void showPickerView(boolean cancelable) {
		new AlertDialog.Builder(mActivity).setCancelable(cancelable)
				.setItems(R.array.pick_image, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 of R.array.pick_image is the camera. Any other item opens the
						// gallery.
						if (which == 0) {
							// No EXTRA_OUTPUT: the camera hands back its picture in the result ("data").
							mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
						} else {
							mActivity.startActivityForResult(new Intent(Intent.ACTION_PICK).setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), REQUEST_GALLERY);
						}
					}
				}).show();
	}

	/** Reports the photo taken or the picture picked (copied to a cache file) to the listener. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick reports nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA && data != null && data.getExtras() != null) {
			Bitmap photo = data.getExtras().getParcelable("data");
			File file = newImageFile();
			// A missing bitmap or a failed save reports nothing and shows no toast.
			if (photo != null && UIUtils.saveBitmapToFile(photo, file)) {
				mListener.onSelectedMediaChanged(file.getAbsolutePath());
			}
		} else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
			File file = newImageFile();
			try {
				// The picked content is copied, so the listener gets a plain file path it can read
				// later.
				InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
				if (in == null) {
					throw new IOException("no stream for " + data.getData());
				}
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					// read returns -1 at the end, which stops the loop.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
					out.close();
				}
				mListener.onSelectedMediaChanged(file.getAbsolutePath());
			} catch (IOException | SecurityException e) {
				Toaster.show(mActivity, "图片读取失败");
			}
		}
	}

	private File newImageFile() {
		// Each pick gets a new name from the current time. UIUtils chooses the folder.
		return new File(UIUtils.getBestCacheDir(mActivity, "image"), "pick_" + System.currentTimeMillis() + ".jpg");
	}
}
