/*
 * Asks the server whether a newer app build exists and, if so, offers to download and install it.
 * A static entry point builds a fresh HTTP client and parameter set, then adds a headless instance
 * of this fragment; attaching it sends the installed versionCode with os "1". On a reply with code
 * "200" the data is parsed, and two seconds later the server version is compared with the
 * installed one. In dialog mode the user is asked to update. Accepting downloads the APK, checks
 * its package name and signatures against the installed app, and only then launches the installer.
 */
package com.velritec.milk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.model.VersionData;
import com.velritec.milk.model.VersionDataParser;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.SystemTool;

public class UpdateChecker extends Fragment {
	/**
	 * Bundle key that selects the notice mode. onAttach reads it with getInt, which returns 0 if
	 * the key is absent.
	 */
	private static final String NOTICE_TYPE_KEY = "type";
	private static final int NOTICE_DIALOG = 1;
	/**
	 * In notification mode no dialog is shown. A newer server version is only saved to
	 * preferences.
	 */
	private static final int NOTICE_NOTIFICATION = 2;

	/**
	 * These are static and replaced by each check method before the fragment is added. onAttach
	 * therefore relies on entry through checkForDialog or checkForNotification for them to be set.
	 */
	private static KJHttp kjh;
	private static HttpParams params;

	private static final String TAG = "UpdateChecker";

	private FragmentActivity mContext;
	private int mTypeOfNotice;
	/**
	 * When true, a loading indicator covers the request, and a toast reports when no newer version
	 * exists.
	 */
	private static boolean mShowLoading;

	private Thread mThread;

	public static void checkForDialog(FragmentActivity activity,
			boolean showLoading) {
		HttpConfig config = new HttpConfig();
		// With cacheTime 0 and the cleanCache call after posting, each check goes to the server
		// rather than reusing a stored reply.
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		params = new HttpParams();
		mShowLoading = showLoading;
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		UpdateChecker checker = new UpdateChecker();
		Bundle args = new Bundle();
		args.putInt(NOTICE_TYPE_KEY, NOTICE_DIALOG);
		checker.setArguments(args);
		// The fragment is added without a container or tag. Once the transaction executes,
		// onAttach runs and starts the check.
		ft.add(checker, null).commit();
	}

	public static void checkForNotification(FragmentActivity activity) {
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		params = new HttpParams();
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		UpdateChecker checker = new UpdateChecker();
		Bundle args = new Bundle();
		args.putInt(NOTICE_TYPE_KEY, NOTICE_NOTIFICATION);
		checker.setArguments(args);
		ft.add(checker, null).commit();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (FragmentActivity) activity;
		mTypeOfNotice = getArguments().getInt(NOTICE_TYPE_KEY);
		checkForUpdates();
	}

	private void checkForUpdates() {
		if (mShowLoading) {
			DialogUtil.showLoading(getActivity(), "正在检查更新...", true);
		}

		try {
			// If the package lookup fails, "version" is not added and the request goes out with
			// only "os".
			int versionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
			params.put("version", versionCode + "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		params.put("os", "1");

		kjh.post(URLCollection.CheckVer, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				GsonBuilder gb = new GsonBuilder();
				Gson gson = gb.create();
				ResultBean rb = gson.fromJson(t, ResultBean.class);
				// Loading is dismissed before the code test, so it closes on both the success and
				// error branches.
				DialogUtil.dimissLoading();
				// The code is compared as the string "200". Any other code shows the server's
				// detail text as a toast.
				if (rb.getResult().getCode().equals("200")) {					
					System.out.println("检查版本t" + t);
					final VersionData data = parserData(t);
					// parserData returns null on any parse failure, and then nothing further
					// happens.
					if (data == null) {
						return;
					}
					try {
						final int versionCode = mContext.getPackageManager()
								.getPackageInfo(mContext.getPackageName(), 0).versionCode;
						final int serverVersion = data.getVersion();

						Handler mHandler = new Handler(getActivity()
								.getMainLooper());

						// The comparison runs 2000 ms later on the activity's main looper, so the
						// dialog and toasts are created on the UI thread.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The test is strictly greater than. With installed 12 and server
								// 12 the app counts as up to date, and the "no new version" toast
								// appears only when loading was shown.
								if (serverVersion > versionCode) {
									if (mTypeOfNotice == NOTICE_DIALOG) {
										String title = "发现新版本"
												+ data.getName();
										String content = "有新版本可以更新啦！";
										showDialog(title, content, data.getUrl());
									}

									// Save latest server version for comparing.
									SharePreferenceUtil share = new SharePreferenceUtil(
											mContext,
											Constant.SharePreferenceFileName);
									// The newer server version is stored under "serverVersion" in
									// both modes.
									share.setCustomInt("serverVersion",
											serverVersion);
								} else if (mShowLoading) {
									ViewInject.toast("没有发现新版本");
								}
							}
						}, 2000);

					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					ViewInject.toast(rb.getResult().getDetail() + "");
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast("无法连接至服务器!");
				super.onFailure(errorNo, strMsg);
			}
		});
		kjh.cleanCache();
	}

	private VersionData parserData(String strJson) {
		VersionData data = null;
		try {
			JSONObject joData = new JSONObject(strJson);
			// The reply must carry a top-level "data" field. getString gives a nested object back
			// as its JSON text, and that text is handed to VersionDataParser.
			String str = joData.getString("data");
			data = VersionDataParser.parser(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Show dialog to download new version.
	 * 
	 */
	public void showDialog(String title, String content, final String apkUrl) {
		DialogUtil.showUpdate(getActivity(), title, content, true,
				new DialogUtil.OnDialogItemClickListener() {

					@Override
					public void onItemClick(int which) {
						// Only item 1 starts the download; any other value does nothing here.
						if (which == 1) {
							goToDownload(apkUrl);
						}
					}

				});

	}

	private void goToDownload(String url) {
		final File folder = org.kymjs.kjframe.utils.FileUtils.getSaveFolder(Constant.SharePreferenceFileName);
		// A leftover "milk.apk.tmp" in the save folder is removed before the download starts.
		File tempFile = new File(folder + "/milk.apk.tmp");
		if (tempFile.exists()) {
			tempFile.delete();
		}
		ViewInject.toast("正在为你下载新版本");
		kjh.download(folder + "/milk.apk", url, new HttpCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(byte[] t) {
				super.onSuccess(t);
				File apkFile = new File(folder + "/milk.apk");
				// Installation goes ahead only if hasSameSignature accepts the file. Otherwise the
				// downloaded APK is deleted and a toast is shown.
				if (!hasSameSignature(apkFile)) {
					apkFile.delete();
					ViewInject.toast("安装包校验失败");
					return;
				}
				SystemTool
						.installApk(mContext, apkFile);
			}

		});

	}

	private boolean hasSameSignature(File apk) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Rejects an archive that cannot be parsed, that carries no signatures, or whose
			// package name differs from the running app's.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the Signature arrays element by element in order. The same
			// signatures in a different order would not match.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns false when the connectivity service is unavailable or there is no active network;
	 * otherwise it returns whether that network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null) {
				result = netInfo.isConnected();
			}
		}
		return result;
	}

}
