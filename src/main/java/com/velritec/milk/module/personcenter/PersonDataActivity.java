/*
 * Lets the signed-in user view and edit their profile: name, sex, area and avatar. On create it
 * fills the screen from the cached user in MilkApplication and a local city lookup, then asks the
 * server for the profile, which sets the area codes and sex. The area comes back from
 * ProvinceActivity as a broadcast: MyBroadcastReciver stores the codes, and mHandler writes the
 * label. Avatars from camera or gallery arrive through onActivityResult into photoUtil. save()
 * checks the shared fields sex, citycode, provincecode and base64Header, posts them, and on
 * success updates the cached user and finishes.
 */
package com.velritec.milk.module.personcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.login.RegisterInfo;
import com.velritec.milk.module.login.UserInfo;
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

public class PersonDataActivity extends BaseFragmentActivity {
	private TextView tv_sex, tv_area;
	private EditText et_name;
	private CircleImageView cv_head;
	DbUtils db;
	DisplayImageOptions options;
	private MyBroadcastReciver reciver;
	private KYSystemPhotoUtil photoUtil;
	public static final int REQUEST_CODE = 4;
	public static final int RESULT_CODE = 8;
	/**
	 * 1 means male and 0 means female, matching the sex dialog and the label logic in initView;
	 * the default is male until the server reply or the dialog changes it.
	 */
	private int sex = 1;
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	/**
	 * Set by the local DB lookup, the server profile or an area broadcast; save refuses while it
	 * is empty.
	 */
	private String citycode = null;
	/**
	 * Unlike citycode, the local DB lookup never fills this; it stays null until the server
	 * profile or an area broadcast arrives, so save is blocked before either.
	 */
	private String provincecode = null;
	/**
	 * Holds the avatar that save uploads, as a string from KYBitmapUtils. The loaded current
	 * picture or a newly picked photo overwrites it, and the last one written wins.
	 */
	private String base64Header = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_person_data);
		// Views must be bound first, because initView writes into them and creates photoUtil,
		// which onActivityResult needs.
		findViewById();
		initView();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.velritec.milk.action.broadcast");
		reciver = new MyBroadcastReciver();
		registerReceiver(reciver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate. Clearing pending messages keeps mHandler from
		// updating tv_area after the activity is gone.
		unregisterReceiver(reciver);
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every non-cancelled result goes to photoUtil, whatever its request code, including the
		// area picker started with REQUEST_CODE.
		if (resultCode != Activity.RESULT_CANCELED) {
			photoUtil.PhotoResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		TextView right = (TextView) findViewById(R.id.titlebar_tv_right);
		right.setText("保存");
		TextView center = (TextView) findViewById(R.id.titlebar_tv_center);
		center.setText("个人资料");
		// setCompoundDrawables draws nothing unless the drawable has bounds, so its intrinsic size
		// is set first.
		Drawable resultDrawable = getResources().getDrawable(R.drawable.back);
		resultDrawable.setBounds(0, 0, resultDrawable.getIntrinsicWidth(),
				resultDrawable.getIntrinsicHeight());
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}

		});
		TextView back = (TextView) findViewById(R.id.titlebar_tv_left);
		back.setCompoundDrawables(resultDrawable, null, null, null);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_area = (TextView) findViewById(R.id.tv_area);
		cv_head = (CircleImageView) findViewById(R.id.iv_userImage);
		et_name = (EditText) findViewById(R.id.et_name);
		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		photoUtil = new KYSystemPhotoUtil(this);
		photoUtil
				.setOnPhotoClickListener(new KYSystemPhotoUtil.onPhotoClickListener() {
					@Override
					public void onPhotoClickListenr(String PhotoPathName,
							Bitmap bm) {
						// A null bitmap leaves both the shown avatar and base64Header as they
						// were.
						if (bm != null) {
							cv_head.setImageBitmap(bm);
							base64Header = KYBitmapUtils.bitmapToString(bm);
						}
					}
				});
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.userimage)
				.showImageForEmptyUri(R.drawable.userimage)
				.showImageOnFail(R.drawable.userimage)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.build();
		// Encoding the loaded picture lets save pass its avatar check and re-upload the existing
		// photo when the user picks no new one.
		ImageLoader.getInstance().displayImage( MilkApplication.getInstance().getUserInfo().getPicture(),
				cv_head, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null) // none for an empty picture
							base64Header = KYBitmapUtils.bitmapToString(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		et_name.setText( MilkApplication.getInstance().getUserInfo().getName());
		String cid =  MilkApplication.getInstance().getUserInfo().getCid();

		// Matches the cached user's cid against CityInfo.ccode and shows that city's name. A
		// lookup error is only printed, leaving the area text unchanged.
		db = DbUtils.create(this, Constant.dbName);
		try {
			CityInfo city = db.findFirst(Selector.from(CityInfo.class).where("ccode", "=", cid));
			if (city != null) {
				citycode = city.getCcode();
				tv_area.setText(city.getCname());
			} else {
				tv_area.setText("");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		// Any sex value other than 0 is shown as male.
		if (MilkApplication.getInstance().getUserInfo().getSex() == 0) {
			tv_sex.setText("女");
		} else {
			tv_sex.setText("男");
		}
		// Runs asynchronously, so its reply may later overwrite sex, both codes and the area label
		// set above.
		requestPersonalInfo();
	}

	/**
	 * Checks run in order and the first failure shows a toast and returns without a request. For
	 * example, a filled name and a loaded avatar still stop at the area check if only the DB
	 * lookup has run, because provincecode is still null.
	 */
	protected void save() {
		String name = et_name.getText().toString();
		if (StringUtils.isEmpty(name)) {
			CommonTools.showShortToast(getApplicationContext(), "请输入姓名");
			return;
		}
		if (StringUtils.isEmpty(base64Header)) {
			CommonTools.showShortToast(getApplicationContext(), "请上传头像");
			return;
		}
		if (StringUtils.isEmpty(provincecode) || StringUtils.isEmpty(citycode)) {
			CommonTools.showShortToast(getApplicationContext(), "请选择地区");
			return;
		}
		// 隐藏键盘
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getCurrentFocus()
				.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		
		// The loading dialog cannot be cancelled; both onSuccess and onFailure dismiss it.
		DialogUtil.showLoading(PersonDataActivity.this, "正在保存...", false);
		String url = PortURL.update;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",  MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("name", name);
		// Sent as "1" or "0".
		params.addBodyParameter("sex", sex + "");
		params.addBodyParameter("citycode", citycode);
		params.addBodyParameter("provincecode", provincecode);
		params.addBodyParameter("picture", base64Header);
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
						// Only fields marked @Expose in RegisterInfo and its parts are read from
						// the reply.
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						RegisterInfo resultInfo = gson.fromJson(
								responseInfo.result, RegisterInfo.class);
						DialogUtil.dimissLoading();
						// Only code "200" counts as saved. The cached user is then updated from
						// the server's returned data, not from the values on screen.
						// Action_UserDataChanged tells other listeners before the screen closes.
						if (resultInfo.getResult().getCode().equals("200")) {
							CommonTools.showShortToast(
									getApplicationContext(), "已保存");
							MilkApplication.getInstance().getUserInfo().setName(
									resultInfo.getData().getName());
							MilkApplication.getInstance().getUserInfo().setProcity(
									resultInfo.getData().getProcity());
							MilkApplication.getInstance().getUserInfo().setSex(
									resultInfo.getData().getSex());
							MilkApplication.getInstance().getUserInfo().setPicture(
									resultInfo.getData().getPicture());

							Intent data = new Intent();
							data.setAction(Constant.Action_UserDataChanged);
							sendBroadcast(data);
							finish();
						} else {
							CommonTools.showShortToast(
									getApplicationContext(), "保存失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure closes the dialog with no message, so the user can
						// press save again.
						DialogUtil.dimissLoading();
					}
				});
	}

	/**
	 * Maps dialog item 0 to sex 1 (male) and item 1 to sex 0 (female); other indexes change
	 * nothing.
	 */
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.rect2:
			DialogUtil.showSexDialog(this, new DialogUtil.OnDialogItemClickListener() {
				@Override
				public void onItemClick(int which) {
					if (which == 0) {
						sex = 1;
						tv_sex.setText("男");
					} else if (which == 1) {
						sex = 0;
						tv_sex.setText("女");
					}
				}
			});
			break;
		case R.id.rect3:
			chooseCity();
			break;
		case R.id.iv_userImage:
			DialogUtil.showPhotoChooseDialog(this,
					new DialogUtil.OnDialogItemClickListener() {
						@Override
						public void onItemClick(int which) {
							if (which == 0) {// 拍照
								takePicture();
							} else if (which == 1) {// 相册
								choosePicture();
							}
						}
					});
			break;
		default:
			break;
		}
	}

	private void choosePicture() {
		// Gallery and camera both use the same "temp" name and ".jpg" suffix, so each pick
		// replaces the previous file parameters.
		photoUtil.setPhotoParams("temp", ".jpg");
		photoUtil.StartSelectPhoto();
	}

	private void takePicture() {
		photoUtil.setPhotoParams("temp", ".jpg");
		photoUtil.StartCamerca();
	}

	/**
	 * Runs on the main thread and builds the label from the intent's extras. For example, province
	 * P and city C with no area give "P-C"; a city without a province gives "-C".
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent data = (Intent) msg.obj;
			ProvinceInfo province = (ProvinceInfo) data
					.getSerializableExtra("province");
			CityInfo city = (CityInfo) data
					.getSerializableExtra("city");
			AreaInfo area = (AreaInfo) data
					.getSerializableExtra("area");
			String areaSelectd = "";
			if (province != null) {
				areaSelectd += province.getPname();
			}
			if (city != null) {
				areaSelectd += "-" + city.getCname();
			}
			if (area != null) {
				areaSelectd += "-" + area.getAname()+ "*******";
			}
			tv_area.setText(areaSelectd);
		}
	};

	/**
	 * Only province and city extras update the codes; a missing extra keeps the earlier code. The
	 * intent is then handed to mHandler, which builds the label.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.velritec.milk.action.broadcast")) {
				ProvinceInfo province = (ProvinceInfo) intent
						.getSerializableExtra("province");
				CityInfo city = (CityInfo) intent
						.getSerializableExtra("city");
				AreaInfo area = (AreaInfo) intent
						.getSerializableExtra("area");
				String areaSelectd = "";
				if (province != null) {
					provincecode = province.getPcode();
					areaSelectd += province.getPname();
				}
				if (city != null) {
					citycode = city.getCcode();
					areaSelectd += "-" + city.getCname();
				}
				if (area != null) {
					area.getAname();
				}
				// the area text itself is shown by mHandler
				Message msg = mHandler.obtainMessage();
				msg.obj = intent;
				mHandler.sendMessage(msg);
			}
		}

	}

	public void chooseCity() {
		Bundle bundle = new Bundle();
		// LEVEL 2 is passed to ProvinceActivity in the bundle; the selection comes back through
		// the broadcast above rather than through onActivityResult.
		bundle.putInt("LEVEL", 2);
		openActivityForResultDelay(ProvinceActivity.class, 200, bundle,
				REQUEST_CODE);
	}

	/**
	 * Posts the cached user id to PortURL.userinfo. On code "200" it sets both area codes, sex and
	 * the area label, but not the name or avatar. A failure shows a toast only when the message
	 * names a host-connect exception.
	 */
	private void requestPersonalInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", MilkApplication.getInstance().getUserInfo().getId()
				+ "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.userinfo,
				params, new RequestCallBack<String>() {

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
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						RegisterInfo resultInfo = gson.fromJson(
								responseInfo.result, RegisterInfo.class);
						if (resultInfo.getResult().getCode().equals("200")) {
							UserInfo userInfo = resultInfo.getData();
							citycode = userInfo.getCcode();
							provincecode = userInfo.getPcode();
							sex = userInfo.getSex();
							tv_area.setText(userInfo.getProcity());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(),
									"无法连接到服务器");
						}
					}
				});
	}
}
