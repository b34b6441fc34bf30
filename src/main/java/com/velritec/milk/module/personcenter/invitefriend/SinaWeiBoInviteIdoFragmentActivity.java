/*
 * Screen for writing an invite post that mentions a friend and sending it as a status update
 * through ShareSDK's Weibo platform. onCreate binds the views, then initView reads the friend's
 * name from the intent and fills the text box with a default message, then setListener wires the
 * title bar: the left side closes the screen and the right side sends. sendWeiBo posts the text
 * through customerProtocol, and the PlatformActionListener turns the outcome into a message for
 * mHandler, which shows a toast and closes the screen on failure or success.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;

import java.util.HashMap;

/**
 * 发送以及编辑新浪微博内容
 */

public class SinaWeiBoInviteIdoFragmentActivity extends BaseFragmentActivity {
    private static String TAG = SinaWeiBoInviteIdoFragmentActivity.class.getSimpleName();
    private LinearLayout titlebar_ll_left, titlebar_ll_right;
    private EditText et_weiboContent;
    private String name;
    private Context mContext;

    /**
     * Action code passed as customerAction to customerProtocol.
     */
    private final static int ACTION_SINAWEIBO = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tecent_weibo_intvite_idos_act);
        // Order matters: findViewById must run before initView, which writes into et_weiboContent,
        // and initView sets mContext, which the toasts read later.
        findViewById();
        initView();
        setListener();
    }

    private void setListener(){
        titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String weiboContent = et_weiboContent.getText().toString();
                // An empty box gives a toast and sends nothing; otherwise the name is prepended as
                // a mention, so name abc and text hi become "@abc hi".
                if(weiboContent == null || "".equals(weiboContent)){
                    Toast.makeText(mContext, "你还没有填写邀请哦", 1000).show();
                }else{
                    final String content = "@" + name + " " + weiboContent;
                    sendWeiBo(content);
                }
            }
        });
    }

    /**
     * 发送新浪微博
     * @param content 微博内容
     */
    protected void sendWeiBo(String content){
        // The text goes under the "status" key as the only form field, and files is null, so
        // nothing else is uploaded.
        HashMap<String, Object> weiboData = new HashMap<String, Object>();
        weiboData.put("status", content);
        SinaWeibo sinaWeibo = new SinaWeibo(mContext);
        sinaWeibo.setPlatformActionListener(paListenerForInvite);
        String url = "https://api.weibo.com/2/statuses/update.json";
        String method = "POST";
        // ACTION_SINAWEIBO is a compile-time constant of 1, so it narrows to short without a cast.
        short customerAction = ACTION_SINAWEIBO;
        HashMap<String, Object> values = weiboData;
        HashMap<String, Object> files = null;
        sinaWeibo.customerProtocol(url, method, customerAction, values, files);
    }

    /**
     * Each callback only logs and posts a what code to mHandler: 1 for error, 2 for success, 3 for
     * cancel.
     */
    PlatformActionListener paListenerForInvite = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int action, Throwable t) {
            // 操作失败的处理代码
            Log.i(TAG, "onError" + action);
            t.printStackTrace();
            Message message = mHandler.obtainMessage();
            message.what = 1;
            mHandler.sendMessage(message);
        }

        @Override
        public void onComplete(Platform weibo, int action, HashMap<String, Object> res) {
            // 操作成功的处理代码
            Log.i(TAG, res.toString());
            Message message = mHandler.obtainMessage();
            message.what = 2;
            mHandler.sendMessage(message);

        }

        @Override
        public void onCancel(Platform platform, int action) {
            // 操作取消的处理代码
            Message message = mHandler.obtainMessage();
            message.what = 3;
            mHandler.sendMessage(message);
            Log.i(TAG, "onError" + action);
        }

    };

    /**
     * Created with no Looper argument while the activity is being constructed, so it runs on the
     * main thread, where the toasts and finish() belong. Code 3 matches no case, so after a cancel
     * the screen stays open for another try.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){

                case 1:
                    Toast.makeText(mContext, "邀请失败！", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 2:
                    Toast.makeText(mContext, "邀请成功！", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        // Back closes the screen here, and returning false leaves every key event unconsumed.
        return false;
    }

    @Override
    protected void findViewById() {
        titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
        titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
        ((TextView) findViewById(R.id.titlebar_tv_right)).setText("邀请");
        ((TextView) findViewById(R.id.titlebar_tv_center)).setText("邀请好友");
        et_weiboContent = (EditText) findViewById(R.id.tecent_weibo_invite_ido_et_weiboContent);
    }

    @Override
    protected void initView() {
        mContext = this;
        name = getIntent().getStringExtra("name");
        // The box starts with a default invite text from resources, which the user can edit before
        // sending.
        et_weiboContent.setText(getResources().getString(R.string.tecent_weibo_invite_ido_et_weiboContent));
    }
}
