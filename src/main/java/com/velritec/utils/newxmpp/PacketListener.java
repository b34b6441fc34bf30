package com.velritec.utils.newxmpp;

import org.jivesoftware.smack.packet.Packet;

/**
 * A listener for XMPP packets. PacketListener's are registered with Connection
 * objects and are fired when packets are sent or received over the connection.
 */
public interface PacketListener {

	 /**
	 * Processes a packet. This is the main method that must be implemented by classes
	 * that implement this interface.
	 *
	 * @param packet the packet to process.
	 */
	public void processPacket(Packet packet);
}
