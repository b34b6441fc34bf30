/*
 * Shows five on/off switches for reminder settings and keeps each one in step with an integer flag
 * in the "setting" preference store. initData reads the five flags, using 1 when a key is absent,
 * and checks a switch when its flag is 1. initWidget then sets up the title bar and gives each
 * switch a listener that writes 1 or 0 back as soon as it is toggled. initWidget uses the switches
 * and preference helper created in initData, so initData has to run first.
 */
package com.velritec.milk.act;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.utils.SharePreferenceUtil;
import com.velritec.view.UISwitchButton;

import org.kymjs.kjframe.KJActivity;

/**
 * 提醒设置页面
 * 
 */
public class NotificationActivity extends KJActivity {

	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;

	/**
	 * Preference keys are public so other code can read the same flags from the "setting" store,
	 * and each key holds 1 for on and 0 for off.
	 */
	public static final String RECEIVE_PUSH_MESSAGE = "receive_push_message";// 接收推送消息
	public static final String RECEIVE_PRIVATE_MESSAGE_AFTER_EXIT = "receive_private_message_after_exit";// 退出后接收提醒
	public static final String OPEN_SOUND = "open_sound";// 开启声音
	public static final String OPEN_VIBRATE = "open_vibrate";// 开启震动
	public static final String OPEN_NIGHT_MODEL = "open_night_model";// 开启夜间模式

	private UISwitchButton switchButton1, switchButton2, switchButton3,
			switchButton4, switchButton5;

	/**
	 * Flags hold the values loaded in initData and are read only there; they are not updated when
	 * a switch changes, so after a toggle the preference store is the current value.
	 */
	private int receive_push_message;
	private int receive_private_message_after_exit;
	private int open_sound;
	private int open_vibrate;
	private int open_night_model;
	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_notification);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		super.initData();
		sharePreferenceUtil = new SharePreferenceUtil(this, "setting");
		switchButton1 = (UISwitchButton) findViewById(R.id.sw_switch1);
		switchButton2 = (UISwitchButton) findViewById(R.id.sw_switch2);
		switchButton3 = (UISwitchButton) findViewById(R.id.sw_switch3);
		switchButton4 = (UISwitchButton) findViewById(R.id.sw_switch4);
		switchButton5 = (UISwitchButton) findViewById(R.id.sw_switch5);
		// A missing key yields 1, so on a first run every switch starts checked.
		receive_push_message = sharePreferenceUtil.getCustomInt(
				RECEIVE_PUSH_MESSAGE, 1);
		receive_private_message_after_exit = sharePreferenceUtil.getCustomInt(
				RECEIVE_PRIVATE_MESSAGE_AFTER_EXIT, 1);
		open_sound = sharePreferenceUtil.getCustomInt(OPEN_SOUND, 1);
		open_vibrate = sharePreferenceUtil.getCustomInt(OPEN_VIBRATE, 1);
		open_night_model = sharePreferenceUtil.getCustomInt(OPEN_NIGHT_MODEL, 1);

		// Any stored value other than 1, not just 0, leaves the switch unchecked; for example, a
		// stored 2 shows as off.
		if (receive_push_message == 1) {
			switchButton1.setChecked(true);
		} else {
			switchButton1.setChecked(false);
		}

		if (receive_private_message_after_exit == 1) {
			switchButton2.setChecked(true);
		} else {
			switchButton2.setChecked(false);
		}

		if (open_sound == 1) {
			switchButton3.setChecked(true);
		} else {
			switchButton3.setChecked(false);
		}

		if (open_vibrate == 1) {
			switchButton4.setChecked(true);
		} else {
			switchButton4.setChecked(false);
		}

		if (open_night_model == 1) {
			switchButton5.setChecked(true);
		} else {
			switchButton5.setChecked(false);
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("提醒设置");
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		// The right title-bar slot is hidden because each switch saves on toggle, so this screen
		// has no save button.
		titlebar_ll_right.setVisibility(View.GONE);
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Listeners are attached only after initData has set the starting states, so restoring the
		// switches does not write the same values back to preferences.
		switchButton1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The write happens at once on every toggle. For example, unchecking
						// stores 0 under RECEIVE_PUSH_MESSAGE, and initData shows that switch
						// unchecked the next time the screen opens.
						sharePreferenceUtil.setCustomInt(RECEIVE_PUSH_MESSAGE, isChecked ? 1 : 0);
					}
				});
		switchButton2
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sharePreferenceUtil.setCustomInt(
									RECEIVE_PRIVATE_MESSAGE_AFTER_EXIT, 1);
						} else {
							sharePreferenceUtil.setCustomInt(
									RECEIVE_PRIVATE_MESSAGE_AFTER_EXIT, 0);
						}
					}
				});
		switchButton3
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sharePreferenceUtil.setCustomInt(OPEN_SOUND, 1);
						} else {
							sharePreferenceUtil.setCustomInt(OPEN_SOUND, 0);
						}
					}
				});
		switchButton4
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sharePreferenceUtil.setCustomInt(OPEN_VIBRATE, 1);
						} else {
							sharePreferenceUtil.setCustomInt(OPEN_VIBRATE, 0);
						}
					}
				});
		// Uses the same 1/0 mapping as the other switches, here for OPEN_NIGHT_MODEL.
		switchButton5
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sharePreferenceUtil
									.setCustomInt(OPEN_NIGHT_MODEL, 1);
						} else {
							sharePreferenceUtil
									.setCustomInt(OPEN_NIGHT_MODEL, 0);
						}
					}
				});
	}
}
