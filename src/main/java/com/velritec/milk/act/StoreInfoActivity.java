/*
 * Shows one store's details fetched from the server and lets the user favorite or unfavorite it,
 * text it or call it. initData reads the store id and phone from the launching intent, builds the
 * HTTP client and one shared parameter set, registers a refresh receiver, then posts the
 * store-info request. A response whose code is "200" is parsed into mData, and loadUI fills the
 * views from it. The title-bar right button picks the add or remove request from mData's collect
 * flag, and both update that flag locally before redrawing.
 */
package com.velritec.milk.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.model.StoreInfoBean;
import com.velritec.milk.model.StoreInfoParser;
import com.velritec.milk.utils.Constant;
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
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * The four fields bound with click = true are exactly the ids handled in widgetClick.
 */
public class StoreInfoActivity extends KJActivity {
    @BindView(id = R.id.titlebar_ll_left, click = true)
    private LinearLayout titlebar_left;
    @BindView(id = R.id.titlebar_ll_right, click = true)
    private LinearLayout titlebar_right;
    @BindView(id = R.id.titlebar_img_right)
    private ImageView titlebar_img_right;
    @BindView(id = R.id.titlebar_tv_center)
    private TextView titlebar_tv_center;
    @BindView(id = R.id.info_img1)
    private ImageView storeImg;
    @BindView(id = R.id.info_tv_1)
    private TextView info_tv_1;
    @BindView(id = R.id.info_tv_2)
    private TextView info_tv_2;
    @BindView(id = R.id.info_tv_3)
    private TextView info_tv_3;
    @BindView(id = R.id.info_tv_4)
    private TextView info_tv_4;

    @BindView(id = R.id.ll_bnt2, click = true)
    private LinearLayout rectbtn2;
    @BindView(id = R.id.ll_bnt1, click = true)
    private LinearLayout rectbtn1;

    private MyApplication mMyApplication;
    private KJHttp kjh;
    /**
     * One parameter set is reused by every request, so keys put earlier (token, storeid, id) stay
     * in it and are sent again later.
     */
    private HttpParams params;

    private final KJBitmap kjb = new KJBitmap();

    /**
     * Filled from the intent extras "storeid" and "phone" in initData; a missing extra leaves null
     * here.
     */
    private String storeId = "";
    private String phone = "";
    /**
     * Stays null until a store-info response parses, so every user of it checks for null or runs
     * only after a successful load.
     */
    private StoreInfoBean mData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.act_detail_info);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData, which must have run for this
        // unregister to succeed.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void initData() {
        super.initData();
        mMyApplication = (MyApplication) getApplicationContext();
        mMyApplication.addActivity(this);

        Intent intent = getIntent();
        storeId = intent.getStringExtra("storeid");
        phone = intent.getStringExtra("phone");

        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        kjh = new KJHttp(config);
        params = new HttpParams();

        IntentFilter filterD = new IntentFilter();
        filterD.addAction(Constant.ACTION_REFRESH_DATA);
        // The receiver only redraws from the current mData; it does not request the store again.
        registerReceiver(mBroadcastReceiver, filterD);

        loadData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    /**
     * 按钮事件监听
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.titlebar_ll_left:
                finish();
                break;
            case R.id.titlebar_ll_right:
                // The token is read from the "name" preference file, with an empty string as the
                // default when no login has been saved.
                String token = PreferenceHelper.readString(this, "name", "token", "");
                if (token != null && !token.equals("")) {
                    // The favorite button does nothing until the store info has loaded.
                    if (mData == null)
                        break;
                    // A collect value of 0 means not yet favorited and sends the add request; any
                    // other value sends the remove request.
                    if (mData.getCollect() == 0)
                        loadCollectData();
                    else
                        loadUnCollectData();
                } else {
                    Intent toLog = new Intent();
                    toLog.setClass(this, LoginActivity.class);
                    startActivity(toLog);
                }

                break;

            case R.id.ll_bnt1:
                doSendSMSTo(phone, "");
                break;
            case R.id.ll_bnt2:
                // ACTION_CALL dials at once instead of opening the dialer, which on Android
                // requires the CALL_PHONE permission.
                Intent intentphone2 = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + phone));
                startActivity(intentphone2);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a messaging app addressed to the number through an smsto: URI, with the message passed
     * as the sms_body extra; the caller passes an empty body.
     */
    public void doSendSMSTo(String phoneNumber, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }

    /**
     * Redraws every view from mData after the first load, after each favorite toggle and on the
     * refresh broadcast; a null mData shows a "failed to get store info" toast instead.
     */
    private void loadUI() {
        if (mData != null) {
            if (mData.getCollect() == 0)
                titlebar_img_right.setBackgroundResource(R.drawable.un_collection_icon);
            else
                titlebar_img_right.setBackgroundResource(R.drawable.collection_icon);

            info_tv_1.setText("" + mData.getName());
            // Address and street number are joined with no separator, e.g. "Main St" and "12" give
            // "Main St12".
            info_tv_2.setText(mData.getAddress() + mData.getStreetno());
            info_tv_3.setText("" + mData.getDeliverydetail());
            // Distance is shown with a bare unit suffix, e.g. 1.5 becomes "1.5km".
            info_tv_4.setText(mData.getDistance() + "km");

            // The store's head image is loaded from its URL into storeImg.
            kjb.display(storeImg, mData.getHeadimgurl());
            if (mData.getCollect() == 0)
                titlebar_img_right.setBackgroundResource(R.drawable.un_collection_icon);
            else
                titlebar_img_right.setBackgroundResource(R.drawable.collection_icon);

        } else
            ViewInject.toast("获取店铺信息失败!");
    }

    private void loadData() {
        String token = PreferenceHelper.readString(this, "name", "token", "");
        // A logged-out user still sends a token key, with an empty value.
        if (token != null && !token.equals(""))
            params.put("token", token + "");
        else {
            params.put("token", "");
        }

        params.put("storeid", storeId + "");
        kjh.post(URLCollection.StoreInfo, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                // The whole response is first read only for its result code and detail; the store
                // fields are parsed separately from the same text.
                ResultBean resultData = gson.fromJson(t, ResultBean.class);
                // The code is compared as the string "200"; any other code shows the server's
                // detail text as a toast.
                if (resultData.getResult().getCode().equals("200")) {
                    mData = parserStoreInfoData(t);
                    loadUI();
                } else
                    ViewInject.toast(resultData.getResult().getDetail() + "");

                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Network or server failure only shows a "cannot connect to server" toast; mData
                // and the views are left as they were.
                ViewInject.toast("无法连接至服务器!");
                super.onFailure(errorNo, strMsg);
            }

        });
        kjh.cleanCache();
    }

    /**
     * The store id is sent under "id" here, while the storeid key from loadData is still in the
     * shared params.
     */
    private void loadCollectData() {
        params.put("id", storeId + "");
        String token = PreferenceHelper.readString(this, "name", "token", "");
        if (token != null && !token.equals("")) {
            params.put("token", token + "");
            kjh.post(URLCollection.CollectStore, params, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    ResultBean resultData = gson.fromJson(t, ResultBean.class);
                    if (resultData.getResult().getCode().equals("200")) {
                        // The flag is changed locally so loadUI switches the icon and the next tap
                        // sends the remove request, without reloading the store.
                        mData.setCollect(1);
                        ViewInject.toast("已收藏成功!");
                        loadUI();
                    } else
                        ViewInject.toast(resultData.getResult().getDetail() + "");

                    super.onSuccess(t);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    ViewInject.toast("无法连接至服务器!");
                    super.onFailure(errorNo, strMsg);
                }

            });
            kjh.cleanCache();
        } else {
            // Without a saved token, no request is sent and a "login expired, please log in again"
            // toast is shown.
            ViewInject.toast("登录已过期，请重新登录");
        }
    }

    private void loadUnCollectData() {
        params.put("id", storeId + "");
        String token = PreferenceHelper.readString(this, "name", "token", "");
        if (token != null && !token.equals("")) {
            params.put("token", token + "");
            kjh.post(URLCollection.DelCollectStore, params, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    ResultBean resultData = gson.fromJson(t, ResultBean.class);
                    if (resultData.getResult().getCode().equals("200")) {
                        // Resets the flag to 0 so the icon reverts and the next tap sends the add
                        // request.
                        mData.setCollect(0);

                        ViewInject.toast("已取消收藏!");
                        loadUI();
                    } else
                        ViewInject.toast(resultData.getResult().getDetail() + "");

                    super.onSuccess(t);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    ViewInject.toast("无法连接至服务器!");
                    super.onFailure(errorNo, strMsg);
                }

            });
            kjh.cleanCache();
        } else {
            ViewInject.toast("登录已过期，请重新登录");
        }
    }

    /**
     * Takes the "data" field of the response as a string and hands it to StoreInfoParser; any
     * exception, such as a missing field or malformed JSON, is printed and null is returned, which
     * loadUI reports as a failed load.
     */
    private StoreInfoBean parserStoreInfoData(String strJson) {
        StoreInfoBean storeInfoBean = null;
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            String data = jsonObject.getString("data");
            storeInfoBean = StoreInfoParser.parser(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storeInfoBean;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter holds only this action, so the check passes for every broadcast this
            // receiver gets.
            if (action.equals(Constant.ACTION_REFRESH_DATA)) {
                loadUI();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity; the method returns false for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }


}
