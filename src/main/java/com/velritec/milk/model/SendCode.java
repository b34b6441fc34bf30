/*
 * Holds one text value read from a reply; with no setter, it can only be filled reflectively.
 */
package com.velritec.milk.model;

import java.io.Serializable;

/**
 * The data of the SMS code reply (sms.html).
 */
public class SendCode implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;

	public String getType() {
		return type;
	}
}
