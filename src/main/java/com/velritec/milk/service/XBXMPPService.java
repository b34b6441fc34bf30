/*
 * A started service whose only work is the login thread below; onBind returns null, so clients
 * cannot bind to it.
 */
package com.velritec.milk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.utils.XmppUtil.XMLSerializerWriter;
import com.velritec.utils.newxmpp.XBAuthProvider;
import com.velritec.utils.newxmpp.XBXMPPConnection;

/**
 * XMPP 登录服务：每次启动都在工作线程上打开连接（已连接时沿用）并以当前用户的 xmppid 发送认证 iq。
 * 之后连接由 XBXMPPConnection 保持，断开时 XBConnectionListener 重连；退出登录时由调用方 closeConnection。
 */
public class XBXMPPService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start request begins a new thread, and onStartCommand returns at once.
		new Thread() {
			@Override
			public void run() {
				// With no logged-in user, no connection is opened.
				if (MilkApplication.getInstance().getUserInfo() == null) {
					return;
				}
				String xmppid = MilkApplication.getInstance().getUserInfo().getXmppid() + "";
				if (XBXMPPConnection.getInstance().openConnection()) {
					XBXMPPConnection.getInstance().login(XMLSerializerWriter.requestAuth(XBAuthProvider.providerAuth, xmppid));
				}
			}
		}.start();
		// START_STICKY has the system restart the service after it is killed, which calls this
		// method again, possibly with a null intent that the code never reads.
		return START_STICKY;
	}
}
