/*
 * Reacts to a dropped XMPP connection by closing it and logging back in. A normal close schedules
 * one relogin attempt on a timer after the delay. A close on error retries on the calling thread,
 * waiting the delay between tries until a connection opens. A stream conflict is the exception: it
 * only closes the connection. Both paths log in by sending an auth request built from the current
 * user's XMPP id.
 */
package com.velritec.utils.newxmpp;

import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.utils.XmppUtil.XMLSerializerWriter;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionListener;

/**
 * @desc:一个针对连接过程的XMPP的侦听类
 */
public class XBConnectionListener implements ConnectionListener {

	private Timer tExit = new Timer();
	private timetask timetask = new timetask();
	/**
	 * Delay of 2000 milliseconds, used both before the timed relogin and between retries after an
	 * error.
	 */
	private int logintime = 2000;
	private String username;
	private String password;

	@Override
	public void connectionClosed() {
		LogUtils.d("连接关闭");
		XBXMPPConnection.getInstance().closeConnection();
		// 一个TimerTask只能被调度一次
		timetask = new timetask();
		tExit.schedule(timetask, logintime);
	}

	// 延时后重新登录
	class timetask extends TimerTask {
		@Override
		public void run() {
			LogUtils.d("尝试登录");
	
			try {

				if (XBXMPPConnection.getInstance().openConnection()) {
					String sendXML = XMLSerializerWriter.requestAuth(XBAuthProvider.providerAuth, MilkApplication.getInstance().getUserInfo().getXmppid()+"");
					XBXMPPConnection.getInstance().login(sendXML);
	
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		LogUtils.d("连接关闭异常");
		e.printStackTrace();
		LogUtils.i("----------- e.getMessage()="+e.getMessage()+"--------------");
		String message=e.getMessage();
		// A stream conflict ends the session here without any retry.
		if ("stream:error (conflict)".equals(message)) {
			XBXMPPConnection.getInstance().closeConnection();
			return;
		}
		
		// 释放连接
		XBXMPPConnection.getInstance().closeConnection();
		
		boolean flag = false;
		do {
			try {
				// 重新打开连接并登录
				if (XBXMPPConnection.getInstance().openConnection()) {
					// Set as soon as the connection opens, so a login that then throws still ends
					// the loop.
					flag = true;
					String sendXML = XMLSerializerWriter.requestAuth(XBAuthProvider.providerAuth, MilkApplication.getInstance().getUserInfo().getXmppid()+"");
					XBXMPPConnection.getInstance().login(sendXML);
				}// if

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (!flag) {
				try {
					Thread.sleep(logintime);
				} catch (InterruptedException ie) {
					// Restores the interrupt flag and stops retrying.
					Thread.currentThread().interrupt();
					return;
				}
			}
		} while (!flag);
	}

	@Override
	public void reconnectingIn(int seconds) {

	}

	@Override
	public void reconnectionFailed(Exception e) {

	}

	@Override
	public void reconnectionSuccessful() {
		LogUtils.d("XMPP reconnectionSuccessful");

	}
}
