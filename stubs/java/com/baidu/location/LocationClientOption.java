/* Stand-in for the Baidu location SDK's LocationClientOption: takes what the callers set; LocationClient needs none of it. */
package com.baidu.location;

public class LocationClientOption {

	/** Only the mode the app uses. */
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String type) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}
}
