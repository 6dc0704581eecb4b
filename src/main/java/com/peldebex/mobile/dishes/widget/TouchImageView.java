package com.peldebex.mobile.dishes.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView fitted to its size that the user zooms with a pinch (1x to 4x) and drags while
 * zoomed; at 1x it leaves horizontal swipes to its parent (the gallery pager).
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final ScaleGestureDetector mScaleDetector;
	private float mScale = 1f;
	private float mLastX, mLastY;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
				if (scale == 1f) {
					fit();
				} else {
					Matrix m = new Matrix(getImageMatrix());
					m.postScale(scale / mScale, scale / mScale, detector.getFocusX(), detector.getFocusY());
					setImageMatrix(m);
					mScale = scale;
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Centres the whole image in the view, unzoomed. */
	private void fit() {
		Drawable d = getDrawable();
		mScale = 1f;
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		mScaleDetector.onTouchEvent(e);
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mScale > 1f && !mScaleDetector.isInProgress()) {
				Matrix m = new Matrix(getImageMatrix());
				m.postTranslate(e.getX() - mLastX, e.getY() - mLastY);
				setImageMatrix(m);
			}
			// fall through: the next move is measured from here
		case MotionEvent.ACTION_DOWN:
			mLastX = e.getX();
			mLastY = e.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// drag on with the finger that stays down
			int keep = e.getActionIndex() == 0 ? 1 : 0;
			mLastX = e.getX(keep);
			mLastY = e.getY(keep);
			break;
		}
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
		}
		return true;
	}
}
