/*
 * Owns the single Smack connection behind a lazily created singleton, and every method that
 * touches the connection field is synchronized on the instance. openConnection either reuses a
 * live connection or registers the IQ providers and connects again. sendMessage wraps the raw
 * string in a Packet.
 */
package com.velritec.utils.newxmpp;

import com.velritec.milk.base.PortURL;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 唯一的 XMPP 连接：主机 PortURL.XMPPLink，端口取系统属性 milk.XMPPPort（默认 5222），明文连接（不用 TLS）。
 * 登录不用 SASL，而是发送 mk:client:auth 的 iq；消息都以现成的 iq XML 原样发出。
 * 连接意外断开时由 XBConnectionListener 重新连接并登录；closeConnection 主动关闭时不会。
 */
public class XBXMPPConnection {
	private static XBXMPPConnection instance;
	/**
	 * Null until the first successful connect, and null again after closeConnection.
	 */
	private XMPPConnection connection;
	private XBConnectionListener connectionListener;

	public static synchronized XBXMPPConnection getInstance() {
		if (instance == null) {
			instance = new XBXMPPConnection();
		}
		return instance;
	}

	/** 已连接或连接成功为 true */
	public synchronized boolean openConnection() {
		// Providers and configuration are set up only when a new connection is needed.
		if (connection != null && connection.isConnected()) {
			return true;
		}
		// 收到的 iq 按 milk 元素的命名空间交给：mk:client:chat 聊天消息，mk:client:chat:status 发送状态，mk:client:auth 认证结果
		ProviderManager pm = ProviderManager.getInstance();
		pm.addIQProvider(XBReceiverProvider.providerName, XBReceiverProvider.providerAuth, new XBReceiverProvider());
		pm.addIQProvider(XBSendProvider.providerName, XBSendProvider.providerAuthStatus, new XBSendProvider());
		pm.addIQProvider(XBAuthProvider.providerName, XBAuthProvider.providerAuth, new XBAuthProvider());
		ConnectionConfiguration config = new ConnectionConfiguration(PortURL.XMPPLink,
				Integer.parseInt(System.getProperty("milk.XMPPPort", "5222")));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		// Smack's own reconnection is off, and no presence is sent on login.
		config.setReconnectionAllowed(false);
		config.setSendPresence(false);
		XMPPConnection conn = new XMPPConnection(config);
		try {
			// Blocks on the network while holding the instance lock, so other synchronized calls
			// wait, including the getConnection call inside sendMessage.
			conn.connect();
		} catch (XMPPException e) {
			e.printStackTrace();
			// A failed connect leaves the field as it was, either null or the old disconnected
			// connection.
			return false;
		}
		connectionListener = new XBConnectionListener();
		conn.addConnectionListener(connectionListener);
		// Assigned only after connect succeeds, so the field never holds a connection that failed
		// to connect.
		connection = conn;
		return true;
	}

	public synchronized XMPPConnection getConnection() {
		return connection;
	}

	public synchronized void closeConnection() {
		if (connection != null) {
			// The listener is removed before disconnect so this deliberate disconnect does not
			// reach it.
			connection.removeConnectionListener(connectionListener);
			connection.disconnect();
			connection = null;
		}
	}

	/** 发送认证 iq（XMLSerializerWriter.requestAuth 生成） */
	public boolean login(String authXML) {
		// true means only that the iq was written; the auth result arrives later as an incoming
		// iq.
		return sendMessage(authXML);
	}

	/** 原样发出 xml；未连接或发送出错为 false */
	public boolean sendMessage(final String xml) {
		// The getter holds the lock only briefly; the send itself runs outside it.
		XMPPConnection conn = getConnection();
		if (conn == null || !conn.isConnected()) {
			return false;
		}
		try {
			conn.sendPacket(new Packet() {
				@Override
				public String toXML() {
					// The string is sent verbatim with no escaping or checks, so it must already
					// be a complete stanza.
					return xml;
				}
			});
			return true;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}
}
