/*
 * Reads and writes typed values in one private SharedPreferences file, named SP by default or by
 * the name given to the constructor, through an sp and an editor opened once in the constructor.
 */
package com.velritec.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public class SharedUtil {
	private WeakReference<Context> wr;
	private Context context;
	public SharedPreferences sp;
	public SharedPreferences.Editor editor = null;

	/**
	 * A null con throws NullPointerException at the getSharedPreferences call.
	 */
	public SharedUtil(Context con) {
		wr = new WeakReference<Context>(con);
		this.context = wr.get();
		sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public SharedUtil(Context con, String fileName) {
		wr = new WeakReference<Context>(con);
		this.context = wr.get();
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * Defaults for missing keys are null for strings, false for booleans and 0 for ints.
	 */
	public String getCustomString(String strKey) {
		return sp.getString(strKey, null);
	}

	public void setCustomString(String strKey, String strValue) {
		// commit() writes to disk synchronously on the calling thread, and its success flag is
		// discarded.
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

	public void setCustomInt(String strKey, int strValue) {
		editor.putInt(strKey, strValue);
		editor.commit();
	}

	/**
	 * AppId, AppWebSite and SDCardSavePath are fixed keys in the same file and read as null until
	 * set.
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
