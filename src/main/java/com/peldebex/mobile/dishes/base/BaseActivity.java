package com.peldebex.mobile.dishes.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen: the back key goes through onBackEndTask, and a fragment container can be
 * filled with replace.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Name of the runtime subclass, so each screen logs under its own tag.
	 */
	protected final String TAG = getClass().getSimpleName();
	private int mContainerId;

	/** Back key (and back press) action; finishes the screen unless a subclass steps back instead. */
	protected void onBackEndTask() {
		finish();
	}

	@Override
	public void onBackPressed() {
		onBackEndTask();
	}

	/** The view id that replace puts its fragments into. */
	protected void initialize(int containerId) {
		mContainerId = containerId;
	}

	/** Puts a new instance of cls, with args, into the container given to initialize. */
	protected void replace(Class<? extends Fragment> cls, String tag, Bundle args) {
		// cls needs a public no-argument constructor, because Fragment.instantiate creates it by
		// reflection.
		Fragment fragment = Fragment.instantiate(this, cls.getName(), args);
		// Call initialize first, or the container id is 0. The commit runs later, not before this
		// returns.
		getSupportFragmentManager().beginTransaction().replace(mContainerId, fragment, tag).commit();
	}
}
