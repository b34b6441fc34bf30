// Stand-in helper (no AMap class) for the AMap and Baidu stand-ins: the device location (milk.lat / milk.lng) and the places of ../pois.json.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

public final class Places {
	private static final String FILE = "stubs/com/amap/api/services/pois.json";
	private static List<PoiItem> all;

	public static double lat() {
		return Double.parseDouble(System.getProperty("milk.lat", "39.9087"));
	}

	public static double lng() {
		return Double.parseDouble(System.getProperty("milk.lng", "116.3975"));
	}

	/** Read once, from stubs/ under the working directory. */
	public static synchronized List<PoiItem> all() {
		if (all == null) {
			try {
				InputStream in = new FileInputStream(FILE);
				JSONArray a = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				in.close();
				List<PoiItem> list = new ArrayList<PoiItem>();
				for (int i = 0; i < a.length(); i++) {
					JSONObject o = a.getJSONObject(i);
					list.add(new PoiItem(new LatLonPoint(o.getDouble("lat"), o.getDouble("lng")), o.getString("name"),
							o.getString("address"), o.getString("province"), o.getString("city"), o.getString("district")));
				}
				all = list;
			} catch (Exception e) {
				throw new IllegalStateException("cannot read " + FILE, e);
			}
		}
		return all;
	}

	/** Metres from a point to a place. */
	private static double distance(double lat, double lng, PoiItem p) {
		double lat2 = p.getLatLonPoint().getLatitude();
		double x = Math.toRadians(p.getLatLonPoint().getLongitude() - lng) * Math.cos(Math.toRadians((lat + lat2) / 2));
		return Math.hypot(x, Math.toRadians(lat2 - lat)) * 6371000;
	}

	/** The places within radius metres, nearest first. */
	public static List<PoiItem> around(final double lat, final double lng, double radius) {
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem p : all()) {
			if (distance(lat, lng, p) <= radius) {
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<PoiItem>() {
			public int compare(PoiItem a, PoiItem b) {
				return Double.compare(distance(lat, lng, a), distance(lat, lng, b));
			}
		});
		return found;
	}

	/** The nearest place, or null when none is known. */
	public static PoiItem nearest(double lat, double lng) {
		List<PoiItem> sorted = around(lat, lng, Double.MAX_VALUE);
		return sorted.isEmpty() ? null : sorted.get(0);
	}

	/** The full address: province, city (unless the same), district, street. */
	public static String address(PoiItem p) {
		return p.getProvinceName() + (p.getCityName().equals(p.getProvinceName()) ? "" : p.getCityName())
				+ p.getAdName() + p.getSnippet();
	}
}
