/*
 * Serializes the milk attributes and body of an XMPPSendIqInfo into an iq string that is sent
 * unchanged.
 */
package com.velritec.utils.XmppUtil;

import android.util.Xml;

import com.velritec.milk.utils.XmppUtil.entity.XMPPSendIqInfo;

import org.xmlpull.v1.XmlSerializer;

import java.io.StringWriter;

/**
 * 聊天消息的 iq XML：&lt;iq&gt;&lt;milk xmlns userid ttg target sendtime suffix type&gt;正文&lt;/milk&gt;&lt;/iq&gt;
 */
public class XMLPackageUtil {

	public static String getSendXMLPackage(XMPPSendIqInfo info) {
		// All output goes to this in-memory writer, so the string is complete only after
		// endDocument flushes the serializer.
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer s = Xml.newSerializer();
			s.setOutput(writer);
			// There is no startDocument call, so the result has no XML declaration and begins
			// directly with the iq tag.
			s.startTag(null, "iq");
			s.startTag(null, "milk");
			// xmlns is written as an ordinary attribute, not a namespace binding; the serializer
			// escapes attribute values and the body text.
			s.attribute(null, "xmlns", info.getMilk().getXmlns());
			s.attribute(null, "userid", info.getMilk().getUserid());
			s.attribute(null, "ttg", info.getMilk().getTtg());
			s.attribute(null, "target", info.getMilk().getTarget());
			s.attribute(null, "sendtime", info.getMilk().getSendtime());
			s.attribute(null, "suffix", info.getMilk().getSuffix());
			s.attribute(null, "type", info.getMilk().getType());
			s.text(info.getMilk().getText());
			s.endTag(null, "milk");
			s.endTag(null, "iq");
			s.endDocument();
		} catch (Exception e) {
			// Any serializer failure is rethrown unchecked, so callers get either the full string
			// or an exception, never partial XML.
			throw new IllegalArgumentException(e);
		}
		return writer.toString();
	}
}
