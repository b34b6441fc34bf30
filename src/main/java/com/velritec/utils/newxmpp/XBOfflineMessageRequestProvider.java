/*
 * Replaces the parent's parsing: the offline message IQ is rebuilt as raw XML, logged, and
 * returned as a plain XBSimpleIQ.
 */
package com.velritec.utils.newxmpp;

import com.lidroid.xutils.util.LogUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.packet.OfflineMessageRequest;
import org.xmlpull.v1.XmlPullParser;

/**
 * @desc:读取离线消息
 * 
 */
public class XBOfflineMessageRequestProvider extends
        OfflineMessageRequest.Provider {
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        //取出所有消息
    	 XBSimpleIQ iq = new XBSimpleIQ(parser);
         String xml = iq.getXmlResult();
         LogUtils.i("收到OfflineMessageRequestProvider消息"+xml);
         // No OfflineMessageRequest object is built from the XML.
         return iq;
    }
}
