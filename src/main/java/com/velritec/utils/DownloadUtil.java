package com.velritec.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadUtil {
	private final static String TAG = DownloadUtil.class.getName();
	private final static int POST = 1;
	private final static int REMOVECALLBACKS = 2;
	private final static int GET_FILENAME = 4;
	private Context mContext;
	private DownloadManager manager;
	private long downloadId;
	public boolean autoInstall;

	private int action = -1;

	FileNameRunnable fileNameRunnable = new FileNameRunnable();
	// 查询下载进度的Runable
	QueryRunnable runnable = new QueryRunnable();
	private String url;
	private String description;
	private String title;
	private String savePath;
	private String filename;
	private String apkPath;
	int step = 1000;// 查询下载进度的频率


	public boolean silenceInstall;

	public void setDownloadProgressListener(
			DownloadProgressListener downloadProgressListener) {
		this.mDownloadProgressListener = downloadProgressListener;
	}

	public DownloadProgressListener mDownloadProgressListener;

	public interface DownloadProgressListener {
		/**
		 * 下载等待
		 */
		void onDownloadPending();

		/**
		 * 下载正在进行
		 */
		void onDownloadRunning(int currentSize, int totalSize);

		/**
		 * 下载成功
		 * 
		 * @param uri
		 *            下载成功的铲毒文件的Uri
		 */
		void onDownloadSuccessful(String uri);

		/**
		 * 下载历史中的地址不是http连接
		 */
		void onDownloadHttpUrlError();

		/**
		 * 下载失败
		 */
		void onDownloadFailed();

		/**
		 * 下载暂停
		 */
		void onDownloadPaused();

		/**
		 * sdcard状况，比如不存在，空间不够，不能读写等
		 */
		void onDownloadSDCardError();

		void onDownloadMineType(String mimeType);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			 int arg1=msg.arg1;
			if (msg.arg1 == 1) {
				handler.postDelayed(runnable, step);
			}else if(msg.arg1 == 2){
				handler.removeCallbacks(runnable);
			}else{
				configDownload(url, description, title, savePath, filename);
				handler.removeCallbacks(fileNameRunnable);
			}
		};
	};

	/**
	 * 查询Runnable实现
	 */
	class QueryRunnable implements Runnable {

		public long DownID;

		public void run() {
			queryState(DownID);
			if (action == POST) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 1;
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage();
				msg.arg1 = 2;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 查询得到url中文件名runnable
	 */
	class FileNameRunnable implements Runnable {

		public String url;

		public void run() {
			filename = getFileName(url);
			Message msg = handler.obtainMessage();
			msg.arg1 = 4;
			handler.sendMessage(msg);
		}
	}

	public DownloadUtil() {
		super();
	}


	/**
	 * 默认参数的构造函数
	 * 
	 * @param context
	 *            Context上下文
	 */
	@SuppressWarnings("deprecation")
	public DownloadUtil(Context context) {
		super();
		mContext = context;
		manager = (DownloadManager) mContext
				.getSystemService(mContext.DOWNLOAD_SERVICE);
	}


	/**
	 * Download the Url
	 * 
	 * @param url
	 *            下载url地址
	 * @param description
	 *            资源简介
	 * @param title
	 *            显示在下载管理里面条目的标题
	 * @param savePath
	 *            文件下载路径
	 */
	public void startDownload(String url, String description, String title,
			String savePath, String filename) {
		Log.i(TAG, "Url:" + url);
		this.apkPath = savePath + filename;
		this.description = description;
		this.savePath = savePath;
		this.url = url;
		this.title = title;
		this.filename = filename;
		if (filename == null || "".equals(filename)) {
			fileNameRunnable.url = url;
			action=GET_FILENAME;
			new Thread( fileNameRunnable).start();

		}
		else{
			configDownload(url, description, title, savePath, filename);
		}
	}

	/**
	 * 配置下载请求，根据url获取文件的类型，然后开始下载
	 */
	@SuppressLint("NewApi")
	private void configDownload(String url, String descrition, String title,
			String savePath, String filename) {
		this.filename = filename;
		manager = (DownloadManager) mContext
				.getSystemService(mContext.DOWNLOAD_SERVICE);
		DownloadManager.Request request = null;
		try{
			request = new DownloadManager.Request(
					Uri.parse(url));
		} catch (IllegalArgumentException e) {
			if (mDownloadProgressListener != null) {
				mDownloadProgressListener.onDownloadHttpUrlError();
			}
			return;
		}

		request.setDescription(descrition);
		// 指定允许下载网络类型
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);

		request.setShowRunningNotification(true);
		request.setTitle(title);
		request.setVisibleInDownloadsUi(true);
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

		String mimeType = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
				.getFileExtensionFromUrl(url));
		String fileEextension = MimeTypeMap.getFileExtensionFromUrl(url);
		String extension = mimeTypeMap.getExtensionFromMimeType(mimeType);

		Log.i(TAG, "MimeType:" + mimeType + ",\t\tFileEextension:"
				+ fileEextension + ",\tExtension:" + extension);

		if ("text/html".equals(mimeType)
				|| "application/xhtml+xml".equals(mimeType)) {

			Log.i(TAG, "MimeType:" + mimeType + "不是资源文件，请检查url是否真确");
			if (mDownloadProgressListener != null) {
				mDownloadProgressListener.onDownloadMineType(mimeType);
			}
			return;
		}

		request.setMimeType(mimeType);
		
		if(SDTool.hasSdcard()&&!silenceInstall){
			request.setDestinationInExternalPublicDir(savePath, filename);
		}

		downloadId = manager.enqueue(request);
		// 查询下载情况
		startQuery(downloadId);

	}

	/**
	 * 开始查询
	 * 
	 * @param downloadId2
	 */
	private void startQuery(long downloadId2) {
		if (downloadId2 != 0) {
			runnable.DownID = downloadId2;
			action=POST;
			handler.postDelayed(runnable, step);

		}
	}

	/**
	 * 停止查询
	 */
	private void stopQuery() {
		action=REMOVECALLBACKS;
		handler.removeCallbacks(runnable);
	}

	/**
	 * 删除正在下载
	 * 
	 * @param downloadId
	 */
	@SuppressLint("NewApi")
	private int removeDownload(long downloadId) {
		return manager.remove(downloadId);
	}

	/**
	 * 查询下载进度，并做出反应，这里循环调用该方法
	 * 
	 * @param downID
	 */
	@SuppressLint("NewApi")
	private void queryState(long downID) {
		Cursor c = manager.query(new DownloadManager.Query().setFilterById(downID));
		if (c == null) {
			return;
		} else {
			if (!c.moveToFirst()) {
				c.close();
				return;
			}
			Log.d(TAG,
					"Column_id : "
							+ c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
			Log.d(TAG,
					"Column_bytes_downloaded so far : "
							+ c.getLong(c
									.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
			Log.d(TAG,
					"Column last modified timestamp : "
							+ c.getLong(c
									.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP)));
			Log.d(TAG,
					"Column local uri : "
							+ c.getString(c
									.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
			Log.d(TAG,
					"Column statue : "
							+ c.getInt(c
									.getColumnIndex(DownloadManager.COLUMN_STATUS)));
			Log.d(TAG,
					"Column reason : "
							+ c.getInt(c
									.getColumnIndex(DownloadManager.COLUMN_REASON)));
			Log.d(TAG,
					"Column total size bytes: "
							+ c.getInt(c
									.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
			int st = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			int reson = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_REASON));
			int totalSize = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			int currentSize = c
					.getInt(c
							.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			String url = c.getString(c
					.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			statusMessage(st, totalSize, currentSize, url, reson);
			c.close();
		}
	}

	/**
	 * 监听下载进度，并做出反应
	 * 
	 * @param st
	 *            下载状态
	 * @param totalSize
	 *            总大小
	 * @param currentSize
	 *            当前大小
	 * @param url
	 *            下载成功后保存到的url
	 * @param reson
	 *            原因
	 */
	private void statusMessage(int st, int totalSize, int currentSize,
			String url, int reson) {
		if (mDownloadProgressListener != null)
			switch (st) {
			case DownloadManager.STATUS_FAILED:
				Log.i(TAG, "下载失败！！！");
				switch (reson) {
				case DownloadManager.ERROR_CANNOT_RESUME:
					mDownloadProgressListener.onDownloadFailed();
					break;
				case DownloadManager.ERROR_DEVICE_NOT_FOUND:
					mDownloadProgressListener.onDownloadSDCardError();

					break;
				case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
					mDownloadProgressListener.onDownloadFailed();
					break;
				case DownloadManager.ERROR_FILE_ERROR:
					mDownloadProgressListener.onDownloadSDCardError();
					break;
				case DownloadManager.ERROR_HTTP_DATA_ERROR:
					mDownloadProgressListener.onDownloadHttpUrlError();
					break;
				case DownloadManager.ERROR_INSUFFICIENT_SPACE:
					mDownloadProgressListener.onDownloadSDCardError();
					break;
				case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
					mDownloadProgressListener.onDownloadHttpUrlError();
					break;
				case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
					mDownloadProgressListener.onDownloadHttpUrlError();
					break;
				case DownloadManager.ERROR_UNKNOWN:
					mDownloadProgressListener.onDownloadFailed();
					break;
				default:
					break;
				}
				removeDownload(downloadId);
				break;
			case DownloadManager.STATUS_PAUSED:
				Log.i(TAG, "下载暂停！！！");
				mDownloadProgressListener.onDownloadPaused();
				switch (reson) {
				case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
					break;
				case DownloadManager.PAUSED_UNKNOWN:
					break;
				case DownloadManager.PAUSED_WAITING_TO_RETRY:
					break;
				case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
					break;
				default:
					break;
				}
				break;
			case DownloadManager.STATUS_PENDING:
				mDownloadProgressListener.onDownloadPending();
				break;
			case DownloadManager.STATUS_RUNNING:
				mDownloadProgressListener.onDownloadRunning(currentSize,
						totalSize);
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				Log.i(TAG, "-------" + apkPath + "下载完成-------");
				stopQuery();
				mDownloadProgressListener.onDownloadSuccessful(url);
				if(silenceInstall){
					Log.i(TAG, "静默安装中....");
					int result=PackageUtils.installSilent(mContext, getFilePathFromUri(mContext, Uri.parse(url)));
					if(result==1){
						Log.i(TAG, "安装成功！");
					}else if(result==-1){
						Log.i(TAG, "安装失败！the package is already installed.");
					}else if(result==-4){
						Log.i(TAG, "安装失败！the package manager service found that the device didn't have enough storage space to install the app.");
					}else if(result==-7){
						Log.i(TAG, "安装失败！ previously installed package of the same name has a different signature than the new package (and the old package's data was not removed");
					}else if(result==-104){
						Log.i(TAG, "安装失败！ INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES");
					}else{
						Log.i(TAG, "安装失败！result = "+result);
					}
					break;
				}
				if (autoInstall) {
					if (SDTool.hasSdcard()) {
						installApk(url);
					} else {
						installApk(getFilePathFromUri(mContext, Uri.parse(url)));
					}

				}
				break;
			}
		else {
			switch (st) {
			case DownloadManager.STATUS_FAILED:
				removeDownload(downloadId);
				switch (reson) {
				case DownloadManager.ERROR_CANNOT_RESUME:
				case DownloadManager.ERROR_DEVICE_NOT_FOUND:
				case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
				case DownloadManager.ERROR_FILE_ERROR:
				case DownloadManager.ERROR_HTTP_DATA_ERROR:
				case DownloadManager.ERROR_INSUFFICIENT_SPACE:
				case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
				case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
				case DownloadManager.ERROR_UNKNOWN:
					break;
				}
				break;
			case DownloadManager.STATUS_PAUSED:
				switch (reson) {
				case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
				case DownloadManager.PAUSED_UNKNOWN:
				case DownloadManager.PAUSED_WAITING_TO_RETRY:
				case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
				default:
					break;
				}
				break;
			case DownloadManager.STATUS_PENDING:
				break;
			case DownloadManager.STATUS_RUNNING:
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				stopQuery();
				if (silenceInstall) {
					PackageUtils.installSilent(mContext, getFilePathFromUri(mContext, Uri.parse(url)));
					break;
				}
				if (autoInstall)
					installApk(url);
				break;
			}
		}
	}

	/**
	 * 查看下载列表
	 */
	public void lookDownload() {
		Intent it = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		mContext.startActivity(it);
	}

	BroadcastReceiver receiver2 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(context, "hellow", 1000).show();

			long Id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			String st = intent.getAction();
			if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(st)) {
				lookDownload();
			}
		}

	};

	/**
	 * @return the autoInstall
	 */
	public boolean isAutoInstall() {
		return autoInstall;
	}

	/**
	 * @param autoInstall
	 *            the autoInstall to set
	 */
	public void setAutoInstall(boolean autoInstall) {
		this.autoInstall = autoInstall;
	}
	
	public void setSilenceInstall(boolean silenceInstall) {
		this.silenceInstall = silenceInstall;
	}

	/**
	 * 安装应用
	 * 
	 * @param Uri
	 *            应用保存的Uri Uri是以content://...的形式
	 */
	public void installApk(String Uri) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(Intent.ACTION_VIEW);

		if (SDTool.hasSdcard()) {
			intent.setDataAndType(android.net.Uri.parse(Uri),
					"application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(android.net.Uri.fromFile(new File(Uri)),
					"application/vnd.android.package-archive");
		}
		mContext.startActivity(intent);
	}

	/**
	 * 从Uri得到文件路径
	 * 
	 * @param c
	 * @param uri
	 * @return
	 */
	public static String getFilePathFromUri(final Context c, final Uri uri) {
		String filePath = null;
		if ("content".equals(uri.getScheme())) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			ContentResolver contentResolver = c.getContentResolver();

			Cursor cursor = contentResolver.query(uri, filePathColumn, null,
					null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			filePath = cursor.getString(columnIndex);
			cursor.close();
		} else if ("file".equals(uri.getScheme())) {

			filePath = new File(uri.getPath()).getAbsolutePath();
		}
		Log.i(TAG, "getFilePathFromUri:uri-->filePath=" + filePath);

		return filePath;
	}

	/**
	 * Android中对中文的支持乱码解决方法，对url中"/"之后的每段用GB2312编码
	 * 
	 * @param string
	 *            http://files.example/app/数据工具.apk
	 * @return 编码后的url
	 */
	public String encodeGB(String string) {
		String split[] = string.split("/");
		for (int i = 1; i < split.length; i++) {
			try {
				split[i] = URLEncoder.encode(split[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			split[0] = split[0] + "/" + split[i];
		}
		split[0] = split[0].replaceAll("\\+", "%20");
		return split[0];
	}

	/**
	 * 根据url得到url中的文件名
	 * 从header的Content-Disposition或者url中的"/"之后得到文件名
	 * @param urlString
	 *            "http://files.example/a.php?name=test.dat"
	 * @return "test.dat"
	 */
	public static String getFileName(String urlString) {
		String filename = "";
		boolean isok=false;

		try {
			java.net.URL myURL = new java.net.URL(urlString);
			java.net.URLConnection conn = myURL.openConnection();
			if (conn == null) {
				return null;
			}
			Map<String, List<String>> hf = conn.getHeaderFields();
			if (hf == null) {
				return null;
			}
			Set<String> key = hf.keySet();
			if (key == null) {
				return null;
			}
			for (String skey : key) {
				List<String> values = hf.get(skey);
				for (String value : values) {
					String result;
					try {
						result = new String(value.getBytes("ISO-8859-1"),
								"UTF-8");
						int location = result.indexOf("filename");
						if (location >= 0) {
							result = result.substring(location
									+ "filename".length());
							String name = result.substring(result.indexOf("=") + 1);
							int semi = name.indexOf(';');
							if (semi >= 0) {
								name = name.substring(0, semi);
							}
							filename = baseName(name.trim().replace("\"", ""));
							isok=true;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(isok)break;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (filename == null || "".equals(filename))
			filename = urlString.substring(urlString.lastIndexOf("/") + 1);
		Log.i(TAG, "getFileName():"+urlString + "---->" + filename);
		return filename;
	}

	/**
	 * 去掉文件名中的目录部分，只保留最后一段
	 */
	private static String baseName(String name) {
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		String base = name.substring(sep + 1);
		if (".".equals(base) || "..".equals(base)) {
			return "";
		}
		return base;
	}

}
