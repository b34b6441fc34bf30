// Stand-in for KJFrame's KJHttp: real HTTP on a worker thread, called back on the main thread.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class KJHttp {
	private final Handler main = new Handler(Looper.getMainLooper());

	public KJHttp(HttpConfig config) {
	}

	/** POSTs the params form-encoded to url. */
	public void post(final String url, final HttpParams params, final HttpCallBack callBack) {
		final byte[] body = params.getUrlParams().toString().getBytes(StandardCharsets.UTF_8);
		new Thread() {
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setRequestMethod("POST");
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = c.getOutputStream();
					out.write(body);
					out.close();
					final byte[] reply = read(c, null, null);
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(reply);
						}
					});
				} catch (Exception e) {
					fail(callBack, e);
				}
			}
		}.start();
	}

	/** GETs url into the file savePath, reporting progress, then the bytes read. */
	public void download(final String savePath, final String url, final HttpCallBack callBack) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					final byte[] data = read(c, new File(savePath), callBack);
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(data);
						}
					});
				} catch (Exception e) {
					fail(callBack, e);
				}
			}
		}.start();
	}

	private byte[] read(HttpURLConnection c, File save, final HttpCallBack progress) throws Exception {
		final int code = c.getResponseCode();
		if (code >= 400) throw new HttpError(code, c.getResponseMessage());
		final long count = c.getContentLength();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStream file = save == null ? null : new FileOutputStream(save);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
			if (file != null) file.write(buf, 0, n);
			if (progress != null) {
				final long current = bytes.size();
				main.post(new Runnable() {
					public void run() {
						progress.onLoading(count, current);
					}
				});
			}
		}
		in.close();
		if (file != null) file.close();
		return bytes.toByteArray();
	}

	private void fail(final HttpCallBack callBack, final Exception e) {
		final int code = e instanceof HttpError ? ((HttpError) e).code : -1;
		main.post(new Runnable() {
			public void run() {
				callBack.onFailure(code, String.valueOf(e.getMessage()));
			}
		});
	}

	/** The stand-in keeps no cache. */
	public void cleanCache() {
	}

	private static class HttpError extends Exception {
		final int code;

		HttpError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}
}
