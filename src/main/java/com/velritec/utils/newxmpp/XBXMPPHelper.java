/*
 * Sends raw XML over the shared XMPP connection by wrapping it in a Smack Packet whose toXML
 * returns it verbatim.
 */
package com.velritec.utils.newxmpp;

import org.jivesoftware.smack.packet.Packet;

public class XBXMPPHelper {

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
