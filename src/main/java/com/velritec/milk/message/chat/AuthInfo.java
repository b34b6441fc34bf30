/*
 * Serializable login-check result mapped by XStream: the root element is named milk, userid is
 * read from an attribute on it, and the nested success element is bound to a SuccessInfo.
 */
package com.velritec.milk.message.chat;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

/**
 * 登录验证返回结果
 */
@XStreamAlias("milk")
public class AuthInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@XStreamAsAttribute
	private String userid;
	@XStreamAlias("success")
	private SuccessInfo success;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public SuccessInfo getSuccess() {
		return success;
	}

	public void setSuccess(SuccessInfo success) {
		this.success = success;
	}

}
