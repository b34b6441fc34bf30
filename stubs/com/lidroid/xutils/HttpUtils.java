// Stand-in for xUtils 2 HttpUtils: real HTTP over HttpURLConnection on a worker thread; callbacks run on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.conn.HttpHostConnectException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final int TIMEOUT = 15000;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing here, whereas xUtils returns an HttpHandler that can cancel the request.
	 */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL u = null;
				try {
					u = new URL(url);
					final byte[] body = request(method, u, params);
					final String text = new String(body, "UTF-8");
					handler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							// Progress is reported once, after the whole body is read; xUtils
							// reports it while reading.
							callBack.onLoading(body.length, body.length, false);
							callBack.onSuccess(new ResponseInfo<T>((T) text));
						}
					});
				} catch (Exception e) {
					// A refused connection reads as Apache's HttpHostConnectException, which the callers look for.
					Exception cause = e instanceof ConnectException
							? new HttpHostConnectException((ConnectException) e, new HttpHost(u.getHost(), u.getPort(), u.getProtocol())) : e;
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(cause);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private static byte[] request(HttpMethod method, URL url, RequestParams params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			HttpEntity entity = params == null ? null : params.getEntity();
			if (entity != null) {
				conn.setDoOutput(true);
				if (entity.getContentType() != null) {
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				}
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				// The status code only goes into the message here; xUtils' HttpException also
				// carries it as an exception code.
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
