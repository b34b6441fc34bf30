/*
 * Reads typed values from SharedPreferences files in private mode, on top of SharedUtil. The
 * getValue methods open the file named by their first argument on every call. The getCustom
 * methods use the file given to the constructor or, without one, the preferences held by
 * SharedUtil. Every read also reassigns the public sp and editor fields, so afterwards the editor
 * writes to whichever file was read last.
 */
package com.velritec.milk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreference缓存封装类
 * <p>
 * 如要使用，请先初始化 SharePreferenceUtil实例！
 */
public class SharePreferenceUtil extends SharedUtil {
    public SharedPreferences sp;
    public SharedPreferences.Editor editor = null;
    private Context context;
    private String mFileName;
    public SharePreferenceUtil(Context con) {
        super(con);
        context = con;
    }

    public SharePreferenceUtil(Context con, String fileName) {
        super(con, fileName);
        context = con;
        mFileName = fileName;
    }

    /**
     * For a missing key this returns null. The int and long readers return -1, and the boolean
     * readers return false, except getValueBooleanWithDefaultTrue, which returns true.
     */
    public String getValueString(String mF, String key) {
        sp = context.getSharedPreferences(mF, Context.MODE_PRIVATE);
        editor = sp.edit();
        return sp.getString(key, null);
    }

    public Integer getValueInt(String mF, String key) {
        sp = context.getSharedPreferences(mF, Context.MODE_PRIVATE);
        editor = sp.edit();
        return sp.getInt(key, -1);
    }

    public Long getValueLong(String mF, String key) {
        sp = context.getSharedPreferences(mF, Context.MODE_PRIVATE);
        editor = sp.edit();
        return sp.getLong(key, -1);
    }

    public Boolean getValueBoolean(String mF, String key) {
        sp = context.getSharedPreferences(mF, Context.MODE_PRIVATE);
        editor = sp.edit();
        return sp.getBoolean(key, false);
    }

    public Boolean getValueBooleanWithDefaultTrue(String mF, String key) {
        sp = context.getSharedPreferences(mF, Context.MODE_PRIVATE);
        editor = sp.edit();
        return sp.getBoolean(key, true);
    }
    public boolean getCustomBoolean(String strKey, boolean isDefault) {
        // mFileName is null with the one-argument constructor, which selects super.sp, the
        // SharedUtil field that this class's sp hides.
        sp = mFileName != null ? context.getSharedPreferences(mFileName, Context.MODE_PRIVATE) : super.sp;
        editor = sp.edit();
        return sp.getBoolean(strKey, isDefault);
    }

    public int getCustomInt(String strKey, int isDefault) {
        sp = mFileName != null ? context.getSharedPreferences(mFileName, Context.MODE_PRIVATE) : super.sp;
        editor = sp.edit();
        return sp.getInt(strKey, isDefault);
    }

};
