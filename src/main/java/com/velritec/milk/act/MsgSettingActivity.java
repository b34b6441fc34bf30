/*
 * Shows four switches for message settings and keeps each in step with an integer flag in the
 * "setting" preferences, where 1 means on and 0 means off. initData reads the four flags,
 * defaulting to 1 when a flag is absent, and sets the switches to match. initWidget then attaches
 * a listener to each switch that writes its flag back as soon as it is toggled. Because every
 * change is saved immediately, leaving by the title-bar item or the back key needs no extra save
 * step.
 */
package com.velritec.milk.act;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.utils.SharePreferenceUtil;
import com.velritec.view.UISwitchButton;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 *
 * 
 * 消息免打扰
 */
public class MsgSettingActivity extends KJActivity{

	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;
	@BindView(click = true, id = R.id.titlebar_ll_left)
	private LinearLayout titlebar_left;

	@BindView(click = true, id = R.id.btnReciver)
	private UISwitchButton btnReciver;
	@BindView(click = true, id = R.id.btnPush)
	private UISwitchButton btnPush;

	@BindView(click = true, id = R.id.btnVoice)
	private UISwitchButton btnVoice;

	@BindView(click = true, id = R.id.btnzhendong)
	private UISwitchButton btnzhendong;
 
 	private MyApplication mMyApplication;
 	private final KJBitmap kjb = new KJBitmap();
 	private KJHttp kjh;
 	private HttpParams params;
 	private SharePreferenceUtil sharePreferenceUtil;
 	
 	/**
 	 * These fields are snapshots of the stored flags, read once in initData and used only to set
 	 * the initial switch states. The listeners write to preferences, not to these fields.
 	 */
 	private int receive_push_message, receive_private_message_after_exit;
	private int open_sound, open_vibrate; // 1为开，0为关
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_msg_mind);
	}

	@Override
	public void initData() {
		super.initData();
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(this);
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0; 
		kjh=new KJHttp(config);
		
        // Code that reads these flags must use this same store name and the keys below.
        sharePreferenceUtil = new SharePreferenceUtil(this,  "setting");
		receive_push_message = sharePreferenceUtil.getCustomInt("receive_push_message", 1);  // 默认接收 1
		
		receive_private_message_after_exit = sharePreferenceUtil.getCustomInt("receive_private_message_after_exit", 1);  // 默认接收 1
		
		open_sound = sharePreferenceUtil.getCustomInt("open_sound", 1);  // 默认接收 1
		
		open_vibrate = sharePreferenceUtil.getCustomInt("open_vibrate", 1);  // 默认接收 1

		
		// Any stored value other than 1 shows the switch as off, so only 1 counts as on.
		if (receive_push_message == 1) {
			// These setChecked calls do not write back to preferences, provided initData runs
			// before initWidget attaches the listeners.
			btnPush.setChecked(true);
		} else {
			btnPush.setChecked(false);
		}
		
		if (receive_private_message_after_exit == 1) {
			btnReciver.setChecked(true);
		} else {
			btnReciver.setChecked(false);
		}
		
		if (open_sound == 1) {
			btnVoice.setChecked(true);
		} else {
			btnVoice.setChecked(false);
		}
		
		if (open_vibrate == 1) {
			btnzhendong.setChecked(true);
		} else {
			btnzhendong.setChecked(false);
		}
	   
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_tv_center.setText("设置");
		titlebar_tv_center.setTextColor(getResources().getColor(R.color.black));
		
		// Each listener maps the checked state to 1 or 0 and stores it under the same key initData
		// reads, so the next visit restores each switch as it was left.
		btnPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					KJLoger.debug("打开推送消息");
					sharePreferenceUtil.setCustomInt("receive_push_message", 1);
				} else {
					KJLoger.debug("关闭推送消息");
					sharePreferenceUtil
							.setCustomInt("receive_push_message", 0);
				}
			}
		});
		
		btnReciver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					KJLoger.debug("打开退出后接收消息");
					sharePreferenceUtil.setCustomInt("receive_private_message_after_exit", 1);
				} else {
					KJLoger.debug("关闭退出后接收消息");
					sharePreferenceUtil
							.setCustomInt("receive_private_message_after_exit", 0);
				}
			}
		});
		
		btnVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					KJLoger.debug("打开声音");
					sharePreferenceUtil.setCustomInt("open_sound", 1);
				} else {
					KJLoger.debug("关闭声音");
					sharePreferenceUtil
							.setCustomInt("open_sound", 0);
				}
			}
		});
		
		btnzhendong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					KJLoger.debug("打开振动");
					sharePreferenceUtil.setCustomInt("open_vibrate", 1);
				} else {
					KJLoger.debug("关闭振动");
					sharePreferenceUtil
							.setCustomInt("open_vibrate", 0);
				}
			}
		});
		
		
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
            // Only the title-bar left item is handled here. The switches also arrive here as
            // clicks but fall to default, since they are saved through their change listeners.
            case R.id.titlebar_ll_left:
                finish();
                break;
				default:
					break;

			}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and returning false reports the key as not consumed.
		if(keyCode== KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}

}
