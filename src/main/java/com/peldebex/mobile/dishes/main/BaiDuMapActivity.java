/*
 * Opens a map screen on one point: onCreate builds the point from the intent's extras, centres the
 * map on it and drops a marker there, and the lifecycle callbacks pass each resume, pause and
 * destroy on to the MapView.
 */
package com.peldebex.mobile.dishes.main;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseActivity;
import com.peldebex.mobile.dishes.widget.UIToolBar;

/**
 * Shows the point of the extras "lat" / "lon" on the map, centred, with a marker.
 */
public class BaiDuMapActivity extends BaseActivity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_map_layout);
		((UIToolBar) findViewById(R.id.toolbar)).setTitle(getTitle());
		mMapView = (MapView) findViewById(R.id.bmapView);
		// A missing extra reads as 0, so without lat and lon the point is 0,0.
		LatLng point = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lon", 0));
		BaiduMap map = mMapView.getMap();
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		map.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_local_icon)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView follows the screen's lifecycle: it resumes after the activity, and it pauses
		// and is destroyed before the activity does.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
