package com.peldebex.mobile.dishes.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.peldebex.mobile.dishes.R;

/**
 * The bottom tab bar: one tab (icon over text, main_tab_widget_layout) per addTabView. The marked
 * tab is checked; marking another tab tells the listener.
 */
public class UITabWidget extends LinearLayout implements View.OnClickListener {

	public interface OnItemChangedListener {
		void onChanged(int position);
	}

	private OnItemChangedListener mListener;
	private int mCurrent = -1;

	public UITabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemChangedListener(OnItemChangedListener listener) {
		mListener = listener;
	}

	/** Adds a tab with the icon drawableId above the text textId at position. */
	public void addTabView(int drawableId, int textId, int position) {
		CheckedTextView tab = (CheckedTextView) inflate(getContext(), R.layout.main_tab_widget_layout, null);
		tab.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
		tab.setText(textId);
		tab.setOnClickListener(this);
		addView(tab, position, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
	}

	/**
	 * Marks the tab at position, unmarks the others and calls the listener if the marked tab
	 * changed (so the same position again does nothing). The callers always pass checked true.
	 */
	public void setChecked(int position, boolean checked) {
		if (position == mCurrent) {
			return;
		}
		mCurrent = position;
		for (int i = 0; i < getChildCount(); i++) {
			((CheckedTextView) getChildAt(i)).setChecked(i == position);
		}
		mListener.onChanged(position);
	}

	@Override
	public void onClick(View v) {
		setChecked(indexOfChild(v), true);
	}
}
