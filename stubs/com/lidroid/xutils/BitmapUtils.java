// Stand-in for xUtils 2 BitmapUtils: loads images from a URL or file on worker threads into views, with memory and disk caches.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private final Context context;
	private final File diskDir;
	private final long diskCacheSize;
	private final LruCache<String, Bitmap> memory;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The uri each view waits for; a late load for an older uri is dropped. Main thread only. */
	private final Map<View, String> wanted = new WeakHashMap<View, String>();
	private ExecutorService pool = Executors.newFixedThreadPool(3);
	private boolean diskCacheEnabled = true;
	private Drawable loadingDrawable;
	private Drawable failedDrawable;
	private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	private BitmapSize maxSize = new BitmapSize(0, 0);

	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
		this.context = context;
		this.diskDir = new File(diskCachePath);
		this.diskCacheSize = diskCacheSize;
		memory = new LruCache<String, Bitmap>(Math.max(memoryCacheSize, (int) (Runtime.getRuntime().maxMemory() / 8))) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingDrawable = context.getResources().getDrawable(resId);
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		failedDrawable = context.getResources().getDrawable(resId);
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	public BitmapUtils configDefaultBitmapMaxSize(BitmapSize size) {
		maxSize = size;
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configThreadPoolSize(int size) {
		pool.shutdown();
		pool = Executors.newFixedThreadPool(size);
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig) {
		display(container, uri, displayConfig, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	/**
	 * The display config is only handed on to the callback here; xUtils also takes the loading and
	 * failed images and the maximum size from it.
	 */
	public <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig displayConfig,
			BitmapLoadCallBack<T> callBack) {
		final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
		wanted.put(container, uri);
		if (TextUtils.isEmpty(uri)) {
			cb.onLoadFailed(container, uri, failedDrawable);
			return;
		}
		Bitmap cached = memory.get(uri);
		if (cached != null) {
			cb.onLoadCompleted(container, uri, cached, displayConfig, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		cb.setDrawable(container, loadingDrawable);
		final Drawable failed = failedDrawable;
		final Bitmap.Config config = bitmapConfig;
		final BitmapSize size = maxSize;
		final boolean useDisk = diskCacheEnabled;
		pool.execute(new Runnable() {
			@Override
			public void run() {
				File file = useDisk ? diskFile(uri) : null;
				final BitmapLoadFrom from = file != null && file.exists() ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
				final Bitmap bitmap = load(uri, file, from, config, size);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(wanted.get(container))) {
							return;
						}
						wanted.remove(container);
						if (bitmap == null) {
							cb.onLoadFailed(container, uri, failed);
						} else {
							memory.put(uri, bitmap);
							cb.onLoadCompleted(container, uri, bitmap, displayConfig, from);
						}
					}
				});
			}
		});
	}

	public void clearCache() {
		memory.evictAll();
		File[] files = diskDir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	public void clearCache(String uri) {
		memory.remove(uri);
		diskFile(uri).delete();
	}

	public void clearMemoryCache() {
		memory.evictAll();
	}

	public void clearMemoryCache(String uri) {
		memory.remove(uri);
	}

	private File diskFile(String uri) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
			return new File(diskDir, new BigInteger(1, d).toString(16));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads and decodes the image, at most the max size; null when it cannot be had. */
	private Bitmap load(String uri, File file, BitmapLoadFrom from, Bitmap.Config config, BitmapSize size) {
		try {
			byte[] data = read(from == BitmapLoadFrom.DISK_CACHE ? new FileInputStream(file)
					: uri.startsWith("http") ? new URL(uri).openStream() : new FileInputStream(uri));
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, o);
			int sample = 1;
			if (size.getWidth() > 0 && size.getHeight() > 0) {
				while (o.outWidth / (sample * 2) >= size.getWidth() && o.outHeight / (sample * 2) >= size.getHeight()) {
					sample *= 2;
				}
			}
			o = new BitmapFactory.Options();
			o.inSampleSize = sample;
			o.inPreferredConfig = config;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, o);
			if (bitmap != null && file != null && from == BitmapLoadFrom.URI) {
				diskDir.mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
				trimDisk();
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** Drops the oldest files while the disk cache is over its size. */
	private synchronized void trimDisk() {
		File[] files = diskDir.listFiles();
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
		for (int i = 0; total > diskCacheSize && i < files.length; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	private static byte[] read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			return buf.toByteArray();
		} finally {
			in.close();
		}
	}
}
