/*
 * Groups message entries under one integer type, as Gson reads them from the server.
 */
package com.velritec.milk.module.message;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class MessageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A primitive int, so a missing type reads 0; this class defines no values for it.
	 */
	@Expose
	private int type;
	/**
	 * The entries of this group, or null when the reply omits them.
	 */
	@Expose
	private List<MessageDetailInfo> msgs;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<MessageDetailInfo> getMsgs() {
		return msgs;
	}

	public void setMsgs(List<MessageDetailInfo> msgs) {
		this.msgs = msgs;
	}
}
