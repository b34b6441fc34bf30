/*
 * An Android screen that checks out an air purifier order and lets the user pay with account
 * balance, Alipay or UnionPay. Order and delivery details arrive as intent extras, are shown in
 * the summary views, and are sent again with each payment request. The field `which` carries the
 * radio choice to the pay button: balance goes to `pay`; Alipay runs `AlipayUtil.StartOrder`,
 * whose result returns through `mHandler` to `alipayPay`; UnionPay runs `getUnion`, whose plugin
 * result returns in `onActivityResult` and then goes to `unionPay`. `findViewById` must run before
 * `initView`, and `initView` calls `getBalance`, which creates the `progressDialog` that later
 * requests use.
 */
package com.velritec.milk.module.milkstation.adds;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.velritec.milk.module.personcenter.paycenter._AlipayResultInfo;
import com.velritec.milk.module.personcenter.paycenter._UnionResultInfo;
import com.velritec.milk.module.pocketmilk.OrderMilkActivity;
import com.velritec.milk.module.pocketmilk.PaySuccessActivity;
import com.velritec.milk.module.pocketmilk._BalanceResultInfo;
import com.velritec.utils.AlipayUtil.AlipayUtil;
import com.velritec.utils.AlipayUtil.Result;
import com.velritec.utils.BitmapDrawableResUtil;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DensityUtil;
import com.velritec.utils.DialogUtil;
import com.velritec.view.CustomProgressDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * Screen state lives in instance fields that the listeners and HTTP callbacks read when they fire,
 * so the values are those current at callback time, not at request time.
 */
@SuppressLint("NewApi") public class AirPayActivity extends BaseFragmentActivity {

	private LinearLayout titlebar_ll_left,titlebar_ll_right;
	
	/**
	 * tv_total_price and tv_totalprice are both bound to R.id.tv_totalprice, so they refer to the
	 * same view.
	 */
	private TextView tv_brand,tv_price,tv_content,tv_num,tv_station,tv_totalprice,tv_total_price;
	
	private Button btn_pay;
	
	/**
	 * Copied from intent extras in initView and sent with every payment request; a missing extra
	 * is null and is sent as the text "null".
	 */
	private String name,received_person,received_phone,received_area,received_address;
	
	private ImageView iv_icon;
	private Bitmap icon_bitmap;
	
	/**
	 * Both default to 0 when the extra is absent; total_price is compared with the fetched balance
	 * and sent as the amount to charge.
	 */
	private double price,total_price;
	private int num;
	
	/**
	 * Payment choice index: 0 balance, 1 Alipay, 2 UnionPay. It starts at 0, so the balance path
	 * runs until the radio group reports a change.
	 */
	private int which;
	
	private AlipayUtil alipayUtil;
	
	private String mOrderAmt;
	
	/**
	 * Codes sent as the "type" request parameter to tell the server which payment route was used.
	 */
	private int PayModel_Milk = 1;
	private int PayModel_Taobao = 2;
	private int PayModel_Union = 3;
	
	/**
	 * Set only by the balance response, so it stays false until that response arrives, and a tap
	 * before then takes the confirm-and-pay branch.
	 */
	private boolean noBalance;
	private RadioButton radioButton1,radioButton2,radioButton3;
	private RadioGroup radioGroup;
	
	/**
	 * Created lazily in getBalance and shown or dismissed by pay and the payment callbacks, which
	 * expect it to already exist.
	 */
	private CustomProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay);

		// Views must be bound before initView writes the intent data into them.
		findViewById();
		initView();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Registered in onResume and removed in onPause, so refresh broadcasts are handled only
		// while the screen is in the foreground; a new receiver instance is made on each resume.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.broadcast.PayActivity_Refresh");
		reciver = new RefreshReciver();
		registerReceiver(reciver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		unregisterReceiver(reciver);
	}
	
	@Override
	protected void onDestroy() {
		
		// Drops queued Alipay messages so that handleMessage cannot run for a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		
		if (icon_bitmap != null && !icon_bitmap.isRecycled())
		{
			icon_bitmap.isRecycled();
			icon_bitmap = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void findViewById() {
		// Binds the title bar, summary views and payment radios, and attaches all click listeners;
		// onCreate calls it before initView.
		titlebar_ll_left = (LinearLayout) this.findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) this.findViewById(R.id.titlebar_ll_right);
		
		((TextView) this.findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) this.findViewById(R.id.titlebar_tv_center)).setText("支付");
		
		// setCompoundDrawables draws a drawable only inside the bounds it already has, so the
		// intrinsic size is set first or the back arrow would not appear.
		Drawable drawable = getResources().getDrawable(R.drawable.back);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		((TextView) this.findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(drawable, null, null, null);
		
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AirPayActivity.this.finish();
			}
		});
		
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The right title button opens PaySuccessActivity through the base class's delayed
				// launch with an argument of 500.
				openActivityDelay(PaySuccessActivity.class,500);
			}
		});
		
		tv_total_price = (TextView) findViewById(R.id.tv_totalprice);
		
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Routes the tap by the current radio choice; any other value of which does
				// nothing.
				if (which == 0)
				{
					// With too little balance the user is offered a move to PayCenterActivity
					// instead of a charge.
					if (noBalance)
					{
						DialogUtil.showDialog(AirPayActivity.this, "提示", 
								"您的账户余额不足！", "确定","取消", true, 
								new DialogUtil.OnDialogItemClickListener() {
							
							@Override
							public void onItemClick(int which) {
								
								// This which is the dialog's item index and hides the field of the
								// same name; only index 0 acts.
								if (which == 0)
								{
									Bundle bundle = new Bundle();
									bundle.putString("FromActivity", AirPayActivity.class.getName());
									openActivity(PayCenterActivity.class);
								}
							}
						});
					}
					else
					{
						DialogUtil.showDialog(AirPayActivity.this, "提示", 
								"确定支付？", "确定","取消", true, 
								new DialogUtil.OnDialogItemClickListener() {
							
							@Override
							public void onItemClick(int which) {
								
								if (which == 0)
								{
									// Balance payment is sent only after the user confirms in the
									// dialog.
									pay(PayModel_Milk);
								}
								
							}
						});
					}
				}
				else if (which == 1)
				{
					// The station label's text is passed as both of the first two arguments, and
					// the amount is the double's string form, for example 35.0 becomes "35.0".
					String orderInfo = AlipayUtil.CreateNewOrderInfo(tv_station.getText().toString(), 
					tv_station.getText().toString(), total_price+"");
					// AlipayUtil reports back by posting messages to mHandler, where what codes 1
					// and 2 carry the Alipay result string.
					alipayUtil.StartOrder(orderInfo, mHandler);
				}
				else if (which == 2)
				{
					// UnionPay first needs a server-issued order id, so this step only requests
					// it; the payment itself starts inside getUnion's callback.
					getUnion();
				}
				
			}
		});
		
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_station = (TextView) findViewById(R.id.tv_station);
		tv_totalprice = (TextView) findViewById(R.id.tv_totalprice);
		
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
		
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Reads the checked id from the group rather than the callback argument; the
				// mapping follows the radio order, and an unknown id leaves which unchanged.
				int radiobuttonid=group.getCheckedRadioButtonId();
				
				switch (radiobuttonid) {
				case R.id.radioButton1:
					which = 0;
					break;
				case R.id.radioButton2:
					which = 1;
					break;
				case R.id.radioButton3:
					which = 2;
					break;
				default:
					break;
				}
				
			}
		});
		
		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		
		name = getIntent().getStringExtra("name");
		// Any missing numeric extra falls back to 0, which then shows as "*0" or "￥0.0".
		num = getIntent().getIntExtra("num", 0);
		price = getIntent().getDoubleExtra("price", 0);
		total_price = getIntent().getDoubleExtra("total_price", 0);
		
		received_person = getIntent().getStringExtra("received_person");
		received_phone = getIntent().getStringExtra("received_phone");
		received_area = getIntent().getStringExtra("received_area");
		received_address = getIntent().getStringExtra("received_address");
		
		// The "guige" extra is shown in the brand view.
		String guige = getIntent().getStringExtra("guige");
		// These locals read the same extras as the fields above and hide the field price inside
		// this method, so the display and the request use equal values.
		int totalbottles = getIntent().getIntExtra("num", 0);
		double price = getIntent().getDoubleExtra("price", 0);
		
		// Double concatenation gives Java's default text, so 99 displays as "￥99.0".
		tv_totalprice.setText("￥"+total_price);
		
		tv_brand.setText(guige);
		tv_price.setText("￥"+price);
		tv_content.setVisibility(View.INVISIBLE);
		tv_num.setText("*"+totalbottles);
		tv_station.setVisibility(View.INVISIBLE);
		
		// Only the two listed extra values pick an icon; otherwise icon_bitmap stays null and
		// setImageBitmap(null) leaves the view empty.
		if (getIntent().hasExtra("air_purifier"))
		{
			String air_purifier = getIntent().getStringExtra("air_purifier");
			
			if (air_purifier.equals("air_purifier_008py_kj001"))
			{
				icon_bitmap = BitmapDrawableResUtil.readBitmap(getApplicationContext(), R.drawable.air_purifier_kj001_001);
			}
			else if (air_purifier.equals("air_purifier_008py_kj401"))
			{
				icon_bitmap = BitmapDrawableResUtil.readBitmap(getApplicationContext(), R.drawable.air_purifier_kj401_001);
			}
		}
		
		iv_icon.setImageBitmap(icon_bitmap);
		
		// Created here so that an Alipay tap already has the helper ready.
		alipayUtil = new AlipayUtil(AirPayActivity.this);
		
		// Starts the balance request, which also creates progressDialog and decides noBalance for
		// the pay button.
		getBalance();
	}
	
	RefreshReciver reciver;
	
	/**
	 * Fetches the balance again when the refresh action arrives, so the balance label and
	 * noBalance follow the server value.
	 */
	private class RefreshReciver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.action.broadcast.PayActivity_Refresh")) {
				getBalance();
			}
		}
	}
	
	/**
	 * Receives AlipayUtil results; obj is cast to String and parsed into Result for every what
	 * code, before the switch runs.
	 */
	@SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
            LogUtils.e("(1)"+result.getResult());
            LogUtils.e("(2)"+result.getResultStr());
            LogUtils.e("(3)"+result.getResultStatus());
            
            // Codes 1 and 2 are handled the same way: a status of "9000" sends the result string
            // to alipayPay for server-side recording; any other status shows the result text as a
            // toast.
            switch (msg.what) {
			case 1:
			case 2:
				if (result.getResultStatus().equals("9000"))
            	{
            		AirPayActivity.this.alipayPay(result.getResultStr());
            	}
				else
				{
					CommonTools.showShortToast(getApplicationContext(), result.getResult());
				}
				break;
			// Codes 100 and 400 close DialogUtil's loading indicator; 100 also closes this screen.
			case 100:
				DialogUtil.dimissLoading();
				finish();
				break;
			case 400:
				DialogUtil.dimissLoading();
				CommonTools.showShortToast(getApplicationContext(), "设置余额出错！");
			default:
				break;
			}
            
		};
	};
	
	/**
	 * Receives the UnionPay plugin's outcome in the "pay_result" extra; requestCode and resultCode
	 * are not checked, and a null intent is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)
		{
			return;
		}
		else
		{
			String str=data.getExtras().getString("pay_result");
	    	// The check ignores case; a success result is forwarded as the msg parameter so the
	    	// server records the order.
	    	if(str.equalsIgnoreCase("success"))
	    	{
	    		unionPay(str);
	    	}
	    	else
	    	{
	    		String msg="";
	    		if(str.equalsIgnoreCase("fail"))
	    		{
	    			msg="支付失败！";
	    		}
	    		else if(str.equalsIgnoreCase("cancel"))
	    		{
	    			msg="用户取消了支付";
	    		}
	    		
	    		// other results show no dialog
	    		if (msg.length() > 0)
	    		{
	    			DialogUtil.showDialog(this, "支付结果通知", msg, false,
	    					new DialogUtil.OnDialogItemClickListener() {
	    				
	    				@Override
	    				public void onItemClick(int which) {
	    					
	    				}
	    			});
	    		}
	    	}
		}
	}
	
	/**
	 * Posts the order with the given payment type code to PortURL.airpay and shows progressDialog
	 * until the reply, so getBalance must have created the dialog first. Each value is sent as
	 * String.valueOf text: a price of 12.5 is sent as "12.5", and a null string is sent as "null".
	 */
	private void pay(int type) {
		
		progressDialog.show();
		
		RequestParams params = new RequestParams();
    	// The token comes from the application-wide user info, which must not be null at this
    	// point.
    	params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
    	params.addBodyParameter("name", ""+String.valueOf(name));
    	params.addBodyParameter("num", ""+String.valueOf(num));
    	params.addBodyParameter("price", ""+String.valueOf(price));
    	params.addBodyParameter("total_price", ""+String.valueOf(total_price));
    	params.addBodyParameter("received_person", ""+String.valueOf(received_person));
    	params.addBodyParameter("received_phone", ""+String.valueOf(received_phone));
    	params.addBodyParameter("received_area", ""+String.valueOf(received_area));
    	params.addBodyParameter("received_address", ""+String.valueOf(received_address));
    	params.addBodyParameter("type", ""+String.valueOf(type));
    	params.addBodyParameter("android", "android");
    	
    	LogUtils.i("name="+name
    			+"num="+num
    			+"price="+price
    			+"total_price="+total_price
    			+"received_person="+received_person
    			+"received_phone="+received_phone
    			+"received_area="+received_area
    			+"received_address="+received_address
    			);
    	
    	// A new HttpUtils is built for each request; no client is shared between calls.
    	HttpUtils http = new HttpUtils();
    	http.send(HttpRequest.HttpMethod.POST, PortURL.airpay, params,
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
		         		// Only fields marked with @Expose in the result classes are filled from
		         		// the JSON; other fields keep their defaults.
		         		gsonb.excludeFieldsWithoutExposeAnnotation();
		         		Gson gson = gsonb.create();
		         		
		         		SimpleResultInfo retInfo = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
		         		progressDialog.dismiss();
		         		
		         		// A result code of "200" counts as success; any other code is shown to the
		         		// user as "code,detail".
		         		if (retInfo.getResult().getCode().equals("200"))
		         		{
		         			CommonTools.showShortToast(getApplicationContext(), "支付成功");
		         			
		         			// The cached balance is reduced locally without a new fetch; for
		         			// example "100.0" minus a total of 30.5 is stored as "69.5".
		         			Float balance = Float.parseFloat(MilkApplication.getInstance().getUserInfo().getBalance());
		         			Float newbalance = balance - (float) total_price;
							MilkApplication.getInstance().getUserInfo().setBalance(""+newbalance);
		         			
		         			// Closes the add screen as well as this one, so the user does not come
		         			// back to an already paid order.
		         			finishActivity(PurifierAddActivity.class);
		         			finish();
		         		}
		         		else
		         		{
		         			CommonTools.showShortToast(getApplicationContext(), 
		            				retInfo.getResult().getCode()+","+retInfo.getResult().getDetail());
		         		}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Every failure hides the dialog, but only connection failures produce a
						// toast; other failures are silent.
						progressDialog.dismiss();
						
						if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
                		{
                			CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
                		}
						
					}
		});
	}
	
	/**
	 * Requests a UnionPay order id for total_price with type "1"; no progress dialog is shown
	 * during this call.
	 */
	private void getUnion() {
		
		RequestParams params = new RequestParams();
    	params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
    	params.addBodyParameter("money", ""+String.valueOf(total_price));
    	params.addBodyParameter("type", "1");
    	
    	HttpUtils http = new HttpUtils();
    	http.send(HttpRequest.HttpMethod.POST, PortURL.originalsign,params, 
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
                 		
                 		_UnionResultInfo retInfo = gson.fromJson(responseInfo.result, _UnionResultInfo.class);
                 		
                 		if (retInfo.getResult().getCode().equals("200"))
                 		{
                 			try
                 			{
                 				// Launches the UnionPay plugin with the returned order id and the
                 				// "00" argument; its result comes back through onActivityResult,
                 				// and any exception here is only logged.
                 				UPPayAssistEx.startPayByJAR(AirPayActivity.this, PayActivity.class, null, null,
                                    retInfo.getData().getUpmp_orderId(), "00");
                 			}
                 			catch (Exception e) {
    							LogUtils.e("Exception is "+e);
                 			}
                 		}
                 		else
                 		{
                 			CommonTools.showShortToast(getApplicationContext(), 
                    				retInfo.getResult().getCode()+", "+retInfo.getResult().getDetail());
                 		}
         				
         			}

         			@Override
         			public void onFailure(HttpException error, String msg) {
         				
         				if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
                 		{
                 			CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
                 		}
         				
         			}
        });
	}

	/**
	 * After a successful UnionPay payment, sends the order with PayModel_Union and the plugin
	 * result as msg to PortURL.airpay.
	 */
	private void unionPay(String result) {
		
		LogUtils.e("银联支付完成后客户端返回报文提交至服务器"+"result="+result);
		
		RequestParams params = new RequestParams();
     	params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
     	params.addBodyParameter("name", ""+String.valueOf(name));
     	params.addBodyParameter("num", ""+String.valueOf(num));
     	params.addBodyParameter("price", ""+String.valueOf(price));
     	params.addBodyParameter("total_price", ""+String.valueOf(total_price));
     	params.addBodyParameter("received_person", ""+String.valueOf(received_person));
     	params.addBodyParameter("received_phone", ""+String.valueOf(received_phone));
     	params.addBodyParameter("received_area", ""+String.valueOf(received_area));
     	params.addBodyParameter("received_address", ""+String.valueOf(received_address));
     	params.addBodyParameter("type", ""+String.valueOf(PayModel_Union));
     	params.addBodyParameter("android", "android");
     	params.addBodyParameter("msg", result);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.airpay, params,
				new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						LogUtils.e(responseInfo.result);
						
						GsonBuilder gsonb = new GsonBuilder();
		         		gsonb.excludeFieldsWithoutExposeAnnotation();
		         		Gson gson = gsonb.create();
		         		
		         		SimpleResultInfo retInfo = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
		         		progressDialog.dismiss();
		         		
		         		if (retInfo.getResult().getCode().equals("200"))
		         		{
		         			// On success it closes OrderMilkActivity, broadcasts
		         			// Constant.Action_OrderSucceed to listeners elsewhere in the app, then
		         			// closes this screen.
		         			finishActivity(OrderMilkActivity.class);
		         			
		         			Float balance = Float.parseFloat(MilkApplication.getInstance().getUserInfo().getBalance());
		         			Float newbalance = balance - (float) (total_price);
							
							Intent intent = new Intent(Constant.Action_OrderSucceed);
							sendBroadcast(intent);
		         			
		         			finish();
		         		}
		         		else
		         		{
		         			CommonTools.showShortToast(getApplicationContext(), 
		            				retInfo.getResult().getCode()+","+retInfo.getResult().getDetail());
		         		}
						
					}
					
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						
					}
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						
						if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
                		{
                			CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
                		}
						
					}
				});
		
	}
	
	/**
	 * After Alipay reports status "9000", sends the order with PayModel_Taobao and the Alipay
	 * result string as msg to PortURL.pay, then follows the same success steps as unionPay.
	 */
	private void alipayPay(String result) {
		
		LogUtils.e("银联支付完成后客户端返回报文提交至服务器"+"result="+result);
		
		RequestParams params = new RequestParams();
     	params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
     	params.addBodyParameter("name", ""+String.valueOf(name));
     	params.addBodyParameter("num", ""+String.valueOf(num));
     	params.addBodyParameter("price", ""+String.valueOf(price));
     	params.addBodyParameter("total_price", ""+String.valueOf(total_price));
     	params.addBodyParameter("received_person", ""+String.valueOf(received_person));
     	params.addBodyParameter("received_phone", ""+String.valueOf(received_phone));
     	params.addBodyParameter("received_area", ""+String.valueOf(received_area));
     	params.addBodyParameter("received_address", ""+String.valueOf(received_address));
     	params.addBodyParameter("type", ""+String.valueOf(PayModel_Taobao));
     	params.addBodyParameter("android", "android");
     	params.addBodyParameter("msg", result);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.pay, params,
				new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						LogUtils.e(responseInfo.result);
						
						GsonBuilder gsonb = new GsonBuilder();
		         		gsonb.excludeFieldsWithoutExposeAnnotation();
		         		Gson gson = gsonb.create();
		         		
		         		SimpleResultInfo retInfo = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
		         		progressDialog.dismiss();
		         		
		         		if (retInfo.getResult().getCode().equals("200"))
		         		{
		         			// On success it closes OrderMilkActivity, broadcasts
		         			// Constant.Action_OrderSucceed, then closes this screen.
		         			finishActivity(OrderMilkActivity.class);
		         			
		         			Float balance = Float.parseFloat(MilkApplication.getInstance().getUserInfo().getBalance());
		         			Float newbalance = balance - (float) (total_price);
							
							Intent intent = new Intent(Constant.Action_OrderSucceed);
							sendBroadcast(intent);
		         			
		         			finish();
		         		}
		         		else
		         		{
		         			CommonTools.showShortToast(getApplicationContext(), 
		            				retInfo.getResult().getCode()+","+retInfo.getResult().getDetail());
		         		}
						
					}
					
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						
					}
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						
						if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
                		{
                			CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
                		}
						
					}
				});
		
	}
	
	/**
	 * Fetches the account balance, stores it in the shared user info, and sets noBalance and the
	 * balance radio label from it. The dialog is created only once and reused on later refreshes.
	 */
	private void getBalance() {
		
		if (progressDialog == null) 
		{  
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载，请稍等...");
		}
		progressDialog.show();
    	
    	RequestParams params = new RequestParams();
		
    	// Without a logged-in user, the dialog is hidden and no request is sent, so noBalance
    	// keeps its earlier value.
    	if (MilkApplication.getInstance().getUserInfo() == null)
    	{
    		LogUtils.d("UserInfo() == null");
    		progressDialog.dismiss();
    		return;
    	}
    	
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
    	
    	HttpUtils http = new HttpUtils();
    	http.send(HttpRequest.HttpMethod.POST, PortURL.myBalance, params,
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
		         		
		         		_BalanceResultInfo retInfo = gson.fromJson(responseInfo.result, _BalanceResultInfo.class);
		         		progressDialog.dismiss();
		         		
		         		if (retInfo.getResult().getCode().equals("200"))
		         		{
		         			// The server's balance string replaces the cached one, including any
		         			// local deduction made by pay.
		         			MilkApplication.getInstance().getUserInfo().setBalance(retInfo.getData().getBalance());
		         			
		         			float balance = Float.parseFloat(retInfo.getData().getBalance());
		         			
		         			LogUtils.e("balance="+balance+", total_price="+total_price);
		         			
		         			// Strictly less blocks balance payment; for example, 20.0 against a
		         			// total of 35.0 sets noBalance, while an equal balance is allowed.
		         			if (balance < total_price)
		         			{
		         				btn_pay.setText("立即支付");
		         				noBalance = true;
		         				
		         				String w = "账户余额直接支付\n帐户余额额度不足";
		         				// The span covers the first line only: the first '账' is at index 0
		         				// and the first '付' is at index 7, so the range is 0 to 8.
		         				int begin = w.indexOf('账');
		         				int end = w.indexOf('付') + 1;
		         				Spannable word = new SpannableString(w);
		         				word.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getApplicationContext(), 18)), 
		         						begin, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 设置字体大小
		         				word.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), begin, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		         				word.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_575757)),
		         						begin, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		         				radioButton1.setText(word);
		         				
		         			}
		         			else
		         			{
		         				btn_pay.setText("立即支付");
		         				noBalance = false;
		         				
		         				// The second line shows the balance exactly as the server returned
		         				// it, not the parsed float.
		         				String w = "账户余额直接支付\n可用账号余额￥"+retInfo.getData().getBalance() ;
		         				
		         				int begin = w.indexOf('账');
		         				int end = w.indexOf('付') + 1;
		         				Spannable word = new SpannableString(w);
		         				word.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getApplicationContext(), 18)), 
		         						begin, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 设置字体大小
		         				word.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), begin, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		         				word.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_575757)),
		         						begin, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		         				radioButton1.setText(word);
		         			}
		         		}
		         		else
		         		{
		         			CommonTools.showShortToast(getApplicationContext(), 
		            				retInfo.getResult().getCode()+","+retInfo.getResult().getDetail());
		         		}
		         		
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						
						if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
                		{
                			CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
                		}
						
					}
		});
	}
	
	private void setBalance() {
		
		RequestParams params = new RequestParams();
     	params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
     	params.addBodyParameter("total_price", ""+String.valueOf(total_price));
     	params.addBodyParameter("type", "3");
     	
     	HttpUtils http = new HttpUtils();
     	http.send(HttpRequest.HttpMethod.POST, PortURL.paymentSetBalanceUrl, params,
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
		         		
		         		_AlipayResultInfo retInfo = gson.fromJson(responseInfo.result, _AlipayResultInfo.class);
		         		
		         		if (retInfo.getResult().getCode().equals("200"))
		         		{
		         			pay(PayModel_Taobao);
		         		}
		         		else
		         		{
		         			CommonTools.showShortToast(getApplicationContext(), 
		            				retInfo.getResult().getCode()+", "+retInfo.getResult().getDetail());
		         		}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
						if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
                		{
                			CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
                		}
                		else
                		{
                			CommonTools.showShortToast(getApplicationContext(), "设置余额出错！");
                		}
						
					}
		});
	}
}
