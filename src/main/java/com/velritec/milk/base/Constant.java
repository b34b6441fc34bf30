/*
 * Holds app-wide constants: page sizes, platform and message-type codes, broadcast action strings,
 * cache and database settings, preference file names and storage paths. Most are literals, but the
 * three Action_ fields built from packageName are set in the static block. The path fields are
 * concatenated during class initialization, in declaration order, so each may only use fields
 * declared above it. Several static fields are not final and can be reassigned at runtime, but
 * values already derived from them are not recomputed.
 */
package com.velritec.milk.base;

public class Constant {
	public static final int PAGESIZE = 20;

	public static final int weiboIdoPageSize = 20;
	/**
	 * SINA and TENCENT are also spliced into the weibo config file names below, giving the
	 * suffixes _1 and _2.
	 */
	public final static int SINA = 1;
	public final static int TENCENT = 2;
    public static final int NORMAL = 3;  //一般消息

	/**
	 * 支付相关
	 */
	public static final int unionRechargePay = 0;  //充值
	public static final int unionBuyPay = 1;  //购买消费




	public static final String Action_Jpush = "com.velritec.newSystemMessage";
	public static final String Action_Jpush_click = "com.velritec.ClickNotification";
	public static final String Action_chat_mess_click = "com.velritec.chat_mess_click";
	public static final String Action_chat_mess = "com.velritec.chat_mess";
	public static final String Action_login = "com.velritec.loginintentservice";
	public static final String Action_loginSina = "com.velritec.loginintentserviceSina";
	public static final String Action_loginQQ = "com.velritec.loginintentserviceQQ";
	public static final String Action_loadData = "com.velritec.loaddataintentservice";

	public static final String Action_loginOtherDevice = "com.action.broadcast.LoginOtherDevice";
	public static final String Action_PayActivity_Refresh = "com.action.broadcast.PayActivity_Refresh";

	/**
	 * Message type codes as strings; 7 has no entry here, and 8 has no int twin below.
	 */
	public static final String Mess_Guangzhu="1";
	public static final String Mess_Pinglun="2";
	public static final String Mess_Zhifu="3";
	public static final String Mess_Fabu="4";
	public static final String Mess_Dingnai="5";
	public static final String Mess_Purifier="6";
	public static final String Mess_Login_Other_device="8";


	/**
	 * Int forms of codes 1 to 6, matching the string constants above value for value.
	 */
	public static final int Mess_Guangzhu_=1;
	public static final int Mess_Pinglun_=2;
	public static final int Mess_Zhifu_=3;
	public static final int Mess_Fabu_=4;
	public static final int Mess_Dingnai_=5;
	public static final int Mess_Purifier_=6;


	/**
	 * These key strings are separate literals, not derived from the codes above, so compare them
	 * by value.
	 */
	public static final String Mess_Guangzhu_Str="Guangzhu_Str";
	public static final String Mess_Pinglun_Str="Pinglun_Str";
	public static final String Mess_Zhifu_Str="Zhifu_Str";
	public static final String Mess_Fabu_Str="Fabu_Str";
	public static final String Mess_Dingnai_Str="Dingnai_Str";
	public static final String Mess_Purifier_Str="Preferential_Str";
	public static final String Mess_Login_Other_device_str="Login_Other_device";

	/**
	 * Assigned in the static block. packageName is declared earlier in the file, so it is already
	 * set when the block runs. Example value: "com.velritec.milk.action.UserDataChanged".
	 */
	public static final String Action_UserDataChanged;
	public static final String Action_LoginSuccess;
	public static final String Action_OrderSucceed;

	/**
	 * 0.125 is one eighth, given as a fraction.
	 */
	public static final float memotyCachePercent = 0.125f;

	public static final int diskCacheSize = 120;

	public static final String SharePreference_setting = "setting";

	/**
	 * Not final, so other code can change these names at runtime; strings already built from
	 * packageName keep the old value.
	 */
	public static String SharePreferenceFileName = "milk";
	public static String packageName = "com.velritec.milk";

	public static String AUDIO_DIR;
	public static String IMAGE_DIR;
	static {
		Action_UserDataChanged = new StringBuilder(packageName).append(
				".action.UserDataChanged").toString();
		Action_LoginSuccess = new StringBuilder(packageName).append(
				".action.LoginSuccess").toString();
		Action_OrderSucceed = new StringBuilder(packageName).append(
				".action.OrderSucceed").toString();

		
	}

	public static String dbName = "milk";
	/**
	 * dbName and dbVersion are separate from the database name and version that DBTableConfig
	 * hands to DBTools.
	 */
	public static int dbVersion = 2;
	/**
	 * Resolves to
	 * data/data/com.velritec.milk/shared_prefs/cn_sharesdk_weibodb_TencentWeibo_2.xml.
	 */
	public static String tencentConfigPath = "data/data/" + packageName
			+ "/shared_prefs/cn_sharesdk_weibodb_TencentWeibo_"+TENCENT+".xml";
	/**
	 * Built the same way with SINA, so it ends in SinaWeibo_1.xml.
	 */
	public static String sinaConfigPath = "data/data/" + packageName
			+ "/shared_prefs/cn_sharesdk_weibodb_SinaWeibo_"+SINA+".xml";
	
	/**
	 * The paths below are concatenated once, at class init. Example: AUDIO =
	 * "sdcard/velritec/IM/audio/". Reassigning SDCARD_ROOTPATH later does not update them.
	 */
	public static String SDCARD_ROOTPATH = "sdcard/velritec/";
	public static String IM = SDCARD_ROOTPATH + "IM/";
	public static String CHACE = SDCARD_ROOTPATH + "cache/";
	public static String AUDIO = IM + "audio/";
	public static String IMAGE = IM + "image/";
	public static String DOWNLOAD = SDCARD_ROOTPATH + "download/";
	public static String DOWNLOAD_IMAGE = DOWNLOAD + "image/";
	public static String UIL = CHACE + "UIL/";
	
	public static String APKS = DOWNLOAD + "apks/";
	/**
	 * DIR_APKS is a literal with a leading slash and no trailing one, not derived from
	 * SDCARD_ROOTPATH, so it stays as is if the root is reassigned.
	 */
	public static String DIR_APKS = "/velritec/download/apks";

}
