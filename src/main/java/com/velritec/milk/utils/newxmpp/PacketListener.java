package com.velritec.milk.utils.newxmpp;

import org.jivesoftware.smack.packet.Packet;

/**
 * Allows for implementing classes to have a packet sent to them whenever a
 * particular packet is found.
 * 数据包监听器
 */
public interface PacketListener extends org.jivesoftware.smack.PacketListener {

    /**
     * Process the next packet sent to this packet listener.
     * 对所见到的每一个数据包进行处理
     *
     * @param packet
     *            the packet to process.
     */
    void processPacket(Packet packet);
}
