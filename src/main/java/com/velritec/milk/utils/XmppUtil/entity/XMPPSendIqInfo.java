/*
 * Root object for XStream serialization of an outgoing stanza. The XStreamAlias maps the class to
 * an iq element whose single child is the MilkInfo held in milk.
 */
package com.velritec.milk.utils.XmppUtil.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.velritec.utils.XmppUtil.entity.MilkInfo;

import java.io.Serializable;

@XStreamAlias("iq")
public class XMPPSendIqInfo implements Serializable
{
    
	private static final long serialVersionUID = 1L;

	private MilkInfo milk;

	public MilkInfo getMilk() {
		return milk;
	}

	public void setMilk(MilkInfo milk) {
		this.milk = milk;
	}
}
