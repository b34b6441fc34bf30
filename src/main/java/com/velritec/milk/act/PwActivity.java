/*
 * Second step of registration or password recovery. It takes the phone number, the mode in type
 * and an optional cartact flag from the Intent, then lets the user request a verification code and
 * enter a password and that code. Tapping submit starts a chain of posts: checkCode verifies the
 * code, and only on a "200" result calls regUser, which posts to either the registration URL or
 * the recovery URL. The shared params field is rebuilt before each request. A successful
 * registration stores the user and login data in MyApplication and preferences, then moves on to
 * PcDataActivity.
 */
package com.velritec.milk.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.model.SendCodeBean;
import com.velritec.milk.model.UserBeanParser;
import com.velritec.milk.model.UserDataBean;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.TimeCountUtil;
import com.velritec.milk.utils.URLCollection;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class PwActivity extends KJActivity {
    @BindView(id = R.id.edit1)
    private EditText edit1;
    @BindView(id = R.id.edit2)
    private EditText edit2;
    @BindView(click = true, id = R.id.titlebar_ll_left)
    private LinearLayout titlebar_left;
    @BindView(id = R.id.titlebar_tv_center)
    private TextView titlebar_tv_center;
    @BindView(click = true, id = R.id.btn1)
    private Button rectBtn;
    @BindView(click = true, id = R.id.btn_sendCheck)
    private Button btn_sendCheck;

    private final KJBitmap kjb = new KJBitmap();
    /**
     * Shared by sendCode, checkCode and regUser; each rebuilds it before posting, so no request
     * carries another's fields.
     */
    private HttpParams params;
    private KJHttp kjh;
    private String phoneNum = "";
    /**
     * Mode from the Intent: "0" means registration and any other value means recovery. It chooses
     * the title, the button text, the URL and the success path.
     */
    private String type = "";
    private SendCodeBean mCodedata;
    /**
     * Optional flag that is passed on to PcDataActivity after registration, but only when it
     * equals "yes".
     */
    private String cartAct = "";
    private MyApplication mMyApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.act_password);
    }

    @Override
    public void initData() {
        super.initData();
        mMyApplication = (MyApplication) getApplicationContext();
        mMyApplication.addActivity(this);
        // All posts on this screen go through this one client, created with a cacheTime of 0; each
        // request is also followed by cleanCache.
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        kjh = new KJHttp(config);
        Intent intent = getIntent();
        // These extras come from RegActivity; initWidget and every request read them, so initData
        // has to run before initWidget.
        phoneNum = intent.getStringExtra("phone");
        type = intent.getStringExtra("type");
        cartAct = intent.getStringExtra("cartact");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        if (type.equals("0")) {
            titlebar_tv_center.setText("设置密码");
        } else {
            titlebar_tv_center.setText("修改密码");
        }
        if(type.equals("0"))
        {
            rectBtn.setText("完成");
        }
        else
        {
            rectBtn.setText("提交");
        }
        titlebar_tv_center.setTextColor(getResources().getColor(R.color.white));
        rectBtn.setTextColor(getResources().getColor(R.color.white));
        // With the 6-character minimum checked on submit, a trimmed password of 6 to 20 characters
        // and a code of up to 6 characters can be sent.
        edit1.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});//限制字符长度为20位
        edit2.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});//限制字符长度为6位
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn1:
                // Only the trimmed password length is checked: "  abc12 " trims to 5 characters
                // and is refused. The code field is not checked, so an empty code still goes to
                // checkCode.
                if(edit1.getText().toString().trim().length()<6)
                {
                    ViewInject.toast("最少6位密码");
                    return;
                }
                checkCode();
                break;
            case R.id.btn_sendCheck:
                String phone = phoneNum;
                // phoneNum comes from the Intent, not from a field on this screen.
                if (phone.length() <= 0) {
                    ViewInject.toast("手机号码不能为空!");
                    return;
                }
                // The countdown helper is started on the send button before the request is sent;
                // none of the callbacks below touch it.
                TimeCountUtil timeCountUtil = new TimeCountUtil(
                        getApplicationContext(), 60000, 1000, btn_sendCheck);
                timeCountUtil.start();
                sendCode();
                break;
            case R.id.titlebar_ll_left:
                finish();
                break;
        }
    }

    /**
     * 发送验证码
     */
    public void sendCode() {
        params = new HttpParams();
        params.put("phone", phoneNum + "");
        kjh.post(URLCollection.SendCode, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                GsonBuilder gb = new GsonBuilder();
                Gson g = gb.create();
                ResultBean j = g.fromJson(t, ResultBean.class);
                // Only failures are shown: any code other than "200" toasts the server's detail
                // text, and a success is silent.
                if (!j.getResult().getCode().equals("200")) {
                    ViewInject.toast(j.getResult().getDetail() + "");
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                ViewInject.toast("无法连接至服务器!");
                super.onFailure(errorNo, strMsg);
            }
        });
        // Runs as soon as the post is queued, before the callback has fired.
        kjh.cleanCache();
    }

    public void checkCode() {
        params = new HttpParams();
        params.put("phone", phoneNum + "");
        // Sends the trimmed code along with the phone; the password is not sent until regUser.
        params.put("code", edit2.getText().toString().trim());
        kjh.post(URLCollection.CheckCode, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                GsonBuilder gb = new GsonBuilder();
                Gson g = gb.create();
                ResultBean j = g.fromJson(t, ResultBean.class);
                // A "200" result goes straight on to regUser, which sends the same code again
                // together with the password.
                if (j.getResult().getCode().equals("200")) {
                    ViewInject.toast("验证码正确");
                    regUser();
                } else {
                    KJLoger.debug(j.getResult().getCode() + "");
                    ViewInject.toast(j.getResult().getDetail() + "");
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                ViewInject.toast("无法连接至服务器!");
                super.onFailure(errorNo, strMsg);
            }
        });
        kjh.cleanCache();
    }

    private void regUser() {
        params = new HttpParams();
        // Both modes send password and code. The phone number goes under "account" for
        // registration and under "phone" for recovery.
        params.put("password", edit1.getText().toString().trim());
        params.put("code", edit2.getText().toString().trim());
        String url = "";
        if (type.equals("0")) {
            // The loading dialog opened here is closed in both the success callback and the
            // failure callback.
            DialogUtil.showLoading(this, "正在注册...", false);
            url = URLCollection.Regist;
            params.put("account", phoneNum);
        } else {
            DialogUtil.showLoading(this, "正在找回...", false);
            url = URLCollection.PwGetBack;
            params.put("phone", phoneNum);
        }
        KJLoger.debug("注册：" + url);

        kjh.post(url, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                // The dialog is dismissed before the result is read, so it also closes on a
                // non-200 result.
                super.onSuccess(t);
                DialogUtil.dimissLoading();
                GsonBuilder gb = new GsonBuilder();
                Gson g = gb.create();
                ResultBean j = g.fromJson(t, ResultBean.class);
                if (j.getResult().getCode().equals("200")) {
                    if (type.equals("0")) {

                        // 保存当前账户
                        UserDataBean userData = parseUserData(t);
                        // The bean comes from parseUserData, which reads the "data" member of this
                        // same response.
                        mMyApplication.setUserData(userData);
                        // In the "name" preference file the old token is removed first, then the
                        // new token, the phone as account, the trimmed password and isfirst = true
                        // are written.
                        PreferenceHelper.remove(PwActivity.this, "name",
                                "token");
                        PreferenceHelper.write(PwActivity.this, "name",
                                "token", userData.getToken());
                        PreferenceHelper.write(PwActivity.this, "name",
                                "account", phoneNum);
                        PreferenceHelper.write(PwActivity.this, "name",
                                "password", edit1.getText().toString()
                                        .trim());
                        PreferenceHelper.write(PwActivity.this, "name",
                                "isfirst", true);
                        ViewInject.toast("恭喜您，注册成功");
                        mMyApplication.deleteAct();
                        Intent intent = new Intent(PwActivity.this, PcDataActivity.class);
                        // The null check covers callers that never set the extra; the flag is
                        // forwarded only when it equals "yes".
                        if (cartAct != null && cartAct.equals("yes")) {
                            intent.putExtra("cartact", cartAct);
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        ViewInject.toast("找回密码成功");
                        mMyApplication.deleteAct();
                        Intent intent = new Intent(PwActivity.this,ChangeSuccessActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    // A non-200 result keeps the user on this screen and shows the server's detail
                    // text.
                    ViewInject.toast("很抱歉，" + j.getResult().getDetail() + "");
                }
                kjh.cleanCache();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                ViewInject.toast("无法连接至服务器!");
                super.onFailure(errorNo, strMsg);
                DialogUtil.dimissLoading();
            }
        });
    }

    /**
     * 解析userdata
     */
    private UserDataBean parseUserData(String strJson) {
        // Any exception is caught: invalid JSON, a missing "data" string or a failure inside
        // UserBeanParser all make this return null.
        UserDataBean data;
        try {
            JSONObject json = new JSONObject(strJson);
            data = UserBeanParser.parse(json.getString("data"));
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen. The method returns false for every key, so no key press is
        // reported as handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }
}
