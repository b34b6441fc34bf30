/*
 * Walks the shop's start sequence. start() launches HomeActivity, follows to LoadActivity and
 * waits until that activity starts its successor. The test checks that on the first run this
 * successor is a four-page SplashActivity whose enter button leads to MainActivity, while a second
 * start goes straight to MainActivity.
 */
package com.velritec.milk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.velritec.milk.act.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The shop's start: HomeActivity, LoadActivity, the splash pages on the first run, then MainActivity. */
public class StartTest extends AppTestBase {

	public static Activity start() throws Exception {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final Activity load = follow(home);
		assertTrue(load instanceof LoadActivity);
		final Activity[] next = new Activity[1];
		// The one-element array lets the lambda hand back the activity it followed.
		waitFor(() -> (next[0] = follow(load)) != null);
		return next[0];
	}

	@Test
	public void firstRunShowsTheSplashPagesWhoseLastButtonEntersTheShopOnce() throws Exception {
		Activity splash = start();
		assertTrue(splash instanceof SplashActivity);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		// The button belongs to the last page, so it is looked up only once the pager has moved
		// there.
		waitFor(() -> splash.findViewById(R.id.btn_enter) != null);
		splash.findViewById(R.id.btn_enter).performClick();
		assertTrue(follow(splash) instanceof MainActivity);
		assertTrue(splash.isFinishing());

		// This runs within the same test, so the state left by the first run carries over to the
		// second start.
		assertTrue(start() instanceof MainActivity);
	}
}
