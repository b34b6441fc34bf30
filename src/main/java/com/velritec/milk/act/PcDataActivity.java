/*
 * Edits the logged-in user's profile: avatar, nickname, phone, QQ, email and sex. initData
 * registers a refresh receiver and fills the form from the user record held by MyApplication, or
 * opens LoginActivity when no token is stored. An avatar comes from the camera or the gallery,
 * goes through a crop, and is kept as a string in base64Header. Saving runs in a fixed order:
 * validate the fields, upload the avatar in sendImg, then post the text fields in UpdateUserInfo.
 * On success it stores the returned user, broadcasts a refresh and closes.
 */
package com.velritec.milk.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.model.ImageListBean;
import com.velritec.milk.model.ImageListParse;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.model.UserBeanParser;
import com.velritec.milk.model.UserDataBean;
import com.velritec.milk.utils.ActionSheetDialog;
import com.velritec.milk.utils.ActionSheetDialog.OnSheetItemClickListener;
import com.velritec.milk.utils.ActionSheetDialog.SheetItemColor;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.utils.KYBitmapUtils;
import com.velritec.milk.utils.RegexHelper;
import com.velritec.milk.utils.URLCollection;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.widget.RoundImageView;

public class PcDataActivity extends KJActivity {

	@BindView(id = R.id.titlebar_ll_left, click = true)
	private LinearLayout titlebar_left;

	@BindView(id = R.id.titlebar_ll_right, click = true)
	private LinearLayout titlebar_right;

	@BindView(id = R.id.img_head)
	private RoundImageView headImg;

	@BindView(id = R.id.edt1)
	private EditText edt1;

	@BindView(id = R.id.edt2)
	private EditText edt2;

	@BindView(id = R.id.edt3)
	private EditText edt3;

	@BindView(id = R.id.edt4)
	private EditText edt4;

	@BindView(id = R.id.content_tv_1, click = true)
	private TextView content_tv_1;

	@BindView(id = R.id.rect1, click = true)
	private RelativeLayout rect1;

	@BindView(id = R.id.rect3, click = true)
	private RelativeLayout rect3;

	@BindView(id = R.id.btn1, click = true)
	private RelativeLayout rectBtn;

	private MyApplication mMyApplication;

	/**
	 * Shows the avatar from its URL, both on load and after an upload.
	 */
	private KJBitmap kjb = new KJBitmap();
	/**
	 * User record taken from MyApplication in LoadData; sendImg and UpdateUserInfo read its token
	 * from here.
	 */
	private UserDataBean mData;
	private KJHttp kjh;
	/**
	 * Rebuilt before each request, so no keys carry over from the avatar upload to the profile
	 * update.
	 */
	private HttpParams params;

	/**
	 * Stays empty until a crop result arrives; sendImg sends it even when it is empty.
	 */
	private String base64Header = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_pcdata);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void initData() {
		super.initData();
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(PcDataActivity.this);

		/* 注册广播接收器 */
		IntentFilter filterD = new IntentFilter();
		filterD.addAction(Constant.ACTION_REFRESH_DATA);
		// The receiver also hears the refresh that UpdateUserInfo sends, so this screen reloads
		// its own fields just before it finishes.
		registerReceiver(mBroadcastReceiver, filterD);

		HttpConfig config = new HttpConfig();
		config.cacheTime = 0; // 缓存过期时间
		kjh = new KJHttp(config);

		/* 获取用户信息 */
		String token = PreferenceHelper.readString(this, "name", "token", "");
		// readString returns the "" default when no token was saved, and that case goes to login.
		if (token != null && !token.equals("")) {
			LoadData();
		} else {
			Intent toLog = new Intent();
			toLog.setClass(PcDataActivity.this, LoginActivity.class);
			startActivity(toLog);
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// 限制只能输入6个字符
		edt1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
	}

	/**
	 * Copies each non-empty value into its field and leaves the field untouched when the value is
	 * null or empty. Sex "1" shows 男 and "2" shows 女; any other value leaves the label as it is.
	 */
	private void LoadData() {

		if (mMyApplication != null) {
			mData = mMyApplication.getUserData();
		}

		if (mData.getHeadimgurl() != null && mData.getHeadimgurl().length() > 0) {
			kjb.display(headImg, mData.getHeadimgurl());
		}

		if (mData.getNickname() != null && mData.getNickname().length() > 0) {
			edt1.setText(mData.getNickname() + "");
		}
		if (mData.getQq() != null && mData.getQq().length() > 0) {
			edt3.setText(mData.getQq() + "");
		}

		if (mData.getSex().equals("2")) {
			content_tv_1.setText("女");
		} else if (mData.getSex().equals("1")) {
			content_tv_1.setText("男");
		}

		if (mData.getPhone() != null && mData.getPhone().length() > 0) {
			edt2.setText(mData.getPhone() + "");
		}

		if (mData.getEmail() != null && mData.getEmail().length() > 0) {
			edt4.setText(mData.getEmail() + "");
		}

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.rect1:

			// Either choice starts an activity for a result, which onActivityResult routes on to
			// the crop step.
			new ActionSheetDialog(PcDataActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("用相机更换头像", SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							takePicture();
						}
					}).addSheetItem("去相册选择头像", SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							choosePicture();
						}
					}).show();
			break;
		case R.id.content_tv_1:
			// The dialog can't be dismissed without a choice. UpdateUserInfo later maps the label
			// text back to a number.
			new ActionSheetDialog(PcDataActivity.this).builder().setTitle("请选择性别").setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("男", SheetItemColor.Blue, new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					content_tv_1.setText("男");
				}
			}).addSheetItem("女", SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							content_tv_1.setText("女");
						}
					}).show();

			break;
		case R.id.titlebar_ll_left:
			// 标题栏左侧按钮点击事件
			finish();
			break;
		case R.id.titlebar_ll_right:
			// 标题栏右侧按钮点击事件
			if (!RegexHelper.checkCellPhone(edt2.getText().toString().trim())) {
				ViewInject.toast("非法电话号码");
			} else if (!(edt4.getText().toString().trim().length() > 0) || RegexHelper.checkEmailWithSuffix(edt4.getText().toString().trim())) {
				sendImg();
			} else {
				ViewInject.toast("非法Email");
			}

			break;
		default:
			break;
		}
	}

	private void choosePicture() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Request code 1; the picked image URI comes back in the result intent's data.
		startActivityForResult(intent, 1);
	}

	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 下面这句指定调用相机拍照后的照片存储的路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
		// Request code 2. The photo is written to temp.jpg rather than returned, so
		// onActivityResult rebuilds the same path.
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 (gallery) and 2 (camera) both lead to the crop, and code 3 receives the cropped
		// bitmap. Gallery and crop look only at whether data is present. The camera checks
		// RESULT_OK because its image is in the file, not in data.
		switch (requestCode) {
		case 1:
			if (data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			} else {
				// Returns before super.onActivityResult when the gallery sends no data.
				return;
			}

			break;
		case 2:
			if (resultCode != RESULT_OK) {
				break;
			}
			File temp = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop action for a square (1:1) 150×150 image. Because return-data is true,
	 * the bitmap comes back inline under the "data" extra with request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Shows the cropped bitmap right away and keeps its string form for the next sendImg.
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			headImg.setImageBitmap(photo);
			base64Header = KYBitmapUtils.bitmapToString(photo);
		}
	}

	/**
	 * Second step of saving, called only from sendImg's success callback. It posts the text
	 * fields, with city always empty. It also dismisses the loading dialog that sendImg opened, in
	 * both callbacks.
	 */
	private void UpdateUserInfo() {

		String nickName = edt1.getText().toString().trim();
		String phoneStr = edt2.getText().toString().trim();
		String qqStr = edt3.getText().toString().trim();
		String emailStr = edt4.getText().toString().trim();
		int igrade;
		// The label "男" gives sex 1; anything else, including an unset label, gives 2.
		if (content_tv_1.getText().toString().trim().equals("男")) {
			igrade = 1;// 男
		} else {
			igrade = 2;
		}

		params = new HttpParams();
		params.put("token", mData.getToken());
		params.put("name", nickName);
		params.put("sex", igrade);
		params.put("qq", qqStr);
		params.put("city", "");
		params.put("phone", phoneStr);
		params.put("email", emailStr);
		kjh.post(URLCollection.UpdateUserInfo, params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				DialogUtil.dimissLoading();
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				ResultBean resultData = gson.fromJson(t, ResultBean.class);
				// Code 200 replaces the application's user with the parsed response and copies the
				// current token onto it. Code 5013 sends the user to login, and any other code
				// shows the server's detail text.
				if (resultData.getResult().getCode().equals("200")) {
					UserDataBean data = parseUserData(t);
					mMyApplication.setUserData(data);
					mMyApplication.getUserData().setToken(mData.getToken());
					Intent intentC = new Intent();
					intentC.setAction(Constant.ACTION_REFRESH_DATA);
					sendBroadcast(intentC);

					finish();
				} else if (resultData.getResult().getCode().equals("5013")) {
					ViewInject.toast("很抱歉，登录已过期，请重新登录");
					Intent toLog = new Intent();
					toLog.setClass(PcDataActivity.this, LoginActivity.class);
					startActivity(toLog);
				} else {
					ViewInject.toast(resultData.getResult().getDetail() + "");
				}
				// Reached after every result code, including the error branches.
				kjh.cleanCache();
				super.onSuccess(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast("无法上传用户资料!");
				DialogUtil.dimissLoading();
				super.onFailure(errorNo, strMsg);
			}
		});

	}

	/**
	 * First step of saving. It needs a non-empty token. It URL-encodes the avatar string and opens
	 * a loading dialog that stays up until UpdateUserInfo's callback closes it, or until this
	 * request fails.
	 */
	public void sendImg() {

		params = new HttpParams();
		if (mData.getToken() != null && mData.getToken().length() > 0) {
			params.put("token", mData.getToken());
			String temp64Header = "";
			try {
                // If encoding throws, temp64Header stays "" and that empty value is sent.
                temp64Header = URLEncoder.encode(base64Header,"utf-8");

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			params.put("filestr", temp64Header);
			DialogUtil.showLoading(PcDataActivity.this, "正在上传用户资料...", false);
			kjh.post(URLCollection.UpLoadUserImg, params, new HttpCallBack() {

				@Override
				public void onFailure(int errorNo, String strMsg) {
					ViewInject.toast("上传失败!");
					DialogUtil.dimissLoading();
					super.onFailure(errorNo, strMsg);
				}

				@Override
				public void onSuccess(String t) {
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					ResultBean resultData = gson.fromJson(t, ResultBean.class);
					// On 200 the new URL is read from "data"; a parse error leaves headimgurl
					// unchanged. Display, toast and UpdateUserInfo run for any result code.
					if (resultData.getResult().getCode().equals("200")) {
						ImageListBean temp = null;
						try {
							temp = ImageListParse.parse(new JSONObject(t).getString("data"));
							mData.setHeadimgurl(temp.getUrl());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					kjb.display(headImg, mData.getHeadimgurl());
					ViewInject.toast("保存成功!");
					UpdateUserInfo();
					super.onSuccess(t);
				}

			});
		} else {
			ViewInject.toast("没有登录，请重新登录!");
		}

	}

	/* 广播接收器 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only ACTION_REFRESH_DATA is registered, so this check always passes for broadcasts
			// delivered here.
			if (action.equals(Constant.ACTION_REFRESH_DATA)) {
				// 更新用户信息
				LoadData();
			}
		}
	};

	/**
	 * JSON中解析出用户数据
	 */
	private UserDataBean parseUserData(String strJson) {
		// Stays null if the response has no "data" field or parsing throws.
		UserDataBean bean = null;

		try {
			JSONObject root = new JSONObject(strJson);
			String strData = root.getString("data");
			bean = UserBeanParser.parse(strData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bean;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen without saving. Any key returns false, so the key is reported
		// as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;

	}

}
