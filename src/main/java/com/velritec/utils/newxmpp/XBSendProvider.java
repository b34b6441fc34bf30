/*
 * Parses a message send-status IQ. XBSimpleIQ rebuilds the body as XML, XStream maps it onto
 * SendResultInfo, and the success code is logged with its meaning. The IQ is returned unchanged,
 * and nothing else is updated.
 */
package com.velritec.utils.newxmpp;

import com.lidroid.xutils.util.LogUtils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.velritec.utils.newxmpp.model.SendResultInfo;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * @desc:解析消息发送状态
 * 
 */
public class XBSendProvider implements IQProvider {
	public static final String providerAuth="mk:client:chat"; 
	public static final String providerAuthStatus="mk:client:chat:status"; 
	public static final String IntentAction = "mk:client:chat";
	public static final String providerName="milk";
	/**
	 * String codes matching the success values checked in parseIQ: 0 unread, 1 read, 2 both, 50
	 * sending, 100 delivered but unread offline, 200 received online, 401 not logged in, 400
	 * missing parameters.
	 */
	public static String UNREADMSG="0";
	public static String READMSG="1";
	public static String BOTHMSG="2";
	public static String SENDINGMSG="50";
	public static String SENDMSGFINISH_NOREAD="100";
	public static String SENDMSGFINISH_READ="200";
	public static String SENDMSGFAIL_NOLOGIN="401";
	public static String SENDMSGFAIL_NOPARAM="400";
	
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		// 取出所有消息
		XBSimpleIQ iq = new XBSimpleIQ(parser);
		String xml = iq.getXmlResult();
		XStream xstream = new XStream(new DomDriver());
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] { "com.velritec.**" });
		xstream.processAnnotations(SendResultInfo.class);
		SendResultInfo info = (SendResultInfo) xstream.fromXML(xml);
		LogUtils.i(xml);
		// Codes are compared as strings, and a value outside the eight listed logs nothing beyond
		// the raw XML.
		if (info.getSuccess().getText().equals("0")) {
			//发送返回的是未读的消息
			LogUtils.i("未读消息");
		}
		else if(info.getSuccess().getText().equals("1")){
			LogUtils.i("已读消息");
		}
		else if(info.getSuccess().getText().equals("2")){
			LogUtils.i(" 已读和未读消息都返回");
		}
		else if(info.getSuccess().getText().equals("50")){
			LogUtils.i("消息发送中");
		}
		else if(info.getSuccess().getText().equals("100")){
			LogUtils.i("发送成功(离线未读)");
		}
		else if(info.getSuccess().getText().equals("200")){
			LogUtils.i("发送成功(在线接收)");
		}
		else if(info.getSuccess().getText().equals("401")){
			LogUtils.i("发送失败(未登录)");
		}
		else if(info.getSuccess().getText().equals("400")){
			LogUtils.i("发送失败(缺少参数)");
		}
		return iq;
	}
}
