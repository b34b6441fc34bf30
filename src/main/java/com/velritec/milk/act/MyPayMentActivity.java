/*
 * Shows the signed-in user's account balance. initData checks the stored token, then loadData
 * posts it to the balance endpoint, parses the response's "data" object into mData, and setUI
 * writes it into payment_nums. A general refresh broadcast repeats the same request. Buttons open
 * the top-up screen or the spending-record screen, or close this one.
 */
package com.velritec.milk.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.model.BalanceData;
import com.velritec.milk.model.BalanceDataParser;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.DialogUtil;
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
 * 查看余额
 */
public class MyPayMentActivity extends KJActivity {

	private KJHttp kjh;
	private final KJBitmap kjb = new KJBitmap();
	private HttpParams params;
	private MyApplication mMyApplication;

	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;
	@BindView(id = R.id.payment_nums)
	private TextView payment_nums;
	@BindView(click = true, id = R.id.titlebar_ll_right)
	private LinearLayout titlebar_right; // 查看消费记录
	@BindView(click = true, id = R.id.payment_btn)
	private LinearLayout rectBtn;
	@BindView(click = true, id = R.id.titlebar_ll_left)
	private LinearLayout titlebar_left;

	/**
	 * Last parsed balance; null before any response or after a failed parse, in which case setUI
	 * shows "0.00".
	 */
	private BalanceData mData = null;// 数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_payment_center);
	}

	// 注销广播
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		this.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void initData() {
		super.initData();

		mMyApplication = (MyApplication) this.getApplicationContext();
		mMyApplication.addActivity(this);

		HttpConfig _wHttpConfig = new HttpConfig();// 实例化httpconfig
		// A cache time of 0 makes each balance request reach the server rather than reuse a cached
		// reply.
		_wHttpConfig.cacheTime = 0;
		kjh = new KJHttp(_wHttpConfig);
		params = new HttpParams();

		IntentFilter filterD = new IntentFilter();
		filterD.addAction(Constant.ACTION_REFRESH_DATA);
		this.registerReceiver(mBroadcastReceiver, filterD);

		// Same preferences token check as loadData; an empty token opens LoginActivity instead of
		// requesting the balance.
		String token = PreferenceHelper.readString(MyPayMentActivity.this,
				"name", "token", "");
		if (token != null && !token.equals("")) {
			loadData();
		} else {
			Intent toLog = new Intent();
			toLog.setClass(MyPayMentActivity.this, LoginActivity.class);
			startActivity(toLog);
		}
	}

	private void setUI() {
		if (mData != null) {
			// The balance is turned into text by string concatenation, with no number formatting
			// applied.
			payment_nums.setText(mData.getBalance() + "");
		} else {
			payment_nums.setText("0.00");
		}

	}

	/**
	 * 获取数据
	 */
	private void loadData() {
		String token = PreferenceHelper.readString(MyPayMentActivity.this,
				"name", "token", "");
		if (token != null && !token.equals("")) {
			// The token is the only parameter; params is reused, so a later reload overwrites it
			// in place.
			params.put("token", token);

			DialogUtil.showLoading(MyPayMentActivity.this, "loading...", false);
			kjh.post(URLCollection.Balance, params, new HttpCallBack() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					DialogUtil.dimissLoading();
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					ResultBean resultData = gson.fromJson(t, ResultBean.class);
					// On code "200" the data is parsed and rendered. If that parse fails, mData
					// becomes null and the screen falls back to "0.00". Any other code toasts the
					// server's detail.
					if (resultData.getResult().getCode().equals("200")) {

						mData = parserData(t);
						setUI();
					} else {
						ViewInject.toast(""
								+ resultData.getResult().getDetail());
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					ViewInject
							.toast("无法连接至服务器!");
					DialogUtil.dimissLoading();
					super.onFailure(errorNo, strMsg);
				}
			});
			kjh.cleanCache();
		} else {
			ViewInject.toast("登录已过期，请重新登录");
		}

	}

	/**
	 * Returns null when the body is not JSON or lacks "data", with the exception printed.
	 */
	private BalanceData parserData(String strJson) {
		BalanceData mBalanceData = null;
		try {
			mBalanceData = BalanceDataParser.parser(new JSONObject(strJson)
					.getString("data"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBalanceData;
	}

	/**
	 * Reloads the balance whenever the general refresh action is broadcast while this screen is
	 * alive.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.ACTION_REFRESH_DATA)) {
				loadData();
			}
		}
	};

	@Override
	public void initWidget() {
		super.initWidget();

		titlebar_tv_center.setText("我的账户");
		titlebar_tv_center.setTextColor(getResources()
				.getColor(R.color.white));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// Top-up opens PayMentModeActivity on top of this screen without finishing it; a later
		// refresh broadcast updates the balance shown here.
		case R.id.payment_btn:// 立即充值
			Intent intentp = new Intent();
			intentp.setClass(MyPayMentActivity.this, PayMentModeActivity.class);
			startActivity(intentp);
			break;
		case R.id.titlebar_ll_left:
			finish();
			break;
		case R.id.titlebar_ll_right:// 查看消费记录
			Intent intent = new Intent();
			intent.setClass(MyPayMentActivity.this, BudgetActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity but returns false, so the key is reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
