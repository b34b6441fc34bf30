/*
 * Runs a background XMPP sender. Other code queues one XML string through the static newTask, and
 * a timer task started in onStart lazily connects an XmppTool on its first tick, then sends and
 * clears the queued string. Send results are forwarded to whatever static listener is set at that
 * moment. onDestroy cancels the timer and drops the tool, so a later start builds both anew.
 */
package com.velritec.milk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velritec.utils.XmppUtil.OnMessageResultListener;
import com.velritec.milk.utils.XmppUtil.XmppMsgInfo;
import com.velritec.utils.XmppUtil.XmppTool;

import java.util.Timer;
import java.util.TimerTask;

public class XMPPService extends Service {
	private XmppTool xmppTool;
	public static boolean isRun = false;
	public Timer timer;
	/**
	 * Holds at most one pending XML, and the empty string means nothing to send. A newTask call
	 * made before the next tick overwrites any unsent value.
	 */
	private static String CurrentTask = "";
	public static XMPPOnMessageResultListener onMessageResultListener;
	
	public XMPPOnMessageResultListener getOnMessageResultListener() {
		return onMessageResultListener;
	}

	public static void setOnMessageResultListener(XMPPOnMessageResultListener onMessageResultListener) {
		XMPPService.onMessageResultListener = onMessageResultListener;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public static void newTask(String xml) {
			CurrentTask = xml;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		isRun = true;
		if (timer == null) {
			timer = new Timer();
		}
		TimerTask timeTask = new TimerTask() {
			@Override
			public void run() {
				if (xmppTool == null) {
					xmppTool = new XmppTool(XMPPService.this);
					xmppTool.setOnMessageResultListener(new OnMessageResultListener() {
						@Override
						public void onMessageSendSucceed(XmppMsgInfo xmppMsgInfo) {
							if (onMessageResultListener!=null) {
								onMessageResultListener.onMessageSendSucceed(xmppMsgInfo);
							}
						}
						@Override
						public void onMessageSendFailed(XmppMsgInfo xmppMsgInfo) {
							if (onMessageResultListener!=null) {
								onMessageResultListener.onMessageSendFailed(xmppMsgInfo);
							}
						}
					});
					xmppTool.getConnection();
				}
				// 每秒检查一次是否有待发送的XML
				if (!CurrentTask.equals("")) {
						xmppTool.sendPacketWithXML(CurrentTask);
						CurrentTask = "";
				}
			}
		};
		// The first run comes after 1000 ms, then every 1000 ms. Each onStart call adds another
		// task to the same timer.
		timer.schedule(timeTask, 1000, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
		if (timer != null) {
			timer.cancel();
		}
		xmppTool = null;
		timer = null;
	}
	public interface XMPPOnMessageResultListener {

		public void onMessageSendSucceed(XmppMsgInfo xmppMsgInfos);
		public void onMessageSendFailed(XmppMsgInfo xmppMsgInfos);

	}
}
