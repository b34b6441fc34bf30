// Stand-in for KJFrame's HttpCallBack: KJHttp calls it back on the main thread.
package org.kymjs.kjframe.http;

import java.nio.charset.StandardCharsets;

public abstract class HttpCallBack {
	public void onLoading(long count, long current) {
	}

	public void onSuccess(byte[] t) {
		onSuccess(new String(t, StandardCharsets.UTF_8));
	}

	public void onSuccess(String t) {
	}

	public void onFailure(int errorNo, String strMsg) {
	}
}
