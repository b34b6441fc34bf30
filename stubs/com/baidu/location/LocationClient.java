// Stand-in for Baidu's LocationClient: the device is at milk.lat / milk.lng (system properties); each start gives one fix to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Each call posts a single fix and ignores scan span, GPS and coordinate options; Baidu's
	 * client keeps locating every scan span.
	 */
	public void start() {
		started = true;
		main.post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				BDLocation fix = new BDLocation();
				fix.latitude = Places.lat();
				fix.longitude = Places.lng();
				PoiItem near = "all".equals(option.addrType) ? Places.nearest(fix.latitude, fix.longitude) : null;
				if (near != null) {
					fix.addrStr = Places.address(near);
					fix.province = near.getProvinceName();
					fix.city = near.getCityName();
					fix.district = near.getAdName();
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
