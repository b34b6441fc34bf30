/*
 * Pairs each message kind with an int code and a string name, all held as static constants. Codes
 * 8 and 11 are each shared by two kinds, so code 8 alone cannot tell Login_Other_device from Fabu,
 * and 11 cannot tell Purifier from Applyrefund; their string names do differ. No kind uses 10.
 */
package com.velritec.milk.message;

/**
 * 消息的类型
 */
public class MessageType { 
	//关注
	public    static final int Guangzhu=1;
	public    static final String Guangzhu_Str="Guangzhu_Str";
	//评论
	public    static final int Pinglun=2;
	public    static final String Pinglun_Str="Pinglun_Str";
	//审核
	public    static final int ShenHe=3;
	public    static final String ShenHe_Str="ShenHe_Str";
	//支付
	public    static final int Zhifu=4;
	public    static final String Zhifu_Str="Zhifu_Str";
	//送奶
	public    static final int Songnai=5;
	public    static final String Songnai_Str="Songnai_Str";
	//推荐
	public    static final int Tuijian=6;
	public    static final String Tuijian_Str="Tuijian_Str";
	//私信
	public    static final int Sixin=7;
	public    static final String Sixin_Str="Sixin_Str";
	//验证被踢
	public    static final int Login_Other_device=8;
	/**
	 * Unlike its neighbours, this string value has no _Str suffix.
	 */
	public    static final String Login_Other_device_str="Login_Other_device";
	//发布
	public    static final int Fabu=8;
	public    static final String Fabu_Str="Fabu_Str";
	//招聘
	public    static final int Job=9;
	public    static final String Job_Str="Job_Str";
	public    static final int Purifier=11;
	public    static final String Purifier_Str="Purifier_Str";
	//申请退款
	public    static final int Applyrefund=11;
	public    static final String Applyrefund_Str="Applyrefund_Str";
	//代理申请审核
	public    static final int Proxy=12;
	public    static final String Proxy_Str="Proxy_Str";
	
	
}
