package com.velritec.milk.utils.newxmpp;

/**
 * Reader 监听器 ，用于获取通过XMPPConnection建立的连接发送的数据
 *
 */
public interface ReaderListener {

    /**
     * A new chunk of character data has been received from the server.
     * 当新接收到的一段数据时
     * @param str
     *            New block of character data received from the server.
     */
    void read(String str);

}
