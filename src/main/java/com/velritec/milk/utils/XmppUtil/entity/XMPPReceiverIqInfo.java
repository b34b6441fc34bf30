/*
 * Declares an entity class with no fields or methods, so instances carry no data.
 */
package com.velritec.milk.utils.XmppUtil.entity;

public class XMPPReceiverIqInfo {

}
