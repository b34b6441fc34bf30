// Stand-in for AMap's RegeocodeAddress: the address of the nearest known place and the places within the query's radius.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
	private final PoiItem nearest;
	private final List<PoiItem> pois;

	RegeocodeAddress(PoiItem nearest, List<PoiItem> pois) {
		this.nearest = nearest;
		this.pois = pois;
	}

	public String getFormatAddress() {
		return Places.address(nearest);
	}

	public String getProvince() {
		return nearest.getProvinceName();
	}

	public String getCity() {
		return nearest.getCityName();
	}

	public String getDistrict() {
		return nearest.getAdName();
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
