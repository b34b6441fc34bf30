/*
 * XStream model for a milk element whose success child carries the status code as its text.
 */
package com.velritec.utils.newxmpp.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * The send status IQ: <milk><success>code</success></milk>.
 */
@XStreamAlias("milk")
public class SendResultInfo {
	private Success success;

	public Success getSuccess() {
		return success;
	}

	public void setSuccess(Success success) {
		this.success = success;
	}

	/**
	 * The converter makes text the body of success rather than a child element; success itself has
	 * no attributes.
	 */
	@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "text" })
	public static class Success {
		private String text;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
