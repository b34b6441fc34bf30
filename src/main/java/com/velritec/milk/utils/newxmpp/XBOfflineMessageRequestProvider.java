/*
 * Overrides the stock offline-request parsing: it reads the IQ into an XBSimpleIQ, logs its XML
 * and returns that IQ instead of an OfflineMessageRequest.
 */
package com.velritec.milk.utils.newxmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.packet.OfflineMessageRequest;
import org.kymjs.kjframe.utils.KJLoger;
import org.xmlpull.v1.XmlPullParser;

public class XBOfflineMessageRequestProvider extends OfflineMessageRequest.Provider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		XBSimpleIQ si = new XBSimpleIQ(parser);
		String xml = si.getXmlResult();
		KJLoger.debug("收到OfflineMessageRequestProvider消息" + xml);
		return si;
	}
}
