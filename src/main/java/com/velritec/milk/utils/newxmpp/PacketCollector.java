package com.velritec.milk.utils.newxmpp;

import org.jivesoftware.smack.packet.Packet;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 收下连接上过滤器接受的包，nextResult 取出最早的一个（没有就等）
 */
public class PacketCollector {
	private final XMPPConnection connection;
	private final PacketFilter filter;
	private final LinkedBlockingQueue<Packet> queue = new LinkedBlockingQueue<Packet>();

	PacketCollector(XMPPConnection connection, PacketFilter filter) {
		this.connection = connection;
		this.filter = filter;
	}

	void processPacket(Packet packet) {
		if (filter.accept(packet)) {
			queue.add(packet);
		}
	}

	public Packet nextResult() {
		try {
			return queue.take();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/** 不再收包 */
	public void cancel() {
		connection.removePacketCollector(this);
	}
}
