/*
 * Lets the user toggle five notification preferences, each stored as 1 or 0 under its own key in
 * the "setting" preference file. findViewById attaches a listener to each switch that writes the
 * new state, and the first switch also starts or stops the JPush service and sets its tags.
 * initView then creates the preference helper, reads each key with a default of 1, and sets each
 * switch to match. onCreate calls findViewById before initView, so every listener is in place
 * before the switches receive their stored state.
 */
package com.velritec.milk.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.MilkApplication;
import com.velritec.utils.DeviceIdFactory;
import com.velritec.utils.SharePreferenceUtil;
import com.velritec.view.UISwitchButton;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 系统消息提醒
 *
 */
public class NotificationActivity extends BaseFragmentActivity {
	
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private UISwitchButton switchButton1, switchButton2, switchButton3, switchButton4,switchButton5;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Copies of the stored values, filled only in initView; 1 means on and any other value means
	 * off.
	 */
	private int receive_push_message,receive_private_message_after_exit,open_sound,open_vibrate,open_night_model;
	/**接收推送消息*/
	public final static String RECEIVE_PUSH_MESSAGE="receive_push_message";
	/**退出后接守私聊消息*/
	public final static String RECEIVE_PRIVATE_MESSAGE_AFTER_EXIT="receive_private_message_after_exit";
	/**开启声音*/
	public final static String OPEN_SOUND="open_sound";
	/**开启振动*/
	public final static String OPEN_VIBRATE="open_vibrate";
	/**屏蔽夜间消息*/
	public final static String OPEN_NIGHT_MODEL="open_night_model";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notification);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		// titleBar
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("提醒设置");
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		titlebar_ll_right.setVisibility(View.GONE);
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		switchButton1 = (UISwitchButton) findViewById(R.id.sw_switch1);
		switchButton2 = (UISwitchButton) findViewById(R.id.sw_switch2);
		switchButton3 = (UISwitchButton) findViewById(R.id.sw_switch3);
		switchButton4 = (UISwitchButton) findViewById(R.id.sw_switch4);
		switchButton5 = (UISwitchButton) findViewById(R.id.sw_switch5);
		switchButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning push on stores 1, then registers tags and starts delivery again. Turning
				// it off stores 0 and stops the service.
				if(isChecked){//接收推送消息
					sharePreferenceUtil.setCustomInt(RECEIVE_PUSH_MESSAGE, 1);
					// 设置标签(用户id和安装id)，用于标识用户
					Set<String> tagSet=new LinkedHashSet<String>();
					if(MilkApplication.getInstance().getUserInfo()!=null){/**用户ID*/
						tagSet.add(""+MilkApplication.getInstance().getUserInfo().getId());						
					}
					String ctoken=DeviceIdFactory.getInstalltionID(getApplicationContext());
					tagSet.add(ctoken);/**CTOKEN*/
					// No callback is passed, so the outcome of setting the tags is not reported
					// back to this screen.
					JPushInterface.setAliasAndTags(NotificationActivity.this, null, tagSet, null);
					/**推送消息后显示在通知栏*/
					JPushInterface.setLatestNotifactionNumber(getApplicationContext(), 1);
					/**初始化推送服务*/
					JPushInterface.init(getApplicationContext());
					// resumePush after init restarts delivery if an earlier switch-off called
					// stopPush.
					JPushInterface.resumePush(getApplicationContext());
				}else{
					sharePreferenceUtil.setCustomInt(RECEIVE_PUSH_MESSAGE, 0);
					/**停止推送服务*/
					JPushInterface.stopPush(NotificationActivity.this);
					JPushInterface.setAliasAndTags(NotificationActivity.this, null, null, null);
				}
			}
		});
		switchButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// This switch and the next three only store 1 or 0; nothing else in this file acts
				// on those values.
				if(isChecked){//退出后继续接收私聊消息
					sharePreferenceUtil.setCustomInt(RECEIVE_PRIVATE_MESSAGE_AFTER_EXIT,1);
				}else{
					sharePreferenceUtil.setCustomInt(RECEIVE_PRIVATE_MESSAGE_AFTER_EXIT,0);
				}
			}
		});
		switchButton3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){//打开声音
					sharePreferenceUtil.setCustomInt(OPEN_SOUND,1);
				}else{
					sharePreferenceUtil.setCustomInt(OPEN_SOUND,0);
				}
			}
		});
		switchButton4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){//打开振动
					sharePreferenceUtil.setCustomInt(OPEN_VIBRATE,1);
				}else{
					sharePreferenceUtil.setCustomInt(OPEN_VIBRATE,0);
				}
			}
		});
		switchButton5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){//屏蔽夜间消息
					sharePreferenceUtil.setCustomInt(OPEN_NIGHT_MODEL,1);
				}else{
					sharePreferenceUtil.setCustomInt(OPEN_NIGHT_MODEL,0);
				}
			}
		});
		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		// The listeners attached in findViewById write through this helper, so it must exist
		// before any switch changes state; it is created ahead of the setChecked calls below.
		sharePreferenceUtil=new SharePreferenceUtil(this,"setting");
		//默认都是true
		receive_push_message=sharePreferenceUtil.getCustomInt(RECEIVE_PUSH_MESSAGE, 1);
		receive_private_message_after_exit=sharePreferenceUtil.getCustomInt(RECEIVE_PRIVATE_MESSAGE_AFTER_EXIT, 1);
		open_sound=sharePreferenceUtil.getCustomInt(OPEN_SOUND, 1);
		open_vibrate=sharePreferenceUtil.getCustomInt(OPEN_VIBRATE, 1);
		open_night_model=sharePreferenceUtil.getCustomInt(OPEN_NIGHT_MODEL, 1);
		//按钮赋初值
		if(receive_push_message==1){
			switchButton1.setChecked(true);
		}else{
			switchButton1.setChecked(false);
		}
		if(receive_private_message_after_exit==1){
			switchButton2.setChecked(true);
		}else{
			switchButton2.setChecked(false);
		}
		if(open_sound==1){
			switchButton3.setChecked(true);
		}else{
			switchButton3.setChecked(false);
		}
		if(open_vibrate==1){
			switchButton4.setChecked(true);
		}else{
			switchButton4.setChecked(false);
		}
		if(open_night_model==1){
			switchButton5.setChecked(true);
		}else{
			switchButton5.setChecked(false);
		}
	}

}
