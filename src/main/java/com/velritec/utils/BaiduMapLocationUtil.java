/*
 * Wraps a Baidu LocationClient for one-shot positioning. The constructor registers the inner
 * listener and applies the options, and StartWithMyLocation begins locating. The first non-null
 * result stops the client and is handed to the OnMyLocationListener set by the caller.
 */
package com.velritec.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduMapLocationUtil {
	private Context mContext;
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public GeofenceClient mGeofenceClient;

	public OnMyLocationListener myLocationListener;

	public void setOnMyLocationListener(OnMyLocationListener myLocationListener) {
		this.myLocationListener = myLocationListener;
	}

	public BaiduMapLocationUtil(Context context) {
		mContext = context;
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(myListener);
		mGeofenceClient = new GeofenceClient(mContext);
		setLocationOption(true, true);
	}

	public void StartWithMyLocation() {
		mLocationClient.start();
	}

	public void StopWithMyLocation() {
		mLocationClient.stop();
	}

	public void setLocationOption(boolean isOpenGPS, boolean isGetAddress) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(isOpenGPS);
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(isGetAddress);
		option.setAddrType("all");
		option.setScanSpan(500);
		option.setPriority(2);
		option.setPoiNumber(10);
		option.disableCache(true);
		// Replaces the client's options, so calling this again after construction overrides the
		// defaults set there. Coordinates come back in the bd09ll system.
		mLocationClient.setLocOption(option);
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// 拿到一次定位结果后即停止定位
				StopWithMyLocation();
				// Notification happens only when a listener is set; otherwise the fix is dropped,
				// though the client has already been stopped.
				if (myLocationListener != null) {
					// Longitude and latitude become strings by concatenation, e.g. 116.4 gives
					// "116.4", and the address string follows.
					myLocationListener.getMyLocation(
							location.getLongitude() + "",
							location.getLatitude() + "",
							location.getAddrStr());
					myLocationListener.getBDLocation(location);
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public interface OnMyLocationListener {
		public void getMyLocation(String lng, String lat, String dz);
		public void getBDLocation(BDLocation location);

	}
}
