/*
 * Finishes account binding for the number entered in BindAccountActivity2: it requests a
 * verification SMS, runs a 60-second countdown on the request button, then posts the code to bind
 * the phone to the signed-in user. The phone is read from the intent in initView and is shared by
 * both requests. The timer thread and the UI thread communicate only through mHandler messages.
 * After a successful bind, the new phone is written to the in-memory user and the local
 * AccountInfo row, and both screens of the flow are closed.
 */
package com.velritec.milk.module.personcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.utils.dbutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.milk.utils.dbutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.login.AccountInfo;
import com.velritec.utils.CommonTools;
import com.velritec.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/** 
 * 描述 :手机绑定 
 * 2.设置密码 
 */
public class BindAccountActivity3 extends BaseFragmentActivity {

	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private EditText et_pass;
	private Button btn_next;
	private TextView tv_getCode;
	private EditText et_identifyingCode;
	/**
	 * Set once in initView from the "phone" extra. getIDCode and bindPhone both send it unchanged.
	 */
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
		// titlebar
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		titlebar_ll_right.setVisibility(View.GONE);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("设置密码");
		// 左按钮返回
		Drawable drawable1 = getResources().getDrawable(R.drawable.back);
		drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(),
				drawable1.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_left))
				.setCompoundDrawables(drawable1, null, null, null);

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		tv_getCode = (TextView) findViewById(R.id.tv_getCode);
		tv_getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getIDCode();
				timerCounter();
			}
		});
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_identifyingCode = (EditText) findViewById(R.id.et_identifyingCode);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindPhone();
			}
		});

		setNeedBackGesture(true);

	}

	@Override
	protected void initView() {
		phone = getIntent().getStringExtra("phone");
	}

	private final int TOTALTIME = 60;
	/**
	 * Seconds left in the countdown. The timer thread decrements it, and it goes back to TOTALTIME
	 * after the tick that reports zero, so the next countdown starts at 60 again.
	 */
	private int timerCount = 60;

	/**
	 * Created during activity construction, so it runs on that thread's looper and may touch
	 * tv_getCode. In each message, arg2 == 1 means the countdown is running and arg1 is the number
	 * to show; arg2 == 0 means it has ended, and the button is made clickable again and restored
	 * to green.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg2 == 1) {
				tv_getCode.setText("正在获取(" + msg.arg1 + ")");
				tv_getCode
						.setBackgroundResource(R.drawable.milk_button_rectangular_gray_3);
			} else if (msg.arg2 == 0) {
				if (!tv_getCode.isClickable())
					tv_getCode.setClickable(true);
				tv_getCode.setText("获取验证码");
				tv_getCode
						.setBackgroundResource(R.drawable.milk_button_rectangular_green_3);
			}
		};
	};

	/**
	 * Disables the button, then ticks once a second after a one-second delay. Trace: the first
	 * tick shows 60, the sixtieth shows 1, and the sixty-first sends arg2 = 0, stops the timer and
	 * resets the count. The Timer is created as a daemon, so it does not keep the process alive.
	 */
	protected void timerCounter() {
		if (tv_getCode.isClickable()) {
			tv_getCode.setClickable(false);
		}
		Timer timer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				// The count is copied into the message before it is decremented, so the handler
				// shows the value for this tick even though timerCount changes on another thread.
				msg.arg1 = timerCount;
				if (timerCount > 0) {
					msg.arg2 = 1;
				} else {
					msg.arg2 = 0;
				}
				mHandler.sendMessage(msg);
				// Both the task and its Timer are cancelled, so no further ticks arrive after the
				// zero message.
				if (timerCount == 0) {
					this.cancel();
					timer.cancel();
					timerCount = TOTALTIME;
				} else {
					timerCount--;
				}
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	private void getIDCode() {
		String url = PortURL.send;
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("status", "0");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						// 不转换没有 @Expose 注解的字段
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						SimpleResultInfo resultInfo = gson.fromJson(
								responseInfo.result, SimpleResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200")) {// 成功
							CommonTools.showShortToast(
									getApplicationContext(), "短信已发送，请注册查收");
						} else if (resultInfo.getResult().getCode()
								.equals("5004")) {// 手机号已被注册
							CommonTools.showShortToast(
									getApplicationContext(), "该手机号已被注册");

						} else {
							CommonTools.showShortToast(
									getApplicationContext(), resultInfo
											.getResult().getCode()
											+ ","
											+ resultInfo.getResult()
													.getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * Checks run in a fixed order, and only the first failing check shows a toast: empty password,
	 * empty code, then the password rule. The request is sent only when all three pass.
	 */
	private void bindPhone() {
		String pass = et_pass.getText().toString();
		String identifyingCode = et_identifyingCode.getText().toString();
		if (StringUtils.isEmpty(pass)) {
			CommonTools.showShortToast(getApplicationContext(), "请输入密码");
		} else if (StringUtils.isEmpty(identifyingCode)) {
			CommonTools.showShortToast(getApplicationContext(), "请输入验证码");
		} else if (!(pass.length() >= 6 && pass.length() <= 20 && StringUtils
				.isDigitOrAlphabet(pass))) {
			CommonTools.showShortToast(getApplicationContext(), "密码6-20位，仅限字母和数字");
		} else {
			InputMethodManager im = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard using the focused view's window token before the request
			// starts.
			im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			String url = PortURL.bindingPhone;
			RequestParams params = new RequestParams();
			// The request carries the signed-in user's token, the phone from the intent and the
			// typed code.
			params.addBodyParameter("token", MilkApplication.getInstance()
					.getUserInfo().getToken());
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("code", identifyingCode);// 验证码
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.e(responseInfo.result);
							GsonBuilder builder = new GsonBuilder();
							// 不转换没有 @Expose 注解的字段
							builder.excludeFieldsWithoutExposeAnnotation();
							Gson gson = builder.create();
							_BindPhoneResultInfo resultInfo = gson.fromJson(
									responseInfo.result,
									_BindPhoneResultInfo.class);
							if (resultInfo.getResult().getCode().equals("200")) {// 成功
								
								CommonTools.showShortToast(
										getApplicationContext(), "绑定成功");
								// The phone returned by the server, not the typed one, is stored
								// both in the in-memory user info and in the AccountInfo row whose
								// _id matches that user's id.
								MilkApplication.getInstance().getUserInfo()
										.setPhone(resultInfo.getPhone());
								DbUtils db = DbUtils.create(
										BindAccountActivity3.this,
										Constant.dbName);
								// A DbException is only printed, so a failed local write still
								// leaves the bind reported as successful and both screens closed.
								try {
									AccountInfo isExits = db
											.findFirst(Selector
													.from(AccountInfo.class)
													.where("_id",
															"=",
															MilkApplication
																	.getInstance()
																	.getUserInfo()
																	.getId()));
									isExits.setPhone(resultInfo.getPhone());
									db.saveOrUpdate(isExits);
								} catch (DbException e) {
									e.printStackTrace();
								}
								
								// Closes BindAccountActivity2, which addActivity registered there,
								// and then this screen, so back navigation skips the whole flow.
								finishActivity(BindAccountActivity2.class);
								finish();
							} else if (resultInfo.getResult().getCode()
									.equals("406")) {// 验证码错误
								CommonTools.showShortToast(
										getApplicationContext(), "验证码错误");

							} else {
								CommonTools.showShortToast(
										getApplicationContext(), resultInfo
												.getResult().getCode()
												+ ", "
												+ resultInfo.getResult()
														.getDetail());
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued countdown messages so none reach tv_getCode after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
}
