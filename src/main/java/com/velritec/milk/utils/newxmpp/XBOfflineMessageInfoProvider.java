package com.velritec.milk.utils.newxmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.packet.OfflineMessageInfo;
import org.kymjs.kjframe.utils.KJLoger;
import org.xmlpull.v1.XmlPullParser;

public class XBOfflineMessageInfoProvider extends OfflineMessageInfo.Provider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		// super parses from the extension's start tag, up to its own end tag.
		PacketExtension extension = super.parseExtension(parser);
		KJLoger.debug("收到XBOfflineMessageInfoProvider消息" + extension.toXML());
		return extension;
	}
}
