/*
 * Holds app-wide values in static fields: storage paths under one root, preference and database
 * names, preference keys, broadcast action names, and mutable flags and totals that any class can
 * read and change. getVersionInfo is the only method and reads the app's own package info.
 */
package com.velritec.milk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Constant {
	public static String SharePreferenceFileName="milk";

	
	/**
	 * Not given a value here, so both stay null until some code assigns them.
	 */
	public static String AUDIO_DIR;
	public static String IMAGE_DIR;

	public static String SDCARD_ROOTPATH="sdcard/ku/";
	/**
	 * Resolves to the same path as CHACE, sdcard/ku/cache/.
	 */
	public static String ImgCHACE=SDCARD_ROOTPATH+"cache/";
	
	public static String CACHES=SDCARD_ROOTPATH+"caches/";//通用缓存区

	public static String DOWNLOAD=SDCARD_ROOTPATH+"download/";//通用下载区
	public static String DOWNLOAD_IMAGE=DOWNLOAD+"image/";//通用下载图片区

	public static String IM = SDCARD_ROOTPATH + "IM/";//IM通用
	
	public static String CHACE = SDCARD_ROOTPATH + "cache/";//IM缓存
	/**
	 * Example: AUDIO resolves to sdcard/ku/IM/audio/.
	 */
	public static String AUDIO = IM + "audio/";
	public static String IMAGE = IM + "image/";

	// 数据库
	public static String dbName = "milk";
	public static int dbVersion = 2;
	
	/**
	 * 存储
	 */
	public static final String SharePreference_setting="setting";
	public static final String OPEN_VIBRATE = "open_vibrate";
	public static final String OPEN_SOUND = "open_sound";
	public static final String RECEIVE_PUSH_MESSAGE = "receive_push_message";
	public static final String RECEIVE_PRIVATE_MESSAGE_AFTER_EXIT = "receive_private_message_after_exit";

	/**
	 * Resolves to sdcard/ku/cache/UIL/; static fields initialize in textual order, so this line
	 * must stay below CHACE.
	 */
	public static String UIL = CHACE + "UIL/";


	/**
	 * Returns a two-element array of versionName (a String) then versionCode (a boxed Integer); if
	 * the package lookup fails it prints the error and returns null, so callers must check for
	 * null.
	 */
	public static Object[] getVersionInfo(Context context) {
		PackageManager mPackageManager = context.getPackageManager();
		PackageInfo mPackageInfo = null;
		Object[] object = null;
		try {
			mPackageInfo = mPackageManager.getPackageInfo(context.getPackageName(), 0);
			// The array is created only after the lookup succeeds, which is what leaves object
			// null on failure.
			object = new Object[2];
			object[0] = mPackageInfo.versionName;
			object[1] = mPackageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	public static String MyTag = "dataid";
	public static String IsChips="isChips";
	public static String LoginTag="usLogin";
	
	public static boolean isLogin = false;
	
	public static boolean isBackground=false;//应用是否在后台
	
	public static final String Action_chat_mess = "com.velritec.chat_mess";
	
	public static String gInfomation = "";
	
	public static String gFundBody = "";
	
	public static double gTotalPrice = 0.00;
	
	public static boolean isCartRefresh = false;//刷新购物车
	
	public static boolean isDetailToCart = false;
	
	
	public static String ACTION_REFRESH_DATA = "action_refresh_data";
	public static String ACTION_CART_REFRESH_DATA = "action_cart_refresh_data";
	public static String ACTION_CART_DATA = "action_cart_data";
	
	public static String ACTION_REFRESH_LOCATIONDATA="action_refresh_locationdata";//刷新定位地址数据
	public static String ACTION_REFRESH_ADDRESSDATA="action_refresh_addressdata";//刷新我的地址页数据
	public static String ACTION_REFRESH_CHOOSEADDRESSDATA="action_refresh_chooseaddressdata";//刷新订单页上地址数据
	public static String ACTION_REFRESH_NOTEDATA="action_refresh_notedata";//刷新订单页-备注数据
	public static String ACTION_REFRESH_SEARCHDATA="action_refresh_searchdata";//刷新搜索数据
	public static String ACTION_REFRESH_ORDERDATA="action_refresh_orderdata";//刷新我的订单数据
	public static String ACTION_REFRESH_COLLECTDATA="action_refresh_collectdata";//刷新收藏数据



}
