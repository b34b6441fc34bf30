/*
 * Launches one launcher activity and keeps pumping the app until no new activity has started for 3
 * seconds. Each round idles the main looper, advances its clock, runs recorded IntentServices and
 * follows any activity started, which restarts the quiet period. The last screen's visible texts
 * are then printed, and its view tree is drawn to a 480 x 800 PNG.
 */
package com.velritec.milk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velritec.milk.module.splash.IndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/** The host's part of the README's start command: launches a launcher and follows the start-up chain to the first screen that waits. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopStart extends AppTestBase {

	@Test
	public void shop() throws Exception {
		run(HomeActivity.class, "target/shop-start.png");
	}

	@Test
	public void module() throws Exception {
		run(IndexActivity.class, "target/module-start.png");
	}

	/** Runs the IntentServices the app started (Robolectric records them without running them). */
	@SuppressWarnings("unchecked")
	static void runServices() {
		Intent i;
		// Drains every recorded service start; classes that are not IntentServices are consumed
		// and skipped.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<?> c = Class.forName(i.getComponent().getClassName());
				if (IntentService.class.isAssignableFrom(c))
					Robolectric.buildIntentService((Class<IntentService>) c, i).create().handleIntent();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static void run(Class<? extends Activity> launcher, String png) throws Exception {
		Activity screen = Robolectric.buildActivity(launcher).setup().get();
		// A wall-clock deadline, pushed back by 3 s whenever a new screen appears, so a chain of
		// quick starts is followed to its end.
		long quiet = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < quiet) {
			// A condition that already holds just idles the main looper once.
			waitFor(() -> true);
			// Advancing the looper clock by 100 ms fires delayed posts that fall due within that
			// time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			runServices();
			Activity next = follow(screen);
			if (next != null) {
				screen = next;
				quiet = System.currentTimeMillis() + 3000;
			}
			Thread.sleep(50);
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : texts(root))
			System.out.println("  " + text);
		try {
			// An exact 480 x 800 measure and layout give the tree a definite size to draw at,
			// whatever the emulated window is.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Picture: " + png);
		} catch (Throwable e) {
			System.out.println("No picture: " + e);
		}
	}
}
