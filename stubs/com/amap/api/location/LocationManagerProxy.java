// Stand-in for AMap's LocationManagerProxy: the device is at milk.lat / milk.lng (system properties); each request gets one fix on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * minTime and minDistance are ignored, so each call gets one fix, whereas AMap keeps sending
	 * fixes every minTime.
	 */
	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		listeners.add(listener);
		main.post(new Runnable() {
			public void run() {
				if (!listeners.contains(listener)) {
					return;
				}
				AMapLocation fix = new AMapLocation(provider);
				fix.setLatitude(Places.lat());
				fix.setLongitude(Places.lng());
				fix.setTime(System.currentTimeMillis());
				PoiItem near = Places.nearest(fix.getLatitude(), fix.getLongitude());
				if (near != null) {
					fix.address = Places.address(near);
					fix.city = near.getCityName();
				}
				listener.onLocationChanged(fix);
			}
		});
	}

	/** The fix comes from the setting, whichever provider is on. */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
	}
}
