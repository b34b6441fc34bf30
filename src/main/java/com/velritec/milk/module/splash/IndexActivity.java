/*
 * Launch screen that writes a share image to the cache once, reads the saved account's phone and
 * decrypted password from the local database, asks the server for a start-up advert image and
 * starts LoadDataIntentService. It also signs in by the saved loginModel value. Every login path
 * ends in goTo, which waits three seconds, opens SplashActivity or MainActivity depending on the
 * saved "splash" flag, then finishes this activity. The phone and password fields are filled in
 * initView before login reads them, so that order must hold. The advert bitmap and ShareSDK are
 * released in onDestroy.
 */
package com.velritec.milk.module.splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.MainActivity;
import com.velritec.milk.module.login.AccountInfo;
import com.velritec.milk.module.login.WeiboHelper;
import com.velritec.milk.module.login._AddResultInfo;
import com.velritec.milk.module.message.chat.ChatInfo;
import com.velritec.milk.service.LoadDataIntentService;
import com.velritec.milk.service.LoadDataResultReceiver;
import com.velritec.milk.service.LoginIntentService;
import com.velritec.milk.service.LoginResultReceiver;
import com.velritec.milk.service.LoginSinaIntentServer;
import com.velritec.milk.service.LoginTencentIntentServer;
import com.velritec.utils.AESEncryptor;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DeviceIdFactory;
import com.velritec.utils.FileUtils;
import com.velritec.utils.SharePreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class IndexActivity extends BaseFragmentActivity {
	// Public and static, so the path lives for the whole process; it is null when writing the file
	// failed.
	public static String SHARE_URL_IMAGE;
	// Set by the image loader's completion callback in getAdd and recycled in onDestroy; it stays
	// null if the advert never loads.
	private Bitmap bitmap;
	DisplayImageOptions options;
	Drawable backgroundDrawable;
	SharePreferenceUtil sharedUtil;
	// Set by the upgrade listener in updateDB; copyData copies tables only when it is true.
	boolean update;
	// Filled from the database in initView and again in loginNormal, then sent as extras with
	// every login request; both stay null when no row matches the saved user id.
	String password = null, phone = null;
	private ImageView iv_addImage;
	private WeiboHelper mWeiboHelper;

	// findViewById must bind iv_addImage before initView starts the advert request that draws into
	// it.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_index);
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		findViewById();
		initView();
		initImagePath();
	}

	@Override
	protected void findViewById() {
		iv_addImage = (ImageView) findViewById(R.id.iv_addImage);
	}

	/**
	 * 初始化分享图片
	 */
	private void initImagePath() {
		// The share image is written once, and later launches reuse the file unless it is empty.
		// Any failure here leaves SHARE_URL_IMAGE null.
		try {
			SHARE_URL_IMAGE = Constant.CHACE + "milk.jpg";
			File file = new File(
					IndexActivity.SHARE_URL_IMAGE);
			// Example: a zero-byte file left by an interrupted write is rewritten rather than
			// reused.
			if (!file.exists() || file.length() == 0) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				// Quality 100 is the top JPEG setting. The launcher icon is recycled as soon as it
				// is written, because only the file is kept.
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				pic.recycle();
				fos.flush();
				fos.close();
				System.gc();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			IndexActivity.SHARE_URL_IMAGE = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an advert that never loaded, and the isRecycled check skips a
		// bitmap already released.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		if (backgroundDrawable != null){
			// Clearing the callback stops the drawable from calling back into a view of this
			// activity after it is gone.
			backgroundDrawable.setCallback(null);
			backgroundDrawable = null;
		}
		ShareSDK.stopSDK(this);
	}

	// Order inside: image options, credential lookup, advert request, login, data service. login
	// and the WeiboHelper both use phone and password, so the lookup must come first.
	@Override
	protected void initView() {
		// RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, which halves the memory of the
		// full-screen advert. The placeholder shows while loading, on an empty URI and on failure,
		// and the image fades in over 1000 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nothing)
				.showImageForEmptyUri(R.drawable.nothing)
				.showImageOnFail(R.drawable.nothing).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(1000, true, true, true))
				.build();
		DbUtils db = DbUtils.create(this, Constant.dbName);
		sharedUtil = new SharePreferenceUtil(getApplicationContext(),
				Constant.SharePreferenceFileName);
		int userid = sharedUtil.getCustomInt("id");
		try {
			AccountInfo accountInfo = db.findFirst(Selector.from(
					AccountInfo.class).where("_id", "=", userid));
			if (accountInfo != null) {
				phone = accountInfo.getPhone();
			}
			// The password is stored in three encrypted parts a, b and c. Each part is decrypted
			// with the same key string and joined in that order. If any decrypt throws, the
			// exception is caught and password keeps its earlier value.
			PasswordInfo passowrdInfo = (PasswordInfo) db.findFirst(Selector
					.from(PasswordInfo.class).where("_id", "=", userid));
			if (passowrdInfo != null) {
				String a = passowrdInfo.getA();
				String b = passowrdInfo.getB();
				String c = passowrdInfo.getC();
				password = AESEncryptor.decrypt("65484521125", a)
						+ AESEncryptor.decrypt("65484521125", b)
						+ AESEncryptor.decrypt("65484521125", c);
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 启动广告图
		getAdd();
		// 登录
		mWeiboHelper = new WeiboHelper(this, password);
		// mWeiboHelper is created before login so that the LoginHandler started after a successful
		// phone login can use it.
		login();
		// 加载数据
		Intent startServiceIntent1 = new Intent("com.velritec.loaddataintentservice",
				null, this, LoadDataIntentService.class);
		// The handler ignores every message, so the outcome of the data load never changes this
		// screen.
		LoadDataResultReceiver mReceiver1 = new LoadDataResultReceiver(
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
					}
				});
		// Passed under the "receiver" key, the same key every login intent uses.
		startServiceIntent1.putExtra("receiver", mReceiver1);
		startService(startServiceIntent1);
	}

	/**
	 * 启动广告图
	 */
	private void getAdd() {
		// Posts an empty parameter set to the advert endpoint. When the parsed result code is
		// "200", the image at data.url is drawn into iv_addImage with the shared options.
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.startAd, params,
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
						_AddResultInfo result = gson.fromJson(
								responseInfo.result, _AddResultInfo.class);
						/** 启动广告图 */
						if (result.getResult().getCode().equals("200")) {
							ImageLoader.getInstance().displayImage(
									result.getData().getUrl(), iv_addImage,
									options, new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap bitmap1) {
											// The delivered bitmap is kept so onDestroy can
											// recycle it. On failure or cancel the placeholder
											// stays and bitmap stays null.
											bitmap = bitmap1;
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
										}
									});
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The toast about not reaching the server shows only for a connection
						// failure, spotted by that exception class name inside msg. Other errors
						// are silent.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools
									.showShortToast(getApplicationContext(),
											"无法连接到服务器");
						}
					}
				});
	}

	// The Handler uses the calling thread's looper, which is the main thread in every call shown.
	// After 3000 ms it opens SplashActivity while the "splash" flag is true (true when unset),
	// otherwise MainActivity. finish then takes this screen off the back stack.
	private void goTo() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (sharedUtil.getCustomBoolean("splash", true)) {
					openActivity(SplashActivity.class);
				} else {
					openActivity(MainActivity.class);
				}
				finish();
			}
		}, 3000);
	}

	// loginModel 3 means phone login, 2 and 1 the two weibo services, and 0 not signed in. Any
	// other value matches no branch, so goTo never runs and the screen stays open.
	private void login() {
		SharePreferenceUtil sharedUtil = new SharePreferenceUtil(
				getApplicationContext(), Constant.SharePreferenceFileName);
		if (sharedUtil.getCustomInt("loginModel") == 3) {
			// 手机正常登陆
			loginNormal();
		} else if (sharedUtil.getCustomInt("loginModel") == 2) {
			// 腾讯微博登陆
			loginTencent();
		} else if (sharedUtil.getCustomInt("loginModel") == 1) {
			// 新浪微博登陆
			loginSina();
		} else if (sharedUtil.getCustomInt("loginModel") == 0) {
			// 未登录
			goTo();
		}
	}

	/** 腾讯微博登陆 */
	@SuppressLint("HandlerLeak")
	public void loginTencent() {
		// The action string is the same as loginSina's. The explicit class
		// LoginTencentIntentServer decides which service starts.
		Intent startServiceIntent = new Intent(
				"com.velritec.loginintentserviceSina", null, this,
				LoginTencentIntentServer.class);
		// Created on the main thread, so results are handled there. what 1 and 0 are only logged.
		LoginResultReceiver mReceiver = new LoginResultReceiver(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// goTo runs for every result but the authorisation notice (AUTH_SUCCEED).
				if (msg.what == 1)
					LogUtils.e("FALIED");
				else if (msg.what == 0)
					LogUtils.e("SUCCEED");
				if (msg.what != LoginSinaIntentServer.AUTH_SUCCEED) goTo();
			}
		});
		startServiceIntent.putExtra("receiver", mReceiver);
		startServiceIntent.putExtra("phone", phone);
		startServiceIntent.putExtra("password", password);
		// Every login intent carries the same four extras: receiver, phone, password, and the
		// installation id under "uniquetoken".
		startServiceIntent.putExtra("uniquetoken",
				DeviceIdFactory.getInstalltionID(getApplicationContext()));
		startService(startServiceIntent);
	}

	/** 新浪微博登陆 */
	@SuppressLint("HandlerLeak")
	public void loginSina() {
		Intent startServiceIntent = new Intent("com.velritec.loginintentserviceSina",
				null, this, LoginSinaIntentServer.class);
		LoginResultReceiver mReceiver = new LoginResultReceiver(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1)
					LogUtils.e("FALIED");
				else if (msg.what == 0)
					LogUtils.e("SUCCEED");
				// Same rule as loginTencent: goTo follows every result except AUTH_SUCCEED.
				if (msg.what != LoginSinaIntentServer.AUTH_SUCCEED) goTo();
			}
		});
		startServiceIntent.putExtra("receiver", mReceiver);
		startServiceIntent.putExtra("phone", phone);
		startServiceIntent.putExtra("password", password);
		startServiceIntent.putExtra("uniquetoken",
				DeviceIdFactory.getInstalltionID(getApplicationContext()));
		startService(startServiceIntent);
	}

	/** 正常登陆 */
	private void loginNormal() {
		// Repeats initView's lookup, so phone and password are read again just before the request
		// is built.
		DbUtils db = DbUtils.create(this, Constant.dbName);
		int userid = new SharePreferenceUtil(getApplicationContext(),
				Constant.SharePreferenceFileName).getCustomInt("id");
		try {
			AccountInfo accountInfo = db.findFirst(Selector.from(
					AccountInfo.class).where("_id", "=", userid));
			if (accountInfo != null) {
				phone = accountInfo.getPhone();
			}
			PasswordInfo passowrdInfo = (PasswordInfo) db.findFirst(Selector
					.from(PasswordInfo.class).where("_id", "=", userid));
			if (passowrdInfo != null) {
				String a = passowrdInfo.getA();
				String b = passowrdInfo.getB();
				String c = passowrdInfo.getC();
				password = AESEncryptor.decrypt("65484521125", a)
						+ AESEncryptor.decrypt("65484521125", b)
						+ AESEncryptor.decrypt("65484521125", c);
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent startServiceIntent = new Intent("com.velritec.loginintentservice", null,
				this, LoginIntentService.class);
		// On success (what 0), msg.obj is handed to a new background HandlerThread, where
		// LoginHandler passes it to WeiboHelper.weibo off the main thread. goTo runs for every
		// result, success or not.
		LoginResultReceiver mReceiver = new LoginResultReceiver(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1)
					LogUtils.e("登录失败FALIED");
				else if (msg.what == 0) {
					LogUtils.e("登录成功SUCCEED");
					HandlerThread handlerThread = new HandlerThread(
							"handler_thread");
					handlerThread.start();
					LoginHandler myHandler = new LoginHandler(
							handlerThread.getLooper());
					Message msg1 = myHandler.obtainMessage();
					msg1.obj = msg.obj;
					msg1.sendToTarget();
				}
				goTo();
			}
		});
		startServiceIntent.putExtra("receiver", mReceiver);
		startServiceIntent.putExtra("phone", phone);
		startServiceIntent.putExtra("password", password);
		startServiceIntent.putExtra("uniquetoken",
				DeviceIdFactory.getInstalltionID(getApplicationContext()));
		startService(startServiceIntent);
	}

	// Handles messages on whichever looper it is given, and the no-argument constructor binds to
	// the calling thread's looper. Each message's obj must be a String, or the cast throws.
	class LoginHandler extends Handler {

		public LoginHandler() {
		}

		@SuppressLint("HandlerLeak")
		public LoginHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// 微博登录
			mWeiboHelper.weibo((String) msg.obj);
		}
	}

	/**
	 * 数据库有更改时使用
	 */
	private void updateDB() {
		// Opening the database at version 2 calls onUpgrade when the stored version is lower. It
		// first copies the file to the same name plus "_" as a backup, sets update, and adds a
		// targetName TEXT column to the chat table. A failed ALTER is only logged, and the handle
		// is closed straight after.
		DbUtils.create(this, Constant.dbName, 2,
				new DbUtils.DbUpgradeListener() {
					@Override
					@SuppressLint("SdCardPath")
					public void onUpgrade(DbUtils db, int oldVersion,
							int newVersion) {
						LogUtils.i("oldVersion=" + oldVersion + ", newVersion="
								+ newVersion);
						FileUtils.copyFile("/data/data/"
								+ MilkApplication.getInstance()
										.getPackageName()
								+ "/databases/" + Constant.dbName,
								"/data/data/"
										+ MilkApplication.getInstance()
												.getPackageName()
										+ "/databases/"
										+ Constant.dbName
										+ "_");
						db.configAllowTransaction(true);
						db.configDebug(true);
						update = true;
						try {
							// 向chatinfo中添加targetName字段
							db.execNonQuery("alter TABLE chat add COLUMN \"targetName\" TEXT");
						} catch (DbException e1) {
							e1.printStackTrace();
						}
					}
				}).close();
	}

	/**
	 * 数据库有更改时使用
	 */
	private void copyData() {
		// Reads all seven entity tables from the "_" backup and saves them into the live database.
		// The finally block closes both handles and deletes the backup even when a read or save
		// throws.
		if (update) {
			DbUtils db2 = DbUtils.create(this, Constant.dbName);
			DbUtils db1 = DbUtils.create(this, Constant.dbName + "_");
			try {
				List<AccountInfo> list1 = db1.findAll(AccountInfo.class);
				List<AreaInfo> list2 = db1.findAll(AreaInfo.class);
				List<CityInfo> list3 = db1.findAll(CityInfo.class);
				List<ProvinceInfo> list4 = db1.findAll(ProvinceInfo.class);
				List<TypeInfo> list5 = db1.findAll(TypeInfo.class);
				List<PasswordInfo> list6 = db1.findAll(PasswordInfo.class);
				List<ChatInfo> list7 = db1.findAll(ChatInfo.class);
				db2.saveAll(list1);
				db2.saveAll(list2);
				db2.saveAll(list3);
				db2.saveAll(list4);
				db2.saveAll(list5);
				db2.saveAll(list6);
				db2.saveAll(list7);
			} catch (DbException e) {
				e.printStackTrace();
			} finally {
				db1.close();
				db2.close();
				FileUtils.deleteFile("/data/data/"
						+ MilkApplication.getInstance().getPackageName()
						+ "/databases/" + Constant.dbName + "_");
			}
		}
	}
}
