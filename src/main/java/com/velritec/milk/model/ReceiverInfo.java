/*
 * Serializable holder for one ChatInfo, which the XStream annotations map to a traveling root
 * element with a chat child.
 */
package com.velritec.milk.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.velritec.milk.message.chat.ChatInfo;

import java.io.Serializable;

/**
 * 用户接收数据
 * 
 */
@XStreamAlias("traveling")
public class ReceiverInfo implements Serializable {
	/**
	 * Java serialization compares this value when deserializing.
	 */
	private static final long serialVersionUID = 1L;
	@XStreamAlias("chat")
	private ChatInfo chat;

	public ChatInfo getChat() {
		return chat;
	}

	public void setChat(ChatInfo chat) {
		this.chat = chat;
	}
}
