// Stand-in for AMap's PoiItemDetail (details are never asked for).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {
	public PoiItemDetail(LatLonPoint point, String title, String snippet, String province, String city,
			String district) {
		super(point, title, snippet, province, city, district);
	}
}
