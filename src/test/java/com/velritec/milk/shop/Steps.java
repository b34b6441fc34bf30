/*
 * Helpers the shop tests call without inheriting. open starts a screen with name/value extras
 * through AppTestBase.launch. login fills the login screen with the seeded account and waits for
 * that screen to finish. pullUp scrolls a pull-to-refresh list to its end and fakes an upward
 * drag. post sends a ready-made form body to the server named by the milk.HOMELINK system property
 * and returns the raw reply, and rows counts adapter rows.
 */
package com.velritec.milk.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velritec.milk.AppTestBase;
import com.velritec.milk.R;
import com.velritec.milk.act.LoginActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Steps the shop goods tests share: open a screen with the extras its caller sends, log in through the login screen, pull a list up. */
final class Steps {
	private Steps() {
	}

	static Activity open(Class<? extends Activity> screen, String... extras) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		// extras come in key/value pairs; an odd count makes extras[k + 1] throw.
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		return AppTestBase.launch(i).get();
	}

	/** Logs the seeded user in on the login screen the page started (or a new one). */
	static void login(Activity from) throws Exception {
		// The activity the page started, if any, is taken as the login screen; with no page, or
		// nothing started, a plain LoginActivity is opened. Reading it also removes it from the
		// shadow's queue.
		Intent next = from == null ? null : shadowOf(from).getNextStartedActivity();
		final Activity login = AppTestBase.launch(next != null ? next : new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
		((EditText) login.findViewById(R.id.edit1)).setText("13800000000");
		((EditText) login.findViewById(R.id.edit2)).setText("123456");
		login.findViewById(R.id.btn1).performClick();
		// Returns once the login screen is finishing, the sign that the click was handled.
		AppTestBase.waitFor(() -> login.isFinishing());
	}

	/** Drags the pull-to-refresh list up past its trigger, as a finger at the list's end would. */
	static void pullUp(View list) {
		// Child 1 of the pull-to-refresh layout is taken as its ListView; any other child there
		// fails the cast.
		ListView rows = (ListView) ((android.view.ViewGroup) list).getChildAt(1);
		// At most 200 steps of 100 px: the list reaches its end, or stops after 20,000 px.
		for (int k = 0; k < 200 && rows.canScrollVertically(1); k++)
			rows.scrollListBy(100);
		long t = SystemClock.uptimeMillis();
		// Down at y=600, moves to 500 and 100, up at 100: a 500 px upward drag at x=10, with
		// events one ms apart.
		float[] ys = { 600, 500, 100, 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int k = 0; k < ys.length; k++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + k, actions[k], 10, ys[k], 0));
	}

	/** A form POST to the shop server, as the app sends its requests; the reply's body. */
	static String post(String path, String body) throws Exception {
		// If the property is unset, the address starts with "null" and has no scheme, so new URL
		// throws MalformedURLException.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("milk.HOMELINK") + "/milk/buyer/" + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		// The whole body as one string, read with the \A delimiter; an error status throws before
		// the read.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** The rows the list shows now. */
	static int rows(ListView list) {
		// 0 before any adapter is set.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}
}
