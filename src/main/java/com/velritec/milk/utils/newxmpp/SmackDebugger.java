package com.velritec.milk.utils.newxmpp;

import java.io.Reader;
import java.io.Writer;

/**
 * 用于调试Smack包
 */
public interface SmackDebugger {

    /**
     * 侦听器接收的数据通过监听器接口
     * @return a listener for incoming packets on the connection.
     */
    PacketListener getReaderListener();


    Reader getReader();

    /**
     * 
     * 将要包含的Writer对象.
     * @param writer
     */
    Writer newConnectionWriter(Writer writer);


    /**
     * Reader counterpart of newConnectionWriter: receives a Reader and returns a Reader.
     */
    Reader newConnectionReader(Reader reader);

    /**
     * 返回同PacketWriter writer一样的 PacketListener类
     * @return a listener for outgoing packets on the connection.
	 */
	PacketListener getWriterListener();

	Writer getWriter();

	/**
	 * Takes the name of the user who has logged in.
	 */
	void userHasLogged(String user);
}
