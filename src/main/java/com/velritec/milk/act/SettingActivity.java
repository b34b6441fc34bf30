/*
 * Settings screen. It shows the app version, whether a newer server version is known and the
 * current cache size. Each row click goes to change password, the update check, feedback, cache
 * clearing or logout. setUI fills the labels once from initWidget, comparing the number stored
 * under "serverVersion" in the shared preference file with the installed versionCode. Cache
 * clearing and logout both go through a dialog. Logout removes the saved token and the in-memory
 * user, calls deleteAct and broadcasts Constant.ACTION_REFRESH_DATA before closing.
 */
package com.velritec.milk.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.utils.Constant;
import com.velritec.utils.DataCleanManager;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.SharePreferenceUtil;
import com.velritec.milk.utils.UpdateChecker;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 功能设置
 */
public class SettingActivity extends KJActivity {
    /**
     * Cache label; setUI writes the computed size here, and the clear-cache dialog resets it.
     */
    @BindView(id = R.id.tv_cache)
    private TextView tv_cache;

    @BindView(click = true, id = R.id.titlebar_ll_left)
    private LinearLayout titlebar_left;
    @BindView(id = R.id.titlebar_tv_center)
    private TextView titlebar_tv_center;
    @BindView(click = true, id = R.id.about_us_ll_Edition)
    private RelativeLayout about_us_ll_Edition;
    @BindView(click = true, id = R.id.about_us_ll_Feedback)
    private RelativeLayout about_us_ll_Feedback;
    @BindView(click = true, id = R.id.about_us_ll_clearCache)
    private RelativeLayout about_us_ll_clearCache;
    @BindView(click = true, id = R.id.about_us_ll_out)
    private RelativeLayout about_us_ll_out;
    @BindView(click = true, id = R.id.about_us_ll_setting)
    private RelativeLayout about_us_ll_setting;
    @BindView(id = R.id.about_us_tv_version1)
    private TextView tv_version1;
    @BindView(id = R.id.about_us_tv_version2)
    private TextView tv_version2;
    @BindView(id = R.id.about_us_tv_newVersion)
    private TextView tv_newVersion;
    @BindView(id = R.id.About_us_service)
    private TextView tv_lawterm;

    private final KJBitmap kjb = new KJBitmap();
    @BindView(id = R.id.iv_icon)
    private ImageView iv_icon;
    private HttpParams params;
    private KJHttp kjh;

    private MyApplication mMyApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.act_setting);
    }

    @Override
    public void initData() {
        super.initData();
        //将此activity在全局里注册
        mMyApplication = (MyApplication) getApplicationContext();
        mMyApplication.addActivity(this);

        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        kjh = new KJHttp(config);
        // A fresh client with cacheTime 0 and an empty params object are built for this screen.
        params = new HttpParams();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        titlebar_tv_center.setText("功能设置");
        titlebar_tv_center.setTextColor(getResources().getColor(R.color.white));
        // setUI runs after the bound views exist, because it writes straight into them.
        setUI();
    }

    // 设置UI内容
    private void setUI() {
        // 设置版本信息

        Object[] data = Constant.getVersionInfo(this);
        tv_version1.setText(String.format("口袋牛奶", data[0]));
        // The About_us_Edition string resource is the format pattern, and data[0] from
        // Constant.getVersionInfo fills it in.
        String version2 = String.format(getResources().getString(R.string.About_us_Edition), data[0]);
        tv_version2.setText(version2);
        // 设置版本更新
        Drawable leftIcon = getResources().getDrawable(R.drawable.icon_new);
        // setCompoundDrawables draws a drawable only within its bounds, so they are set to its
        // intrinsic size first.
        leftIcon.setBounds(0, 0, leftIcon.getIntrinsicWidth(),
                leftIcon.getIntrinsicHeight());
        SharePreferenceUtil util = new SharePreferenceUtil(this, Constant.SharePreferenceFileName);
        // Read from the shared preference file; this screen never writes it.
        int serverVersionCode = util.getCustomInt("serverVersion");
        try {
            int currentVersionCode = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode;
            // Example: a stored server version of 12 against an installed versionCode of 11 shows
            // the new-version icon with empty text. A stored 11 or lower shows the up-to-date
            // text.
            if (serverVersionCode > currentVersionCode) {
                tv_newVersion.setCompoundDrawables(leftIcon, null, null, null);
                tv_newVersion.setText("");
            } else {
                tv_newVersion.setCompoundDrawables(null, null, null, null);
                tv_newVersion.setText("已经是最新版本");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the new-version label keeps whatever the layout gave
            // it.
            e.printStackTrace();
        }

        // 清除缓存
        String cacheSize = DataCleanManager.formatFileSize(DataCleanManager.getCacheSize(this));
        // The size is measured once, when setUI runs, and is not updated while the screen stays
        // open.
        tv_cache.setText("清理缓存 "+ cacheSize);

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // 修改密码
            case R.id.about_us_ll_setting:
                Intent intentp = new Intent(this, ChangePassWrodActivity.class);
                startActivity(intentp);
                break;
            // 版本更新
            case R.id.about_us_ll_Edition:
                UpdateChecker.checkForDialog(this, true);
                break;
            // 反馈建议
            case R.id.about_us_ll_Feedback:
                Intent intenta = new Intent(this, FeedbackActivity.class);
                startActivity(intenta);
                break;
            // 清除缓存
            case R.id.about_us_ll_clearCache:
                DialogUtil.showDialog(this,"提示","确认清除缓存吗？","确定","取消", true, new DialogUtil.OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(int clickIndex) {
                        // Only index 0 clears the data; the label is then set to "0M" directly
                        // rather than measured again.
                        if (clickIndex == 0) {
                            DataCleanManager.cleanApplicationData(SettingActivity.this);
                            DataCleanManager.formatFileSize(DataCleanManager.getCacheSize(SettingActivity.this));
                            tv_cache.setText("清理缓存 0M");
                        }
                    }
                });

                break;
            // 退出
            case R.id.about_us_ll_out:
                DialogUtil.getExitDialog(this, "退出登录",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Logout order: the stored token is removed, deleteAct runs, the
                                // in-memory user is cleared, the refresh broadcast is sent, then
                                // this screen finishes.
                                PreferenceHelper.remove(SettingActivity.this,
                                        "name", "token");
                                mMyApplication.deleteAct();
                                mMyApplication.setUserData(null);
                                Intent a = new Intent();
                                a.setAction(Constant.ACTION_REFRESH_DATA);
                                sendBroadcast(a);
                                finish();
                            }
                        });
                break;
            case R.id.titlebar_ll_left:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        // Returns false for every key, so no key press is reported as handled after back closes
        // the screen.
        return false;
    }
}
