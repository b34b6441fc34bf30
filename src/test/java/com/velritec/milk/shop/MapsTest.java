/*
 * Drives the two map screens through Robolectric with live map and search objects. The
 * nearby-stores test fixes the location through system properties, opens the map from Home, checks
 * the on-screen marker titles in order, then taps the map so a store's info window opens the store
 * page. The place-picker test opens the map from an empty address form, searches by keyword, picks
 * a result, and checks that the form and the application's stored POI both receive it. Both tests
 * idle the main looper's clock between steps so that delayed tasks run before the next check.
 */
package com.velritec.milk.shop;

import static com.velritec.milk.shop.GoodsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.velritec.milk.AppTestBase;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.act.DetailStoreActivity;
import com.velritec.milk.act.EditAddressActivity;
import com.velritec.milk.act.LocationMapActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Nearby stores on the map, and picking an address's place on the map. */
public class MapsTest extends AppTestBase {

	/**
	 * Returns the title of every marker the map reports as on screen, in the map's own order, so a
	 * whole marker set can be compared as one string.
	 */
	static List<String> titles(AMap map) {
		List<String> out = new ArrayList<String>();
		for (Marker m : map.getMapScreenMarkers())
			out.add(m.getTitle());
		return out;
	}

	/**
	 * Moves the paused main looper's clock forward by the given seconds, which runs any delayed
	 * tasks that fall due in that span.
	 */
	static void later(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void nearbyStoresShowAsMarkersByDistanceOnceEachAndAWindowOpensTheStore() throws Exception {
		// Set before the screen starts so its location comes from these values, and cleared in the
		// finally block so later tests in the same JVM never see them.
		System.setProperty("milk.lat", "39.8790");
		System.setProperty("milk.lng", "116.3985");
		try {
			Activity a = SearchTest.fromHome(R.id.home_near);
			MapView view = (MapView) a.findViewById(R.id.mMapView);
			AMap map = view.getMap();
			// Waits for the first store marker, then lets three seconds of delayed work run before
			// the camera is changed.
			waitFor(() -> titles(map).contains("东区鲜奶站"));
			later(3);
			// Zoom level 11 widens the view; the wait only needs three markers, but the exact
			// string below also proves the location marker comes first, the stores follow in a
			// fixed order and none appears twice.
			map.moveCamera(CameraUpdateFactory.zoomTo(11));
			waitFor(() -> titles(map).size() >= 3);
			assertEquals("[[我的位置], 东区鲜奶站, 西湖牛奶铺, 北城乳品店]", titles(map).toString());

			// A down and an up at the centre point, 10 ms apart, form a tap; the info window it
			// opens is taken to be the map view's last child.
			float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
			View window = view.getChildAt(view.getChildCount() - 1);
			assertTrue(texts(window).contains("东区鲜奶站"));
			window.performClick();
			// Reads the intent Robolectric recorded for the window click instead of starting the
			// store page.
			Intent store = shadowOf(a).getNextStartedActivity();
			assertEquals(DetailStoreActivity.class.getName(), store.getComponent().getClassName());
			assertEquals("1", store.getStringExtra("storeid"));
		} finally {
			System.clearProperty("milk.lat");
			System.clearProperty("milk.lng");
		}
	}

	@Test
	public void aPlaceFoundByKeywordOnTheMapFillsTheAddressForm() throws Exception {
		Steps.login(null);
		// The form is opened with the extra "addressTyp" set to "0".
		Activity form = Steps.open(EditAddressActivity.class, "addressTyp", "0");
		form.findViewById(R.id.content_tv_1).performClick();
		Activity a = follow(form);
		assertTrue(a instanceof LocationMapActivity);
		ListView around = (ListView) a.findViewById(R.id.lvPoiList);
		// More than one row means the list around the current position has loaded; row 0 is
		// checked as the place at the centre.
		waitFor(() -> around.getAdapter() != null && around.getAdapter().getCount() > 1);
		assertEquals("天安门", ((PoiItem) around.getAdapter().getItem(0)).getTitle());
		// Lets delayed work from the first load finish before the keyword is typed.
		later(3);

		((EditText) a.findViewById(R.id.titlebar_edt_center)).setText("博物");
		ListView found = (ListView) a.findViewById(R.id.lvMLCityPoi);
		// Typing alone starts the search; the keyword list must become visible and hold exactly
		// two results, and the one at position 1 is picked.
		waitFor(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 2);
		assertEquals("故宫博物院", ((PoiItem) found.getAdapter().getItem(1)).getTitle());
		found.performItemClick(null, 1, 1);
		later(1);
		// After the pick, the keyword list hides and the picked place becomes row 0 of the list
		// around the centre, so that row is clicked to confirm it.
		waitFor(() -> found.getVisibility() == View.GONE && "故宫博物院".equals(((PoiItem) around.getAdapter().getItem(0)).getTitle()));

		around.performItemClick(null, 0, 0);
		// Confirming finishes the picker at once; the form updates later, hence the wait.
		assertTrue(a.isFinishing());
		waitFor(() -> "故宫博物院".equals(text(form, R.id.content_tv_1)));
		PoiItem picked = ((MyApplication) form.getApplication()).getPoiTem();
		// Coordinates of the stored POI are compared within 1e-6 degrees.
		assertEquals(39.9163, picked.getLatLonPoint().getLatitude(), 1e-6);
		assertEquals(116.3972, picked.getLatLonPoint().getLongitude(), 1e-6);
	}
}
