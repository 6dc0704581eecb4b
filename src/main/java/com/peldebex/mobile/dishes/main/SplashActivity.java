/*
 * Shows the splash layout for two seconds, then starts the main tab screen and finishes, so
 * pressing back does not return here. onDestroy drops the pending callback, so leaving early does
 * not launch the main screen later. onCreate also URL-encodes a fixed directions link in GB2312
 * and logs the result.
 */
package com.peldebex.mobile.dishes.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SplashActivity extends BaseActivity implements Runnable{

	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		mHandler = new Handler();
		// Posts this activity as the Runnable: run() fires on the main thread after 2000 ms.
		mHandler.postDelayed(this, 2000);
		String directionUrl = "http://api.map.baidu.com/direction?origin=latlng:31.16016597,121.39079348|name:起点&destination=latlng:31.176598860262,121.40747470957|name:星巴克&region=上海市&mode=driving&output=html&src=dp.maker.example";
		String encode = "";
		try {
			encode = URLEncoder.encode(directionUrl, "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.w("devuser", "encode : " + encode);
	}

	@Override
	public void run() {
		startActivity(new Intent(this, MainTabFragmentActivity.class));
		finish();
	}
	
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
