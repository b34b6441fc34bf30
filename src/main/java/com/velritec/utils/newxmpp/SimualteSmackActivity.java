/*
 * Test screen that connects, logs packets through a listener and filter, then takes one packet
 * from a collector and prints it.
 */
package com.velritec.utils.newxmpp;

import android.app.Activity;
import android.os.Bundle;

import com.velritec.milk.R;
import org.jivesoftware.smack.packet.Packet;

public class SimualteSmackActivity extends Activity {

	private XMPPConnection connection;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		PacketListener packetListener = new PacketListener() {

			@Override
			public void processPacket(Packet packet) {
				System.out.println("Activity----processPacket" + packet.toXML());
			}
		};

		// Accepts every packet and logs each check, so the listener and the collector are offered
		// all traffic.
		PacketFilter packetFilter = new PacketFilter() {

			@Override
			public boolean accept(Packet packet) {
				System.out.println("Activity----accept" + packet.toXML());
				return true;
			}
		};

		connection = new XMPPConnection();
		connection.addPacketListener(packetListener, packetFilter);
		connection.connect();// 测试连接

		// The collector uses the same accept-all filter, so its first result is just the next
		// packet it is given.
		PacketCollector packetCollector = connection
				.createPacketCollector(packetFilter);
		Packet p = packetCollector.nextResult();
		System.out.println("===" + p.toXML());
		packetCollector.cancel();
	}
}
