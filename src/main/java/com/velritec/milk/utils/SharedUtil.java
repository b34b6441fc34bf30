/*
 * Wraps one SharedPreferences file so callers can read and write typed values by key. Both
 * constructors open the file in private mode and keep a single editor. Every setter puts one value
 * and then commits it synchronously, so a getter called right after sees the new value. Getters
 * return null, false or 0 when the key is absent.
 */
package com.velritec.milk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public class SharedUtil {
	private WeakReference<Context> wr;
	private Context context;
	public SharedPreferences sp;
	public SharedPreferences.Editor editor = null;

	public SharedUtil(Context con) {
		wr = new WeakReference<Context>(con);
		context = wr.get();
		// The default file name is "SP". An instance built with the two-argument constructor and a
		// different name reads and writes a separate set of keys.
		sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
		// One editor is reused for the object's whole life. Each setter commits straight after its
		// put, so no pending change carries over from one call to the next.
		editor = sp.edit();
	}

	/**
	 * 自定义sp文件名
	 * 
	 * @param con
	 * @param fileName
	 */
	public SharedUtil(Context con, String fileName) {
		wr = new WeakReference<Context>(con);
		context = wr.get();
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public String getCustomString(String strKey) {
		// A missing key yields null, so callers must check for null before using the result.
		return sp.getString(strKey, null);
	}

	public void setCustomString(String strKey, String strValue) {
		editor.putString(strKey, strValue);
		editor.commit();
	}

	public boolean getCustomBoolean(String strKey) {
		return sp.getBoolean(strKey, false);
	}

	public void setCustomBoolean(String strKey, boolean strValue) {
		editor.putBoolean(strKey, strValue);
		editor.commit();
	}

	public int getCustomInt(String strKey) {
		return sp.getInt(strKey, 0);
	}

	public long getCustomLong(String strKey) {
		return sp.getLong(strKey, 0L);
	}

	public void setCustomInt(String strKey, int strValue) {
		editor.putInt(strKey, strValue);
		editor.commit();
	}

	public void setCustomLong(String strKey, long strValue) {
		editor.putLong(strKey, strValue);
		editor.commit();
	}

	/**
	 * The fixed-key accessors below use the same file as the custom ones. For example,
	 * setCustomString("AppId", x) and setAppId(x) write the same entry.
	 */
	public String getAppId() {
		return sp.getString("AppId", null);
	}

	public void setAppId(String AppId) {
		editor.putString("AppId", AppId);
		editor.commit();
	}

	public String getAppWebSite() {
		return sp.getString("AppWebSite", null);
	}

	public void setAppWebSite(String AppWebSite) {
		editor.putString("AppWebSite", AppWebSite);
		editor.commit();
	}

	public String getSDCardSavePath() {
		return sp.getString("SDCardSavePath", null);
	}

	public void setSDCardSavePath(String SDCardSavePath) {
		editor.putString("SDCardSavePath", SDCardSavePath);
		editor.commit();
	}

}
