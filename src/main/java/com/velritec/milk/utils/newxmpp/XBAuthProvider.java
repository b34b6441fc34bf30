/*
 * Parses an incoming IQ into an XBSimpleIQ, then reads that IQ's XML as an AuthInfo using an
 * XStream limited to null, primitives, String and AuthInfo's package. It logs a debug line when
 * the success text equals "200". The value returned is the XBSimpleIQ itself, so callers receive
 * the raw IQ and not the AuthInfo.
 */
package com.velritec.milk.utils.newxmpp;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.velritec.milk.message.chat.AuthInfo;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.kymjs.kjframe.utils.KJLoger;
import org.xmlpull.v1.XmlPullParser;

public class XBAuthProvider implements IQProvider {
	
	public static final String providerName = "milk";
	public static final String providerAuth = "mk:client:auth";
	public static String AuthUserID = "";
	public static String isAuth = "";
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		XBSimpleIQ si = new XBSimpleIQ(parser);
		
		String xml = si.getXmlResult();
		XStream contentParser2 = new XStream(new DomDriver());
		// The parser starts by denying every type and then allows only what AuthInfo's mapping
		// needs, so any other class named in the XML is rejected when parsed.
		contentParser2.addPermission(NoTypePermission.NONE);
		contentParser2.addPermission(NullPermission.NULL);
		contentParser2.addPermission(PrimitiveTypePermission.PRIMITIVES);
		contentParser2.allowTypes(new Class[] { String.class, AuthInfo.class });
		contentParser2.allowTypesByWildcard(new String[] {
				AuthInfo.class.getPackage().getName() + ".**" });
		// Registers AuthInfo's own XStream annotations so element names map onto its fields.
		contentParser2.processAnnotations(AuthInfo.class);
		AuthInfo authInfo = (AuthInfo) contentParser2.fromXML(xml);
		if (authInfo.getSuccess().getText().equals("200")) {
			KJLoger.debug("XMPP 连接成功！");
		}
		return si;
	}
}
