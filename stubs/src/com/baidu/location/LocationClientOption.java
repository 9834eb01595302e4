// Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient reports with.
package com.baidu.location;

public class LocationClientOption {
	boolean isNeedAddress;
	int scanSpan;

	/** Coordinate system of the fixes; only "bd09ll" is used, and the configured position is taken as bd09ll. */
	public void setCoorType(String coorType) {
	}

	/** Whether fixes carry the city. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	/** Milliseconds between fixes while started; 0 or less reports once per start/request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
