/* Stand-in for the Baidu map SDK's BitmapDescriptor: names a marker's drawable. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	/** The drawable resource id. */
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
