/*
 * On creation, the activity attaches a printing listener and an accept-everything filter to a new
 * XMPPConnection and connects. It then uses a collector with the same filter to block for one
 * packet and cancels the collector afterwards.
 */
package com.velritec.milk.utils.newxmpp;

import android.app.Activity;
import android.os.Bundle;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.packet.Packet;

public class SimualteSmackActivity extends Activity {
	private XMPPConnection connection;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PacketListener packetListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				System.out.println("Activity----processPacket"+packet.toXML());
			}
		};

		// set filter
		PacketFilter packetFilter = new PacketFilter() {
			@Override
			public boolean accept(Packet packet) {
				System.out.println("Activity----accept"+packet.toXML());
				// Because every packet is accepted, both the listener and the collector see all
				// incoming traffic.
				return true;

			}
		};

		// add packet listener
		connection = new XMPPConnection();
		connection.addPacketListener(packetListener, packetFilter);
		connection.connect();

		PacketCollector packetCollector = connection
				.createPacketCollector(packetFilter);

		// Waits at most the reply timeout, so a quiet server cannot hold the UI thread.
		Packet p = packetCollector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		// nextResult returns null when the timeout passes with no packet.
		if (p != null)
			System.out.println("==="+p.toXML());

		// Cancelling takes the collector off the connection, so it stops queuing packets after
		// this one read.
		packetCollector.cancel();
	}
}
