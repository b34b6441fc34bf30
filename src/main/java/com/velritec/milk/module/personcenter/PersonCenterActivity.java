/*
 * Shows the signed-in user's profile page: avatar, background image, four counts and the wallet
 * balance, all read from the user held by MilkApplication, which must be non-null when the screen
 * is created and resumed. onCreate inflates the layout, starts ShareSDK, wires the views, loads
 * images and counts, then registers a receiver for four broadcast actions. onDestroy reverses
 * this: it unregisters the receiver, drops the cached background bitmap and stops ShareSDK.
 * initWeiBo fetches the Sina and Tencent Weibo account names when a stored authorisation is valid
 * and records them for the current user in the local database. Logout clears those authorisations,
 * push, XMPP and stored-login state, then broadcasts the user change and finishes.
 */
package com.velritec.milk.module.personcenter;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.velritec.milk.utils.dbutils.DbUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.milk.utils.dbutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.module.login.AccountInfo;
import com.velritec.milk.module.personcenter.invitefriend.InviteFriendActivity;
import com.velritec.milk.module.personcenter.paycenter.PayCenterActivity;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.FileUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.SharePreferenceUtil;
import com.velritec.utils.newxmpp.XBXMPPConnection;
import com.velritec.utils.photoview.PhotoViewViewPagerActivity;
import com.velritec.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PersonCenterActivity extends BaseFragmentActivity {


    private LinearLayout titlebar_ll_left;
    private LinearLayout titlebar_ll_right;


    private DisplayImageOptions options;
    private DisplayImageOptions options2;

    private TextView tv_publishNum;
    private TextView tv_interestNum;
    private TextView tv_fansNum;
    private TextView tv_favNum;

    private TextView tv_wallet;
    private CircleImageView cv_head;
    private ImageView iv_bg;

    /**
     * Registered in onCreate and unregistered in onDestroy. The two must stay paired:
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private DataChangedReciver reciver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personcenter);
        // ShareSDK must be initialised before initView, which reaches initWeiBo and creates
        // platform objects. onDestroy stops it.
        ShareSDK.initSDK(this, true);
        findViewById();
        initView();
        // Four actions are subscribed, but DataChangedReciver reacts only to the user-data change.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.Action_UserDataChanged);
        intentFilter.addAction("com.velritec.newSystemMessage");
        intentFilter.addAction("com.velritec.ClickNotification");
        intentFilter.addAction(Constant.Action_OrderSucceed);
        reciver = new DataChangedReciver();
        registerReceiver(reciver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(reciver);

        //回收背景图片
        if (MilkApplication.getInstance().getUserInfo() != null) {
            LruHelper.clearMemoryCahce(MilkApplication.getInstance().getUserInfo().getBgimage());
        }

        ShareSDK.stopSDK(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the counts on every return to the screen, so values changed in the
        // application's user info show up. During creation it runs twice: once from initView and
        // again here.
        updateData();
    }

    @Override
    protected void findViewById() {
        titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
        titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
        titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             finish();
            }
        });

        titlebar_ll_right.setVisibility(View.GONE);
        titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        cv_head = (CircleImageView) findViewById(R.id.cv_head);
        // Opens the photo viewer on a one-element list holding the avatar URL, starting at index
        // 0. The user must still be non-null when the avatar is tapped.
        cv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonCenterActivity.this, PhotoViewViewPagerActivity.class);
                ArrayList<String> urls = new ArrayList<String>();
                urls.add(MilkApplication.getInstance().getUserInfo().getPicture());
                intent.putExtra("CurrentPosition", 0);
                intent.putStringArrayListExtra("ImageUris", urls);
                startActivity(intent);
            }
        });

        tv_publishNum = (TextView) findViewById(R.id.tv_publishNum);
        tv_interestNum = (TextView) findViewById(R.id.tv_interestNum);
        tv_fansNum = (TextView) findViewById(R.id.tv_fansNum);
        tv_favNum = (TextView) findViewById(R.id.tv_favNum);

        tv_wallet = (TextView) findViewById(R.id.tv_wallet);
        iv_bg = (ImageView) findViewById(R.id.personal_background_image);
        setNeedBackGesture(true);
    }

    @Override
    protected void initView() {
        // Avatar options show the default user image while loading, for an empty URI and on
        // failure, so the circle is never blank. EXACTLY scales the decoded image down to the view
        // size.
        options = new DisplayImageOptions.Builder()

                .showImageOnLoading(R.drawable.userimage) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.userimage) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.userimage) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中

                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中

                .considerExifParams(true)

                .imageScaleType(ImageScaleType.EXACTLY)

                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型

                .resetViewBeforeLoading(true)
                .build(); // 构建完成

        // Background options show a blank drawable while loading and the default top background
        // for empty or failed URIs. EXACTLY_STRETCHED also scales smaller images up to fill the
        // view.
        options2 = new DisplayImageOptions.Builder()

                .showImageOnLoading(R.drawable.nothing) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.person_center_top_bg) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.person_center_top_bg) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中

                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中

                .considerExifParams(true)

                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)

                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型

                .resetViewBeforeLoading(true)
                .build(); // 构建完成

        // Both loads dereference the current user directly, so this screen can only be shown with
        // a user signed in.
        ImageLoader.getInstance().displayImage(MilkApplication.getInstance().getUserInfo
                                ().getPicture()
                , cv_head,
                options);
        // The loaded background is also put into LruHelper's cache under its URI. onDestroy and
        // logout remove that entry again by the same background URI.
        ImageLoader.getInstance().displayImage(MilkApplication.getInstance().getUserInfo().getBgimage()
                , iv_bg,
                options2,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        LruHelper.addBitmapToMemoryCache(imageUri, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        updateData();

        initWeiBo();
    }

    /**
     * 新浪/腾讯微博授权插件
     */
    public void initWeiBo() {
        // One DbUtils handle on Constant.dbName is shared by both platform listeners below.
        final DbUtils db = DbUtils.create(PersonCenterActivity.this, Constant.dbName);
       SinaWeibo sinaWeibo = new SinaWeibo(PersonCenterActivity.this);

        // After a successful showUser, the Sina account name is written for this user. A new
        // AccountInfo row is saved when no row matches both the phone and _id equal to the user
        // id. Otherwise only the sina column of the row whose _id is the user id is updated.
        sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onComplete(Platform weibo, int i, HashMap<String, Object> hashMap) {
                try {
                    AccountInfo isExits = db.findFirst(Selector.from(AccountInfo
                            .class).where("phone", "=", MilkApplication.getInstance().getUserInfo().getPhone())
                            .and(WhereBuilder.b("_id", "=", MilkApplication.getInstance().getUserInfo().getId())));
                    if (isExits == null) {

                        LogUtils.i("isExits == null");

                        AccountInfo accountInfo = new AccountInfo();
                        accountInfo.setPhone(MilkApplication.getInstance().getUserInfo().getPhone());
                        accountInfo.setSina(weibo.getDb().getUserName());
                        accountInfo.setUserid(MilkApplication.getInstance().getUserInfo().getId());
                        db.saveBindingId(accountInfo);
                    } else {
                        LogUtils.i("isExits != null");
                        isExits.setSina(weibo.getDb().getUserName());
                        db.update(isExits, WhereBuilder.b("_id", "=", MilkApplication.getInstance().getUserInfo().getId()), "sina");


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }



            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // showUser runs only when ShareSDK holds a valid authorisation for the platform, so
        // nothing is fetched for an unbound account.
        if(sinaWeibo.isValid()){
            sinaWeibo.showUser(null);
        }
        TencentWeibo tencentWeibo = new TencentWeibo(PersonCenterActivity.this);
        // Same flow as the Sina listener, except that the account name goes into the tencentWeibo
        // column.
        tencentWeibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onComplete(Platform weibo, int i, HashMap<String, Object> hashMap) {
                try {
                    AccountInfo isExits = db.findFirst(Selector.from(AccountInfo.class)
                            .where("phone", "=", MilkApplication.getInstance().getUserInfo().getPhone())
                            .and(WhereBuilder.b("_id", "=", MilkApplication.getInstance().getUserInfo().getId())));
                    if (isExits == null) {

                        LogUtils.i("isExits == null");

                        AccountInfo accountInfo = new AccountInfo();
                        accountInfo.setPhone(MilkApplication.getInstance().getUserInfo().getPhone());
                        accountInfo.setTencentWeibo(weibo.getDb().getUserName());
                        accountInfo.setUserid(MilkApplication.getInstance().getUserInfo().getId());
                        db.saveBindingId(accountInfo);
                    } else {
                        LogUtils.i("isExits != null");
                        isExits.setTencentWeibo(weibo.getDb().getUserName());
                        db.update(isExits, WhereBuilder.b("_id", "=", MilkApplication.getInstance().getUserInfo().getId()), "tencentWeibo");


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        if(tencentWeibo.isValid()){
            tencentWeibo.showUser(null);
        }
    }

    /**
     * Each count is concatenated with an empty string. As a result setText receives text, and a
     * numeric value is never taken as a string resource id.
     */
    private void updateData() {
        tv_publishNum.setText("" + MilkApplication.getInstance().getUserInfo().getIndustrys());
        tv_interestNum.setText("" + MilkApplication.getInstance().getUserInfo().getAttentions());
        tv_fansNum.setText("" + MilkApplication.getInstance().getUserInfo().getFans());
        tv_favNum.setText("" + MilkApplication.getInstance().getUserInfo().getCollecteds());
        tv_wallet.setText(MilkApplication.getInstance().getUserInfo().getBalance() + "");
    }

    /**
     * Public with a single View parameter, so it can serve as an onClick handler. Each known id
     * opens one page through openActivityDelay, except rect4, which starts the logout dialog;
     * unknown ids do nothing.
     */
    public void rippleViewClick(View view) {
        switch (view.getId()) {
            case R.id.rect1:
                //我的钱包
                openActivityDelay(PayCenterActivity.class, 200);

                break;
            case R.id.rect2:
                //邀请好友
                openActivityDelay(InviteFriendActivity.class, 200);
                break;
            case R.id.rect3:
                //设置
                openActivityDelay(BindAccountActivity1.class, 200);
                break;
            case R.id.rect4:
                //退出
                logout();
                break;
            case R.id.rl_publish:
                //我的发布
                openActivityDelay(MyIndurstryActivity.class,200);
                break;
            case R.id.rl_interest:
                //我的关注
                openActivityDelay(MyAttentionActivity.class,200);
                break;
            case R.id.rl_fans:
                //我的粉丝
                openActivityDelay(MyFansActivity.class,200);
                break;
            case R.id.rl_fav:
                //我的收藏
                openActivityDelay(MyCollectedActivity.class,200);
                break;
            case R.id.tv_personData:
                //个人资料
                openActivityDelay(PersonDataActivity.class,200);
                break;

        }
    }
    private void logout(){
        // Only item position 0 runs the logout steps; any other position leaves the user signed
        // in.
        DialogUtil.showDialog(this, "提示", "你要退出登录吗\t", "确定", "取消",true, new DialogUtil.OnDialogItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    SharePreferenceUtil sharedUtil = new SharePreferenceUtil(getApplicationContext(),
                            Constant.SharePreferenceFileName);
                    //在删除文件之前初始化
                    FileUtils.deleteFile(Constant.sinaConfigPath);//清空记录
                    SinaWeibo sinaWeibo = new SinaWeibo(PersonCenterActivity.this);
                    sinaWeibo.removeAccount();

                    FileUtils.deleteFile(Constant.tencentConfigPath);//清空记录
                    TencentWeibo tencentWeibo = new TencentWeibo(PersonCenterActivity.this);
                    tencentWeibo.removeAccount();
                    // Push is stopped and its alias and tags are cleared with null before the XMPP
                    // connection is closed, so this device stops receiving messages for the old
                    // user.
                    JPushInterface.stopPush(MilkApplication.getInstance());
                    JPushInterface.setAliasAndTags(MilkApplication.getInstance(), null, null);
                    XBXMPPConnection.getInstance().closeConnection();
                    //回收背景图片
                    LruHelper.clearMemoryCahce(MilkApplication.getInstance().getUserInfo().getBgimage());
                    MilkApplication.getInstance().setUserInfo(null);
                    // A stored id of -1 together with loginModel 0 records that no user is signed
                    // in.
                    sharedUtil.setCustomInt("id", -1);
                    //设置当前登陆用户为登出模式
                    sharedUtil.setCustomInt("loginModel", 0);
                    // Tells registered receivers that the user changed. This activity's own
                    // receiver checks for the now-null user before touching it.
                    Intent data = new Intent();
                    data.setAction(Constant.Action_UserDataChanged);
                    sendBroadcast(data);
                    finish();

                }
            }
        });

    }
    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch views. On a
     * user-data change it reloads the avatar into cv_head, but only if a user is still set,
     * because logout sends the same action after clearing the user.
     */
    private class DataChangedReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constant.Action_UserDataChanged)) {
                //个人资料修改通知
                if (MilkApplication.getInstance().getUserInfo() != null)
                    ImageLoader.getInstance().displayImage(MilkApplication.getInstance().getUserInfo
                                    ().getPicture()
                            , cv_head,
                            options);
            }
        }
    }
}
