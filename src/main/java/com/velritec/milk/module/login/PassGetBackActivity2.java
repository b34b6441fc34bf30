/*
 * Second step of password recovery: takes the phone number from the intent extra "phone", lets the
 * user request an SMS code, then submits a new password together with that code. Tapping the code
 * label POSTs to PortURL.send and starts a one-second timer. The timer thread posts the remaining
 * count to mHandler, which updates the label on the main thread and makes it tappable again when
 * the count reaches zero. Submitting validates the password locally, hides the keyboard and POSTs
 * phone, password and code to PortURL.resetpwd. findViewById must run after setContentView, and
 * initView fills phone before any tap can send a request.
 */
package com.velritec.milk.module.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.utils.CommonTools;
import com.velritec.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PassGetBackActivity2 extends BaseFragmentActivity {
	// 顶部
	private LinearLayout titlebar_ll_left, titlebar_ll_right;
	private EditText et_pass, et_identifyingCode;
	private Button btn_next;
	private TextView tv_getCode;
	/**
	 * timerCount is decremented on the timer thread and read into each message, counting from 60
	 * down to 0 before it is reset.
	 */
	private final int  TOTALTIME=60;//60秒内不能获取验证码
	private int timerCount = TOTALTIME;
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_pass);
		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {
		// 顶部导航须放在setContentView()方法后面
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		titlebar_ll_right.setVisibility(View.GONE);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("设置密码");
		// 设置drawableLeft
		Drawable drawable = getResources().getDrawable(R.drawable.back);
		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(
				drawable, null, null, null);
		titlebar_ll_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titlebar_ll_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		
		tv_getCode=(TextView) findViewById(R.id.tv_getCode);
		tv_getCode.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				getIDCode();
				timerCounter();
			}});
		
		et_pass=(EditText) findViewById(R.id.et_pass);
		et_identifyingCode=(EditText) findViewById(R.id.et_identifyingCode);
		btn_next=(Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				updatePass();
			}});
		
		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		phone=getIntent().getStringExtra("phone");
		
	}
	
	
	/**
	 *统计时间
	 */
	protected void timerCounter(){
		// Turning the label unclickable keeps further taps from starting a second timer during the
		// countdown; mHandler turns it back on at zero.
		if(tv_getCode.isClickable()){
			tv_getCode.setClickable(false);
		} 
		// true makes the timer thread a daemon, so it does not keep the process alive.
		final Timer timer=new Timer(true);
		TimerTask task=new TimerTask(){

			@Override
			public void run() {
				// The task runs off the main thread, so it only sends messages; arg1 carries the
				// seconds left and arg2 is 1 while counting and 0 at the end.
				Message msg=mHandler.obtainMessage();
				msg.arg1=timerCount;
				if(timerCount>0)msg.arg2=1;
				else msg.arg2=0;
				mHandler.sendMessage(msg);
				// At zero both the task and the timer are cancelled and the count goes back to 60,
				// so the next tap starts a fresh countdown.
				if(timerCount==0){
					this.cancel();
					timer.cancel();
					timerCount=TOTALTIME;
				}else timerCount--;
			}
		};
		// The first tick comes after one second and then every second: the label shows 60 at 1 s
		// and the zero message arrives at 61 s.
		timer.schedule(task, 1000, 1000);
	}

	/**
	 * 获取验证码
	 */
	private void getIDCode() {
		String url = PortURL.send;
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("status", "1");//获取验证码状态 1忘记密码
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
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
				// Only fields marked with @Expose are read from the JSON.
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = builder.create();
				SimpleResultInfo info = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
				// The code is compared as a string; any code other than "200" or "5004" shows no
				// message.
				if (info.getResult().getCode().equals("200")) {
					CommonTools.showShortToast(PassGetBackActivity2.this
							.getApplicationContext(), "短信已发送，请注意查收");
				} else if (info.getResult().getCode().equals("5004")) {//该手机号已被注册
					CommonTools.showShortToast(PassGetBackActivity2.this
							.getApplicationContext(), "该手机号已被注册");
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	/**
	 * 修改密码
	 */
	private void updatePass() {
		String pass =et_pass.getText().toString();
		String code=et_identifyingCode.getText().toString();
		// Checks run in order and the first failure shows its toast and returns before any
		// request: empty password, empty code, then length 6 to 20 with letters and digits only,
		// so "abc12" (5 characters) fails the third check.
		if(StringUtils.isEmpty(pass)){
			CommonTools.showShortToast(getApplicationContext(), "请输入密码");
			return;
		} else if (StringUtils.isEmpty(code)) {
			CommonTools.showShortToast(getApplicationContext(), "请输入验证码");
			return;
		} else if (pass.length() < 6 || pass.length() >20
				|| !StringUtils.isDigitOrAlphabet(pass)) {
			CommonTools.showShortToast(getApplicationContext(), "密码6-20位，仅限字母和数字");
			return;
		}
		
		//隐藏软键盘
		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        
		// phone comes from the intent extra read in initView, not from an input on this screen.
		String url = PortURL.resetpwd;
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("password", pass);
		params.addBodyParameter("code", code);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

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
				Gson gson = builder.create();
				RegisterInfo info = gson.fromJson(responseInfo.result,
						RegisterInfo.class);
				// On success the earlier recovery screen is closed through finishActivity and then
				// this one finishes, so the user leaves the whole flow.
				if (info.getResult().getCode().equals("200")) {
					CommonTools.showShortToast(PassGetBackActivity2.this.getApplicationContext(), "密码修改成功");
					finishActivity(PassGetBackActivity1.class);
					finish();
				}else if(info.getResult().getCode().equals("406")){//验证码错误
					CommonTools.showShortToast(PassGetBackActivity2.this.getApplicationContext(), "验证码错误");
				}else {
					// Any other code is shown raw as the code and detail joined by a comma.
					CommonTools.showShortToast(PassGetBackActivity2.this.getApplicationContext(), info.getResult().getCode()+", "+info.getResult().getDetail());
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
	
	/**
	 * 消除handle和消息
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending message and callback, so queued countdown ticks do
		// not reach the label after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// arg2 1 shows the countdown on a gray background; arg2 0 restores the label text, the
			// green background and clickability.
			if (msg.arg2 == 1) {
				tv_getCode.setText("正在获取("+msg.arg1+")");
				tv_getCode.setBackgroundResource(R.drawable.milk_button_rectangular_gray_3);
			} else if (msg.arg2==0){
				if(!tv_getCode.isClickable())tv_getCode.setClickable(true);
				tv_getCode.setText("获取验证码");
				tv_getCode.setBackgroundResource(R.drawable.milk_button_rectangular_green_3);
			}
		}
	};
}
