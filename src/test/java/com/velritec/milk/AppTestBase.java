/*
 * Base class for Robolectric tests of the app. Static initialisers start the HTTP and chat test
 * servers on free ports and publish their addresses as system properties. The helpers drive the
 * main looper, follow activity starts recorded by Robolectric and collect visible texts. Both
 * servers start once, when the class is initialised, and every test of the subclasses shares them.
 */
package com.velritec.milk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.MilkServer;
import stub.xmpp.XmppServer;

/** Runs the app under Robolectric against the server stand-in, started once on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final MilkServer server = startServer();
	/** The chat server stand-in, on a free port (milk.XMPPLink, milk.XMPPPort). */
	protected static final XmppServer xmpp = startXmpp();

	private static XmppServer startXmpp() {
		try {
			// Port 0 asks for any free port, and the port chosen is read back from s.port().
			XmppServer s = XmppServer.start(0);
			System.setProperty("milk.XMPPLink", "127.0.0.1");
			System.setProperty("milk.XMPPPort", "" + s.port());
			return s;
		} catch (Exception e) {
			// A failure to start aborts class initialisation, so the tests fail instead of running
			// without the server.
			throw new IllegalStateException(e);
		}
	}

	private static MilkServer startServer() {
		try {
			MilkServer s = MilkServer.start(0);
			// The base address is published once as is and twice with a trailing slash added.
			System.setProperty("milk.HOMELINK", s.base());
			System.setProperty("milk.HomePageLink", s.base() + "/");
			System.setProperty("milk.HomePageLinkWithouPort", s.base() + "/");
			return s;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds (the app's HTTP replies arrive on worker threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 15 s deadline is measured in wall-clock time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling runs the work posted to the main thread, so callbacks queued by worker
			// threads are delivered before each check. The condition is checked at least once,
			// even past the deadline.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	/** Starts the activity the given one started last, through its whole creation. */
	public static Activity follow(Activity from) {
		// The activity's own start record is read first, then the application's, because starts
		// made through the application context are recorded there.
		Intent next = shadowOf(from).getNextStartedActivity();
		// Intents for other apps (camera, crop, dialler, mail) have no component: they are not followed.
		while (next == null || next.getComponent() == null) {
			if (next == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) return null;
			// An intent without a component is dropped and the loop takes the next recorded one;
			// null is returned once both records are empty.
			if (next.getComponent() == null) next = null;
		}
		ActivityController<? extends Activity> c = launch(next);
		return c.get();
	}

	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> launch(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup runs create, start, postCreate, resume and visible; the idle that follows
			// delivers what those steps posted.
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			shadowOf(Looper.getMainLooper()).idle();
			return c;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the visible TextViews (buttons included) under the view. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// An invisible or gone view prunes its whole subtree, and empty texts are skipped. The
		// order is depth-first, with each parent before its children.
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
