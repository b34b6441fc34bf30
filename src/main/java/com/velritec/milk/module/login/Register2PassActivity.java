/*
 * Runs the second step of phone registration: the phone number comes from the launching intent,
 * the user asks for an SMS code, then enters a password and the code, and both are posted to the
 * register endpoint. A daemon Timer counts down from 60 and passes each tick to mHandler, which
 * updates the get-code button on the main thread. On a "200" reply, the returned user is stored in
 * the application object, its id goes to shared preferences, and AccountInfo and PasswordInfo rows
 * go to the local database. The password is stored as three separately encrypted segments. Then
 * the next registration screen opens and this one finishes.
 */
package com.velritec.milk.module.login;

import android.annotation.SuppressLint;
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
import com.velritec.milk.module.splash.PasswordInfo;
import com.velritec.utils.AESEncryptor;
import com.velritec.utils.CommonTools;
import com.velritec.utils.SharePreferenceUtil;
import com.velritec.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class Register2PassActivity extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left, titlebar_ll_right;
	private String phone;
	private TextView tv_getCode;
	/**
	 * The value timerCount is reset to once a countdown reaches zero, so every later countdown
	 * also starts from 60.
	 */
	private final int TOTALTIME = 60;
	private EditText et_pass;

	private EditText et_identifyingCode;
	/**
	 * Receives countdown ticks from the timer thread; arg2 selects the state and arg1 carries the
	 * seconds left.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg2 1 means still counting, so it shows the remaining seconds on a gray background.
			if (msg.arg2 == 1) {
				tv_getCode.setText("正在获取(" + msg.arg1 + ")");
				tv_getCode.setBackgroundResource(R.drawable.milk_button_rectangular_gray_3);
			} else if (msg.arg2 == 0) {
				// timerCounter made the button unclickable when the countdown began; making it
				// clickable again here is what lets a new code be requested.
				if (!tv_getCode.isClickable()) {
					tv_getCode.setClickable(true);
				}
				tv_getCode.setText("获取验证码");
				tv_getCode.setBackgroundResource(R.drawable.milk_button_rectangular_green_3);
			}
		}

	};
	private Button btn_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_pass);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		// The right side of the title bar is hidden and its click listener below does nothing.
		titlebar_ll_right.setVisibility(View.GONE);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("设置密码");
		Drawable img = getResources().getDrawable(R.drawable.back);
		img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(
				img, null, null, null);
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
			}
		});
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_identifyingCode = (EditText) findViewById(R.id.et_identifyingCode);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}

		});
		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		// phone is read once here and sent unchanged in both the code request and the register
		// request; a missing extra leaves it null.
		phone = getIntent().getStringExtra("phone");
	}

	/**
	 * Only the timer thread decrements and resets this counter; the handler just receives copies
	 * of it through arg1.
	 */
	private int timerCount = 60;

	/**
	 * Disables the button, then ticks every second after a one-second delay. The ticks carry 60,
	 * 59 … 1 with arg2 1, and the final tick carries 0 with arg2 0. That makes 61 ticks, after
	 * which the timer cancels itself and the counter goes back to TOTALTIME. Because the button
	 * stays unclickable until that final tick, a second countdown cannot start while one is
	 * running.
	 */
	protected void timerCounter() {
		if (tv_getCode.isClickable()) {
			tv_getCode.setClickable(false);
		}
		// The true argument makes the timer thread a daemon, so it does not keep the process alive
		// on its own.
		final Timer timer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.arg1 = timerCount;
				if (timerCount > 0) {
					msg.arg2 = 1;
				} else {
					msg.arg2 = 0;
				}
				mHandler.sendMessage(msg);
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

	/**
	 * Requests an SMS code for phone, with status "0" as a body parameter. The countdown starts
	 * only when the reply code is "200", so any other reply leaves the button clickable for
	 * another try.
	 */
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
						// Gson fills only fields marked @Expose, so the fields of SimpleResultInfo
						// must be annotated to be read.
						builder.excludeFieldsWithoutExposeAnnotation(); // 只处理带@Expose注解的属性
						Gson gson = builder.create();
						SimpleResultInfo resultInfo = gson.fromJson(
								responseInfo.result, SimpleResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200")) {
							CommonTools.showShortToast(
									getApplicationContext(), "短信已发送，请注册查收");
							timerCounter();
						} else if (resultInfo.getResult().getCode()
								.equals("5004")) {
							CommonTools.showShortToast(getApplicationContext(),
									"该手机号已被注册");
						} else {
							CommonTools.showShortToast(getApplicationContext(),
									(resultInfo.getResult().getCode() + ","
											+ resultInfo.getResult()
													.getDetail()));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	private void register() {
		String pass = et_pass.getText().toString();
		String identifyingCode = et_identifyingCode.getText().toString();
		// The checks run in order: empty password, then empty code, then the format rule. The
		// format rule requires 6 to 20 characters, digits or letters only as judged by
		// StringUtils.isDigitOrAlphabet, and no spaces. Only input that passes all three reaches
		// the network request.
		if (StringUtils.isEmpty(pass)) {
			CommonTools.showShortToast(getApplicationContext(), "请输入密码");
		} else if (StringUtils.isEmpty(identifyingCode)) {
			CommonTools.showShortToast(getApplicationContext(), "请输入验证码");
		} else if (pass.length() >= 6 && pass.length() <= 20
				&& StringUtils.isDigitOrAlphabet(pass) && !pass.contains(" ")) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			String url = PortURL.register;
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("password", pass);
			params.addBodyParameter("code", identifyingCode);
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
							builder.excludeFieldsWithoutExposeAnnotation(); // 只处理带@Expose注解的属性
							Gson gson = builder.create();
							RegisterInfo resultInfo = gson.fromJson(
									responseInfo.result, RegisterInfo.class);
							if (resultInfo.getResult().getCode()
									.equals("200")) {
								CommonTools.showShortToast(
										getApplicationContext(), "注册成功");
								// The user object from the reply becomes the application-wide
								// user, and the following steps read its id and phone back from
								// there.
								MilkApplication.getInstance().setUserInfo(
										resultInfo.getData());
								SharePreferenceUtil sharedUtil = new SharePreferenceUtil(
										getApplicationContext(),
										Constant.SharePreferenceFileName);
								sharedUtil.setCustomInt("id",
										MilkApplication.getInstance().getUserInfo()
												.getId());
								AccountInfo accountInfo = new AccountInfo();
								accountInfo.setPhone(MilkApplication.getInstance()
										.getUserInfo().getPhone());
								accountInfo.setSina("");
								accountInfo.setTencentWeibo("");
								accountInfo.setUserid(MilkApplication
										.getInstance().getUserInfo().getId());
								DbUtils db = DbUtils.create(
										Register2PassActivity.this,
										Constant.dbName);
								try {
									// An account row is written only if no row with the same phone
									// exists, so registering the same number again adds no
									// duplicate.
									AccountInfo ifExitsInfo = db
											.findFirst(Selector
													.from(AccountInfo.class)
													.where("phone", "=",
															accountInfo.getPhone()));
									if (ifExitsInfo == null) {
										db.saveBindingId(accountInfo);
									}
								} catch (DbException e) {
									e.printStackTrace();
								}

								// 本地保存密码
								PasswordInfo passwordInfo = new PasswordInfo();
								// Splits the password into three parts: the first two each get
								// length/3 characters and the last gets the rest. For example, 8
								// characters gives per 2, so A is 0–2, B is 2–4 and C is 4–8.
								// Twenty characters gives 6, 6 and 8. Since the password has at
								// least 6 characters, per is at least 2 and no part is empty.
								int per = pass.length() / 3;

								int lengA = per;
								int lengB = per;
								int lengC = per;

								// 最后一段包含剩余的全部字符
								if ((lengA + lengB + lengC) < pass.length()) {
									lengC = pass.length() - lengA - lengB;
								}
								String A = pass.substring(0, per) + "";
								String B = pass.substring(per * 1, per * 1
										+ lengB)
										+ "";
								String C = pass.substring(per * 2, per * 2
										+ lengC)
										+ "";
								// All three parts are encrypted with the same key string. If any
								// encryption or database step throws, the catch skips the save.
								try {
									A = AESEncryptor.encrypt("65484521125",
											A);
									B = AESEncryptor.encrypt("65484521125",
											B);
									C = AESEncryptor.encrypt("65484521125",
											C);
									passwordInfo.setA(A);
									passwordInfo.setB(B);
									passwordInfo.setC(C);
									passwordInfo.setUserid(accountInfo
											.getUserid());
									// The password row is looked up by matching _id against the
									// user id and is saved only when none is found.
									PasswordInfo ifExitsInfo = db
											.findFirst(Selector
													.from(PasswordInfo.class)
													.where("_id", "=",
															accountInfo
																	.getUserid()));
									if (ifExitsInfo == null) {
										db.saveBindingId(passwordInfo);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// Navigation happens whether or not the database writes succeeded,
								// because both catch blocks only print the stack trace.
								openActivity(Register3ConsummateActivity.class);
								finish();
							} else if (resultInfo.getResult().getCode()
									.equals("406")) {
								CommonTools.showShortToast(
										getApplicationContext(), "验证码错误");
							} else {
								CommonTools.showShortToast(
										getApplicationContext(),
										(resultInfo.getResult().getCode()
												+ ", " + resultInfo.getResult()
												.getDetail()));
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		} else {
			CommonTools.showShortToast(getApplicationContext(), "密码6-20位，仅限字母和数字");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears any countdown messages still queued on the handler so they are not processed
		// after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
}
