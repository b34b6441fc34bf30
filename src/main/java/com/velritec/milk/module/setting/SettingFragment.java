/*
 * Builds the settings page as a fragment whose rows lead to other screens and tools. onCreateView
 * inflates the layout, then calls findViewById, which looks up the views and attaches click
 * handlers, and then initView, which fills in the version text, the new-version indicator and the
 * cache size. The rows open the notification settings, feedback and service agreement screens,
 * start an update check, or clear the cache after a confirmation dialog. Feedback opens through
 * openActivityDelay with 200. The left title button calls open on the inherited dragLayout.
 */
package com.velritec.milk.module.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;
import com.velritec.milk.base.Constant;
import com.velritec.utils.AppUtil;
import com.velritec.utils.DataCleanManager;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.SharePreferenceUtil;
import com.velritec.milk.utils.UpdateChecker;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment {

	/**
	 * Holds the inflated layout; every view lookup in findViewById goes through it, so it must be
	 * set before that call.
	 */
	public View mRootView;// 缓存Fragment view
	private static String TAG = SettingFragment.class.getName();
	private Context mContext;
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private TextView tv_lawterm, tv_version1, tv_version2,tv_cache;
	private TextView tv_newVersion;
	private RelativeLayout about_us_ll_Edition, about_us_ll_Feedback,
			about_us_ll_setting,about_us_ll_clearCache;

	public SettingFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.fragment_setting, null);
		// findViewById runs before initView because it sets mContext and the text views that
		// initView writes to.
		findViewById();
		initView();
		setListener();
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/** 监听 */
	private void setListener() {

	}

	/** 刷新数据 */
	private void refreshData() {

	}

	@Override
	protected void findViewById() {
		// Taken from the hosting activity; initView and the clear-cache dialog both rely on it
		// being set here.
		mContext = getActivity();
		titlebar_ll_left = (LinearLayout) mRootView.findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) mRootView.findViewById(R.id.titlebar_ll_right);
		titlebar_ll_left = (LinearLayout) mRootView.findViewById(R.id.titlebar_ll_left);
		// 设置back图样和文字图样的大小一致
		@SuppressWarnings("deprecation")
		Drawable drawable = getResources().getDrawable(R.drawable.title_bar_left_nor);
		// setCompoundDrawables draws within the drawable's current bounds, so they are set to its
		// intrinsic size or the icon would be invisible.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		((TextView) mRootView.findViewById(R.id.titlebar_tv_left))
				.setCompoundDrawables(drawable, null, null, null);
		((TextView) mRootView.findViewById(R.id.titlebar_tv_center))
				.setText("功能设置");
		((TextView) mRootView.findViewById(R.id.titlebar_tv_right)).setText("");
		/** 菜单设置 */
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dragLayout.open();
			}
		});
		titlebar_ll_right.setVisibility(View.GONE);
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		tv_lawterm = (TextView) mRootView.findViewById(R.id.About_us_service);
		tv_version1 = (TextView) mRootView.findViewById(R.id.about_us_tv_version1);
		tv_version1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tv_version2 = (TextView) mRootView.findViewById(R.id.about_us_tv_version2);
		tv_newVersion = (TextView) mRootView.findViewById(R.id.about_us_tv_newVersion);
		tv_cache=(TextView) mRootView.findViewById(R.id.tv_cache);
		about_us_ll_Edition = (RelativeLayout) mRootView.findViewById(R.id.about_us_ll_Edition);
		about_us_ll_Feedback = (RelativeLayout) mRootView.findViewById(R.id.about_us_ll_Feedback);
		about_us_ll_setting = (RelativeLayout) mRootView.findViewById(R.id.about_us_ll_setting);
		about_us_ll_clearCache = (RelativeLayout) mRootView.findViewById(R.id.about_us_ll_clearCache);
		/** 系统提醒 */
		about_us_ll_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**系统消息提醒*/
				Intent intent=new Intent(getActivity(),NotificationActivity.class);
				startActivity(intent);
			}
		});
		/** 意见反馈 */
		about_us_ll_Feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**意见反馈*/
				openActivityDelay(FeedBackActivity.class, 200);
			}
		});
		/**法律条款*/
		tv_lawterm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),LawTermActivity.class);
				startActivity(intent);
			}
		});
		/** 版本更新 */
		about_us_ll_Edition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**检查更新*/
				UpdateChecker.checkForDialog(getActivity(), true);
			}
		});
		/**清理缓存*/
		about_us_ll_clearCache.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DialogUtil.showDialog(mContext, "提示", "确认清除缓存吗？", "确定", "取消",
						true, new DialogUtil.OnDialogItemClickListener() {
							@Override
							public void onItemClick(int which) {
								// Only a which of 0 runs the cleanup; any other choice leaves the
								// data and the label unchanged.
								if (which == 0) {
									DataCleanManager.cleanApplicationData(mContext);
									DataCleanManager.formatFileSize(DataCleanManager.getCacheSize(mContext));
									// After cleaning, the label is set directly to 0M rather than
									// to a freshly measured size.
									tv_cache.setText("清理缓存 "+ "0M");
								}
							}
						});
			}
		});
	}

	@Override
	protected void initView() {
		// version[0] is cast to String and fills both format strings; only the edition text is put
		// on screen.
		Object[] version = AppUtil.getInstance().getVersionInfo(
				mContext);
		String versionInfo = String.format(mContext.getResources().getString(
				R.string.About_us_version), (String) version[0]);
		String edition = String.format(mContext.getResources().getString(
				R.string.About_us_Edition), (String) version[0]);
		tv_version2.setText(edition);// 更改"_Edition"期初的值
		/** 检查是否需要更新；icon_new 代表有新版本 */
		Drawable drawable = getResources().getDrawable(R.drawable.icon_new);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		SharePreferenceUtil spu = new SharePreferenceUtil(getActivity(),Constant.SharePreferenceFileName);
		// serverVersion is read from the preference file named by
		// Constant.SharePreferenceFileName; this code only reads it and never writes it.
		int serverVersion = spu.getCustomInt("serverVersion");
		PackageManager manager = mContext.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(mContext.getPackageName(), 0);
			int versionCode = info.versionCode;
			// For example, serverVersion 12 with versionCode 10 shows the icon and clears the
			// text. With 10 and 10, or 9 and 10, the icon is removed and the up-to-date text is
			// shown.
			if (serverVersion > versionCode) {
				tv_newVersion.setCompoundDrawables(drawable, null, null, null);
				tv_newVersion.setText("");
			} else {
				tv_newVersion.setCompoundDrawables(null, null, null, null);
				tv_newVersion.setText("已经是最新版本");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The cache size is measured when the view is created and formatted as text for the
		// clear-cache row's label.
		String cacheSize=DataCleanManager.formatFileSize(DataCleanManager.getCacheSize(mContext));
		tv_cache.setText("清理缓存 "+cacheSize);
	}

}
