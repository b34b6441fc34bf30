// Stand-in for AMap's AMapLocation: a fix with the address and city of the nearest known place.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	String address;
	String city;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	/**
	 * Always code 0 here, whereas AMap reports this fix's own error.
	 */
	public AMapLocException getAMapException() {
		return new AMapLocException(0);
	}
}
