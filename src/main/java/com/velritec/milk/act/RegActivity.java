/*
 * First step of registration or password recovery. It reads the mode in type and an optional
 * cartact flag from the Intent, then takes a phone number of up to 11 characters. The number is
 * checked with RegexHelper and passed, together with type and cartact, to PwActivity. The activity
 * registers itself with MyApplication when it starts, and again through setAct when it opens
 * PwActivity.
 */
package com.velritec.milk.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.utils.RegexHelper;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 输入手机号码
 */
public class RegActivity extends KJActivity  {

    @BindView(click = true, id = R.id.titlebar_ll_left)
    private LinearLayout titlebar_left;
    @BindView(id = R.id.titlebar_tv_center)
    private TextView titlebar_tv_center;
    @BindView(id = R.id.edit1)
    private EditText edit1;
    @BindView(click = true, id = R.id.btn1)
    private RelativeLayout rectBtn;
    @BindView(id = R.id.rect2)
    private RelativeLayout rect2;


    private final KJBitmap kjb = new KJBitmap();
    private HttpParams params;
    private KJHttp kjh;
    private String phoneNum = "";
    private String type = "";//0表示快速注册  1表示忘记密码
    private String cartAct = "";
    private MyApplication mMyApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.act_reg);
    }

    @Override
    public void initData() {
        super.initData();
        //将此activity在全局里注册
        mMyApplication = (MyApplication) getApplicationContext();
        mMyApplication.addActivity(this);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        cartAct = intent.getStringExtra("cartact");
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        kjh = new KJHttp(config);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // type is read from the Intent in initData, which has to run before this.
        if(type.equals("0"))
        {
            titlebar_tv_center.setText("注册");
        }
        else
        {
            titlebar_tv_center.setText("找回密码");
        }
        titlebar_tv_center.setTextColor(getResources().getColor(R.color.white));
        edit1.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});//限制字符长度为11位
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn1:
                // An input that is empty after trimming gets the empty-number toast. Otherwise
                // RegexHelper.checkCellPhone decides, and PwActivity starts only when it passes.
                phoneNum = edit1.getText().toString().trim();
                if (phoneNum.length() <= 0) {
                    ViewInject.toast("手机号码不能为空!");
                    return;
                }
                if (!RegexHelper.checkCellPhone(phoneNum)) {
                    ViewInject.toast("请输入正确手机号码!");
                    return;
                }
                Intent intent = new Intent(this,PwActivity.class);
                intent.putExtra("phone",phoneNum);
                intent.putExtra("type",type);
                // Forwarded whenever it is non-empty; PwActivity acts on it only when it equals
                // "yes".
                if (cartAct != null && cartAct.length() > 0) {
                    intent.putExtra("cartact", cartAct);
                }
                startActivity(intent);
                // This activity is not finished here; it stays below PwActivity and is handed to
                // setAct.
                mMyApplication.setAct(this);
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
