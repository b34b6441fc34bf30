/*
 * Handles broadcasts from the JPush SDK by branching on the intent action. Registration and
 * custom-message actions are only logged. A received notification either raises one per-type
 * unread counter in MilkApplication or forces a logout. An opened notification brings MainActivity
 * to the front. The branch inside a received notification is chosen by the "type" field of the
 * JSON string in its extras, and on the forced-logout path logout() runs at once while the rest of
 * the teardown waits for the user to tap OK in a dialog.
 */
package com.velritec.milk.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.module.MainActivity;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.newxmpp.XBXMPPConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushNotificationReceiver extends BroadcastReceiver {
	private static final String TAG = JPushNotificationReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle runs before any branch, so every action is logged with all its extras; it
		// walks the bundle's keys, so the intent is expected to carry extras.
		Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: "+ printBundle(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtils.d("接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtils.d("接收UnRegistration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			LogUtils.d("接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			final int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LogUtils.d("接收到推送下来的通知,通知的ID:"+notifactionId);
			// Each received notification, whatever its type, is announced with this broadcast
			// before the type is read.
			Intent intentBroadcast=new Intent("com.velritec.newSystemMessage");
			context.sendBroadcast(intentBroadcast);
			String style=bundle.getString(JPushInterface.EXTRA_EXTRA);
			//类型
			String type="";
			try {
				JSONObject jo=new JSONObject(style);
				if (!jo.isNull("type"))
				 type=jo.getString("type");
				//目标id
				if (!jo.isNull("id"))
				jo.getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Each known type adds one to its own counter, read and written back through
			// MilkApplication; e.g. a type of "3" with Zhifu_Str at 2 leaves Zhifu_Str at 3.
			if(type.equals("3")){
				//有人支付信息
			int msgcount=MilkApplication.getInstance().getMessageCount("Zhifu_Str");
			MilkApplication.getInstance().setMessageCount("Zhifu_Str", msgcount+1);
		}else if(type.equals("5")){
			//有人订奶消息
		int msgcount=MilkApplication.getInstance().getMessageCount("Dingnai_Str");
		MilkApplication.getInstance().setMessageCount("Dingnai_Str", msgcount+1);
	}else if(type.equals("1")){
		//有人关注信息
	int msgcount=MilkApplication.getInstance().getMessageCount("Guangzhu_Str");
	MilkApplication.getInstance().setMessageCount("Guangzhu_Str", msgcount+1);
}else if(type.equals("2")){
	//有人评论消息
    int msgcount=MilkApplication.getInstance().getMessageCount("Pinglun_Str");
    MilkApplication.getInstance().setMessageCount("Pinglun_Str", msgcount+1);
}else if(type.equals("4")){
	int msgcount=MilkApplication.getInstance().getMessageCount("Fabu_Str");
	MilkApplication.getInstance().setMessageCount("Fabu_Str", msgcount+1);
}else if(type.equals("6")){
	int msgcount=MilkApplication.getInstance().getMessageCount("Preferential_Str");
	MilkApplication.getInstance().setMessageCount("Preferential_Str", msgcount+1);
}else if(type.equals(Constant.Mess_Login_Other_device)){
	logout();
	// The context and notifactionId are final so the click listener can still use them when the
	// user taps OK, after onReceive has returned.
	final Context mContext=context;
	DialogUtil.showCustomDialogWithOK2(BaseFragmentActivity.getTopActivity(), "警告", "你的口袋牛奶帐号已在其他地方登录，你已被迫下线，如果这不是你的操作请及时修改密码！", "确定",false,new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			//清除通知通知
			NotificationManager notiManager=(NotificationManager)MilkApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			// The teardown order is: cancel the system notification, broadcast the
			// LoginOtherDevice action, restart MainActivity, then stop JPush, clear its alias and
			// tags, and close the XMPP connection.
			notiManager.cancel(notifactionId);
			Intent notificationIntent=new Intent(mContext, MainActivity.class);
			notificationIntent.setAction(Intent.ACTION_MAIN);
			// NEW_TASK lets the activity start from a receiver's context, and CLEAR_TOP finishes
			// any activities above an existing MainActivity so it comes to the top.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Intent intentBroadcast1=new Intent("com.action.broadcast.LoginOtherDevice");
			mContext.sendBroadcast(intentBroadcast1);
			mContext.startActivity(notificationIntent);
			JPushInterface.stopPush(MilkApplication.getInstance());
			JPushInterface.setAliasAndTags(MilkApplication.getInstance(),null,null);
			XBXMPPConnection.getInstance().closeConnection();
		}
	});
}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogUtils.d("用户点击打开了通知");
			// Reports the open back to JPush under the notification's message id.
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
			//打开自定义的Activity
			Intent intentBroadcast=new Intent("com.velritec.ClickNotification");
			context.sendBroadcast(intentBroadcast);
			String content=bundle.getString(JPushInterface.EXTRA_ALERT);
			String style=bundle.getString(JPushInterface.EXTRA_EXTRA);
			bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d("content",content);
			Log.d("type",style);
			Log.e("content",content);
			Log.e("type",style);

			try {
				JSONObject jo=new JSONObject(style);
				//类型
				if (!jo.isNull("type"))
				 jo.getString("type");
				//目标id
				if (!jo.isNull("id"))
				jo.getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			// Whatever the type, opening a notification lands on MainActivity with the same flags
			// as the forced-logout path, then removes that notification by its id.
			Intent intent1 =new Intent(context,MainActivity.class);
			intent1.setAction(Intent.ACTION_MAIN);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(intent1);
			JPushInterface.clearNotificationById(context,bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			LogUtils.d("用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			LogUtils.d("Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one "key:…, value:…" line per extra; EXTRA_NOTIFICATION_ID holds an int, so it is
		// read with getInt, and every other key is read with getString, which yields null for a
		// value that is not a String.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	/**
	 * 退出登录
	 */
	public void logout(){
		// Clears the stored user and all message counts only when someone is logged in; with no
		// user it does nothing.
		if(MilkApplication.getInstance().getUserInfo()!=null){
			MilkApplication.getInstance().setUserInfo(null);
			MilkApplication.getInstance().emptyMessage();
		}
	};
}
