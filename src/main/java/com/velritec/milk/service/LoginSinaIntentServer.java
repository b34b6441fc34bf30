/*
 * Signs a user in with Sina Weibo. Each intent supplies a ResultReceiver, ShareSDK runs the Sina
 * platform action, and the platform's user id, name, avatar and auth data are posted to the
 * server's Sina login endpoint. The receiver gets AUTH_SUCCEED or AUTH_FAILED once the platform
 * answers, then SUCCEED or FALIED once the server replies. On a reply whose result code is "200",
 * the returned user is put into MilkApplication, an AccountInfo row is saved or merged in the
 * local database, a login broadcast is sent, and the user id and login model go to preferences.
 * The receiver field is shared state: onHandleIntent sets it and every later callback reads it.
 */
package com.velritec.milk.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.velritec.milk.utils.dbutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.milk.utils.dbutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.login.AccountInfo;
import com.velritec.milk.module.login.SinaIdoInfo;
import com.velritec.milk.module.login.UserInfo;
import com.velritec.milk.module.login._SinaResultInfo;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DeviceIdFactory;
import com.velritec.utils.SharePreferenceUtil;
import com.velritec.utils.StringUtils;
import com.velritec.utils.third.ThirdAuthUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击新浪图标的登录的intentService
 * <p/>
 * 负责登录交互
 */
public class LoginSinaIntentServer extends IntentService {

    /**
     * Result codes sent to the receiver, both as the resultCode argument and under the RESULT key.
     * 2 and 3 end the platform step, and 0 and 1 end the server exchange that follows a successful
     * platform step.
     */
    public static final int SUCCEED = 0;
    public static final int FALIED = 1;
    public static final int AUTH_SUCCEED = 2;
    public static final int AUTH_FAILED = 3;

    /**
     * Login-model values kept under "loginModel" in preferences and in MilkApplication; this
     * service stores sina (1). The which argument of bindToVelritec follows a different
     * numbering.
     */
    public static final int normal = 0;
    public static final int sina = 1;
    public static final int tencent = 2;

    private String phone, password, uniquetoken;

    private static final String TAG = LoginIntentService.class.getName();

    public enum LoginResult {
        SUCCEED, FALIED, NETWORK_ERROR
    }

    /**
     * Bundle keys for results. RESULT holds one of the codes above, and RESPONDSTR holds a fixed
     * message, the raw server reply or the HTTP failure text.
     */
    public static String RESULT = "RESULT";
    public static String RESPONDSTR = "RESPONDSTR";

    public static String STATUSCODE = "STATUSCODE";

    public static String LOGIMODEL = "LOGIMODEL";

    /**
     * Set from the "receiver" extra on each intent and read by all later callbacks. If it is null,
     * no result is sent anywhere. A newer intent overwrites it, so an older login still waiting on
     * a callback reports to the newer receiver.
     */
    private ResultReceiver receiver;

    public LoginSinaIntentServer() {
        super("LoginSinaIntentServer");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns as soon as the platform action is issued. The outcome arrives later through the
     * listener and HTTP callbacks, which read the receiver stored here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        phone = intent.getStringExtra("phone");
        password = intent.getStringExtra("password");
        uniquetoken = intent.getStringExtra("uniquetoken");
        receiver = intent.getParcelableExtra("receiver");
        sinaLogin();
    }

    /**
     * Starts the Sina Weibo flow. Only onComplete leads on to the server request; onError and
     * onCancel report AUTH_FAILED.
     */
    private void sinaLogin() {

        Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);

        // The listener has to be attached before listFriend below, because that call's outcome is
        // delivered only through these callbacks.
        sina.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i(TAG, "onError" + i);
                throwable.printStackTrace();
                // The error code i and the throwable are only logged; the receiver gets a fixed
                // message with AUTH_FAILED.
                if (receiver != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(RESULT, AUTH_FAILED);
                    bundle.putString(RESPONDSTR, "新浪登录授权失败！");
                    receiver.send(AUTH_FAILED, bundle);
                }

            }

            @Override
            public void onComplete(Platform weibo, int i,
                                   HashMap<String, Object> res) {

                LogUtils.e(res.toString());
                // AUTH_SUCCEED goes out before the server request starts. A run that gets this far
                // therefore sends two results to the receiver: this one, and later SUCCEED or
                // FALIED.
                if (receiver != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(RESULT, AUTH_SUCCEED);
                    bundle.putString(RESPONDSTR, "新浪登录授权成功！");
                    receiver.send(AUTH_SUCCEED, bundle);
                }
                SinaIdoInfo sinaIdoInfo = new SinaIdoInfo();
                sinaIdoInfo.mapToInfo(res);

                // User id, name and avatar are read from the platform's stored record rather than
                // from the res map. The avatar is used later only as the fallback picture when the
                // server returns none.
                String id = weibo.getDb().getUserId();
                String sinaName = weibo.getDb().getUserName();
                String sinaUserIcon = weibo.getDb().getUserIcon();

                // Builds, from the same stored record, the auth string that is posted as
                // weiboCode.
                String weiboCode = ThirdAuthUtil.sinaJsonAuth(weibo.getDb());

                // Under bindToVelritec's numbering, normal (0) picks the Sina endpoint.
                bindToVelritec(normal, sinaName, sinaUserIcon, id, weiboCode);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i(TAG, "onError" + i);
                // Cancellation is routed through onError, so the receiver sees AUTH_FAILED with
                // the same message as a real error.
                onError(platform, i, new Throwable("cancelled"));
            }
        });

            // Asks Sina for 20 friends at cursor 0. This is the platform action whose outcome
            // reaches the listener; the returned map is only logged in onComplete.
            sina.listFriend(20, 0, null);
    }

    /**
     * 与服务器交互。
     *
     * @param which   0新浪 1 QQ微博
     * @param name
     * @param openid  微博用户id
     * @param weiboId 微博授权信息
     */
    private void bindToVelritec(final int which, final String name,
                                 final String sinaUserIcon, final String openid, final String weiboId
    ) {
        // which 0 selects the Sina endpoint and 1 the QQ weibo endpoint; any other value leaves
        // url null.
        String url = null;
        if (which == normal) {
            url = PortURL.loginSinaweibo;
        } else if (which == sina) {
            url = PortURL.loginQqweibo;
        }

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("name", name);
        requestParams.addBodyParameter("weibo", openid);
        requestParams.addBodyParameter("weiboCode", weiboId);
        requestParams.addBodyParameter("name", name);
        // The uniquetoken posted is the device installation id, not the uniquetoken extra read in
        // onHandleIntent.
        requestParams.addBodyParameter("uniquetoken", DeviceIdFactory.getInstalltionID(LoginSinaIntentServer.this));

        HttpUtils httpUtils = new HttpUtils();
        // The POST is asynchronous: bindToVelritec returns at once, and the reply is handled by
        // the callback below.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        LogUtils.e(responseInfo.result);
                        // 开启线程
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // gson both performs the login side effects and decides the
                                // outcome. Either way the raw reply is forwarded under RESPONDSTR
                                // so the caller can read the server's message.
                                if (gson(responseInfo.result)) {
                                    if (receiver != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt(RESULT, SUCCEED);
                                        bundle.putString(RESPONDSTR,
                                                responseInfo.result);
                                        receiver.send(SUCCEED, bundle);
                                        LogUtils.i("新浪登录成功，跳转");
                                    }
                                } else { // 登录失败
                                    if (receiver != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt(RESULT, FALIED);
                                        bundle.putString(RESPONDSTR,
                                                responseInfo.result);
                                        receiver.send(FALIED, bundle);
                                        LogUtils.i("新浪登录失败");
                                    }

                                }
                            }

                            // Returns true only when Gson maps the reply onto _SinaResultInfo, its
                            // result object is present and its code equals the string "200". A
                            // malformed reply leaves json null and yields false. Only fields
                            // marked @Expose are filled.
                            private boolean gson(String jsonString) {
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder
                                        .excludeFieldsWithoutExposeAnnotation();
                                final Gson gson = gsonBuilder.create();
                                _SinaResultInfo json = null;
                                try {
                                    json = gson.fromJson(
                                            responseInfo.result,
                                            _SinaResultInfo.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }

                                boolean isSuccess = false;
                                // Runs before the result-code check, so platform codes in the
                                // reply are written to the config files even when the login fails.
                                // For example, a reply with code "500" that carries sinaweiboCode
                                // still updates sinaConfigPath. A reply that is not a JSON object
                                // skips only this step.
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            responseInfo.result);
                                    if (!jsonObject.isNull("sinaweiboCode")) {
                                        ThirdAuthUtil
                                                .sinaXmlConfig(
                                                        Constant.sinaConfigPath,
                                                        jsonObject
                                                                .getString("sinaweiboCode"));
                                    }
                                    if (!jsonObject.isNull("qqweiboCode")) {
                                        ThirdAuthUtil
                                                .tencentXmlConfig(
                                                        Constant.tencentConfigPath,
                                                        jsonObject
                                                                .getString("qqweiboCode"));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Example: a reply whose result code is "200" enters this branch.
                                // A reply with "500", or with no result object, returns false, and
                                // nothing below runs: no user, database row, broadcast or
                                // preference is written.
                                if (json != null && json.getResult() != null
                                        && "200".equals(json.getResult().getCode())) {
                                    UserInfo userInfo = json.getData();
                                    // A non-empty picture from the server is kept; otherwise the
                                    // Sina avatar captured in onComplete is stored.
                                    if (!StringUtils.isEmpty(json.getData().getPicture())) {
                                        userInfo.setPicture(json.getData()
                                                .getPicture());

                                    } else {
                                        userInfo.setPicture(sinaUserIcon);
                                    }
                                    // Stored before the AccountInfo is built, because the phone,
                                    // name and id below are read back from MilkApplication.
                                    MilkApplication.getInstance().setUserInfo(
                                            userInfo);

                                    DbUtils dbUtils = DbUtils.create(
                                            LoginSinaIntentServer.this,
                                            Constant.dbName);
                                    AccountInfo accountInfo = new AccountInfo();
                                    accountInfo.setPhone(MilkApplication
                                            .getInstance().getUserInfo()
                                            .getPhone());
                                    accountInfo.setSina(MilkApplication.getInstance().getUserInfo().getName());
                                    accountInfo.setTencentWeibo("");
                                    accountInfo.setUserid(MilkApplication
                                            .getInstance().getUserInfo().getId());
                                    try {
                                        // The local account row is looked up by the server user id
                                        // in the _id column.
                                        AccountInfo existInfo = dbUtils
                                                .findFirst(Selector
                                                        .from(AccountInfo.class)
                                                        .where("_id", "=",
                                                                accountInfo
                                                                        .getUserid()));
                                        // A new user gets a fresh row. For an existing row, the
                                        // id, user id, Tencent binding and phone come from the
                                        // stored row, so only the Sina name is replaced before
                                        // saveOrUpdate.
                                        if (existInfo == null) {
                                            dbUtils.saveBindingId(accountInfo);

                                        } else {
                                            accountInfo.setId(existInfo
                                                    .getId());
                                            accountInfo.setUserid(existInfo
                                                    .getUserid());
                                            accountInfo.setTencentWeibo(existInfo
                                                    .getTencentWeibo());
                                            accountInfo.setPhone(existInfo
                                                    .getPhone());
                                            dbUtils.saveOrUpdate(accountInfo);
                                        }
                                    } catch (DbException e) {
                                        // A database error is only printed; the login still counts
                                        // as successful and the steps below still run.
                                        e.printStackTrace();
                                    }

                                    // 发送一个无序广播
                                    Intent _intent = new Intent();
                                    // Sent after the user info is placed in MilkApplication, so
                                    // any receiver of Action_LoginSuccess can read the new user
                                    // from there.
                                    _intent.setAction(Constant.Action_LoginSuccess);
                                    sendBroadcast(_intent);
                                    LogUtils.e("发送 一个无序广播，更新侧边栏");

                                    SharePreferenceUtil sharedUtil = new SharePreferenceUtil(
                                            getApplicationContext(), Constant.SharePreferenceFileName);

                                    // Stores the user id in preferences and records sina (1) as
                                    // the login model in both preferences and MilkApplication.
                                    sharedUtil.setCustomInt(
                                            "id",
                                            MilkApplication.getInstance()
                                                    .getUserInfo().getId());

                                    sharedUtil.setCustomInt("loginModel", sina);

                                    MilkApplication.getInstance().setLoginModel(
                                            sina);
                                    isSuccess = true;
                                }
                                return isSuccess;
                            }
                        }).start();

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Only a failed host connection, matched by the exception class name in
                        // the message, shows a toast. Every failure reaches the receiver as FALIED.
                        if (s.contains("org.apache.http.conn.HttpHostConnectException")) {
                            CommonTools.showShortToast(getApplicationContext(),
                                    "无法连接到服务器");
                        }
                        if (receiver != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt(RESULT, FALIED);
                            bundle.putString(RESPONDSTR, s);
                            receiver.send(FALIED, bundle);
                        }
                    }

                });
    }

    /**
     * Starts WeiboService with an explicit intent that carries no extras.
     */
    protected void initWeibo() {
        Intent intent = new Intent(this, WeiboService.class);
        startService(intent);

    }

}
