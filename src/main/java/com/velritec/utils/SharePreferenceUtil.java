/*
 * Extends SharedUtil with readers that open a named preferences file on each call. It declares its
 * own sp and editor fields, which hide the parent's, so these methods reassign only the subclass
 * fields, while the inherited setters keep writing through the parent's editor to the file chosen
 * in the constructor.
 */
package com.velritec.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil extends SharedUtil {
	private String mFileName;
	public SharedPreferences sp;
	public SharedPreferences.Editor editor = null;
	private Context context;

	public SharePreferenceUtil(Context con) {
		super(con);
		this.context = con;
	}

	public SharePreferenceUtil(Context con, String fileName) {
		super(con, fileName);
		this.context = con;
		this.mFileName = fileName;
	}

	/**
	 * Missing keys give these defaults: null here, -1 for int and long, and false for boolean,
	 * except in the DefaultTrue variant.
	 */
	public String getValueString(String fileName, String key) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = sp.edit();
		String value = sp.getString(key, null);
		return value;
	}

	public Integer getValueInt(String fileName, String key) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = sp.edit();
		int value = sp.getInt(key, -1);
		return value;
	}

	public Long getValueLong(String fileName, String key) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = sp.edit();
		Long value = sp.getLong(key, -1);
		return value;
	}

	public Boolean getValueBoolean(String fileName, String key) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = sp.edit();
		boolean value = sp.getBoolean(key, false);
		return value;
	}

	public Boolean getValueBooleanWithDefaultTrue(String fileName, String key) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = sp.edit();
		boolean value = sp.getBoolean(key, true);
		return value;
	}

	public boolean getCustomBoolean(String strKey, boolean defaultValue) {
		// Uses the constructor's file name when one was given; otherwise it uses the parent's sp,
		// which the one-argument constructor opened on the file named SP.
		sp = mFileName != null ? context.getSharedPreferences(mFileName, Context.MODE_PRIVATE) : super.sp;
		editor = sp.edit();
		return sp.getBoolean(strKey, defaultValue);
	}

	public int getCustomInt(String strKey, int defaultValue) {
		sp = mFileName != null ? context.getSharedPreferences(mFileName, Context.MODE_PRIVATE) : super.sp;
		editor = sp.edit();
		return sp.getInt(strKey, defaultValue);
	}
}
