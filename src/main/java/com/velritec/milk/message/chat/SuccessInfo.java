/*
 * Holds the value of the success element of a reply.
 */
package com.velritec.milk.message.chat;

import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

import java.io.Serializable;

/**
 * The <success>code</success> element of a reply.
 */
@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "text" })
public class SuccessInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	// ToAttributedValueConverter puts the element's text into this field. There is no setter, so
	// only XStream fills it.
	private String text;

	public String getText() {
		return text;
	}
}
