/*
 * Parses the server's authentication reply. XBSimpleIQ rebuilds the IQ body as XML, XStream maps
 * it onto AuthInfo, and a success code of 200 is logged. The rebuilt IQ is returned either way.
 */
package com.velritec.utils.newxmpp;

import com.lidroid.xutils.util.LogUtils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.velritec.milk.message.chat.AuthInfo;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * @desc:解析认证结果消息
 * 
 */
public class XBAuthProvider implements IQProvider {
	/**
	 * The connection listener sends this namespace in the auth request it builds when it logs back
	 * in.
	 */
	public static final String providerAuth="mk:client:auth"; 
	public static final String providerName="milk";
	
	public static String AuthUserID = "";
	public static String isAuth="";

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		// 取出所有消息
		XBSimpleIQ iq = new XBSimpleIQ(parser);
		String xml = iq.getXmlResult();
		XStream xstream = new XStream(new DomDriver());
		// Only classes under com.velritec may be created from the received XML. Other types are
		// rejected.
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] { "com.velritec.**" });
		xstream.processAnnotations(AuthInfo.class);
		AuthInfo info = (AuthInfo) xstream.fromXML(xml);
		if (info.getSuccess().getText().equals("200")) {
			LogUtils.i("XMPP 连接成功！");
		}
		return iq; 
	}
}
