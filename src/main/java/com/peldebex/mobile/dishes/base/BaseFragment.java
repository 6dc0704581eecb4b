package com.peldebex.mobile.dishes.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of every fragment: mActivity is the host activity while attached, null after detach.
 */
public class BaseFragment extends Fragment {
	protected final String TAG = getClass().getSimpleName();
	protected Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onDetach() {
		// Code that runs after detach, such as late callbacks, must check mActivity for null.
		mActivity = null;
		super.onDetach();
	}
}
