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
        // The parent parser starts at the extension's start tag and stops at its end tag.
        PacketExtension extension = super.parseExtension(parser);
        LogUtils.i("收到XBOfflineMessageInfoProvider消息"+extension.toXML());
        return extension;
    }
}
