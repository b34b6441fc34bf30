package com.velritec.utils.newxmpp;

/**
 * Receives text read from the connection.
 */
public interface ReaderListener {
	
	/**
	 * Gets raw text rather than parsed packets.
	 */
	public void read(String str);

}
