/*
 * Signs a user in with Tencent Weibo, in the same steps as the Sina service. ShareSDK runs the
 * Tencent platform action, the receiver gets AUTH_SUCCEED or AUTH_FAILED, and the platform's user
 * id, name, avatar and auth data are posted to the server's QQ weibo endpoint. The receiver then
 * gets SUCCEED or FALIED with the raw reply. A reply whose result code is "200" updates
 * MilkApplication, merges an AccountInfo row, sends the login broadcast and stores tencent (2) as
 * the login model. The receiver field is set by onHandleIntent and read by every later callback.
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
import cn.sharesdk.tencent.weibo.TencentWeibo;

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
import com.velritec.milk.module.login.TecentWeiboIdoInfo;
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
 * 点击腾讯图标的登录的intentService
 * <p/>
 * 负责登录交互
 */
public class LoginTencentIntentServer extends IntentService {

    /**
     * Result codes sent to the receiver as resultCode and under RESULT. 2 and 3 report the
     * platform step; 0 and 1 report the server exchange that follows a successful platform step.
     */
    public static final int SUCCEED = 0;
    public static final int FALIED = 1;
    public static final int AUTH_SUCCEED = 2;
    public static final int AUTH_FAILED = 3;

    /**
     * Login-model values kept under "loginModel"; this service stores tencent (2).
     * bindToVelritec's which argument uses other numbering.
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
     * Key for the result code in every bundle this class sends.
     */
    public static String RESULT = "RESULT";

    /**
     * Key for the text part of a result: a fixed message, the raw server reply or the HTTP failure
     * text.
     */
    public static String RESPONDSTR = "RESPONDSTR";

    public static String STATUSCODE = "STATUSCODE";

    public static String LOGIMODEL = "LOGIMODEL";

    /**
     * Taken from the "receiver" extra on each intent; when it is null, results are simply not
     * sent. Later callbacks read whichever receiver the most recent intent stored.
     */
    private ResultReceiver receiver;

    public LoginTencentIntentServer() {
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
     * Only starts the platform action and returns. Results arrive afterwards on the listener and
     * HTTP callbacks.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        phone = intent.getStringExtra("phone");
        password = intent.getStringExtra("password");
        uniquetoken = intent.getStringExtra("uniquetoken");
        receiver = intent.getParcelableExtra("receiver");
        tencentLogin();
    }

    /**
     * Starts the Tencent Weibo flow. Only onComplete goes on to the server request; onError and
     * onCancel report AUTH_FAILED.
     */
    private void tencentLogin() {

        Platform tencent = ShareSDK.getPlatform(this, TencentWeibo.NAME);

        // Must be attached before listFriend is called below, because that call reports only
        // through these callbacks.
        tencent.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i(TAG, "onError" + i);
                throwable.printStackTrace();
                // The throwable and the error code are only logged; the receiver gets a fixed
                // message with AUTH_FAILED.
                if (receiver != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(RESULT, AUTH_FAILED);
                    bundle.putString(RESPONDSTR, "腾讯登录授权失败！");
                    receiver.send(AUTH_FAILED, bundle);
                }
            }

            @Override
            public void onComplete(Platform weibo, int i,
                                   HashMap<String, Object> res) {

                LogUtils.e(res.toString());
                // Sent before the server request, so a run that reaches this point produces two
                // results: AUTH_SUCCEED now, and SUCCEED or FALIED after the reply.
                if (receiver != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(RESULT, AUTH_SUCCEED);
                    bundle.putString(RESPONDSTR, "腾讯登录授权成功！");
                    receiver.send(AUTH_SUCCEED, bundle);
                }

                TecentWeiboIdoInfo tecentWeiboIdoInfo = new TecentWeiboIdoInfo();
                // Unlike the Sina map, this conversion can throw JSONException. It is printed and
                // the login continues, since nothing below uses the converted object.
                try {
                    tecentWeiboIdoInfo.mapToInfo(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Id, name and avatar come from the platform's stored record; the avatar is used
                // only when the server reply has no picture.
                String id = weibo.getDb().getUserId();
                String tencentName = weibo.getDb().getUserName();
                String tencentUserIcon = weibo.getDb().getUserIcon();

                // Builds, from the stored record, the auth string that is posted as weiboCode.
                String weiboCode = ThirdAuthUtil.tencentJsonAuth(weibo.getDb());

                // Under bindToVelritec's numbering, sina (1) selects the QQ weibo endpoint.
                bindToVelritec(LoginTencentIntentServer.sina, tencentName, tencentUserIcon, id, weiboCode);

            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i(TAG, "onError" + i);
                // Cancelling goes through onError, so the receiver gets AUTH_FAILED with the same
                // message as a failure.
                onError(platform, i, new Throwable("cancelled"));
            }
        });

        // Requests 20 friends at cursor 0 from Tencent Weibo. This is the action whose outcome
        // drives the listener; the returned map is only logged.
        tencent.listFriend(20, 0, null);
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
                                 final String tencentUserIcon, final String openid, final String weiboId
    ) {
        // which 0 picks the Sina endpoint and 1 the QQ weibo endpoint; any other value leaves url
        // null.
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

        // Posts the device installation id as uniquetoken; the uniquetoken extra from the intent
        // is not sent.
        requestParams.addBodyParameter("uniquetoken", DeviceIdFactory.getInstalltionID(LoginTencentIntentServer.this));

        HttpUtils httpUtils = new HttpUtils();
        // Asynchronous POST: this method returns immediately and the callback handles the reply.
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
                                // The raw reply is forwarded on both outcomes, so the caller can
                                // read the server's own message on failure.
                                if (gson(responseInfo.result)) {
                                    if (receiver != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt(RESULT, SUCCEED);
                                        bundle.putString(RESPONDSTR,
                                                responseInfo.result);
                                        receiver.send(SUCCEED, bundle);
                                    }
                                } else { // 登录失败

                                    if (receiver != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt(RESULT, FALIED);
                                        bundle.putString(RESPONDSTR,
                                                responseInfo.result);
                                        receiver.send(FALIED, bundle);
                                    }
                                }
                            }

                            // Returns true only when Gson maps the reply onto _SinaResultInfo,
                            // with only @Expose fields read, and the result code equals the string
                            // "200". A parse error leaves json null, and the result is false.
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
                                // Runs before the result-code check, so a reply carrying
                                // sinaweiboCode or qqweiboCode updates the config files even when
                                // the login is rejected. Input that is not a JSON object skips
                                // this block only.
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            responseInfo.result);
                                    // An absent or null sinaweiboCode is logged; its config file
                                    // is then left unchanged.
                                    if (jsonObject.isNull("sinaweiboCode")) {
                                        LogUtils.e("sinaweiboCode");
                                    }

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

                                // Example: result code "200" enters this branch. "500" or a
                                // missing result object returns false with no user, database or
                                // preference change.
                                if (json != null && json.getResult() != null
                                        && "200".equals(json.getResult().getCode())) {
                                    UserInfo userInfo = json.getData();
                                    // Keeps a non-empty server picture and otherwise falls back to
                                    // the Tencent avatar from onComplete.
                                    if (!StringUtils.isEmpty(json.getData().getPicture())) {
                                        userInfo.setPicture(json.getData()
                                                .getPicture());

                                    } else {
                                        userInfo.setPicture(tencentUserIcon);
                                    }
                                    // Stored before the AccountInfo is built, because the phone,
                                    // name and id are read back from MilkApplication just below.
                                    MilkApplication.getInstance().setUserInfo(userInfo);

                                    DbUtils dbUtils = DbUtils.create(
                                            LoginTencentIntentServer.this,
                                            Constant.dbName);
                                    AccountInfo accountInfo = new AccountInfo();
                                    accountInfo.setPhone(MilkApplication
                                            .getInstance().getUserInfo()
                                            .getPhone());
                                    accountInfo.setTencentWeibo(MilkApplication
                                            .getInstance().getUserInfo().getName());
                                    accountInfo.setSina("");
                                    accountInfo.setUserid(MilkApplication
                                            .getInstance().getUserInfo().getId());
                                    try {
                                        // Looks up the local account row whose _id equals the
                                        // server user id.
                                        AccountInfo existInfo = dbUtils
                                                .findFirst(Selector
                                                        .from(AccountInfo.class)
                                                        .where("_id", "=",
                                                                accountInfo
                                                                        .getUserid()));
                                        // A new user gets a fresh row. For an existing row, the
                                        // id, user id, Sina binding and phone are kept from
                                        // storage, so only the Tencent name changes on
                                        // saveOrUpdate.
                                        if (existInfo == null) {
                                            dbUtils.saveBindingId(accountInfo);

                                        } else {
                                            accountInfo.setId(existInfo
                                                    .getId());
                                            accountInfo.setUserid(existInfo
                                                    .getUserid());
                                            accountInfo.setSina(existInfo
                                                    .getSina());
                                            accountInfo.setPhone(existInfo
                                                    .getPhone());
                                            dbUtils.saveOrUpdate(accountInfo);
                                        }
                                    } catch (DbException e) {
                                        // A database failure is only printed; the broadcast,
                                        // preferences and true result still follow.
                                        e.printStackTrace();
                                    }

                                    // 发送一个无序广播
                                    Intent _intent = new Intent();
                                    // Sent after MilkApplication holds the new user, so receivers
                                    // of Action_LoginSuccess can read it from there.
                                    _intent.setAction(Constant.Action_LoginSuccess);
                                    sendBroadcast(_intent);
                                    LogUtils.e("发送 一个无序广播，更新侧边栏");

                                    SharePreferenceUtil sharedUtil = new SharePreferenceUtil(
                                            getApplicationContext(), Constant.SharePreferenceFileName);

                                    // Persists the user id, then records tencent (2) as the login
                                    // model in preferences and in MilkApplication.
                                    sharedUtil.setCustomInt(
                                            "id",
                                            MilkApplication.getInstance()
                                                    .getUserInfo().getId());

                                    sharedUtil.setCustomInt("loginModel", tencent);

                                    MilkApplication.getInstance().setLoginModel(
                                            tencent);
                                    isSuccess = true;

                                }
                                return isSuccess;
                            }
                        }).start();

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Only a failed host connection, matched by class name in the message,
                        // shows a toast. Every failure reaches the receiver as FALIED.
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
     * Starts WeiboService with an explicit intent and no extras.
     */
    protected void initWeibo() {

        Intent intent = new Intent(this, WeiboService.class);
        startService(intent);

    }

}
