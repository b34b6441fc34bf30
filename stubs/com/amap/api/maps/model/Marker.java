// Stand-in for AMap's Marker: a point on the map with title, snippet and icon, kept but not drawn.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
	private final AMap map;
	private final String id;
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	/** setPositionByPixels: the marker stays at this point of the view. */
	private int[] pinned;

	/** Made by AMap.addMarker. */
	public Marker(AMap map, String id, MarkerOptions o) {
		this.map = map;
		this.id = id;
		position = o.position;
		title = o.title;
		snippet = o.snippet;
		icon = o.icon;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		pinned = null;
	}

	public void setPositionByPixels(int x, int y) {
		pinned = new int[] { x, y };
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void remove() {
		map.removeMarker(this);
	}

	/** Where the marker is on the view, in pixels (stand-in: used by AMap). */
	public double[] screenPoint(CameraPosition camera, int width, int height) {
		if (pinned != null) {
			return new double[] { pinned[0], pinned[1] };
		}
		if (position == null) {
			return null;
		}
		double scale = 256 * Math.pow(2, camera.zoom);
		return new double[] { (x(position.longitude) - x(camera.target.longitude)) * scale + width / 2,
				(y(position.latitude) - y(camera.target.latitude)) * scale + height / 2 };
	}

	/** Web Mercator: 0..1 across the world. */
	public static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	public static double y(double latitude) {
		double r = Math.toRadians(latitude);
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
	}
}
