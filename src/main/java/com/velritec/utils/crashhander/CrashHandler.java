/*
 * Installs itself as the default uncaught exception handler after remembering the previous one. On
 * a crash it builds a text report, saves it, optionally opens a mail app with the report, and then
 * passes the exception on. getInstance gives one shared instance, and setEmail may be called
 * before or after init as long as it comes before the crash.
 */
package com.velritec.utils.crashhander;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃报告写到 files/crash/crash-时间.log，用邮件应用发给 Email 的收件人
 * （只是发出邮件 Intent，不直接联网），再交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private Email mEmail;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void setEmail(Email email) {
		mEmail = email;
	}

	public void init(Context context) {
		// Keeps the application context, which outlives any activity and is all the report and the
		// mail intent need.
		mContext = context.getApplicationContext();
		// Captured before being replaced, so the crash can still reach the previous handler
		// afterwards.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Every reporting step is inside this try, so a failure while reporting never stops the
		// exception from reaching the previous handler.
		try {
			String report = buildReport(thread, ex);
			// If saving fails, the mail step is skipped too, because the exception jumps straight
			// to the catch.
			File file = saveReport(report);
			if (mEmail != null) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mEmail.getTo()));
				intent.putExtra(Intent.EXTRA_SUBJECT, "Crash report " + file.getName());
				intent.putExtra(Intent.EXTRA_TEXT, report);
				// Needed because the activity is started from a non-activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private String buildReport(Thread thread, Throwable ex) throws Exception {
		// Throws if the package lookup fails; the caller's catch absorbs it.
		PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("time=" + new Date());
		pw.println("versionName=" + pi.versionName + " versionCode=" + pi.versionCode);
		pw.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
		pw.println("thread=" + thread.getName());
		ex.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	private File saveReport(String report) throws Exception {
		File dir = new File(mContext.getFilesDir(), "crash");
		dir.mkdirs();
		// Locale.US keeps the digits ASCII on every device. Two crashes in the same second share a
		// file name, and the later report overwrites the earlier one.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
		File file = new File(dir, "crash-" + time + ".log");
		FileOutputStream out = new FileOutputStream(file);
		out.write(report.getBytes("UTF-8"));
		out.close();
		return file;
	}
}
