// Stand-in for Baidu's BDLocation: a fix; the address fields come from the nearest known place when the option's address type is "all".
package com.baidu.location;

public class BDLocation {
	double latitude;
	double longitude;
	String addrStr;
	String province;
	String city;
	String district;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
