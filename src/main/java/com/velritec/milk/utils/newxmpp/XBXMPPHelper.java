/*
 * Sends a caller-built XML string as it stands over the shared XBXMPPConnection, so the caller
 * must supply a complete stanza.
 */
package com.velritec.milk.utils.newxmpp;

import org.jivesoftware.smack.packet.Packet;
import com.velritec.utils.newxmpp.XBXMPPConnection;

public class XBXMPPHelper {

	/**
	 * 自定义发送
	 */
	public void sendPackage(final String xmlPackage) {
		Packet packet = new Packet() {
			@Override
			public String toXML() {
				return xmlPackage;
			}
		};
		XBXMPPConnection.getInstance().getConnection().sendPacket(packet);
	}
}
