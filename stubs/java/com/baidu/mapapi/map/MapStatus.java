/* Stand-in for the Baidu map SDK's MapStatus: the map's centre. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	/** The centre; null until a status is set. */
	public final LatLng target;

	MapStatus(LatLng target) {
		this.target = target;
	}
}
