/*
 * Parses the server's receipt for a sent chat message into a SendResultInfo and logs which status
 * its success code carries. No state is changed, and the IQ is returned as parsed.
 */
package com.velritec.milk.utils.newxmpp;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.velritec.utils.newxmpp.model.SendResultInfo;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.kymjs.kjframe.utils.KJLoger;
import org.xmlpull.v1.XmlPullParser;

/**
 * 
 *         发送聊天消息回来的回执
 * 
 */
public class XBSendProvider implements IQProvider {
	public static final String providerAuth = "mk:client:chat";
	public static final String providerName = "milk";
	public static final String providerAuthStatus = "mk:client:chat:status";
	public static final String IntentAction = "mk:client:chat";

	/**
	 * Status codes carried in a receipt's success element. parseIQ compares against the same
	 * values written as literals, not these fields.
	 */
	public static String UNREADMSG = "0";// 未读消息
	public static String READMSG = "1";// 已读消息
	public static String BOTHMSG = "2";// 已读和未读消息都返回
	public static String SENDINGMSG = "50";// 消息发送中
	public static String SENDMSGFINISH_NOREAD = "100";// 发送成功(离线未读)
	public static String SENDMSGFINISH_READ = "200";// 发送成功(在线接收)
	public static String SENDMSGFAIL_NOLOGIN = "401";// 消息发送失败(未登录)
	public static String SENDMSGFAIL_NOPARAM = "400";// 消息发送失败(缺少参数)

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		XBSimpleIQ iq = new XBSimpleIQ(parser);
		String xml = iq.getXmlResult();
		XStream xstream = new XStream(new DomDriver());
		XStream.setupDefaultSecurity(xstream);
		// The second package is allowed because SendResultInfo is loaded from it.
		xstream.allowTypesByWildcard(new String[] { "com.velritec.milk.**", "com.velritec.utils.newxmpp.model.**" });
		xstream.processAnnotations(SendResultInfo.class);
		SendResultInfo info = (SendResultInfo) xstream.fromXML(xml);
		KJLoger.debug(xml);
		// Each code is matched as an exact string; a code outside this list logs nothing beyond
		// the raw XML.
		if (info.getSuccess().getText().equals("0")) {
			KJLoger.debug("未读消息");
		} else if (info.getSuccess().getText().equals("1")) {
			KJLoger.debug("已读消息");
		} else if (info.getSuccess().getText().equals("2")) {
			KJLoger.debug(" 已读和未读消息都返回");
		} else if (info.getSuccess().getText().equals("50")) {
			KJLoger.debug("消息发送中");
		} else if (info.getSuccess().getText().equals("100")) {
			KJLoger.debug("发送成功(离线未读)");
		} else if (info.getSuccess().getText().equals("200")) {
			KJLoger.debug("发送成功(在线接收)");
		} else if (info.getSuccess().getText().equals("401")) {
			KJLoger.debug("发送失败(未登录)");
		} else if (info.getSuccess().getText().equals("400")) {
			KJLoger.debug("发送失败(缺少参数)");
		}
		return iq;
	}

}
