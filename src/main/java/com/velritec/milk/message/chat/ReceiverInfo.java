/*
 * XStream maps a "milk" root element holding one "chat" element onto this serializable wrapper
 * around a single ChatInfo.
 */
package com.velritec.milk.message.chat;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("milk")
public class ReceiverInfo implements Serializable{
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
