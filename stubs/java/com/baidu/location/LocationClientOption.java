/* Stand-in for the Baidu location SDK's LocationClientOption: keeps what the callers set; openGps decides whether LocationClient asks the GPS provider. */
package com.baidu.location;

public class LocationClientOption {

	/** Only the mode the app uses. */
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	/** Kept only: the stand-in answers the platform's coordinates as they are. */
	String coorType = "gcj02";
	boolean openGps;
	boolean isNeedAddress;
	boolean needDeviceDirect;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}

	public void setNeedDeviceDirect(boolean need) {
		needDeviceDirect = need;
	}
}
