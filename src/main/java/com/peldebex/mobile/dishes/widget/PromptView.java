package com.peldebex.mobile.dishes.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldebex.mobile.dishes.R;

/**
 * Loading / retry / tips states laid over the screen. Children declared inside it in XML are the
 * content; the three prompt views are added on top of them. It starts in the content state; with
 * no content children it is gone while the content shows, so it never hides what lies beneath.
 */
public class PromptView extends FrameLayout {
	private View mLoadingView, mRetryView, mTipsView;
	private TextView mLoadingText;
	private CharSequence mDefaultLoadingText;
	private OnClickListener mRetryListener;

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
		OnClickListener retry = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRetryListener != null) {
					mRetryListener.onClick(v);
				}
			}
		};
		mRetryView.setOnClickListener(retry);
		mRetryView.findViewById(R.id.common_retry_btn).setOnClickListener(retry);
		for (View v : new View[] { mLoadingView, mRetryView, mTipsView }) {
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		showContent();
	}

	public void setRetryListener(OnClickListener listener) {
		mRetryListener = listener;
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

	/** The retry view; a tap on it calls the retry listener. */
	public void showRetry() {
		show(mRetryView);
	}

	/** Shows one prompt view (null: none, the content) and hides the others. */
	private void show(View prompt) {
		mLoadingView.setVisibility(prompt == mLoadingView ? VISIBLE : GONE);
		mRetryView.setVisibility(prompt == mRetryView ? VISIBLE : GONE);
		mTipsView.setVisibility(prompt == mTipsView ? VISIBLE : GONE);
		setVisibility(prompt != null || getChildCount() > 3 ? VISIBLE : GONE);
	}
}
