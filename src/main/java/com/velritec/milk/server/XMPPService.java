/*
 * Runs a background service that, once started, checks every second for one queued XML string and
 * sends it over an XmppTool connection. The first timer tick creates the tool, attaches a listener
 * that forwards send results to the static listener, and connects; later ticks reuse it. newTask
 * queues the string, and onDestroy stops the timer and drops the tool.
 */
package com.velritec.milk.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velritec.utils.XmppUtil.OnMessageResultListener;
import com.velritec.milk.utils.XmppUtil.XmppMsgInfo;
import com.velritec.utils.XmppUtil.XmppTool;

import java.util.Timer;
import java.util.TimerTask;

public class XMPPService extends Service {                // XMPP 后台服务
	private XmppTool xmppTool;
	public static boolean isRun=false;
	public Timer timer;
	public static XMPPOnMessageResultListener onMessageResultListener;
	/**
	 * Holds at most one pending task; an empty string means nothing is queued.
	 */
	private static String CurrentTask="";
	
	public XMPPOnMessageResultListener getOnMessageResultListener() {
		return onMessageResultListener;
	}

	public static void setOnMessageResultListener(
			XMPPOnMessageResultListener listener) {
		onMessageResultListener = listener;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}

	public void onCreate() {
		super.onCreate();

	}
	/**
	 * Overwrites any task not yet sent: newTask("a") then newTask("b") within the same second
	 * sends only "b".
	 */
	public static void newTask(String tag){
		CurrentTask=tag;
	}
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		isRun=true;
		if (timer == null) {
			timer = new Timer();
		}
		TimerTask timeTask = new TimerTask() {
			@Override
			public void run() {
				if (xmppTool == null) {
					xmppTool = new XmppTool(XMPPService.this);
					xmppTool
							.setOnMessageResultListener(new OnMessageResultListener() {// 设置监听

								@Override
								public void onMessageSendSucceed(XmppMsgInfo msg) {
									if (onMessageResultListener != null) {
										onMessageResultListener
												.onMessageSendSucceed(msg);
									}
								}

								@Override
								public void onMessageSendFailed(XmppMsgInfo msg) {
									if (onMessageResultListener != null) {
										onMessageResultListener
												.onMessageSendFailed(msg);
									}
								}
							});
					xmppTool.getConnection();
				} 
				// The slot is cleared after sending so the same task is not sent again on the next
				// tick.
				if(!CurrentTask.equals("")){
					xmppTool.sendPacketWithXML(CurrentTask);			
					CurrentTask="";
				}
			}
		};
		// Each onStart call schedules another such task on the same timer.
		timer.schedule(timeTask, 1000, 1000);// 每隔1秒检查并发送待发送的任务
	}

	public void onDestroy() {
		super.onDestroy();
		isRun=false;
		if (timer != null) {
			timer.cancel();
		}
		xmppTool=null;
		timer=null;
	}

	public interface XMPPOnMessageResultListener {
		void onMessageSendSucceed(XmppMsgInfo msg);

		void onMessageSendFailed(XmppMsgInfo msg);
	}
}
