/*
 * Holds the crash mail settings and is built only through create. Only the recipient has a getter,
 * which CrashHandler uses for the mailto address.
 */
package com.velritec.utils.crashhander;

/**
 * 崩溃报告的邮件设置：SMTP 主机、收件人、发件人与发件人密码。报告经邮件应用发出，只用到收件人。
 */
public class Email {
	private String host;
	private String to;
	private String from;
	private String password;

	public static Email create(String host, String to, String from, String password) {
		Email mail = new Email();
		mail.host = host;
		mail.to = to;
		mail.from = from;
		mail.password = password;
		return mail;
	}

	public String getTo() {
		return to;
	}
}
