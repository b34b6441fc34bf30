/*
 * Shares through one ShareSDK platform and turns its callbacks, which may come from any thread,
 * into main-thread calls on OnShareResultListener. Every event goes through post, which queues a
 * Runnable on the main looper. If no listener is set when that Runnable runs, the event is stored
 * in mPending and replayed by setOnShareResultListener.
 */
package com.velritec.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享到一个平台（QZone.NAME、Wechat.NAME 等）。结果在主线程回调给 OnShareResultListener，
 * 所以在 showShare 之后再设置监听也能收到（监听设置之前到达的结果先存着，设置时再交给它）。
 */
public class ShareSDKUtil {
	private Context mContext;
	private OnShareResultListener mListener;
	/**
	 * Bound to the main looper, so listener calls always run on the UI thread, whatever thread
	 * created this object or sends the callbacks.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/** what, action of the results that arrived before a listener was set. */
	private final List<int[]> mPending = new ArrayList<int[]>();

	public interface OnShareResultListener {
		void onSucceed();

		/** reason 为平台的动作号（Platform.ACTION_SHARE） */
		void onFailed(int reason);

		void isShareing();

		void onCancle();
	}

	public ShareSDKUtil(Context context) {
		mContext = context;
	}

	public void setOnShareResultListener(OnShareResultListener listener) {
		// Swapping the listener and draining the queue under the same lock means a running
		// Runnable either sees the new listener or has already stored its event, so no event is
		// lost.
		synchronized (mPending) {
			mListener = listener;
			for (int[] p : mPending) {
				// Replayed events go back through post, so they still run on the main thread, in
				// the order they arrived.
				post(p[0], p[1]);
			}
			mPending.clear();
		}
	}

	/**
	 * shares 的键：title、text、titleUrl、url、imagePath。silent 为直接分享（没有编辑界面，这里总是直接分享）。
	 */
	public void showShare(boolean silent, String platform, Map<String, String> shares) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shares.get("title"));
		sp.setText(shares.get("text"));
		sp.setTitleUrl(shares.get("titleUrl"));
		sp.setUrl(shares.get("url"));
		sp.setImagePath(shares.get("imagePath"));
		Platform plat = ShareSDK.getPlatform(mContext, platform);
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				post(0, action);
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				post(1, action);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				post(2, action);
			}
		});
		// The sharing event is queued before share starts, so it reaches the listener before any
		// result event.
		post(3, 0);
		plat.share(sp);
	}

	/** what：0 成功，1 失败，2 取消，3 分享中 */
	private void post(final int what, final int action) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				OnShareResultListener l;
				synchronized (mPending) {
					l = mListener;
					if (l == null) {
						mPending.add(new int[] { what, action });
						return;
					}
				}
				if (what == 0) {
					l.onSucceed();
				} else if (what == 1) {
					// Passes on the action number, not an error code; the Throwable from onError
					// is dropped.
					l.onFailed(action);
				} else if (what == 2) {
					l.onCancle();
				} else {
					// Any what other than 0, 1 or 2 is reported as sharing.
					l.isShareing();
				}
			}
		});
	}
}
