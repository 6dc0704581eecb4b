/* Stand-in for the Baidu map SDK's BitmapDescriptorFactory: a marker icon from a drawable resource. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	/**
	 * resId is ignored here; Baidu's factory loads that drawable as the marker icon.
	 */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}
}
