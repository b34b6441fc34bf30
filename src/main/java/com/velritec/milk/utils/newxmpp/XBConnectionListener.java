/*
 * Handles connection events for the shared XBXMPPConnection instance by closing it and logging
 * back in. A normal close schedules one attempt on a Timer after logintime milliseconds. An error
 * close, unless it is a stream conflict, retries on the calling thread until openConnection
 * succeeds. Each attempt builds an auth request from the current user's id and passes it to login.
 */
package com.velritec.milk.utils.newxmpp;

import com.velritec.milk.MyApplication;
import com.velritec.milk.utils.XmppUtil.XMLSerializerWriter;
import com.velritec.utils.newxmpp.XBXMPPConnection;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionListener;
import org.kymjs.kjframe.utils.KJLoger;

public class XBConnectionListener implements ConnectionListener {
	
	/**
	 * One Timer thread runs every scheduled login attempt.
	 */
	private Timer tExit = new Timer();
	private timetask timetask = new timetask();
	/**
	 * Delay in milliseconds, used both before the scheduled attempt and between retries.
	 */
	private int logintime = 2000;
	private String username;
	private String password;
	
	@Override
	public void connectionClosed() {
		KJLoger.debug("连接关闭");
		XBXMPPConnection.getInstance().closeConnection();
		// a TimerTask can only be scheduled once, so use a fresh one each time
		tExit.schedule(new timetask(),logintime);
		
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		KJLoger.debug("连接关闭异常");
		e.printStackTrace();
		KJLoger.debug("----------- e.getMessage()="+e.getMessage()+"--------------");
		
		// A conflict error stops here, with the connection closed and no retry.
		if ("stream:error (conflict)".equals(e.getMessage())) {
			XBXMPPConnection.getInstance().closeConnection();
			return;
		}
		
		// release the connection and keep retrying until it is reopened
				XBXMPPConnection.getInstance().closeConnection();	
				boolean out = false;
				
				// Repeats until openConnection returns true, pausing logintime between tries;
				// exceptions are printed and the loop continues.
				do {
					try {
						if(XBXMPPConnection.getInstance().openConnection()){
							// out is set as soon as openConnection returns true, so an exception
							// from building the request or from login still ends the loop; only a
							// false return or an exception from openConnection leads to another
							// try.
							out = true;
							String sendXML = XMLSerializerWriter.requestAuth(
									XBAuthProvider.providerAuth,MyApplication.getInstance()
									.getUserData().getId() + "");
							XBXMPPConnection.getInstance().login(sendXML);	
						}
					} catch (Exception e1) {
						e1.printStackTrace();			
					}
					if (!out) {
						try {
							Thread.sleep(logintime);
						} catch (InterruptedException ie) {
							// Restoring the interrupt flag and returning lets an interrupt stop
							// the retries.
							Thread.currentThread().interrupt();
							return;
						}
					}
						
				} while (!out);
		
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionFailed(Exception e) {
	}

	@Override
	public void reconnectionSuccessful() {
		KJLoger.debug("XMPP reconnectionSuccessful");
	}

	/**
	 * One login attempt that runs on the Timer thread; a failure is only printed and is never
	 * rescheduled.
	 */
	class timetask extends TimerTask{
		@Override
		public void run() {
			KJLoger.debug("尝试登录");
			try {
				if(XBXMPPConnection.getInstance().openConnection()){
					String sendXML = XMLSerializerWriter.requestAuth(
							XBAuthProvider.providerAuth,MyApplication.getInstance()
							.getUserData().getId() + "");
					XBXMPPConnection.getInstance().login(sendXML);	
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
}
