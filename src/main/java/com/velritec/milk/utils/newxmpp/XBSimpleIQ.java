/*
 * A custom IQ that carries its child content as a raw XML string. The string constructor wraps XML
 * for sending. The parser constructor rebuilds the received child XML, stores it as xmlResult for
 * providers to map, and also uses it as the child element. getChildElementXML returns that string
 * unchanged when the packet is serialised.
 */
package com.velritec.milk.utils.newxmpp;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class XBSimpleIQ extends IQ {

	/**
	 * Both constructors set this as the default namespace.
	 */
	private static String INDEX_XMLNS = "milk:client:chat";
	private String positionElement;
	private String xmlResult;

	public XBSimpleIQ(String element) {
		setDefaultXmlns(INDEX_XMLNS);
		setPositionElement(element);
		toXML();
	}

	public XBSimpleIQ(XmlPullParser parser) {
		String element = parse(parser);
		setXmlResult(element);
		setDefaultXmlns(INDEX_XMLNS);
		setPositionElement(element);
		toXML();
	}

	/**
	 * Rebuilds XML text from pull events, starting at the current event and ending before the iq
	 * end tag. Text is re-escaped; attribute values are appended without re-escaping. On an exception, the
	 * part built so far is returned.
	 */
	public String parse(XmlPullParser parser) {
		StringBuffer source = new StringBuffer();
		try {
			boolean _continue = true;
			// Starts from the current event, so the text begins at whatever tag the parser is on
			// when called.
			int event = parser.getEventType();
			while (_continue) {
				switch (event) {
				case XmlPullParser.START_TAG:
					source.append("<").append(parser.getName());
					int attCount = parser.getAttributeCount();
					// Every attribute gets a leading space, and all but the last also get a
					// trailing one, so two attributes give <x a="1"  b="2">.
					for (int i = 0; i < attCount; i++) {
						if (attCount > 0) {
							source.append(" ");
						}
						// 最后一个属性后面不加空格
						if (i < attCount - 1) {
							source.append(parser.getAttributeName(i)).append("=").append("\"").append(parser.getAttributeValue(null, parser.getAttributeName(i))).append("\"").append(" ");
						} else {
							source.append(parser.getAttributeName(i)).append("=").append("\"").append(parser.getAttributeValue(null, parser.getAttributeName(i))).append("\"");
						}
					}
					source.append(">");
					break;

				case XmlPullParser.END_TAG:
					// The closing iq tag ends the scan and is not written; every other end tag is
					// echoed.
					if (parser.getName().equals("iq")) {
						_continue = false;
					} else {
						source.append("</").append(parser.getName()).append(">");
					}
					break;

				case XmlPullParser.TEXT:
					source.append(escapeText(parser.getText()));
					break;
				}
				// Leaves the loop without calling next(), so the parser is not moved past the
				// closing iq tag.
				if (event == XmlPullParser.END_TAG && !_continue)
					break;
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return source.toString();
	}

	/**
	 * & is replaced first so the entities added next are not escaped again: "a<b&c" becomes
	 * "a&lt;b&amp;c".
	 */
	private static String escapeText(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public String appendNameSpace(String namespace) {
		// A null namespace gives an empty string; "x" gives xmlns="x".
		return namespace != null ? "xmlns=\"" + namespace + "\"" : "";
	}

	public String getPositionElement() {
		return positionElement;
	}

	public void setPositionElement(String positionElement) {
		this.positionElement = positionElement;
	}

	@Override
	public String getChildElementXML() {
		return getPositionElement();
	}

	public String getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(String xmlResult) {
		this.xmlResult = xmlResult;
	}
}
