/*
 * Serializable wrapper that XStream maps from a root element named milk, holding the one ChatInfo
 * found in its chat child element.
 */
package com.velritec.milk.module.message.chat;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("milk")
public class ReceiverInfo implements Serializable {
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
