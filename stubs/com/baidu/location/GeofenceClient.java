// Stand-in for Baidu's GeofenceClient (no geofence is set).
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {
	public GeofenceClient(Context context) {
	}
}
