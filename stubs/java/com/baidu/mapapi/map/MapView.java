/*
 * Stand-in for the Baidu map SDK's MapView: a plain view (no tiles) that draws a background, a dot
 * at the centre and the centre's coordinates, as its BaiduMap holds them.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final BaiduMap mMap = new BaiduMap(this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * This is empty here; Baidu's MapView releases its map resources on this call.
	 */
	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		mPaint.setColor(Color.RED);
		canvas.drawCircle(cx, cy, 6 * getResources().getDisplayMetrics().density, mPaint);
		LatLng target = mMap.getMapStatus().target;
		if (target != null) {
			mPaint.setColor(Color.DKGRAY);
			canvas.drawText(target.latitude + ", " + target.longitude, cx, cy - 3 * mPaint.getTextSize() / 2, mPaint);
		}
	}
}
