package com.velritec.utils.newxmpp;

import com.lidroid.xutils.util.LogUtils;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.packet.OfflineMessageInfo;
import org.xmlpull.v1.XmlPullParser;

/**
 * @desc:记录离线消息信息
 * 
 */
public class XBOfflineMessageInfoProvider extends
        OfflineMessageInfo.Provider {
    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        //取出所有消息
        XBSimpleIQ iq = new XBSimpleIQ(parser);
        String xml = iq.getXmlResult();
        LogUtils.i("收到XBOfflineMessageInfoProvider消息"+xml);
        // The parent parser starts where XBSimpleIQ stopped, at the closing iq tag, not at the
        // extension start.
        return super.parseExtension(parser);
    }
}
