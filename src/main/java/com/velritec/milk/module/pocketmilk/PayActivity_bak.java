/*
 * Shows the amount due for one order and the user's balance, then pays that order by a POST to
 * PortURL.pay. onCreate wires the views in findViewById before initView reads the "money" and
 * "orderid" extras, shows the cached balance and calls getBalance for a fresh one. The balance
 * reply sets noBalance and the button label, so a later tap on btn_pay either opens
 * PayCenterActivity or calls pay(). A successful payment shows a toast, finishes
 * OrderMilkActivity, broadcasts Constant.Action_OrderSucceed and closes this screen.
 */
package com.velritec.milk.module.pocketmilk;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.personcenter.paycenter.PayCenterActivity;
import com.velritec.utils.CommonTools;

public class PayActivity_bak extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left, titlebar_ll_right;
	private TextView tv_money, tv_balance;
	private Button btn_pay;

	// 所需要支付的金额
	private float money;
	// 订单号
	private Long orderid;
	// 余额不足
	private boolean noBalance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_bak);

		// findViewById must run first, because initView writes to tv_money and tv_balance, which
		// stay null until they have been looked up.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("支付");

		// setCompoundDrawables draws nothing unless bounds are set, so the back arrow gets its
		// intrinsic size before it is attached to the left title text.
		Drawable drawable = getResources().getDrawable(R.drawable.back);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(
				drawable, null, null, null);

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right title area opens PaySuccessActivity directly, passing 500 to
				// openActivityDelay, without any server call.
				openActivityDelay(PaySuccessActivity.class, 500);
			}
		});

		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getBalance sets the label and noBalance together, so a button that reads
				// insufficient balance leads to the top-up screen rather than to a payment
				// request.
				if (noBalance) {
					openActivity(PayCenterActivity.class);
				} else {
					pay();
				}
			}
		});

		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		money = getIntent().getFloatExtra("money", 0);
		orderid = getIntent().getLongExtra("orderid", 0);
		// The float is joined as Java prints it: 12.5f shows as ￥12.5 and 20f shows as ￥20.0.
		tv_money.setText("￥" + money);
		// Shows the balance cached on the user object at once. getBalance later stores the server
		// value there but updates only the button, not this text.
		tv_balance.setText("￥"
				+ MilkApplication.getInstance().getUserInfo().getBalance());
		getBalance();
	}

	/**
	 * 支付
	 */
	private void pay() {
		// Disabled before the request so that repeated taps cannot send a second payment. It is
		// enabled again on a failure or a non-200 code; on success the activity finishes instead.
		btn_pay.setEnabled(false);
		RequestParams _params = new RequestParams();
		_params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		// Sent as strings: money 12.5f becomes "12.5", and a missing orderid becomes "0".
		_params.addBodyParameter("money", money + "");
		_params.addBodyParameter("orderid", orderid + "");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, PortURL.pay, _params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);

						GsonBuilder gsonb = new GsonBuilder();
						// Only fields marked with Gson's @Expose are read from the reply; other
						// fields of SimpleResultInfo keep their defaults.
						gsonb.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gsonb.create();

						SimpleResultInfo resultInfo = gson.fromJson(
								responseInfo.result, SimpleResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200")) {
							CommonTools.showShortToast(
									getApplicationContext(), "支付成功");
							// Closes the ordering screen and broadcasts the succeeded action
							// before finishing, so receivers of Constant.Action_OrderSucceed learn
							// of the paid order.
							finishActivity(OrderMilkActivity.class);
							Intent intent = new Intent();
							intent.setAction(Constant.Action_OrderSucceed);
							sendBroadcast(intent);
							finish();
						} else {
							btn_pay.setEnabled(true);
							CommonTools.showShortToast(
									getApplicationContext(),
									resultInfo.getResult().getCode()
											+ ","
											+ resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						btn_pay.setEnabled(true);
						// Only a refused connection, detected by the exception name in msg, gets a
						// toast. Any other failure just re-enables the button.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(
									getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}

	/**
	 * 获取余额
	 */
	private void getBalance() {
		RequestParams _params = new RequestParams();
		if (MilkApplication.getInstance().getUserInfo() == null) {
			LogUtils.d("UserInfo() == null");
		}
		_params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, PortURL.myBalance, _params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);

						GsonBuilder gsonb = new GsonBuilder();
						gsonb.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gsonb.create();

						_BalanceResultInfo resultInfo = gson.fromJson(
								responseInfo.result, _BalanceResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200")) {
							// Stores the fresh balance string on the application's user object,
							// where initView reads it the next time this screen opens.
							MilkApplication
									.getInstance()
									.getUserInfo()
									.setBalance(resultInfo.getData().getBalance());
							// Worked case: a balance of "12.5" against money 20 gives 12.5 < 20,
							// so the button reads 余额不足 and noBalance is true. A balance equal to
							// money counts as enough.
							if (Float.parseFloat(
									resultInfo.getData().getBalance()) < money) {
								btn_pay.setText("余额不足");
								noBalance = true;
							} else {
								btn_pay.setText("立即支付");
								noBalance = false;
							}
						} else {
							// A non-200 code shows "code,detail" and leaves noBalance and the
							// label unchanged.
							CommonTools.showShortToast(
									getApplicationContext(),
									resultInfo.getResult().getCode()
											+ ","
											+ resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Unlike pay(), this handler never touches btn_pay; it reports only a
						// refused connection.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(
									getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}
}
