/*
 * String constants for the payment plugin: a log tag and a command name.
 */
package com.velritec.milk.utils.unionpay;

/**
 * 银联手机支付插件的日志标签与启动命令
 */
public class Upomp_Pay_Info {
	public static final String tag = "upomp_pay";
	public static final String CMD_PAY_PLUGIN = "cmd_pay_plugin";
}
