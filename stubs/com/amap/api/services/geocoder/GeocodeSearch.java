// Stand-in for AMap's GeocodeSearch: reverse geocoding answers from pois.json on the main thread with code 0 (the nearest place gives the address).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		main.post(new Runnable() {
			public void run() {
				double lat = query.point.getLatitude(), lng = query.point.getLongitude();
				PoiItem nearest = Places.nearest(lat, lng);
				RegeocodeAddress address = nearest == null ? null
						: new RegeocodeAddress(nearest, Places.around(lat, lng, query.radius));
				if (listener != null) {
					listener.onRegeocodeSearched(new RegeocodeResult(address), 0);
				}
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
