// Stand-in for AMap's map controller: keeps the camera, the markers and the listeners the app sets; camera moves, marker taps and info windows call them back.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final MapView view;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(39.924216, 116.3978653), 10);
	private OnCameraChangeListener cameraListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private LocationSource locationSource;
	private boolean myLocation;
	private int lastId;
	private Marker infoMarker;
	private View infoWindow;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** The my-location layer is not drawn. */
	public void setMyLocationType(int type) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** On activates the LocationSource, off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocation) {
			return;
		}
		myLocation = enabled;
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			// The locations the source reports go nowhere, because this stub keeps no location
			// layer.
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				public void onLocationChanged(Location location) {
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
		if (cameraListener != null) {
			cameraListener.onCameraChange(camera);
			cameraListener.onCameraChangeFinish(camera);
		}
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 250, null);
	}

	/** The camera arrives after durationMs, then onFinish runs. */
	public void animateCamera(final CameraUpdate update, long durationMs, final CancelableCallback callback) {
		// The camera jumps at the end instead of gliding. A later move does not cancel this one,
		// so onCancel is never called, unlike AMap, which cancels a running animation.
		main.postDelayed(new Runnable() {
			public void run() {
				moveCamera(update);
				if (callback != null) {
					callback.onFinish();
				}
			}
		}, durationMs);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(this, "Marker" + ++lastId, options);
		markers.add(m);
		return m;
	}

	/** moveToCenter is not followed: the camera stays where it is. */
	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> added = new ArrayList<Marker>();
		for (MarkerOptions o : options) {
			added.add(addMarker(o));
		}
		return added;
	}

	/** The markers inside the view at the current camera. */
	public List<Marker> getMapScreenMarkers() {
		List<Marker> shown = new ArrayList<Marker>();
		for (Marker m : markers) {
			double[] p = m.screenPoint(camera, view.getWidth(), view.getHeight());
			if (p != null && p[0] >= 0 && p[1] >= 0 && p[0] < view.getWidth() && p[1] < view.getHeight()) {
				shown.add(m);
			}
		}
		return shown;
	}

	/** Stand-in: Marker.showInfoWindow. The adapter's window (else title and snippet) goes into the MapView; a click on it is an info window click. */
	public void showInfoWindow(final Marker marker) {
		View w = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (w == null && infoWindowAdapter != null) {
			w = infoWindowAdapter.getInfoContents(marker);
		}
		if (w == null) {
			TextView t = new TextView(view.getContext());
			t.setText(marker.getTitle() + (marker.getSnippet() == null ? "" : "\n" + marker.getSnippet()));
			w = t;
		}
		w.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		hideInfoWindow();
		infoMarker = marker;
		infoWindow = w;
		view.addView(w);
	}

	/** Stand-in: Marker.remove. */
	public void removeMarker(Marker marker) {
		markers.remove(marker);
		if (marker == infoMarker) {
			hideInfoWindow();
		}
	}

	private void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow);
		}
		infoMarker = null;
		infoWindow = null;
	}

	/** A drag moves the camera (onCameraChange, then onCameraChangeFinish on release); a tap clicks the marker under it. */
	boolean touch(MotionEvent e) {
		// Only one pointer is followed, so pinch zoom and fling, which AMap's map supports, do
		// nothing here.
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging || Math.hypot(e.getX() - downX, e.getY() - downY) > 10) {
				dragging = true;
				double scale = 256 * Math.pow(2, camera.zoom);
				double x = Marker.x(camera.target.longitude) - (e.getX() - lastX) / scale;
				double y = Marker.y(camera.target.latitude) - (e.getY() - lastY) / scale;
				camera = new CameraPosition(new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))),
						x * 360 - 180), camera.zoom);
				lastX = e.getX();
				lastY = e.getY();
				if (cameraListener != null) {
					cameraListener.onCameraChange(camera);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (cameraListener != null) {
					cameraListener.onCameraChangeFinish(camera);
				}
			} else {
				tap(e.getX(), e.getY());
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void tap(float x, float y) {
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			double[] p = m.screenPoint(camera, view.getWidth(), view.getHeight());
			// A tap counts within 24 pixels of the marker's point, whatever its icon, whereas AMap
			// tests the bounds of the drawn icon.
			if (p != null && Math.hypot(p[0] - x, p[1] - y) <= 24) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) {
					showInfoWindow(m);
				}
				return;
			}
		}
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}
}
