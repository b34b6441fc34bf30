/*
 * Receives the parsed message after each send attempt by XmppTool; when a listener is set, exactly
 * one of the two methods is called per attempt.
 */
package com.velritec.utils.XmppUtil;

import com.velritec.milk.utils.XmppUtil.XmppMsgInfo;

/**
 * XmppTool 发送一条消息后的回调（在发送的线程上）
 */
public interface OnMessageResultListener {
	void onMessageSendSucceed(XmppMsgInfo xmppMsgInfo);

	void onMessageSendFailed(XmppMsgInfo xmppMsgInfo);
}
