// Stand-in for AMap's PoiItem: a place of pois.json (title, address as snippet, point, province, city, district).
package com.amap.api.services.core;

public class PoiItem {
	private final LatLonPoint point;
	private final String title;
	private final String snippet;
	private final String province;
	private final String city;
	private final String district;

	public PoiItem(LatLonPoint point, String title, String snippet, String province, String city,
			String district) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	/** The street address. */
	public String getSnippet() {
		return snippet;
	}

	public String getProvinceName() {
		return province;
	}

	public String getCityName() {
		return city;
	}

	/** The district. */
	public String getAdName() {
		return district;
	}
}
