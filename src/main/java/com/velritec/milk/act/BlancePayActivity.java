/*
 * Lets the user pick or type a top-up amount and pay it through one of two channels, chosen by the
 * "which" extra read in initData. On the AlipayUtil path, loadData posts the token and amount to
 * BalanceAdd, takes the order number from the reply's "data" object and hands the built order info
 * to AlipayUtil, whose results come back as messages to mHandler. On the UnionPay path, two
 * requests run in a chain: loadUnionData gets an order number from UnionPayAdd, and loadUnionData2
 * trades it at UnionPay for a serial number. That serial number starts the UnionPay PayActivity,
 * whose outcome returns in onActivityResult. The static modeAct lets the screen that opened this
 * one be closed once payment succeeds.
 */
package com.velritec.milk.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.model.OrderNoData;
import com.velritec.milk.model.OrderNoParser;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.model.TnData;
import com.velritec.milk.model.TnParser;
import com.velritec.utils.AlipayUtil.AlipayUtil;
import com.velritec.utils.AlipayUtil.Result;
import com.velritec.utils.StringUtils;
import com.velritec.milk.utils.URLCollection;
import com.velritec.view.XBRadioGroup;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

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

/** 
 * 帐户充值界面
 */
public class BlancePayActivity extends KJActivity {
	/**
	 * Tapping a preset in this group writes its amount into et_paymoney, and the user can still
	 * edit the field afterwards.
	 */
	@BindView(click = true, id = R.id.pay_rg_money)
	private XBRadioGroup pay_rg_money;
	@BindView(id = R.id.et_paymoney)
	private EditText et_paymoney;
	@BindView(click = true, id = R.id.tv_next)
	private TextView btn_next;

	@BindView(click = true, id = R.id.titlebar_ll_left)
	private LinearLayout titlebar_left;
	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;
	
	private AlipayUtil alipayUtil;
	
	private OrderNoData mDatas;
	
	private TnData mTNDatas;

	/**
	 * Holds the order amount; nothing in this class reads or writes it.
	 */
	String mOrderAmt;

	private final KJBitmap kjb = new KJBitmap();
	private KJHttp kjh;
	private HttpParams params;

	private MyApplication mMyApplication;
	int which;//0是支付宝，1是银联
	private static Activity modeAct = null;//根据服务器返回状态finish

	/**
	 * 设置购买页面调这个方法，并设置值
	 */
	public static void setPaymentModeActivity(Activity act) {
		// Held in a static field so the handler can close the calling screen from inside this
		// activity.
		modeAct = act;
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The message object is cast to String before the switch, so every message sent here
			// must carry a String obj, including the 100 and 400 codes.
			Result result = new Result((String) msg.obj);
			KJLoger.debug(result.toString());
			KJLoger.debug(result.getResult());
			KJLoger.debug(result.getResultStatus());
			switch (msg.what) {
			// Codes 1 and 2 share the same status check.
			case 1:
			case 2:
				// 判断resultStatus 为非“9000”则代表可能支付失败
				if (result.getResultStatus().equals("9000")) {
					// 判断resultStatus 为“9000”则代表支付成功

					ViewInject.toast("支付成功");
				} else {
					KJLoger.debug(result.getResult());
					ViewInject.toast("请安装支付宝客户端");
				}
				break;
			// Finishes the stored calling screen and then this one, and clears the static so the
			// reference is not kept after use.
			case 100:
				if (modeAct != null)
					modeAct.finish();
				modeAct = null;
				finish();
				ViewInject.toast("支付成功");
				break;
			case 400:
				ViewInject.toast("设置余额出错！");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_paymentchoose);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void initData() {
		super.initData();
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(this);
		HttpConfig config = new HttpConfig();
		// 不使用缓存
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		params = new HttpParams();
		alipayUtil = new AlipayUtil(this);
		// Defaults to 0 when the extra is absent, which selects the AlipayUtil path in
		// widgetClick.
		which=getIntent().getIntExtra("which", 0);

	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_tv_center.setText("充值金额");
		titlebar_tv_center.setTextColor(getResources().getColor(R.color.white));

		pay_rg_money
				.setOnCheckedChangeListener(new XBRadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(XBRadioGroup group,
							int checkedId) {
						if (checkedId == R.id.pay_rb_50) {
							et_paymoney.setText("50");
						} else if (checkedId == R.id.pay_rb_100) {
							et_paymoney.setText("100");
						} else if (checkedId == R.id.pay_rb_200) {
							et_paymoney.setText("200");
						} else if (checkedId == R.id.pay_rb_500) {
							et_paymoney.setText("500");
						} else if (checkedId == R.id.pay_rb_1000) {
							et_paymoney.setText("1000");
						} else if (checkedId == R.id.pay_rb_2000) {
							et_paymoney.setText("2000");
						}
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the "pay_result" string only when an Intent came back; a "success" result shows no
		// toast here.
		if (data != null) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("pay_result");

			if (result.equalsIgnoreCase("success")) {
			} else if (result.equalsIgnoreCase("fail")) {
				ViewInject.toast("支付失败！");
			} else if (result.equalsIgnoreCase("cancel")) {
				ViewInject.toast("用户取消了支付");
			}
		}
	}
	private void loadData(String money) {
		// The token comes from the "name" preference file with an empty default, so a missing
		// token triggers the expiry toast and no request is sent.
		String token = PreferenceHelper.readString(this, "name", "token", "");
		
		if (token == null || token.equals("")) {
			ViewInject.toast("登录已过期，请重新登录");
		} else {
			params.put("token", token+"");
			params.put("money", money);
			kjh.post(URLCollection.BalanceAdd, params,
					new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							GsonBuilder builder = new GsonBuilder();
							Gson gson = builder.create();
							ResultBean resultData = gson.fromJson(t,
									ResultBean.class);
							// Only a result code of "200" goes on to payment; any other code shows
							// the server's detail text.
							if (resultData.getResult().getCode().equals("200")) {
								mDatas = parserData(t);
								
								// The amount sent to AlipayUtil is the field's text at the moment
								// the response arrives, not the money argument that was posted.
								String orderInfo = AlipayUtil.CreateNewOrderInfo(
										mDatas.getOrderno()+"", "会员充值",
										"会员充值", et_paymoney.getText().toString(),
										0);
								// The payment result arrives later as a message to mHandler.
								alipayUtil.StartOrder(orderInfo, mHandler);

							} else {
								ViewInject.toast("很抱歉，"+resultData.getResult().getDetail());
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
	}
	private void loadUnionData(String money) {
		String token = PreferenceHelper.readString(this, "name", "token", "");
		
		if (token == null || token.equals("")) {
			ViewInject.toast("登录已过期，请重新登录");
		} else {
			params.put("token", token+"");
			params.put("money", money);
			kjh.post(URLCollection.UnionPayAdd, params,
					new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							GsonBuilder builder = new GsonBuilder();
							Gson gson = builder.create();
							ResultBean resultData = gson.fromJson(t,
									ResultBean.class);
							if (resultData.getResult().getCode().equals("200")) {
								mDatas = parserData(t);
								// If parserData returned null, the NullPointerException from
								// getOrderno is caught here and only logged, so the user sees
								// nothing.
								try {
									loadUnionData2(mDatas.getOrderno().toString().trim());
								} catch (Exception e) {
									KJLoger.debug("Exception is "+e);
								}
							} else {
								ViewInject.toast("很抱歉，"+resultData.getResult().getDetail());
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
	}
	/**
	 * Second step of the UnionPay path: it posts the order number from loadUnionData and expects a
	 * serial number back.
	 */
	private void loadUnionData2(String order) {
		String token = PreferenceHelper.readString(this, "name", "token", "");
		
		if (token == null || token.equals("")) {
			ViewInject.toast("登录已过期，请重新登录");
		} else {
			params.put("token", token+"");
			params.put("orderno", order);
			kjh.post(URLCollection.UnionPay, params,
					new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							GsonBuilder builder = new GsonBuilder();
							Gson gson = builder.create();
							ResultBean resultData = gson.fromJson(t,
									ResultBean.class);
							if (resultData.getResult().getCode().equals("200")) {
								mTNDatas = parserTNData(t);
								try {
									// Starts the SDK's PayActivity with the trimmed serial number,
									// and its result comes back through onActivityResult.
									UPPayAssistEx.startPayByJAR(BlancePayActivity.this, PayActivity.class, null, null, mTNDatas.getSerialnumber().toString().trim(),"00");  
								} catch (Exception e) {
									KJLoger.debug("Exception is "+e);
								}
							} else {
								ViewInject.toast("很抱歉，"+resultData.getResult().getDetail());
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
	}
	/**
	 * 下单-解析
	 */
	private OrderNoData parserData(String strJson) {
		// Reads the reply's "data" field as a string and passes it to OrderNoParser; any parse
		// failure is printed and null is returned.
		try {
			JSONObject job = new JSONObject(strJson);
			strJson = job.getString("data");
			return OrderNoParser.parser(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 银联
	 */
	private TnData parserTNData(String strJson) {
		// Same pattern as parserData, but the "data" field goes to TnParser to get the serial
		// number.
		try {
			JSONObject job = new JSONObject(strJson);
			strJson = job.getString("data");
			return TnParser.parser(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_next:
			if(StringUtils.isEmpty(et_paymoney.getText().toString())){
				ViewInject.toast("请输入充值金额");
			}else{
				if (et_paymoney.getText().toString() == null
						|| et_paymoney.getText().toString().equals("")) {

				} else {
					// A which value other than 0 or 1 leaves the button with no effect.
					if (which==0) {
						loadData(et_paymoney.getText().toString().trim());
					}else if (which==1) {
						loadUnionData(et_paymoney.getText().toString().trim());
					}
				}
			}
			break;
		case R.id.titlebar_ll_left:
			// Clears the static before finishing, so a later success cannot close the calling
			// screen.
			modeAct = null;
			finish();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without clearing modeAct. Returning false for every key without calling
		// super means no other key gets activity-level handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
