/*
 * Logs a user in with phone and password. onHandleIntent copies the intent's extras into fields,
 * normalLogin posts them to PortURL.login, and every callback reports back through an optional
 * ResultReceiver and then stops the service. On a "200" result code the user data is stored in
 * MilkApplication and a login-success broadcast goes out before the receiver is told, so listeners
 * of either can read the new user. A network failure also shows a toast for a refused connection
 * or a timeout.
 */
package com.velritec.milk.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.login.RegisterInfo;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DeviceIdFactory;

public class LoginIntentService extends IntentService {
	private final static String TAG = LoginIntentService.class.getName();
	private ResultReceiver receiver;
	/**
	 * Filled from the intent on each onHandleIntent and read by normalLogin when it builds the
	 * request.
	 */
	private String phone;
	private String password;
	//唯一标识符
	private String uniquetoken;
	public static final int SUCCEED=0;
	public static final int FALIED=1;
	//普通登陆
	public static final int normal=0;
	//微博登陆
	public static final int sina=1;
	//腾讯登陆
	public static final int tencent=2;
	public static String RESULT="RESULT";
	public static String RESPONDSTR="RESPONDSTR";
	public static String STATUSCODE="STATUSCODE";
	public static String LOGIMODEL="LOGIMODEL";
	public enum LoginResult{
		SUCCEED,FALIED,NETWORK_ERROR
	}
	public LoginIntentService(){
		super("LoginIntentService");
		
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// ShareSDK is stopped whenever this service is destroyed.
		ShareSDK.stopSDK(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		phone=intent.getStringExtra("phone");
		password=intent.getStringExtra("password");
		uniquetoken=intent.getStringExtra("uniquetoken");
		receiver = intent.getParcelableExtra("receiver");
		normalLogin();
	

		
	}
	/**
	 * 普通登陆处理方法
	 */
	private void normalLogin(){
		String url=PortURL.login;
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		// Appending "" turns a missing password into the text "null" instead of a null parameter.
		params.addBodyParameter("password", password+"");
		// The uniquetoken parameter comes from DeviceIdFactory.getInstalltionID, not from the
		// intent extra.
		params.addBodyParameter("uniquetoken", DeviceIdFactory.getInstalltionID(getApplicationContext()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result);
				GsonBuilder builder = new GsonBuilder(); 
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson sgson = builder.create();
				RegisterInfo info = null;
				try {
					info = sgson.fromJson(responseInfo.result, RegisterInfo.class);
				} catch (JsonParseException e) {
					// A parse failure is logged and leaves info null, and the check below treats
					// that as a failed login.
					LogUtils.e(e.getMessage());
				}
				// The code is compared as a string. Any code other than "200", or a body that
				// cannot be read, goes back to the caller as FALIED with the raw body.
				if(info==null||info.getResult()==null||!"200".equals(info.getResult().getCode())){
					// Every send checks for a receiver, so an intent without one still runs the
					// login and stops the service.
					if(receiver!=null){
						Bundle bundle=new Bundle();
						bundle.putInt(RESULT,FALIED);
						bundle.putString(RESPONDSTR, responseInfo.result);
						receiver.send(FALIED,bundle);
						}
					LoginIntentService.this.stopSelf();
				}else if(info.getResult().getCode().equals("200")){
					//登录成功的额处理
					MilkApplication.getInstance().setUserInfo(info.getData());
					//登录完成广播
					Intent data=new Intent();
					// The user is stored before this broadcast goes out, so listeners of
					// Constant.Action_LoginSuccess already see it.
					data.setAction(Constant.Action_LoginSuccess);
					sendBroadcast(data);
					if(receiver!=null){
						Bundle bundle=new Bundle();
						bundle.putInt(RESULT,SUCCEED);
						bundle.putString(RESPONDSTR, responseInfo.result);
						receiver.send(SUCCEED,bundle );
						}
					LoginIntentService.this.stopSelf();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Both checks match exception names inside msg and run independently, so a message
				// holding both names shows two toasts.
				if(msg.contains("org.apache.http.conn.HttpHostConnectException")){
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
					}
				if(msg.contains("ConnectTimeoutException")){
					CommonTools.showShortToast(getApplicationContext(), "连接超时");
				}
				// On a network failure the receiver gets the error message, not a response body,
				// under RESPONDSTR.
				if(receiver!=null){
					Bundle bundle=new Bundle();
					bundle.putInt(RESULT,FALIED);
					bundle.putString(RESPONDSTR, msg);
					receiver.send(FALIED,bundle );
					}
				LoginIntentService.this.stopSelf();
			}
		});
	}
	
	protected void initWeibo(){
		// Starts WeiboService with an explicit intent from this service's context.
		Intent i= new Intent(this, WeiboService.class);  
		startService(i);  
	}
}
