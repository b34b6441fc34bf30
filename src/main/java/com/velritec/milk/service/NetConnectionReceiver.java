/*
 * Logs network changes. When an active network exists and background data is allowed, a change of
 * network type is logged as connected or broken and remembered; otherwise a toast warns that the
 * connection is lost and the remembered type is reset.
 */
package com.velritec.milk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lidroid.xutils.util.LogUtils;
import com.velritec.utils.CommonTools;

public class NetConnectionReceiver extends BroadcastReceiver {
	/**
	 * Static, so it persists across broadcasts within the process. -1 means no network, so the
	 * next network of any type counts as a change.
	 */
	private static int lastType = -1;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		LogUtils.d("网络状态改变 action=" + action + " lastType=" + lastType);
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A disabled background data setting is handled exactly like having no active network.
		if (info != null
				&& manager.getBackgroundDataSetting()) {

			int netType = info.getType();
			// 本次网络与上次网络一致时不处理任务
			if (netType != lastType) {
				// 新网络是否连接
				if (info.isConnected()) {
					LogUtils.w("new connection was create.........type:"
							+ info.getTypeName() + " status:"
							+ info.getDetailedState());
				} else {
					LogUtils.w("the connection was broken...........type:"
							+ info.getTypeName() + " status:"
							+ info.getDetailedState());
				}

				// Recorded even when the new network is not connected, so a later reconnect on the
				// same type is not logged.
				lastType = netType;
			}
		} else {
			CommonTools.showShortToast(context,"您的网络连接已中断");
			LogUtils.i("您的网络连接已中断");
			// Reset so that the next active network is logged whatever its type.
			lastType = -1;
		}

	}

}
