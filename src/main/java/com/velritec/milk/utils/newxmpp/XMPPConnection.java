package com.velritec.milk.utils.newxmpp;

import com.velritec.milk.base.PortURL;
import org.jivesoftware.smack.packet.Packet;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SimualteSmackActivity 用的连接：用 Smack 连上 XMPP 服务器（主机 PortURL.XMPPLink，端口取系统属性
 * milk.XMPPPort，默认 5222，明文），收到的每个包交给过滤器接受它的监听器和收集器
 */
public class XMPPConnection {
	private final Map<PacketListener, PacketFilter> listeners = new ConcurrentHashMap<PacketListener, PacketFilter>();
	private final CopyOnWriteArrayList<PacketCollector> collectors = new CopyOnWriteArrayList<PacketCollector>();

	public void addPacketListener(PacketListener packetListener, PacketFilter packetFilter) {
		listeners.put(packetListener, packetFilter);
	}

	public PacketCollector createPacketCollector(PacketFilter packetFilter) {
		PacketCollector collector = new PacketCollector(this, packetFilter);
		collectors.add(collector);
		return collector;
	}

	void removePacketCollector(PacketCollector collector) {
		collectors.remove(collector);
	}

	public void connect() {
		ConnectionConfiguration config = new ConnectionConfiguration(PortURL.XMPPLink,
				Integer.parseInt(System.getProperty("milk.XMPPPort", "5222")));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		org.jivesoftware.smack.XMPPConnection connection = new org.jivesoftware.smack.XMPPConnection(config);
		try {
			connection.connect();
		} catch (XMPPException e) {
			e.printStackTrace();
			return;
		}
		connection.addPacketListener(new org.jivesoftware.smack.PacketListener() {
			@Override
			public void processPacket(final org.jivesoftware.smack.packet.Packet received) {
				Packet packet = new Packet() {
					@Override
					public String toXML() {
						return received.toXML();
					}
				};
				for (PacketCollector collector : collectors) {
					collector.processPacket(packet);
				}
				for (Map.Entry<PacketListener, PacketFilter> e : listeners.entrySet()) {
					if (e.getValue().accept(packet)) {
						e.getKey().processPacket(packet);
					}
				}
			}
		}, null);
	}
}
