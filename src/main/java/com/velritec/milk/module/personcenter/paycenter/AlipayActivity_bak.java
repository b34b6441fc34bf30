/*
 * Takes a top-up amount and pays it either through Alipay or through a server-side UnionPay
 * signing call, chosen by the "which" intent extra read in initView. The amount lives only in
 * et_paymoney: the radio group writes preset values into it, and every request reads it back at
 * send time. For Alipay, AlipayUtil.StartOrder gets the order string and mHandler. When the
 * handler sees a "9000" status it calls setBalance, which posts the amount to the server and
 * caches the returned balance in the app's user info. modeAct is a static handle to another
 * activity, which this screen finishes on message 100 and clears whenever it closes.
 */
package com.velritec.milk.module.personcenter.paycenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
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
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.utils.AlipayUtil.AlipayUtil;
import com.velritec.utils.AlipayUtil.Result;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.StringUtils;
import com.velritec.view.XBRadioGroup;

public class AlipayActivity_bak extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left, titlebar_ll_right;
	private AlipayUtil alipayUtil;
	private EditText et_paymoney;
	private XBRadioGroup pay_rg_money;
	/**
	 * Static, so it outlives any one instance of this screen; it is set from outside through
	 * setPaymentModeActivity and reset to null on both exit paths here.
	 */
	private static Activity modeAct = null;
	/**
	 * Payment channel taken from the intent in initView; the next-button handler acts only on 0
	 * and 1, so any other value makes the button do nothing after the empty-amount check.
	 */
	int which;

	/**
	 * 设置支付详情Activity实例
	 * 
	 * @param act
	 */
	public static void setPaymentModeActivity(Activity act) {
		modeAct = act;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_aliypay);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("充值金额");

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clearing the static handle before finishing drops the reference to the other
				// activity when the user backs out without paying.
				modeAct = null;
				finish();
			}
		});

		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		et_paymoney = (EditText) findViewById(R.id.et_paymoney);
		pay_rg_money = (XBRadioGroup) findViewById(R.id.pay_rg_money);
		// Each preset writes a fixed whole-number string into the editable field. Every request
		// sends the field, not the radio selection, so the user can still overwrite the preset
		// before tapping next.
		pay_rg_money.setOnCheckedChangeListener(new XBRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(XBRadioGroup group, int checkedId) {
				if (checkedId == R.id.pay_rb_50) {
					et_paymoney.setText("500");
				} else if (checkedId == R.id.pay_rb_100) {
					et_paymoney.setText("1000");
				} else if (checkedId == R.id.pay_rb_200) {
					et_paymoney.setText("2000");
				} else if (checkedId == R.id.pay_rb_500) {
					et_paymoney.setText("5000");
				} else if (checkedId == R.id.pay_rb_1000) {
					et_paymoney.setText("10000");
				} else if (checkedId == R.id.pay_rb_2000) {
					et_paymoney.setText("20000");
				}
			}
		});
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field stops here with a toast, so neither payment path sees a blank
				// amount.
				if (StringUtils.isEmpty(et_paymoney.getText().toString())) {
					CommonTools.showShortToast(getApplicationContext(), "请输入充值金额");
					return;
				}
				if (which == 0) {
					if (et_paymoney.getText() != null && !et_paymoney.getText().toString().equals("")) {
						// Builds the Alipay order string with the same text for subject and body
						// and the field's raw text as the amount; the outcome comes back
						// asynchronously through mHandler.
						String orderInfo = AlipayUtil.CreateNewOrderInfo("会员充值", "会员充值", et_paymoney.getText()
								.toString());
						alipayUtil.StartOrder(orderInfo, mHandler);
					}
				} else if (which == 1) {
					getUnion();
				}
			}

			// UnionPay path: posts the token and amount to the signing endpoint; only a non-200
			// result code is reported to the user, as "code, detail".
			private void getUnion() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
				params.addBodyParameter("money", et_paymoney.getText().toString());
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, PortURL.originalsign, params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						// 只解析带Expose注解的字段
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						_UnionResultInfo resultInfo = gson.fromJson(responseInfo.result, _UnionResultInfo.class);
						if (!resultInfo.getResult().getCode().equals("200")) {
							CommonTools.showShortToast(getApplicationContext(),
									resultInfo.getResult().getCode() + ", " + resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a refused connection is recognised, by substring match on the
						// message; other failures show nothing.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
						}
					}
				});
			}
		});
		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		// Created in initView, which still runs within onCreate, so it exists before the next
		// button can be tapped.
		alipayUtil = new AlipayUtil(this);
		// A missing extra defaults to 0, so the Alipay path is used when the caller passes
		// nothing.
		which = getIntent().getIntExtra("which", 0); // 0表示支付宝，1表示银联
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is parsed as an Alipay result string before the switch, for every message
			// code.
			Result result = new Result((String) msg.obj);
			LogUtils.e(result.toString());
			LogUtils.e(result.getResult());
			LogUtils.e(result.getResultStatus());
			switch (msg.what) {
				// Codes 1 and 2 share handling: status "9000" counts as paid and triggers the
				// balance update, and any other status shows the result text returned by Alipay.
				case 1:
				case 2: {
					if (result.getResultStatus().equals("9000")) {
						CommonTools.showShortToast(getApplicationContext(), "支付成功");
						setBalance();
					} else
						CommonTools.showShortToast(getApplicationContext(), result.getResult());
				}
					break;

				// Code 100 closes the loading dialog, finishes the activity registered through
				// setPaymentModeActivity if there is one, then finishes this one and clears the
				// static handle.
				case 100: {
					DialogUtil.dimissLoading();
					if (modeAct != null) {
						modeAct.finish();
					}
					modeAct = null;
					finish();
					CommonTools.showShortToast(getApplicationContext(), "支付成功");
				}
					break;
				case 400: {
					DialogUtil.dimissLoading();
					CommonTools.showShortToast(getApplicationContext(), "设置余额出错！");
				}
					break;
				default:
					break;
			}
		}
	};

	public void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.btn_next:

				break;
		}
	}

	/**
	 * 支付成功后设置余额
	 */
	private void setBalance() {
		// The amount is read from the field again here, so it is whatever the field holds when the
		// payment result arrives; type "3" is always sent with it.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("money", et_paymoney.getText().toString());
		params.addBodyParameter("type", "3");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.paymentSetBalanceUrl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result);
				GsonBuilder builder = new GsonBuilder();
				// 只解析带Expose注解的字段
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = builder.create();
				_AlipayResultInfo resultInfo = gson.fromJson(responseInfo.result, _AlipayResultInfo.class);
				// On code 200 the balance returned by the server replaces the cached one, rather
				// than being computed locally as unionPay does.
				if (resultInfo.getResult().getCode().equals("200")) {
					MilkApplication.getInstance().getUserInfo().setBalance(resultInfo.getData().getBalance());
					LogUtils.d("充值成功了，啦啦啦");
					CommonTools.showShortToast(getApplicationContext(), "充值成功");
				} else {
					CommonTools.showShortToast(getApplicationContext(),
							resultInfo.getResult().getCode() + ", " + resultInfo.getResult().getDetail());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Unlike the other callbacks in this class, any failure other than a refused
				// connection still shows the balance error toast.
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
				} else {
					CommonTools.showShortToast(getApplicationContext(), "设置余额出错！");
				}
			}
		});
	}

	/**
	 * 银联后台支付完成，获取后台返回报文并提交至服务器
	 */
	private void unionPay(String result) {
		// Sends the message string received after a UnionPay payment, with the token, to the
		// unionPay endpoint.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("msg", result);
		LogUtils.e("银联支付完成后客户端返回报文提交至服务器result=" + result);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.unionPay, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result);
				GsonBuilder builder = new GsonBuilder();
				// 只解析带Expose注解的字段
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = builder.create();
				SimpleResultInfo resultInfo = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
				if (resultInfo.getResult().getCode().equals("200")) {
					// The new balance is computed locally as the cached balance plus the field
					// amount, e.g. "300" plus "500" stores "800". Both must be whole-number
					// strings, since Integer.parseInt throws on "10.5" or an empty value.
					int newBalance = Integer.parseInt(MilkApplication.getInstance().getUserInfo().getBalance())
							+ Integer.parseInt(et_paymoney.getText().toString());
					MilkApplication.getInstance().getUserInfo().setBalance(newBalance + "");
					CommonTools.showShortToast(getApplicationContext(), "充值成功");
					LogUtils.d("支付成功了，啦啦啦");
				} else {
					CommonTools.showShortToast(getApplicationContext(),
							resultInfo.getResult().getCode() + ", " + resultInfo.getResult().getDetail());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
				}
			}
		});
	}

}
