/*
 * Decides whether a guide screen should show for a given name, using the app's version code and
 * values in the preferences store named guide. Showing is chosen when the stored version code is 0
 * or lower than the installed one, or when a boolean read with true as its default is true; that
 * choice stores the installed code and writes false under the name.
 */
package com.velritec.utils.guide;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velritec.utils.SharePreferenceUtil;

/**
 * 判断是否显示引导页面,封装成一个工具类
 */
public class GuideUtil {


	// 名称为guide
	public static SharePreferenceUtil sharePreferenceUtil;

	public static boolean showGuide(Context context,String names) {

		sharePreferenceUtil = new SharePreferenceUtil(context, "guide");
		// 获取到版本号
		PackageManager pm = context.getPackageManager();
		// 记录默认值为true,显示引导页后将其置false
		boolean isNewVerson = sharePreferenceUtil.getValueBooleanWithDefaultTrue("guide", names);
		// 获取到存储中的版本信息
		int currentVercode = sharePreferenceUtil.getCustomInt("versionCode");
		boolean flag = false;
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// 获取到最新的版本号
			int newVersionCode = pi.versionCode;
			// 如果是首次安装或是更新了新版本或isNewVerson为true的话,进行引导页的显示
			if (currentVercode == 0 || currentVercode < newVersionCode || isNewVerson) {
				// 更新版本号
				sharePreferenceUtil.setCustomInt("versionCode", newVersionCode);
				sharePreferenceUtil.setCustomBoolean(names, false);
				flag = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup returns false and writes nothing.
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
}
