/*
 * Sends a prebuilt iq string over the shared XBXMPPConnection and reports the outcome to one
 * listener. sendPacketWithXML first parses the string back into an XmppMsgInfo. It then opens the
 * connection if needed, sends the string, marks the info on failure and calls the listener on the
 * caller's thread. Parsing and sending are independent, so a string that fails to parse is still
 * sent.
 */
package com.velritec.utils.XmppUtil;

import android.content.Context;
import android.util.Xml;

import com.velritec.milk.utils.XmppUtil.XmppMsgInfo;
import com.velritec.utils.newxmpp.XBXMPPConnection;

import org.jivesoftware.smack.XMPPConnection;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * 通过 XBXMPPConnection 的连接发送现成的 iq XML，并按是否发出回调结果
 */
public class XmppTool {
	private Context mContext;
	private OnMessageResultListener mListener;

	public XmppTool(Context context) {
		mContext = context;
	}

	public void setOnMessageResultListener(OnMessageResultListener listener) {
		mListener = listener;
	}

	/** 需要时先建立连接；连不上为 null */
	public XMPPConnection getConnection() {
		XBXMPPConnection xb = XBXMPPConnection.getInstance();
		return xb.openConnection() ? xb.getConnection() : null;
	}

	/**
	 * 发出 xml；回调的 XmppMsgInfo 取自其中的 milk 元素（userid、target、type、suffix、sendtime 和正文）。
	 * 没有连接或写出失败时 isRead 为 SENDMSGFAIL_NOLOGIN 并回调 onMessageSendFailed。
	 */
	public void sendPacketWithXML(String xml) {
		// Parsing happens before sending so the listener gets the message details even when no
		// connection exists.
		XmppMsgInfo info = parse(xml);
		boolean sent = false;
		// getConnection may connect over the network, so this call can block; a failed connect
		// leaves sent false.
		if (getConnection() != null) {
			sent = XBXMPPConnection.getInstance().sendMessage(xml);
		}
		if (!sent) {
			// On success isRead is left as XmppMsgInfo set it on creation.
			info.setIsRead(XmppMsgInfo.SENDMSGFAIL_NOLOGIN);
		}
		if (mListener != null) {
			if (sent) {
				mListener.onMessageSendSucceed(info);
			} else {
				mListener.onMessageSendFailed(info);
			}
		}
	}

	private static XmppMsgInfo parse(String xml) {
		XmppMsgInfo info = new XmppMsgInfo();
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(new StringReader(xml));
			// Scans events until the first milk start tag and then stops; an iq without milk
			// yields an empty XmppMsgInfo.
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e == XmlPullParser.START_TAG && "milk".equals(p.getName())) {
					info.setUserid(p.getAttributeValue(null, "userid"));
					info.setTarget(p.getAttributeValue(null, "target"));
					info.setSuffix(p.getAttributeValue(null, "suffix"));
					// The sendtime attribute is stored as the creation time.
					info.setCrtime(p.getAttributeValue(null, "sendtime"));
					String type = p.getAttributeValue(null, "type");
					if (type != null) {
						// A non-numeric type throws NumberFormatException, which is caught below,
						// so content stays unset and the fields already set remain.
						info.setType(Integer.valueOf(type));
					}
					// nextText reads the body up to the closing tag; a milk element that holds
					// child elements makes it throw.
					info.setContent(p.nextText());
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}
