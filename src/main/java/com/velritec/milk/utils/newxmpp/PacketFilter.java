package com.velritec.milk.utils.newxmpp;

import org.jivesoftware.smack.packet.Packet;

/**
 * Interface that allows for implementing classes to verify some arbitrary rule
 * against a packet.
 * 验证数据包的监听器
 */
public interface PacketFilter extends org.jivesoftware.smack.filter.PacketFilter {

    /**
     * 用于判定数据包是否符合所配置的条件
     * @param packet the packet to test
     * @return true if the packet is accepted
     */
    boolean accept(Packet packet);
}
