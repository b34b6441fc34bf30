/*
 * Gives a Smack connection that needs no arguments, built from a fixed host and a port read from a
 * system property, with transport security switched off.
 */
package com.velritec.milk.utils.newxmpp;

import com.velritec.milk.base.PortURL;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;

/**
 * SimualteSmackActivity 用的 Smack 连接：无参构造，主机 PortURL.XMPPLink，端口取系统属性 milk.XMPPPort（默认 5222），
 * 明文；connect 失败时只打印异常
 */
public class XMPPConnection extends org.jivesoftware.smack.XMPPConnection {

	public XMPPConnection() {
		super(config());
	}

	private static ConnectionConfiguration config() {
		ConnectionConfiguration config = new ConnectionConfiguration(PortURL.XMPPLink,
				Integer.parseInt(System.getProperty("milk.XMPPPort", "5222")));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		return config;
	}

	@Override
	public void connect() {
		try {
			// Callers never see a connect failure; they must check the connection state
			// themselves.
			super.connect();
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}
}
