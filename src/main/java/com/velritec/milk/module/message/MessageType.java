/*
 * Constant table of message kinds, each with an int code and a string key named after it. The
 * codes are not all distinct: 8 belongs to both Fabu and Login_Other_device, and 11 to both
 * Purifier and Applyrefund.
 */
package com.velritec.milk.module.message;

public class MessageType {

	/** 关注 */
	public static final int Guangzhu = 1;
	/** 关注 消息*/
	public static final String Guangzhu_Str = "Guangzhu_Str";

	/** 评论 */
	public static final int Pinglun = 2;
	/** 评论消息 */
	public static final String Pinglun_Str = "Pinglun_Str";

	/** 审核 */
	public static final int ShenHe = 3;
	/** 审核消息 */
	public static final String ShenHe_Str = "ShenHe_Str";

	/** 支付 */
	public static final int Zhifu = 4;
	/** 支付消息 */
	public static final String Zhifu_Str = "Zhifu_Str";

	/** 转发 */
	public static final int Zhuanfa = 5;
	/** 转发消息 */
	public static final String Zhuanfa_Str = "Zhuanfa_Str";

	/** 推荐 */
	public static final int Tuijian = 6;
	/** 推荐消息 */
	public static final String Tuijian_Str = "Tuijian_Str";

	/** 私信 */
	public static final int Sixin = 7;
	/** 私信消息 */
	public static final String Sixin_Str = "Sixin_Str";

	/** 发布的消息 */
	public static final int Fabu = 8;
	/** 发布消息 */
	public static final String Fabu_Str = "Fabu_Str";

	/** 工作 */
	public static final int Job = 9;
	/** 工作 */
	public static final String Job_Str = "Job_Str";
	
	
	/** 其他终端登录*/
	public static final int Login_Other_device = 8;
	/** 其他终端登录  */
	public static final String Login_Other_device_str = "Login_Other_device";

	
	
	/** 牛奶净手器 */
	public static final int Purifier = 11;
	/**
	 * Purifier shares code 11 with Applyrefund, so only these string keys tell the two apart.
	 */
	public static final String Purifier_Str = "Purifier_Str";
	
	
	
	/** 订单退款*/
	public static final int Applyrefund = 11;
	/**
	 * String key paired with code 11, the same code Purifier uses.
	 */
	public static final String Applyrefund_Str = "Applyrefund_Str";
	
	
	/** 代理 */
	public static final int Proxy = 12;
	/** 代理 */
	public static final String Proxy_Str = "Proxy_Str";
}
