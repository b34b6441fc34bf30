/*
 * Runs the phone-and-password sign-in screen, with Sina and QQ sign-in as alternatives. On create
 * it fills the phone and password inputs from the local database for the user id kept in shared
 * preferences, then builds a WeiboHelper with that password. Each sign-in path starts an
 * IntentService carrying the credentials and a LoginResultReceiver that wraps a main-thread
 * Handler, then reacts to the message code sent back. When a phone sign-in succeeds, the result
 * object goes to a LoginHandler on a new background thread, which runs the WeiboHelper step and
 * later closes the screen.
 */
package com.velritec.milk.module.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.velritec.milk.utils.dbutils.DbUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.milk.utils.dbutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.Constant;
import com.velritec.milk.module.splash.PasswordInfo;
import com.velritec.milk.service.LoginIntentService;
import com.velritec.milk.service.LoginResultReceiver;
import com.velritec.milk.service.LoginSinaIntentServer;
import com.velritec.milk.service.LoginTencentIntentServer;
import com.velritec.utils.AESEncryptor;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DeviceIdFactory;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.SharePreferenceUtil;
import com.velritec.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseFragmentActivity {
    private LinearLayout titlebar_ll_left;
    private LinearLayout titlebar_ll_right;
    private Button btn_login;
    private TextView tv_forgetPass;// 忘记密码
    /**
     * Created in initView, so it exists only after onCreate has run; the phone sign-in success
     * path and LoginHandler both depend on it.
     */
    private WeiboHelper mWeiboHelper;
    private EditText et_phone;
    private EditText et_pass;
    /**
     * Hold the last credentials, either prefilled by initView or read by login(); the Sina and QQ
     * paths send these values without rereading the inputs.
     */
    private String phone;
    private String password;
    final Timer timer = new Timer(true);
    final TimerTask task = new TimerTask() {
        @Override
        public void run() {
            btn_login.setClickable(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_module);
        // ShareSDK is initialised with this activity before any sign-in path can be triggered.
        ShareSDK.initSDK(this);
        addActivity(this);
        // findViewById must run before initView, because initView writes into et_phone and
        // et_pass.
        findViewById();
        initView();
    }

    /**
     * 初始化布局组建
     */
    @Override
    protected void findViewById() {
        titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
        titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
        TextView titlebar_tv_right = (TextView) findViewById(R.id.titlebar_tv_right);
        titlebar_tv_right.setText("注册");
        TextView titlebar_tv_center = (TextView) findViewById(R.id.titlebar_tv_center);
        titlebar_tv_center.setText("用户登录");

        titlebar_ll_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right title button opens registration; onViewClick handles the same id the same way.
        titlebar_ll_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Register1PhoneActivity.class);
                startActivity(intent);
            }
        });

        btn_login = (Button) findViewById(R.id.btn_login);

        tv_forgetPass = (TextView) findViewById(R.id.tv_forgetPass);
        tv_forgetPass.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the password recovery screen after a 200 ms delay.
                openActivityDelay(PassGetBackActivity1.class, 200);
            }
        });

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pass = (EditText) findViewById(R.id.et_pass);

        setNeedBackGesture(true);

    }

    @SuppressLint("HandlerLeak")
    protected void login() {
        // Overwrites any values that initView prefilled with what is in the inputs now.
        phone = et_phone.getText().toString();
        password = et_pass.getText().toString();

        if (StringUtils.isEmpty(phone)) {
            CommonTools.showShortToast(getApplicationContext(), "请输入手机号");
        } else if (StringUtils.isEmpty(password)) {
            CommonTools.showShortToast(getApplicationContext(), "请输入密码");
        } else if (phone.length() != 11) {
            CommonTools.showShortToast(getApplicationContext(), "请输入正确的手机号");
        } else {

            // Blocks repeat taps until a result message arrives; the result handler makes the
            // button clickable again whatever the code is.
            btn_login.setClickable(false);
            // 隐藏输入键盘
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(
                    getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // The loading dialog cannot be cancelled; it is dismissed here on failure, or by the
            // LoginHandler timers on success.
            DialogUtil.showLoading(this, "正在登陆...", false);

            // Explicit intent built from an action string and the LoginIntentService class; it
            // carries the receiver, phone, password and uniquetoken extras added below.
            Intent startServiceIntent = new Intent("com.velritec.loginintentservice",
                    // 声明意图，录入Activity、Service、BroadcastReceiver等均可
                    null, this, LoginIntentService.class);
            startServiceIntent.putExtra("receiver", // 指定回调接收对象
                    new LoginResultReceiver(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            btn_login.setClickable(true);
                            // Code 1 is a failed sign-in and code 0 a success; any other code only
                            // makes the button clickable again.
                            if (msg.what == 1) {
                                DialogUtil.dimissDialog();
                                CommonTools.showShortToast(getApplicationContext(), "帐号或密码错误");
                                LogUtils.e("FALIED");

                            } else if (msg.what == 0) {
                                // Gives the helper the password just typed, replacing the one
                                // passed at construction.
                                mWeiboHelper.setPassword(password);
                                LogUtils.e("登录成功");
                                // 将耗时的操作交给虚拟线程去处理
                                HandlerThread handlerThread = new HandlerThread(
                                        "handler_thread");
                                // Each success starts a new looper thread, so the WeiboHelper work
                                // in LoginHandler stays off the main thread; the result object is
                                // forwarded unchanged.
                                handlerThread.start();
                                LoginHandler myHandler = new LoginHandler(
                                        handlerThread.getLooper());
                                Message msg1 = myHandler.obtainMessage();
                                msg1.obj = msg.obj;
                                msg1.sendToTarget();
                            }
                        }
                    }));

            startServiceIntent.putExtra("phone", phone);
            startServiceIntent.putExtra("password", password);
            // A per-installation id from DeviceIdFactory is sent along with the credentials.
            startServiceIntent.putExtra("uniquetoken",
                    DeviceIdFactory.getInstalltionID(getApplicationContext()));
            startService(startServiceIntent);
        }

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initView() {
        DbUtils db = DbUtils.create(this, Constant.dbName);
        SharePreferenceUtil spu = new SharePreferenceUtil(getApplicationContext(),
                Constant.SharePreferenceFileName);
        // The user id stored under "id" is the _id key for both the account row and the password
        // row.
        int userid = spu.getCustomInt("id");
        try {
            AccountInfo accountInfo = db.findFirst(Selector.from(
                    AccountInfo.class).where("_id", "=", userid));
            // If the account lookup yields no row, this call throws; the generic catch below
            // swallows it and the password lookup is skipped, so phone and password keep their
            // earlier values.
            phone = accountInfo.getPhone();
            et_phone.setText(phone);

            // 密码需要从自己数据库中读取出来
            PasswordInfo passowrdInfo = db.findFirst(Selector.from(
                    PasswordInfo.class).where("_id", "=", userid));
            // With no password row, only the phone input is prefilled.
            if (passowrdInfo != null) {
                // The password is stored as three encrypted parts; each is decrypted with the same
                // fixed key string and they are joined in the order A, B, C.
                String A = AESEncryptor.decrypt("65484521125", passowrdInfo.getA());
                String B = AESEncryptor.decrypt("65484521125", passowrdInfo.getB());
                String C = AESEncryptor.decrypt("65484521125", passowrdInfo.getC());
                password = A + B + C;
                et_pass.setText(password);
            }

        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built after the try, so the helper exists even when the lookups fail; password may still
        // be null in that case.
        mWeiboHelper = new WeiboHelper(LoginActivity.this, password);

    }

    /**
     * Dispatches clicks by view id; the title and forgot-password cases repeat the listeners set
     * in findViewById, while rect5 and rect6 start Sina and QQ sign-in.
     */
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;

            case R.id.tv_forgetPass:
                openActivityDelay(PassGetBackActivity1.class, 200);
                break;

            case R.id.rect5://微博图标
                loginSina();
                break;
            case R.id.rect6://QQ图标
                loginTencent();
                break;


            case R.id.titlebar_ll_left:
                finish();
                break;
            case R.id.titlebar_ll_right: {
                Intent intent = new Intent(getApplicationContext(), Register1PhoneActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Starts Sina sign-in through LoginSinaIntentServer with the stored phone and password fields.
     * The handler knows four codes: 1 only logs, 0 closes the screen, 2 shows the loading dialog
     * and 3 shows an authorisation failure toast.
     */
    @SuppressLint("HandlerLeak")
    public void loginSina() {
        Intent startServiceIntent = new Intent("com.velritec.loginintentserviceSina",
                // 声明意图，录入Activity、Service、BroadcastReceiver等均可
                null, this, LoginSinaIntentServer.class);
        startServiceIntent.putExtra("receiver", // 指定回调接收对象
                new LoginResultReceiver(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            LogUtils.e("新浪登录FALIED");
                        } else if (msg.what == 0) {
                            // On success the screen closes directly; no WeiboHelper step follows,
                            // unlike the phone path.
                            finish();
                            LogUtils.e("新浪登录SUCCEED");
                        } else if (msg.what == 2) {
                            DialogUtil.showLoading(LoginActivity.this, "正在登陆...", false);
                        } else if (msg.what == 3) {
                            CommonTools.showShortToast(getApplicationContext(), "授权失败");
                        }
                    }
                }));
        startServiceIntent.putExtra("phone", phone);
        startServiceIntent.putExtra("password", password);
        startServiceIntent.putExtra("uniquetoken", DeviceIdFactory.getInstalltionID(getApplicationContext()));
        startService(startServiceIntent);
    }

    /**
     * Same flow as loginSina, but against LoginTencentIntentServer with its own action string; the
     * four codes mean the same here.
     */
    @SuppressLint("HandlerLeak")
    public void loginTencent() {
        Intent startServiceIntent = new Intent("com.velritec.loginintentserviceQQ",
                // 声明意图，录入Activity、Service、BroadcastReceiver等均可
                null, this, LoginTencentIntentServer.class);
        startServiceIntent.putExtra("receiver", // 指定回调接收对象
                new LoginResultReceiver(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            LogUtils.e("FALIED");
                        } else if (msg.what == 0) {
                            finish();
                            LogUtils.e("SUCCEED");
                        } else if (msg.what == 2) {
                            DialogUtil.showLoading(LoginActivity.this, "正在登陆...", false);
                        } else if (msg.what == 3) {
                            CommonTools.showShortToast(getApplicationContext(), "授权失败");
                        }
                    }
                }));
        startServiceIntent.putExtra("phone", phone);
        startServiceIntent.putExtra("password", password);
        startServiceIntent.putExtra("uniquetoken", DeviceIdFactory.getInstalltionID(getApplicationContext()));
        startService(startServiceIntent);
    }

    /**
     * Runs on the HandlerThread looper created in login(). Its message carries the sign-in result
     * object, which must be a String or null, or the cast below throws.
     */
    class LoginHandler extends Handler {

        /**
         * Without an argument the handler binds to the creating thread's looper; login() uses the
         * Looper constructor instead.
         */
        public LoginHandler() {
        }

        @SuppressLint("HandlerLeak")
        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.i("-------------------开始耗时的操作-------------------");
            // The listener is set before weibo() runs, so a finish that this call reports is not
            // missed.
            mWeiboHelper.setOnFinishListener(new WeiboHelper.OnFinishListener() {

                @Override
                public void onFinish() {
                    LogUtils.i("-------------------耗时的操作结束，finish()-------------------");
                    // Posts to the main looper because the dialog and finish() must run on the UI
                    // thread; this fires 3 s after the helper reports it is done.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            DialogUtil.dimissDialog();
                            finish();
                        }
                    }, 3000);
                }
            });
            mWeiboHelper.weibo((String) msg.obj);

            // Posted whatever the listener does: after 10 s the dialog is dismissed and the screen
            // closed even if onFinish never fires; if it did fire, both runnables run.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    DialogUtil.dimissDialog();
                    finish();
                }
            }, 10000);
        }
    }


}
