package com.velritec.utils.newxmpp;

import org.jivesoftware.smack.packet.Packet;

/**
 * XMPPConnection uses this to decide which packets reach a listener or a collector.
 */
public interface PacketFilter {

	/**
	 * Tests whether or not the specified packet should pass the filter.
	 *
	 * @param packet the packet to test.
	 * @return	true if and only if <tt>packet</tt> passes the filter.
	 */
	public boolean accept(Packet packet); 
}
