/*
 * Holds a milk element's attributes and body text as strings. The class-level XStream converter
 * writes every field except text as an attribute of the same name on milk, and writes text as the
 * element's content. Field names therefore have to match the attribute names on the wire.
 */
package com.velritec.utils.XmppUtil.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;
import java.io.Serializable;

/**
 * The milk element of a chat IQ: <milk xmlns userid ttg target sendtime suffix type>text</milk>.
 */
@XStreamAlias("milk")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "text" })
public class MilkInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String xmlns;
	private String userid;
	private String ttg;
	private String target;
	private String sendtime;
	private String suffix;
	// type is kept as a string here; any numeric meaning is left to the code that reads it.
	private String type;
	// This field is listed in the converter's strings, so it becomes the element body rather than
	// an attribute.
	private String text;

	public String getXmlns() {
		return xmlns;
	}

	public void setXmlns(String xmlns) {
		this.xmlns = xmlns;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTtg() {
		return ttg;
	}

	public void setTtg(String ttg) {
		this.ttg = ttg;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
