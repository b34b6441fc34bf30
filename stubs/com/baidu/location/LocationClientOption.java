// Stand-in for Baidu's LocationClientOption: only the address type changes what the stand-in reports.
package com.baidu.location;

public class LocationClientOption {
	String addrType;

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/**
	 * This and the setters below store nothing here, unlike Baidu's option.
	 */
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void disableCache(boolean disable) {
	}
}
