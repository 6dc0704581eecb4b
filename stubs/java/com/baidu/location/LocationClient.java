/*
 * Stand-in for the Baidu location SDK's LocationClient: start() answers each registered listener
 * once, on the main thread, from the platform LocationManager's last known fix (GPS provider →
 * TypeGpsLocation, else the network provider → TypeNetWorkLocation); no fix or no permission →
 * TypeCriteriaException.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * The option is ignored here; Baidu's client applies it, such as the coordinate type. This
	 * stub reports the platform's raw latitude and longitude.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		mStarted = true;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted)
					return;
				BDLocation location = locate();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners))
					l.onReceiveLocation(location);
			}
		});
	}

	public void stop() {
		mStarted = false;
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix != null)
				return new BDLocation(BDLocation.TypeGpsLocation, fix.getLatitude(), fix.getLongitude());
			fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (fix != null)
				return new BDLocation(BDLocation.TypeNetWorkLocation, fix.getLatitude(), fix.getLongitude());
		} catch (SecurityException e) {
			// no location permission
		}
		return new BDLocation(BDLocation.TypeCriteriaException, 0, 0);
	}
}
