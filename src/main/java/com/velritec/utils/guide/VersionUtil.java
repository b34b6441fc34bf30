/*
 * Keeps the version code stored through SharedUtil in step with the installed app: the installed
 * code is written when the stored value is 0 or lower, and a stored value that is equal or higher
 * is left untouched.
 */
package com.velritec.utils.guide;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velritec.utils.SharedUtil;

public class VersionUtil {

    public static SharedUtil sharedUtil;

    /**
     * 判断当前版本号,每次读取时如果版本有变化则更新版本号
     */
    public static void updeateVersion(Context context) {
        // The public static field is replaced by a new helper on each call.
        sharedUtil = new SharedUtil(context);
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // 获取到最新的版本号
            int newVersionCode = pi.versionCode;
            // 获取到存储中的版本信息
            int currentVercode = sharedUtil.getCustomInt("versionCode");
            // 如果没有存储过版本号或版本号变大，则存储
            if (currentVercode == 0) {
                sharedUtil.setCustomInt("versionCode", newVersionCode);
            } else if (currentVercode < newVersionCode) {
                sharedUtil.setCustomInt("versionCode", newVersionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, nothing is written.
            e.printStackTrace();
        }
    }
}
