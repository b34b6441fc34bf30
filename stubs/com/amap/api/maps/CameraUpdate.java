// Stand-in for AMap's CameraUpdate: a new centre and/or zoom.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng target;
	private final float zoom;

	/** A null target or a NaN zoom keeps that part of the camera. */
	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition apply(CameraPosition p) {
		return new CameraPosition(target != null ? target : p.target, Float.isNaN(zoom) ? p.zoom
				: Math.max(3, Math.min(20, zoom)));
	}
}
