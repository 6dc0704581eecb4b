/* Stand-in for the Baidu map SDK's BaiduMap: keeps the centre and the overlays it is given and redraws its MapView. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final MapView mView;
	private MapStatus mStatus = new MapStatus(null);
	private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();

	BaiduMap(MapView view) {
		mView = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mStatus = new MapStatus(update.target);
		mView.invalidate();
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public void addOverlay(OverlayOptions options) {
		mOverlays.add(options);
		mView.invalidate();
	}

	/** The overlays (markers) added, in order. */
	public List<OverlayOptions> getOverlays() {
		return mOverlays;
	}
}
