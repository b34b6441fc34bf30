/*
 * Collects a new user's name, sex, region and avatar and posts them to the server's update
 * endpoint. onCreate first wires the views (findViewById), then creates the photo helper
 * (initView), then registers a receiver for region broadcasts. The photo callback stores the
 * chosen bitmap and its base64 text. The receiver overwrites the province and city codes and
 * passes the intent to mHandler, which fills tv_area. save() checks the input, sends the fields
 * with the session token, and on code "200" copies the returned profile into the application's
 * user info, broadcasts login success and closes the registration screens.
 */
package com.velritec.milk.module.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import com.lidroid.xutils.HttpUtils;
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
import com.velritec.milk.module.splash.AreaInfo;
import com.velritec.milk.module.splash.CityInfo;
import com.velritec.milk.module.splash.ProvinceInfo;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.KYBitmapUtils;
import com.velritec.utils.KYSystemPhotoUtil;
import com.velritec.utils.StringUtils;
import com.velritec.utils.choosecity.ProvinceActivity;
import com.velritec.view.CircleImageView;

/**
 * 新用户登记3，完善资料
 * 
 */
public class Register3ConsummateActivity extends BaseFragmentActivity {

	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private EditText et_name;
	private TextView tv_sex;
	private TextView tv_area;
	private Button btn_next;
	private CircleImageView iv_userImage;
	private Bitmap bitmap;
	private KYSystemPhotoUtil photoUtil;
	/**
	 * Starts at 1. The sex dialog maps item 0 to 1 and item 1 to 0, and save() sends the value as
	 * the string "1" or "0".
	 */
	private int sex = 1;// 0女，1男
	/**
	 * These defaults are sent unless a region broadcast arrives carrying a city (or, for
	 * provincecode, a province), because the receiver replaces each code only when that part is
	 * non-null.
	 */
	private String citycode = "440100";// 市代码
	private String provincecode = "440000";// 省代码
	/**
	 * Passed to openActivityForResultDelay in chooseCity as the request code for the region
	 * picker.
	 */
	public static final int REQUEST_CODE = 4;// 请求码
	public static final int RESULT_CODE = 8;// 返回结果
	PCABroadcastReciver reciver;
	/**
	 * Stays empty until the photo callback delivers a non-null bitmap, and save() refuses to
	 * submit while it is empty.
	 */
	private String base64Header = "";

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is always the Intent forwarded by PCABroadcastReciver. The handler is
			// created on the thread that builds the activity, so tv_area is updated there. For
			// example, a province and a city with no area give "pname\tcname".
			Intent intent = (Intent) msg.obj;
			ProvinceInfo province = (ProvinceInfo) intent
					.getSerializableExtra("province");
			CityInfo city = (CityInfo) intent.getSerializableExtra("city");
			AreaInfo area = (AreaInfo) intent.getSerializableExtra("area");

			String addressStr = "";
			if (province != null)
				addressStr += province.getPname();
			if (city != null)
				addressStr += "\t" + city.getCname();
			if (area != null)
				addressStr += "\t" + area.getAname() + "*******";

			tv_area.setText(addressStr);
			CommonTools.showShortToast(getApplicationContext(), addressStr);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED is 0, so cancelled results are dropped. Every other result is handed to
		// photoUtil together with its request code.
		if (resultCode != 0)
			photoUtil.PhotoResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_consummate);
		findViewById();
		initView();
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		// Must match the action checked again in PCABroadcastReciver.onReceive.
		intentFilter.addAction("cn.velritec.milk.action.broadcast");
		reciver = new PCABroadcastReciver();
		this.registerReceiver(reciver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Removing the queued messages stops the handler
		// from touching tv_area after destruction.
		this.unregisterReceiver(reciver);
		mHandler.removeCallbacksAndMessages(null);
		// The bitmap came from the photo callback and is still shown in iv_userImage. It is
		// recycled only once, guarded by the null and isRecycled checks.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) this
				.findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) this
				.findViewById(R.id.titlebar_ll_right);

		TextView titlebar_tv_right = (TextView) this
				.findViewById(R.id.titlebar_tv_right);
		titlebar_tv_right.setText("");

		TextView titlebar_tv_center = (TextView) this
				.findViewById(R.id.titlebar_tv_center);
		titlebar_tv_center.setText("新用户登记");

		Drawable drawable = getResources().getDrawable(R.drawable.back);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		TextView titlebar_tv_left = (TextView) this
				.findViewById(R.id.titlebar_tv_left);
		titlebar_tv_left.setCompoundDrawables(drawable, null, null, null);

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right title area reopens the first registration step without finishing this
				// screen.
				Intent intent = new Intent(getApplicationContext(),
						Register1PhoneActivity.class);
				startActivity(intent);
			}
		});

		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showSexDialog(Register3ConsummateActivity.this,
						new DialogUtil.OnDialogItemClickListener() {
							@Override
							public void onItemClick(int which) {
								// Dialog item 0 means male (sex 1) and item 1 means female (sex
								// 0). Any other index leaves both sex and the label unchanged.
								if (which == 0) {
									sex = 1;
									tv_sex.setText("男");
								} else if (which == 1) {
									sex = 0;
									tv_sex.setText("女");
								}
							}
						});
			}
		});
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseCity();
			}
		});

		iv_userImage = (CircleImageView) findViewById(R.id.iv_userImage);
		iv_userImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置头像：拍照或从相册选择
				DialogUtil.showPhotoChooseDialog(
						Register3ConsummateActivity.this,
						new DialogUtil.OnDialogItemClickListener() {
							@Override
							public void onItemClick(int which) {
								if (which == 0) {
									takePicture();
								} else if (which == 1) {
									choosePicture();
								}
							}
						});
			}
		});

		et_name = (EditText) findViewById(R.id.et_name);

		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		// The listener is the only place that sets bitmap and base64Header. Both the camera path
		// and the gallery path end here through photoUtil.
		photoUtil = new KYSystemPhotoUtil(this);
		photoUtil.setOnPhotoClickListener(new KYSystemPhotoUtil.onPhotoClickListener() {
			@Override
			public void onPhotoClickListenr(String PhotoPathName, Bitmap bm) {
				// A null bitmap is ignored, so the previously chosen avatar and its base64 text
				// remain.
				if (bm != null) {
					iv_userImage.setImageBitmap(bm);
					bitmap = bm;
					base64Header = KYBitmapUtils.bitmapToString(bm);
				}
			}
		});
	}

	private void choosePicture() {
		// Gallery and camera use the same "temp" and ".jpg" parameters, so each pick takes the
		// place of the last one.
		photoUtil.setPhotoParams("temp", ".jpg");
		photoUtil.StartSelectPhoto();
	}

	private void takePicture() {
		photoUtil.setPhotoParams("temp", ".jpg");
		photoUtil.StartCamerca();
	}

	// 市选择器
	public void chooseCity() {
		Bundle bundle = new Bundle();
		// LEVEL 2 is the only option handed to ProvinceActivity. The chosen region comes back
		// through the broadcast, not through onActivityResult.
		bundle.putInt("LEVEL", 2);
		openActivityForResultDelay(ProvinceActivity.class, 500, bundle,
				REQUEST_CODE);
	}

	// 保存数据到服务器
	private void save() {
		// 检查输入
		String name = et_name.getText().toString();
		// Name is checked before avatar. The first failing check shows its toast and returns
		// before any request is built.
		if (StringUtils.isEmpty(name)) {
			CommonTools.showShortToast(getApplicationContext(), "请输入姓名");
			return;
		}
		if (StringUtils.isEmpty(base64Header)) {
			CommonTools.showShortToast(getApplicationContext(), "请上传头像");
			return;
		}

		// 关闭键盘
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the modal loading dialog appears.
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		String url = PortURL.update;
		RequestParams params = new RequestParams();
		DialogUtil.showLoading(Register3ConsummateActivity.this, "正在保存...",
				false);
		// The token is read from the application's current user info at send time. All six values
		// go as POST body fields, with the avatar sent as base64 text.
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		params.addBodyParameter("name", name);
		params.addBodyParameter("sex", sex + "");
		params.addBodyParameter("citycode", citycode);
		params.addBodyParameter("provincecode", provincecode);
		params.addBodyParameter("picture", base64Header);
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
				// 获取注册信息
				GsonBuilder builder = new GsonBuilder();
				// Set no expose Fliter
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = builder.create();

				RegisterInfo resultInfo = gson.fromJson(responseInfo.result,
						RegisterInfo.class);
				// The result code is compared as the string "200". Every other code, handled in
				// the else branch, shows the code and detail and keeps the screen open.
				if (resultInfo.getResult().getCode().equals("200")) {
					DialogUtil.dimissLoading();
					CommonTools.showShortToast(getApplicationContext(), "已保存");
					// Only name, procity, sex and picture from the response are copied into the
					// shared user info.
					MilkApplication.getInstance().getUserInfo()
							.setName(resultInfo.getData().getName());
					MilkApplication.getInstance().getUserInfo()
							.setProcity(resultInfo.getData().getProcity());
					MilkApplication.getInstance().getUserInfo()
							.setSex(resultInfo.getData().getSex());
					MilkApplication.getInstance().getUserInfo()
							.setPicture(resultInfo.getData().getPicture());

					Intent intent = new Intent();
					// Listeners registered for Constant.Action_LoginSuccess learn that
					// registration has finished.
					intent.setAction(Constant.Action_LoginSuccess);
					sendBroadcast(intent);

					// Closes the earlier registration and login screens before closing this one,
					// so none of them stay on the back stack.
					finishActivity(Register1PhoneActivity.class);
					finishActivity(LoginActivity.class);
					finish();
				} else if (!resultInfo.getResult().getCode().equals("200")) {
					DialogUtil.dimissLoading();
					CommonTools.showShortToast(getApplicationContext(),
							resultInfo.getResult().getCode() + ", "
									+ resultInfo.getResult().getDetail());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The loading dialog is dismissed on every failure, but a toast appears only when
				// msg mentions HttpHostConnectException. Other failures give no message.
				DialogUtil.dimissLoading();
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
					CommonTools.showShortToast(getApplicationContext(),
							"无法连接到服务器");
				}
			}
		});

	}

	/**
	 * Receives the picker's region selection. It updates provincecode and citycode, shows a toast
	 * with the names, then forwards the same intent to mHandler for the tv_area text.
	 */
	private class PCABroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.velritec.milk.action.broadcast")) {
				ProvinceInfo province = (ProvinceInfo) intent
						.getSerializableExtra("province");
				CityInfo city = (CityInfo) intent.getSerializableExtra("city");
				AreaInfo area = (AreaInfo) intent.getSerializableExtra("area");

				String selectedPCA = "";
				if (province != null) {
					// Only the province and city carry codes into the request. The area
					// contributes only to the displayed text.
					provincecode = province.getPcode();
					selectedPCA += province.getPname();
				}
				if (city != null) {
					citycode = city.getCcode();
					selectedPCA += " " + city.getCname();
				}
				if (area != null)
					selectedPCA += " " + area.getAname() + "*******";

				CommonTools.showShortToast(getApplicationContext(),
						selectedPCA);
				// The handler builds its own label from the same intent, so the user sees a second
				// toast with tab separators.
				Message msg = mHandler.obtainMessage();
				msg.obj = intent;
				mHandler.sendMessage(msg);
			}
		}
	}
}
