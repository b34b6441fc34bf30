/*
 * Holds one chat message both as a row that the dbutils annotations map to table chat and as an
 * XStream element whose attributes fill the annotated fields. _id and id carry no
 * XStreamAsAttribute, so parsing a message does not fill them. Everything except the keys and
 * count is a string, including type and isRead, so callers compare them against string literals
 * such as "0".
 */
package com.velritec.milk.module.message.chat;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.velritec.milk.utils.dbutils.db.annotation.Id;
import com.velritec.milk.utils.dbutils.db.annotation.Table;
import com.velritec.milk.utils.dbutils.db.annotation.Transient;
import java.io.Serializable;

/**
 * One chat message, a row of table chat: id is the local user it belongs to, userid sends to target;
 * type "1" text, "2" image, "3" audio (content then holds the file path); isRead holds the XmppMsgInfo status codes.
 * Received as <chat .../> inside <milk>, its fields as attributes.
 */
@Table(name = "chat")
public class ChatInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Table key, handled by the dbutils layer. No accessor here reads or writes it.
	 */
	@Id
	private int _id;
	/**
	 * PrivateMessageFragment filters on this column, matching it against the signed-in user's id.
	 */
	private int id;
	@XStreamAsAttribute
	private String userid;
	@XStreamAsAttribute
	private String username;
	@XStreamAsAttribute
	private String picture;
	/**
	 * Receiving side of the message. Together with userid, it tells which side is the peer.
	 */
	@XStreamAsAttribute
	private String target;
	@XStreamAsAttribute
	private String targetName;
	@XStreamAsAttribute
	private String type;
	@XStreamAsAttribute
	private String content;
	@XStreamAsAttribute
	private String suffix;
	@XStreamAsAttribute
	private String crtime;
	/**
	 * Stored as a string. The private-message list counts a received row as unread when this is
	 * "0".
	 */
	@XStreamAsAttribute
	private String isRead;
	@XStreamAsAttribute
	private String ttg;
	/** Not a column: the private-message list counts unread rows into it. */
	@Transient
	private int count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getTtg() {
		return ttg;
	}

	public void setTtg(String ttg) {
		this.ttg = ttg;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
