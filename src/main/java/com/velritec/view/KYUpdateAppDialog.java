/*
 * Checks the installed app's version code against a version reported by a server and, when the
 * server's is newer and has not been skipped, shows an update prompt that can download the new
 * APK. StartRequestUpdateData posts the local version to the given URL through HttpHelper. A
 * failed request reaches the handler as message 2, while message 1 runs the success path: it reads
 * versionInfo, stores the server version in SharedUtil, compares it with checkVersion and calls
 * IsJumpVersionWithShowDialog. The listener receives event 1 for a new version, 2 for a failed
 * request and 3 when no upgrade is needed. Declining in either dialog stores the server version
 * under the skip key, so later checks stay silent for that version.
 */
package com.velritec.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velritec.milk.base.Constant;
import com.velritec.utils.DateTimeFormatUtil;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.DownloadUtil;
import com.velritec.utils.HttpHelper;
import com.velritec.utils.SharedUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用的版本升级检查与提示
 */
public class KYUpdateAppDialog {
	private static final String TAG = "KYUpdateAppDialog"; 
	
	private SharedUtil share;
	private HttpHelper helper;
	private Context mContext = null;

	/**
	 * SharedUtil keys: shareJumpName holds the version the user declined, and serverVersion holds
	 * the last version the server reported.
	 */
	private String shareJumpName = "jumpVersion";
	private String serverVersion = "serverVersion";
	private String RequestURL = null;// 升级地址
	private String CurrVerion = null;// 本地版本号
	public VersionInfo versionInfo;// 服务器返回的版本信息
	
	WeakReference<Context> wr ;
	
	/**
	 * HTTP callbacks are not run on the handler's thread, so a failure is forwarded as message 2
	 * and the listener and dialogs then run on the handler's thread.
	 */
	private HttpHelper.onHttpResultListener httpResultListener = new HttpHelper.onHttpResultListener() {

		@Override
		public void onFinishListenr(int StatusCode, String Result) {
		}

		@Override
		public void onFailListenr(int StatusCode) {
			Message mess = handler.obtainMessage();
			mess.what = 2;
			handler.sendMessage(mess);
		}

	};

	/**
	 * Built with the no-argument constructor, the handler binds to the Looper of the thread that
	 * creates this object. Construction therefore has to happen on a thread with a Looper,
	 * normally the UI thread that can show dialogs.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 成功
				// A success message with no version in versionInfo produces no listener callback
				// at all.
				if (versionInfo != null && versionInfo.getVersion() != null) {
					// 写入shared
					share.setCustomString(serverVersion,
							versionInfo.getVersion());
					// 检查版本更新
					if (KYUpdateAppDialog.checkVersion(
							versionInfo.getVersion(), CurrVerion)) {
						IsJumpVersionWithShowDialog();
					} else {
						if (updateResultListener != null) {
							updateResultListener.onResult(3); // 不需要升级
						}
					}
				}
			} else {// 失败
				if (updateResultListener != null) {
					updateResultListener.onResult(2); // 请求升级数据失败
				}
			}
		}
	};
	public OnUpdateResultListener updateResultListener;

	public interface OnUpdateResultListener {

		public void onResult(int eventId); // 根据eventId分别进行处理

	}

	public void setOnUpdateResultListener(OnUpdateResultListener l) {
		this.updateResultListener = l;
	}

	/**
	 * The installed versionCode is kept as a decimal string for the request and for checkVersion;
	 * if the package name is not found it stays null.
	 */
	public KYUpdateAppDialog(Context parentcontext, String LocalPackageName) {
		wr = new WeakReference<Context>(parentcontext);
		mContext = wr.get();
		share = new SharedUtil(mContext);
		versionInfo = new VersionInfo();
		try {
			CurrVerion = String.valueOf(parentcontext.getPackageManager()
					.getPackageInfo(LocalPackageName, 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts version and os=1 with UTF-8 encoding; the HttpHelper is created once and reused across
	 * calls.
	 */
	public void StartRequestUpdateData(String RequestURL) {
		this.RequestURL = RequestURL;
		if (helper == null)
			helper = new HttpHelper();
		Map<String, String> postDatas = new HashMap<String, String>();
		postDatas.put("version", CurrVerion);
		postDatas.put("os", "1");
		helper.SetHttpParams(this.RequestURL, postDatas, "UTF-8");
		helper.setOnHttpResultListener(httpResultListener);
		helper.StartConnect("POST");
	}

	public void setVersionJumpName(String currVersion) {
		share.setCustomString(shareJumpName, currVersion);
	}

	/**
	 * Shows the prompt when no version was skipped yet or when the skipped one differs from the
	 * server's; when they match, nothing is reported to the listener.
	 */
	public void IsJumpVersionWithShowDialog() {
		share.getCustomString(shareJumpName);
		if (share.getCustomString(shareJumpName) == null
				|| !share.getCustomString(shareJumpName).equals(
						versionInfo.getVersion())) {
			if (updateResultListener != null) {
				updateResultListener.onResult(1); // 有新版本
			}
			showDialog();
		}
	}

	// 显示更新提醒
	public void showDialog() {
		
		// Position 0 records the server version as skipped. Position 1 downloads versionInfo's URL
		// into Constant.DIR_APKS, names the file Constant.packageName plus the getDateTime stamp
		// plus ".apk", and installs it automatically when done.
		DialogUtil.showDialog(mContext, "更新提示", "有新版本更新了", "取消", "更新", false, new DialogUtil.OnDialogItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0:
					share.setCustomString(shareJumpName,
							versionInfo.getVersion());
					break;
				case 1:
					String strURL = versionInfo.getUrl();
					String descrition = "示例软件";
					String filename = Constant.packageName + getDateTime()
							+ ".apk";
					String title = filename;
					String savePath = Constant.DIR_APKS;
					
					// 启动下载
					DownloadUtil downloadUtil = new DownloadUtil(mContext);
					// 设置下载完成后打开新版本的apk的gui
					downloadUtil.setAutoInstall(true);
					// 设置下载进度回调
					downloadUtil
							.setDownloadProgressListener(new DownloadUtil.DownloadProgressListener() {

								@Override
								public void onDownloadSuccessful(
										String Path) {
									Log.i(TAG, "下载成功，文件路径："
											+ Path);
								}

								@Override
								public void onDownloadRunning(
										int sizeByBte, int totalSizeByBte) {
									Log.i(TAG, "正在下载," + "总大小："
											+ totalSizeByBte + "，已下载："
											+ sizeByBte);
								}

								@Override
								public void onDownloadPending() {
									Log.i(TAG, "下载即将开始");
								}

								@Override
								public void onDownloadPaused() {
									Log.i(TAG, "下载暂停");
								}

								@Override
								public void onDownloadHttpUrlError() {
									Log.i(TAG, "url出错");
								}

								@Override
								public void onDownloadFailed() {
									Log.i(TAG, "下载失败");
								}

								@Override
								public void onDownloadSDCardError() {
									Log.i(TAG, "SD卡异常");
								}

								@Override
								public void onDownloadMineType(
										String mimetype) {
									Log.i(TAG, "mimetype:" + mimetype);
								}
							});
					downloadUtil.startDownload(strURL, descrition, title,
							savePath, filename);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * AlertDialog variant that takes its own title and message. It differs from showDialog by
	 * saving to the fixed "/velritec/apks" path and by dismissing explicitly on cancel.
	 */
	public void ShowDialog(String Title, String Message) {// 显示提示
		Dialog alertDialog = new AlertDialog.Builder(mContext).setTitle(Title)
				.setMessage(Message)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String strURL = versionInfo.getUrl();
						String descrition = "示例软件";
						String filename = Constant.packageName + getDateTime()
								+ ".apk";
						String title = filename;
						String savePath = "/velritec/apks";

						// 启动下载
						DownloadUtil downloadUtil = new DownloadUtil(mContext);
						// 设置下载完成后打开新版本的apk的gui
						downloadUtil.setAutoInstall(true);
						// 设置下载进度回调
						downloadUtil
								.setDownloadProgressListener(new DownloadUtil.DownloadProgressListener() {

									@Override
									public void onDownloadSuccessful(
											String apkfilePath) {
										Log.i(TAG, "下载成功，文件路径："
												+ apkfilePath);
									}

									@Override
									public void onDownloadRunning(
											int currentSizeByBte, int totalSizeByBte) {
										Log.i(TAG, "正在下载,总大小："
												+ totalSizeByBte + "，已下载："
												+ currentSizeByBte);
									}

									@Override
									public void onDownloadPending() {
										Log.i(TAG, "下载即将开始");
									}

									@Override
									public void onDownloadPaused() {
										Log.i(TAG, "下载暂停");
									}

									@Override
									public void onDownloadHttpUrlError() {
										Log.i(TAG, "url出错");
									}

									@Override
									public void onDownloadFailed() {
										Log.i(TAG, "下载失败");
									}

									@Override
									public void onDownloadSDCardError() {
										Log.i(TAG, "SD卡异常");
									}

									@Override
									public void onDownloadMineType(
											String mimetype) {
										Log.i(TAG, "mimetype:" + mimetype);
									}
								});
						downloadUtil.startDownload(strURL, descrition, title,
								savePath, filename);
					}
				})
				.setNegativeButton(
						"取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								share.setCustomString(shareJumpName,
										versionInfo.getVersion());
								dialog.dismiss();
							}
						}).create();
		alertDialog.show();
	}

	/**
	 * Compares dot-separated numeric segments left to right, up to the shorter array's length, and
	 * returns true only at the first segment where NewVerion is larger. Example: "1.3" against
	 * "1.2.9" finds 1 equals 1, then 3 > 2, so it returns true. "1.2.1" against "1.2" compares
	 * only two equal segments and returns false, as does any equal prefix. A non-numeric segment
	 * throws NumberFormatException, and a null argument fails on split.
	 */
	public static boolean checkVersion(String NewVerion, String CurrVersion) {// 检查版本信息
		String[] strNewVerion = NewVerion.split("\\.");
		String[] strCurrVerion = CurrVersion.split("\\.");
		boolean isLoaded = false;
		if (strNewVerion.length <= strCurrVerion.length) {
			for (int i = 0; i < strNewVerion.length; i++) {
				if (Integer.parseInt(strNewVerion[i]) > Integer
						.parseInt(strCurrVerion[i])) {
					isLoaded = true;
					break;
				} else if (Integer.parseInt(strNewVerion[i]) < Integer
						.parseInt(strCurrVerion[i])) {
					break;
				}
			}
		} else {
			for (int i = 0; i < strCurrVerion.length; i++) {
				if (Integer.parseInt(strNewVerion[i]) > Integer
						.parseInt(strCurrVerion[i])) {
					isLoaded = true;
					break;
				} else if (Integer.parseInt(strNewVerion[i]) < Integer
						.parseInt(strCurrVerion[i])) {
					break;
				}
			}
		}
		return isLoaded;
	}

	/**
	 * Formats the current time as "yyyy-MM-dd HH:mm" and drops the dashes, space and colon to give
	 * a twelve-digit yyyyMMddHHmm stamp, printing both forms to standard output. Downloads started
	 * within the same minute therefore get the same file name.
	 */
	public String getDateTime() {

		String s = DateTimeFormatUtil.dateToString(
				new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm");
		System.out.println(s);

		String[] strArray = s.split(" ");
		String date = strArray[0];
		String time = strArray[1];

		String[] strArray2 = date.split("-");
		String[] strArray3 = time.split(":");

		StringBuffer buffer = new StringBuffer();

		int i;
		for (i = 0; i < strArray2.length; i++) {
			buffer.append(strArray2[i]);
		}
		for (i = 0; i < strArray3.length; i++) {
			buffer.append(strArray3[i]);
		}
		System.out.println(new String(buffer));

		return new String(buffer);
	}

	/**
	 * Inner, non-static holder for the server's version record; each instance is tied to an
	 * enclosing KYUpdateAppDialog.
	 */
	public class VersionInfo {
		private String id;
		private String name;
		private String version;
		private String os;
		private String url;

		/**
		 * Reads fields from the nested "data" object and throws JSONException if it is absent.
		 * Null or missing fields are skipped, so they keep whatever value was set before.
		 */
		public void JsonObjectToInfo(JSONObject jobj) throws JSONException {
			JSONObject data = jobj.getJSONObject("data");
			if (!data.isNull("id"))
				this.setId(data.getString("id"));
			if (!data.isNull("name"))
				this.setName(data.getString("name"));
			if (!data.isNull("version"))
				this.setVersion(data.getString("version"));
			if (!data.isNull("os"))
				this.setOs(data.getString("os"));
			if (!data.isNull("url"))
				this.setUrl(data.getString("url"));
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getOs() {
			return os;
		}

		public void setOs(String os) {
			this.os = os;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
