/* Stand-in for the Baidu map SDK's MarkerOptions: a marker overlay; position and icon are not kept (MapView draws its dot at the centre). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
