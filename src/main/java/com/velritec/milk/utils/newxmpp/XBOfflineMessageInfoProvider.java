package com.velritec.milk.utils.newxmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.packet.OfflineMessageInfo;
import org.kymjs.kjframe.utils.KJLoger;
import org.xmlpull.v1.XmlPullParser;

public class XBOfflineMessageInfoProvider extends OfflineMessageInfo.Provider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		XBSimpleIQ si = new XBSimpleIQ(parser);
		String xml = si.getXmlResult();
		KJLoger.debug("收到XBOfflineMessageInfoProvider消息" + xml);
		// super receives the parser at whatever position XBSimpleIQ left it.
		return super.parseExtension(parser);
	}
}
