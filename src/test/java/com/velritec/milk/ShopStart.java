package com.velritec.milk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The host's part of the README's start command: launches a launcher and follows the start-up chain to the first screen that waits. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopStart extends AppTestBase {

	@Test
	public void shop() throws Exception {
		run(HomeActivity.class, "target/shop-start.png");
	}

	static void run(Class<? extends Activity> launcher, String png) throws Exception {
		Activity screen = Robolectric.buildActivity(launcher).setup().get();
		long quiet = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < quiet) {
			waitFor(() -> true);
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
