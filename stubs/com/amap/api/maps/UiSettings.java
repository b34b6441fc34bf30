// Stand-in for AMap's UiSettings: the map's controls are not drawn.
package com.amap.api.maps;

public class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) {
	}
}
