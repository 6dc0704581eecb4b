package com.peldebex.mobile.dishes.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldebex.mobile.dishes.R;

/**
 * Loading / retry / tips states laid over the screen. It starts in the content state, in which it
 * is gone, so it never hides what lies beneath.
 */
public class PromptView extends FrameLayout {
	private View mLoadingView, mRetryView, mTipsView;
	private TextView mLoadingText;
	private CharSequence mDefaultLoadingText;

	public PromptView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLoadingView = inflate(getContext(), R.layout.common_view_loading, null);
		mRetryView = inflate(getContext(), R.layout.common_view_retry, null);
		mTipsView = inflate(getContext(), R.layout.common_view_tips, null);
		mLoadingText = (TextView) mLoadingView.findViewById(R.id.common_loading_text);
		mDefaultLoadingText = mLoadingText.getText();
		for (View v : new View[] { mLoadingView, mRetryView, mTipsView }) {
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		showContent();
	}

	/** The retry button's action. */
	public void setRetryListener(OnClickListener listener) {
		mRetryView.findViewById(R.id.common_retry_btn).setOnClickListener(listener);
	}

	public void showLoading() {
		showLoading(null);
	}

	/** Loading state with the given text (the layout's text when empty). */
	public void showLoading(String text) {
		mLoadingText.setText(TextUtils.isEmpty(text) ? mDefaultLoadingText : text);
		show(mLoadingView);
	}

	public void showContent() {
		show(null);
	}

	/** The tips view, saying the list is empty. */
	public void showEmpty() {
		show(mTipsView);
	}

	/** The retry view; its button calls the retry listener. */
	public void showRetry() {
		show(mRetryView);
	}

	/** Shows one prompt view (null: none, the content) and hides the others. */
	private void show(View prompt) {
		mLoadingView.setVisibility(prompt == mLoadingView ? VISIBLE : GONE);
		mRetryView.setVisibility(prompt == mRetryView ? VISIBLE : GONE);
		mTipsView.setVisibility(prompt == mTipsView ? VISIBLE : GONE);
		setVisibility(prompt != null ? VISIBLE : GONE);
	}
}
