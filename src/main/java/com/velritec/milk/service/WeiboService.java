/*
 * Fetches the signed-in user's profile from Sina Weibo or Tencent Weibo through ShareSDK, then
 * that account's friend list. A getXUserInfo call acts only when the platform is already
 * authorized. Its listener's onComplete then chains into the matching friend-list request, and
 * that request's own listener receives the result. The result of each request arrives through the
 * listener set on the platform object, so each request sets its listener just before the call.
 * ShareSDK is initialized in onCreate, before any of these requests can use it.
 */
package com.velritec.milk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.velritec.utils.HttpHelper;

import java.util.HashMap;

public class WeiboService extends Service{
	public HttpHelper helper;
	private static final String TAG=WeiboService.class.getSimpleName();
	
	public IBinder onBind(Intent arg0) {   
		return null;
	}
	
	public void onCreate() {    
		Log.i(TAG,"onCreate");
		ShareSDK.initSDK(this);
		super.onCreate();
	}   
	
	public void onStart(Intent intent, int startId) {    
		Log.i(TAG,"onStart");
		super.onStart(intent, startId);
	}    
	
	 /**
	  * Returns START_STICKY without calling super, so the base class never forwards the start to
	  * onStart. START_STICKY asks the system to recreate the service if it is killed after
	  * starting.
	  */
	 public int onStartCommand(Intent intent, int flags, int startId) {    
		 return START_STICKY;   
	 }    
	 
	 public void onDestroy() {    
		 Log.i(TAG,"onDestroy");
		 super.onDestroy();   
	 }   
	 
	 /**
	 * 获取Sina登陆用户信息
	 */
	protected void getSinaUserInfo() {
		Platform weibo = ShareSDK.getPlatform(WeiboService.this, SinaWeibo.NAME);
		// Without a valid authorization nothing is requested and no callback follows.
		if (weibo.isValid()) { // 已经授权
			Log.i(TAG, "获取Sina登陆用户资料");
			// The listener has to be set before showUser, because the result reaches this class
			// only through it.
			weibo.setPlatformActionListener(sinaUserInfoListener);
			weibo.showUser(null);
		}
	}
	
	protected void getSinaIdoList() {
		Platform sina = ShareSDK.getPlatform(WeiboService.this, SinaWeibo.NAME);
		if (sina.isValid()) {
			sina.setPlatformActionListener(sinaBindListener);
			// Asks for 20 entries, passing 0 and null for the other arguments; the list arrives in
			// sinaBindListener.onComplete.
			sina.listFriend(20, 0, null);
		}
	}
	
	PlatformActionListener sinaUserInfoListener = new PlatformActionListener() {
		
		// Errors are dropped here, so a failed profile request never reaches the friend-list step.
		public void onError(Platform plat, int action, Throwable t) {
			
		}
		
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			Log.i(TAG, "sina userinfo=" + res.toString());
			
			String userName = (String) res.get("name");
			
			getSinaIdoList();
		}
		
		public void onCancel(Platform plat, int action) {
			
		}
	};
	
	PlatformActionListener sinaBindListener = new PlatformActionListener() {
		
		public void onError(Platform plat, int action, Throwable t) {
			Log.i(TAG, "onError" + action);
			t.printStackTrace();
		}
		
		public void onComplete(Platform weibo, int action, HashMap<String, Object> res) {
			Log.i(TAG, "sina idolist=" + res.toString());
		}
		
		public void onCancel(Platform plat, int action) {
			Log.i(TAG, "onError" + action);
		}
		
	};
	
	/**
	 * 获取Tencent登陆用户信息
	 */
	protected void getTencentUserInfo() {
		Platform weibo = ShareSDK.getPlatform(WeiboService.this, TencentWeibo.NAME);
		if (weibo.isValid()) { // 已经授权
			Log.i(TAG, "获取Tencent登陆用户资料");
			weibo.setPlatformActionListener(tencentUserInfoListener);
			weibo.showUser(null);
		}
	}
	
	protected void getTecentIdosList() {
		Platform tencent = ShareSDK.getPlatform(WeiboService.this, TencentWeibo.NAME);
		if (tencent.isValid()) {
			Log.i(TAG, "已经授权了");
			tencent.getDb().getUserId();
			tencent.setPlatformActionListener(tencentBindListener);
			tencent.listFriend(20, 0, null);
		} else {
			Log.i(TAG, "没有授权");
		}
	}
	
	PlatformActionListener tencentUserInfoListener = new PlatformActionListener() {
		
		public void onError(Platform plat, int action, Throwable t) {
			
		}
		
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			Log.i(TAG, "tencent userinfo=" + res.toString());
			
			// Tencent's name is read from the platform's stored account data rather than from the
			// response map used for Sina.
			String userName = plat.getDb().getUserName();
			
			getTecentIdosList();
		}
		
		public void onCancel(Platform plat, int action) {
			
		}
	};
	
	PlatformActionListener tencentBindListener = new PlatformActionListener() {
		
		public void onError(Platform plat, int action, Throwable t) {
			Log.i(TAG, "onError" + action);
			t.printStackTrace();
		}
		
		public void onComplete(Platform weibo, int action, HashMap<String, Object> res) {
			Log.i(TAG, "tencent ido list:" + res.toString());
			
			// Stopping the service here makes the Tencent friend list the last step of its chain;
			// the Sina chain never stops the service.
			stopSelf();
		}
		
		public void onCancel(Platform plat, int action) {
			Log.i(TAG, "onError" + action);
		}
		
	};
}
