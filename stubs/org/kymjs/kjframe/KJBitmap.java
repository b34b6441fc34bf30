// Stand-in for KJFrame's KJBitmap: loads an image URL on a worker thread into an ImageView (or a view's background), with a memory cache.
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class KJBitmap {
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
	private final Handler main = new Handler(Looper.getMainLooper());

	public void display(final View view, final String url) {
		if (url == null || url.length() == 0) return;
		Bitmap cached = cache.get(url);
		if (cached != null) {
			show(view, cached);
			return;
		}
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) return;
					cache.put(url, bitmap);
					main.post(new Runnable() {
						public void run() {
							show(view, bitmap);
						}
					});
				} catch (Exception e) {
					// the view keeps what it shows
				}
			}
		}.start();
	}

	/** Shows the cached image of url, else the default resource. */
	public void displayCacheOrDefult(View view, String url, int defaultRes) {
		Bitmap cached = url == null ? null : cache.get(url);
		if (cached != null) {
			show(view, cached);
		} else if (view instanceof ImageView) {
			((ImageView) view).setImageResource(defaultRes);
		} else {
			view.setBackgroundResource(defaultRes);
		}
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	public void cleanCache() {
		cache.evictAll();
	}
}
