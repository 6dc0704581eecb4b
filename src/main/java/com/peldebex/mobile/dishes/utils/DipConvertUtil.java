package com.peldebex.mobile.dishes.utils;

import android.content.Context;

/**
 * dp and sp conversions with the screen's density, rounded to the nearest pixel.
 */
public class DipConvertUtil {

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 and then truncating rounds the result: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2sp(Context context, float px) {
		// scaledDensity includes the user's font scale, so the sp result follows that setting.
		return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
