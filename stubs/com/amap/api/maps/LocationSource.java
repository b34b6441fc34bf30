// Stand-in for AMap's LocationSource: the map asks it for the device location (activate) while its my-location layer is on.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
