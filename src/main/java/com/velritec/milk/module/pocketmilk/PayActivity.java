/*
 * Shows an order's summary, read from the launching Intent, and lets the user pay it from the
 * account balance, by Alipay or by UnionPay. On create, findViewById wires the views and the pay
 * button. initView then fills in the summary, builds the AlipayUtil and calls getBalance, which
 * creates the shared progress dialog and sets noBalance from the server's balance. The pay button
 * branches on which: balance goes through a confirm dialog to pay; Alipay reports back through
 * mHandler to alipayPay; UnionPay fetches an order number in getUnion, launches the UnionPay
 * screen and comes back through onActivityResult to unionPay. Every server confirmation with code
 * "200" closes OrderMilkActivity, broadcasts Action_OrderSucceed, opens OrderSucceedActivity with
 * orderid and finishes this screen.
 */
package com.velritec.milk.module.pocketmilk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.personcenter.paycenter.PayCenterActivity;
import com.velritec.milk.module.personcenter.paycenter._AlipayResultInfo;
import com.velritec.milk.module.personcenter.paycenter._UnionResultInfo;
import com.velritec.utils.AlipayUtil.AlipayUtil;
import com.velritec.utils.AlipayUtil.Result;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DensityUtil;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.LruHelper;
import com.velritec.view.CustomProgressDialog;
import com.unionpay.UPPayAssistEx;

/**
 * 支付页面
 */

public class PayActivity extends BaseFragmentActivity {
	
	private LinearLayout titlebar_ll_left, titlebar_ll_right;
	
	
	private ImageView iv_icon;
	private TextView tv_brand,tv_price,tv_content,tv_num,tv_station,tv_totalprice;
	private Button btn_pay;
	
	/**
	 * Read from the "money" extra, defaulting to 0, and sent to every endpoint as money+"", so
	 * 12.5f is posted as "12.5".
	 */
	private float money; 	// 支付金额
	/**
	 * Read from the "orderid" extra in initView, defaulting to 0, and passed on to
	 * OrderSucceedActivity after a successful payment.
	 */
	private Long orderid;
	private RadioButton radioButton1, radioButton2,radioButton3;
	private RadioGroup radioGroup;
	
	/**
	 * 0 is balance, 1 is Alipay and 2 is UnionPay, set by the radio group listener; as an int
	 * field it starts at 0, so balance payment is chosen until the user checks another button.
	 */
	private int which; // 选中第几个
	
	/**
	 * These values are posted as the "type" parameter to PortURL.pay: Milk by the balance path in
	 * pay, Taobao by alipayPay and setBalance, and Union by unionPay.
	 */
	private int PayModel_Milk = 1;
	private int PayModel_Taobao = 2;
	private int PayModel_Union = 3;
	
	/**
	 * Created only in getBalance. pay shows it, and pay, unionPay, alipayPay and getBalance
	 * dismiss it, so getBalance must run first; initView makes sure of that.
	 */
	private CustomProgressDialog progressDialog;
	/**
	 * Built in initView with this activity; StartOrder reports its outcome to mHandler.
	 */
	private AlipayUtil alipayUtil;
	/**
	 * Nothing in this class reads or writes this field.
	 */
	private String mOrderAmt;
	/**
	 * Set by the last successful balance query: true when the balance was below money. It decides
	 * whether the balance button offers a recharge or a payment confirmation; it stays false if no
	 * balance answer has arrived.
	 */
	private boolean noBalance;
	
	/**
	 * Stored by getUnion when the UnionPay screen is launched and posted by unionPay, so a
	 * UnionPay confirmation carries the value from the most recent getUnion.
	 */
	private String upmp_otherId; 		// 银联返回的信息，需要记录
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay);
		this.findViewById();
		this.initView();
	}

	/**
	 * Registering here and unregistering in onPause means refresh broadcasts are handled only
	 * while this screen is in the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 注册 广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.broadcast.PayActivity_Refresh");
		reciver = new RefreshReciver();
		this.registerReceiver(reciver, intentFilter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// 反注册
		this.unregisterReceiver(reciver);
	}

	/**
	 * Drops any pending Alipay result messages so handleMessage does not run against a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) this.findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) this.findViewById(R.id.titlebar_ll_right);
		((TextView) this.findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) this.findViewById(R.id.titlebar_tv_center)).setText("支付");
		
		Drawable drawable = this.getResources().getDrawable(R.drawable.back);
		// setCompoundDrawables draws the drawable at its bounds, so without them the back icon
		// would have zero size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); // 这一步必须（设置图片的大小）
		((TextView) this.findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(drawable, null, null, null);
		
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 右边消失
		titlebar_ll_right.setVisibility(View.GONE);
		// The right title area is hidden just above, so this empty listener never fires.
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		
		// 支付
		btn_pay = (Button)this.findViewById(R.id.btn_pay);
		// Branches on which; only the balance path asks for confirmation, while the Alipay and
		// UnionPay paths start at once.
		btn_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (which == 0) {	// 余额支付
					// noBalance comes from getBalance; with balance 10.5 and money 12 the user is
					// offered a recharge instead of a payment.
					if (noBalance) {
						DialogUtil.showDialog(PayActivity.this, "提示", "您的账户余额不足！",
								"确定", "取消", true, new DialogUtil.OnDialogItemClickListener() {
									
									@Override
									public void onItemClick(int which) {
										// This is the listener's own which parameter, the clicked
										// dialog item, which shadows the field; only item 0
										// continues.
										if (which == 0) {
											// 充值
											Bundle mData = new Bundle();
											mData.putString("FromActivity", PayActivity.class.getName());
											PayActivity.this.openActivity(PayCenterActivity.class);
										}
									}
								});
						
					} else {
						DialogUtil.showDialog(PayActivity.this, "提示", "确定支付？",
								"确定", "取消", true, new DialogUtil.OnDialogItemClickListener() {
									
									@Override
									public void onItemClick(int which) {
										if (which == 0) {
											// The balance payment is posted straight to
											// PortURL.pay with type 1; no third-party SDK is
											// involved.
											pay(PayModel_Milk);
										}
									}
								});
					}
					
				} else if (which == 1) {	// 支付宝支付
					// The station name fills both of the first two arguments and money is passed
					// as text; the outcome arrives asynchronously in mHandler.
					String orderInfo = AlipayUtil.CreateNewOrderInfo(tv_station.getText().toString(), 
							tv_station.getText().toString(), money+"");
					alipayUtil.StartOrder(orderInfo, mHandler);
				} else if(which == 2){//银联支付
					// getUnion only fetches the UnionPay order number and launches the UnionPay
					// screen; the server confirmation follows later from onActivityResult.
					getUnion();
				}
			}
		});
		
		iv_icon = (ImageView) this.findViewById(R.id.iv_icon);
		tv_brand = (TextView) this.findViewById(R.id.tv_brand); 
		tv_price = (TextView) this.findViewById(R.id.tv_price);
		tv_content = (TextView) this.findViewById(R.id.tv_content);
		tv_num = (TextView) this.findViewById(R.id.tv_num);
		tv_station = (TextView) this.findViewById(R.id.tv_station);
		tv_totalprice = (TextView) this.findViewById(R.id.tv_totalprice);
		
		radioButton1 = (RadioButton) this.findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) this.findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) this.findViewById(R.id.radioButton3);
		radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
		
		// Maps the checked radio button to which; checking radioButton2, for example, sets which
		// to 1 so the pay button starts Alipay.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				//  获取选中的id（单选按钮的id）
				int index = group.getCheckedRadioButtonId();
				switch (index) {
				case R.id.radioButton1:
					which = 0;
					break;
				case R.id.radioButton2:
					which = 1;
					break;
				case R.id.radioButton3:
					which = 2;
					break;
				// An unknown id leaves which unchanged.
				default:
					break;
				}
			}
		});
		
		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		// Every extra has a default, so a missing value shows as 0, or as null text for the string
		// extras, rather than failing.
		money = this.getIntent().getFloatExtra("money", 0);
		orderid = this.getIntent().getLongExtra("orderid", 0);
		String stationName = this.getIntent().getStringExtra("stationName");
		
		String varietiesUrl = this.getIntent().getStringExtra("varietiesUrl");
		String varietiesName = this.getIntent().getStringExtra("varietiesName");
		String packagesName = this.getIntent().getStringExtra("packagesName");
		int num = this.getIntent().getIntExtra("num", 0);
		float price = this.getIntent().getFloatExtra("price", 0);
		
		
		// money 12.5 is shown as "￥12.5".
		tv_totalprice.setText("￥"+money);
		tv_brand.setText(varietiesName);
		tv_price.setText("￥"+price);
		tv_content.setText(packagesName);
		// num 3 is shown as "*3".
		tv_num.setText("*"+num);
		tv_station.setText(stationName);
		

		// The placeholder shows while loading, and the news image replaces an empty or failed URL;
		// results are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nothing).showImageForEmptyUri(R.drawable.currentaffair_newsimage) // Empty URI 显示空图片
				.showImageOnFail(R.drawable.currentaffair_newsimage)
				// 图片加载失败或不存在时
				.cacheInMemory(true) // 是否加载到内存
				.cacheOnDisk(true).considerExifParams(true) // 是否缓存到硬盘
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(100, true, false, false)).build();
		// ImageLoader显示图片
		ImageLoader.getInstance().displayImage(varietiesUrl, iv_icon, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String url, View view, Bitmap loadedImage) {

				// Keeps each loaded bitmap in the shared LruHelper cache, keyed by its URL.
				LruHelper.addBitmapToMemoryCache(url, loadedImage);

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		
	
		// 支付宝
		alipayUtil = new AlipayUtil(PayActivity.this);
		
		// 获取余额
		getBalance();
	}
	
	/**
	 * UnionPay returns its outcome in the "pay_result" extra as success, fail or cancel; without a
	 * data Intent nothing happens, and any other value is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null == data) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		
		if (str.equalsIgnoreCase("success")) {
			// 银联支付成功
			unionPay(str);
			
			
		} else if (str.equalsIgnoreCase("fail")) {
			// 支付失败
			String msg = "支付失败！";
			DialogUtil.showDialog(PayActivity.this, "支付结果通知", msg, false, new DialogUtil.OnDialogItemClickListener() {
				
				@Override
				public void onItemClick(int which) {
					
				}
			});
		} else if (str.equalsIgnoreCase("cancel")) {
			// 用户取消支付
			String msg = "用户取消了支付";
			DialogUtil.showDialog(PayActivity.this, "支付结果通知", msg, false, new DialogUtil.OnDialogItemClickListener() {
				
				@Override
				public void onItemClick(int which) {
					
				}
			});
		}
		
	}
	
	/**
	 * 支付接口
	 * @param type  支付方式
	 */
	private void pay(int type) {
		// Relies on progressDialog having been created by getBalance.
		progressDialog.show();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());			//用户标识
		params.addBodyParameter("money", money+"");			// 支付金额
		LogUtils.e("money"+money);
		params.addBodyParameter("orderid", orderid+"");			// 订单id
		params.addBodyParameter("type", type+"");		// 支付方式
		
		HttpUtils http = new HttpUtils();
		// The server settles the order by type, money and orderid; the reply is read as a
		// SimpleResultInfo.
		http.send(HttpRequest.HttpMethod.POST, PortURL.pay, params,	new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// 获取数据还没有返回的情况下执行
					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
						// 正在返回数据的时候执行
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {



						LogUtils.e(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						// Only fields marked with @Expose are filled from the JSON, so the result
						// classes must annotate what they need.
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						
						SimpleResultInfo resultInfo = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
						progressDialog.dismiss();
						// Any code other than "200" is shown to the user as code,detail and the
						// screen stays open.
						if (resultInfo.getResult().getCode().equals("200")) {
							
							// 新建订单界面销毁
							finishActivity(OrderMilkActivity.class);
							
							// 更新余额
							Float balance = Float.parseFloat(MilkApplication.getInstance().getUserInfo().getBalance());
							// Keeps the locally cached balance in step without another query: a
							// stored "50.0" with money 12.5 becomes "37.5".
							Float newBalance = balance - money;         
							MilkApplication.getInstance().getUserInfo().setBalance(""+newBalance);
							
							
							// 发送下单成功广播
							Intent intent = new Intent(Constant.Action_OrderSucceed);
							PayActivity.this.sendBroadcast(intent);
							
							// 跳转--支付成功
							Bundle mData = new Bundle();
							mData.putLong("orderid", orderid);
							// The order id is passed on so OrderSucceedActivity can show this
							// order.
							PayActivity.this.openActivity(OrderSucceedActivity.class, mData);
							
							// Finishing after opening the success screen means Back does not
							// return to a paid order.
							PayActivity.this.finish();
						} else {
							CommonTools.showShortToast(getApplicationContext(), 
									resultInfo.getResult().getCode()+","+resultInfo.getResult().getDetail());
						}
					}

					// Only a failure whose message names HttpHostConnectException shows a toast;
					// other failures just close the dialog.
					@Override
					public void onFailure(HttpException error, String msg) {
						// 请求失败时执行

						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
						}
						progressDialog.dismiss();
					}
				});
	}    

	
	
	/**
	 * 获取银联流水号
	 */
	private void getUnion() {
		// Unlike pay, this request shows no progress dialog.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());			//用户标识
		params.addBodyParameter("money", money+"");			// 支付金额
		params.addBodyParameter("type", "1");		// 支付方式
		
		HttpUtils http = new HttpUtils();
		// The reply is read as _UnionResultInfo, whose data carries the upmp_orderId used to
		// launch UnionPay and the upmp_otherId kept for unionPay.
		http.send(HttpRequest.HttpMethod.POST, PortURL.originalsign, params,	new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// 获取数据还没有返回的情况下执行
					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
						// 正在返回数据的时候执行
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					
						LogUtils.e(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						
						_UnionResultInfo resultInfo = gson.fromJson(responseInfo.result, _UnionResultInfo.class);
				
						
						// On "200" the UnionPay screen is started; its result returns to this
						// activity through onActivityResult.
						if (resultInfo.getResult().getCode().equals("200")) {
						
								try 
								{  
							        /********* 较快速的方式进入银联支付页面 ********/  
									UPPayAssistEx.startPayByJAR(PayActivity.this, com.unionpay.uppay.PayActivity.class, null, null,  
											resultInfo.getData().getUpmp_orderId(), "00");
										
								    // mMode参数解释： 
									//"00" - 启动银联正式环境  
								    // "01" - 连接银联测试环境  
									//获得upmp_otherId,需要记录
									upmp_otherId = resultInfo.getData().getUpmp_otherId();
								}
								catch (Exception e) 
								{    
									// A failure to launch UnionPay is only logged, so the user
									// sees no message and upmp_otherId keeps its earlier value.
									LogUtils.e("Exception is " + e); 
								}
						
							
						} else {
							CommonTools.showShortToast(getApplicationContext(), 
									resultInfo.getResult().getCode()+", "+resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 请求失败时执行

						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}
	
	

	/**
	 * 银联付款后，把银联提供的信息，返回给服务器，让服务器验证
	 * @param result json字符串
	 */
	private void unionPay(String result) {
		// Called only for a "success" result, so msg carries that literal text together with the
		// upmp_otherId saved by getUnion.
		LogUtils.e("银联支付完成后客户端返回报文提交至服务器result="+result);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());			//用户标识
		params.addBodyParameter("android", "android");
		params.addBodyParameter("type", PayModel_Union+"");		// 支付方式
		params.addBodyParameter("money", money+"");			// 支付金额
		params.addBodyParameter("orderid", orderid+"");			// 订单id	
		params.addBodyParameter("msg", result);			
		
		
		params.addBodyParameter("type", "1");
		

		params.addBodyParameter("upmp_otherId", upmp_otherId);
		
		HttpUtils http = new HttpUtils();
		// Posts to the same endpoint as pay; on "200" it follows the same success path, but
		// without changing the cached balance.
		http.send(HttpRequest.HttpMethod.POST, PortURL.pay, params,	new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// 获取数据还没有返回的情况下执行
					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
						// 正在返回数据的时候执行
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {


						LogUtils.e(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						
						SimpleResultInfo resultInfo = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
						// Dismisses the progress dialog that getBalance created, even though this
						// request did not show it.
						progressDialog.dismiss();
						if (resultInfo.getResult().getCode().equals("200")) {
							
							// 新建订单界面销毁
							finishActivity(OrderMilkActivity.class);
							
							Float balance = Float.parseFloat(MilkApplication.getInstance().getUserInfo().getBalance());
							Float newBalance = balance - money;         
							
							
							// 发送下单成功广播
							Intent intent = new Intent(Constant.Action_OrderSucceed);
							PayActivity.this.sendBroadcast(intent);
							
							// 跳转--支付成功
							Bundle mData = new Bundle();
							mData.putLong("orderid", orderid);
							PayActivity.this.openActivity(OrderSucceedActivity.class, mData);
							
							PayActivity.this.finish();
						} else {
							CommonTools.showShortToast(getApplicationContext(), 
									resultInfo.getResult().getCode()+","+resultInfo.getResult().getDetail());
						}
					}

					// Unlike pay, failure here leaves the progress dialog untouched.
					@Override
					public void onFailure(HttpException error, String msg) {
						// 请求失败时执行

						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}
	
	
	
	/**
	 * 支付宝付款后，把支付宝返回的信息，返回给服务器，让服务器验证
	 * @param result json字符串
	 */
	private void alipayPay(String result) {
		// msg carries the result string that mHandler took from the Alipay Result, and the request
		// is posted with type 2.
		LogUtils.e("银联支付完成后客户端返回报文提交至服务器result="+result);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());			//用户标识
		params.addBodyParameter("android", "android");
		params.addBodyParameter("type", PayModel_Taobao+"");		// 支付方式
		params.addBodyParameter("money", money+"");			// 支付金额
		params.addBodyParameter("orderid", orderid+"");			// 订单id	
		params.addBodyParameter("msg", result);			
		
		
		HttpUtils http = new HttpUtils();
		// Replies are handled as in unionPay: on "200" the order screens are closed and the
		// success screen opens, without changing the cached balance.
		http.send(HttpRequest.HttpMethod.POST, PortURL.pay, params,	new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// 获取数据还没有返回的情况下执行
					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
						// 正在返回数据的时候执行
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {


						LogUtils.e(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						
						SimpleResultInfo resultInfo = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
						progressDialog.dismiss();
						if (resultInfo.getResult().getCode().equals("200")) {
							
							// 新建订单界面销毁
							finishActivity(OrderMilkActivity.class);
							
							Float balance = Float.parseFloat(MilkApplication.getInstance().getUserInfo().getBalance());
							Float newBalance = balance - money;         
							
							
							// 发送下单成功广播
							Intent intent = new Intent(Constant.Action_OrderSucceed);
							PayActivity.this.sendBroadcast(intent);
							
							// 跳转--支付成功
							Bundle mData = new Bundle();
							mData.putLong("orderid", orderid);
							PayActivity.this.openActivity(OrderSucceedActivity.class, mData);
							
							PayActivity.this.finish();
						} else {
							CommonTools.showShortToast(getApplicationContext(), 
									resultInfo.getResult().getCode()+","+resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 请求失败时执行

						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}
	
	
	
	
	
	
	/**
	 * 获取余额
	 */
	private void getBalance() {
		
		
		
		// Created lazily on the first call, so later calls, such as those from RefreshReciver,
		// reuse the same dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(PayActivity.this);
			progressDialog.setMessage("正在加载，请稍等...");
		}
		progressDialog.show();
		
		
		RequestParams params = new RequestParams();
		// Without a logged-in user the method stops here, so noBalance keeps its previous value.
		if (MilkApplication.getInstance().getUserInfo() == null) {
			LogUtils.d("UserInfo() == null");
			progressDialog.dismiss();
			return;
		}
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());			//用户标识
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.myBalance, params,	new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// 获取数据还没有返回的情况下执行
					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
						// 正在返回数据的时候执行
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {


						
						LogUtils.e(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						
						_BalanceResultInfo resultInfo = gson.fromJson(responseInfo.result, _BalanceResultInfo.class);
						
						progressDialog.dismiss();
						if (resultInfo.getResult().getCode().equals("200")) {
							
							// Saves the server's balance text into the user info so pay can later
							// subtract money from it.
							MilkApplication.getInstance().getUserInfo().setBalance(resultInfo.getData().getBalance());
							
							float balance = Float.parseFloat(resultInfo.getData().getBalance());
							LogUtils.e("balance="+balance+", money="+money);
							// With balance 10.5 and money 12 the account cannot cover the order,
							// so noBalance becomes true; with 50 it becomes false.
							if (balance < money) {
										
								
								btn_pay.setText("立即支付");
								noBalance = true;
								
								// 提示--账户余额不足以支付本单
								String string = "账户余额直接支付\n帐户余额额度不足";
								// index1 is 0 and the first "付" is at index 7, so the spans below
								// cover indexes 0 to 8, the first line "账户余额直接支付", at 18dp in the
								// given colour.
								int index1 = string.indexOf("账");
								int index2 = string.indexOf("付");
								
								Spannable style = new SpannableString(string); 
								
								// 更改字的大小
								style.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getApplicationContext(), 18)), index1, index2+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
								// 设置字体
								style.setSpan(new StyleSpan(Typeface.NORMAL), index1, index2+1,Spanned.SPAN_INCLUSIVE_INCLUSIVE);//粗体、斜体等等 
								// 更改字的颜色
								style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_575757)), 
										index1, index2+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
								radioButton1.setText(style);
							} else {
								
								btn_pay.setText("立即支付");
								noBalance = false;
								
								// 提示--账户余额直接支付
								String string = "账户余额直接支付\n可用账号余额￥"+resultInfo.getData().getBalance();
								// The same span covers the first line; the second line shows the
								// balance text as the server sent it, for example "可用账号余额￥50.0".
								int index1 = string.indexOf("账");
								int index2 = string.indexOf("付");
								Spannable style = new SpannableString(string); 
								
								// 更改字的大小
								style.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getApplicationContext(), 18)), index1, index2+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
								// 设置字体
								style.setSpan(new StyleSpan(Typeface.NORMAL), index1, index2+1,Spanned.SPAN_INCLUSIVE_INCLUSIVE);//粗体、斜体等等 
								// 更改字的颜色
								style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_575757)), 
										index1, index2+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
								radioButton1.setText(style);
							}
						} else {
							CommonTools.showShortToast(getApplicationContext(), 
								resultInfo.getResult().getCode()+","+resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 请求失败时执行

						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
						}
						progressDialog.dismiss();
					}
				});
	}
	
	

	/**
	 * 设置余额，成功后按支付宝方式调用支付接口
	 */
	private void setBalance() {
		
		// Posts money with type "3" to paymentSetBalanceUrl and, when that succeeds, settles the
		// order through pay with the Alipay type.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());			//用户标识
		params.addBodyParameter("money", money+"");
		
		params.addBodyParameter("type", "3");
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.paymentSetBalanceUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						LogUtils.e(result.result);

						Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
						_AlipayResultInfo resultInfo = gson.fromJson(result.result, _AlipayResultInfo.class);

						// On "200" it goes on to pay with type 2, which shows the progress dialog
						// and runs the usual success path.
						if (resultInfo.getResult().getCode().equals("200")) {

							pay(PayModel_Taobao);
							
						} else {
							CommonTools.showShortToast(getApplicationContext(),
									resultInfo.getResult().getCode() + ", " + resultInfo.getResult().getDetail());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Unlike the other requests, any failure here shows a toast, with a
						// separate message for a refused connection.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
						} else {
							CommonTools.showShortToast(getApplicationContext(), "设置余额出错！");
						}
					}
				});
	}
	
	
	/**
	 * Receives the Alipay outcome that alipayUtil posts; msg.obj must be the result string,
	 * because Result parses it.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result resultData = new Result((String) msg.obj);
			LogUtils.e("(1)" + resultData.getResult());
			LogUtils.e("(2)" + resultData.getResultStr());
			LogUtils.e("(3)" + resultData.getResultStatus());

			switch (msg.what) {
			case 1:
			case 2:
				// Only status "9000" is forwarded to the server; any other status shows the
				// Result's text as a toast and the order stays unpaid.
				if (resultData.getResultStatus().equals("9000")) {
					// 支付宝结果提交至服务器
					alipayPay(resultData.getResultStr());
					
				} else {
					// 支付宝支付未成功
					CommonTools.showShortToast(getApplicationContext(), resultData.getResult());
				}
				break;
			// Codes 100 and 400 close the loading dialog shown by DialogUtil; 100 then finishes
			// the screen, while 400 reports a balance error.
			case 100:
				DialogUtil.dimissLoading();
				PayActivity.this.finish();
				break;
			case 400:
				DialogUtil.dimissLoading();
				CommonTools.showShortToast(getApplicationContext(), "设置余额出错！");
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Replaced with a new receiver on every onResume, so onPause always unregisters the one that
	 * was registered last.
	 */
	RefreshReciver reciver;
	/**
	 * 广播接收器：收到刷新广播后重新获取余额
	 */
	private class RefreshReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A refresh broadcast re-queries the balance, which updates noBalance and the balance
			// button's text.
			if (action.equals("com.action.broadcast.PayActivity_Refresh")) {

				getBalance();
			}
		}
	}
}
