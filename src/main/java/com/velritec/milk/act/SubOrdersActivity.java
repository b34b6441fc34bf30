/*
 * Builds and submits an order from the cart kept in MyApplication, then hands off to one of three
 * payment paths. initData loads the cart and registers a receiver. When an address is picked, the
 * receiver calls checkAddress, whose reply fills mData and re-runs setUI to enable delivery
 * options and compute totals. Pressing pay posts the order through loadData, and goToPay then
 * branches by payType to payBalance, the AlipayUtil flow (which reports back through mHandler) or
 * loadUnionData (which reports back through onActivityResult). All requests share one kjh client
 * and one params object.
 */
package com.velritec.milk.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.adapter.SubOrderListAdapter;
import com.velritec.milk.model.CartListBean;
import com.velritec.milk.model.DisListData;
import com.velritec.milk.model.DisListDataParser;
import com.velritec.milk.model.DistributionData;
import com.velritec.milk.model.DistributionDataParser;
import com.velritec.milk.model.OrderData;
import com.velritec.milk.model.OrderDataParser;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.model.TnData;
import com.velritec.milk.model.TnParser;
import com.velritec.utils.AlipayUtil.AlipayUtil;
import com.velritec.utils.AlipayUtil.Result;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.URLCollection;
import com.velritec.milk.widget.CustomExpandableListView;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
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

public class SubOrdersActivity extends KJActivity {
	
	private MyApplication mMyApplication;
	private KJHttp kjh;
	/**
	 * One HttpParams object shared by loadData, checkAddress, payBalance and loadUnionData; each
	 * request puts its own keys into it before posting.
	 */
	private HttpParams params;
	
	private KJBitmap kjb = new KJBitmap();
	
	@BindView(id = R.id.sub_orders_rect1)
	private CustomExpandableListView sub_orders_rect1;	
	@BindView(click = true,id = R.id.sub_orders_top) 
	private RelativeLayout sub_orders_top;
	@BindView(click = true,id = R.id.sub_orders_top2) 
	private RelativeLayout sub_orders_top2;
	@BindView(click = true,id = R.id.sub_orders_chooseway) 
	private RelativeLayout sub_orders_chooseway;
	@BindView(click = true,id = R.id.rect4) 
	private RelativeLayout rect4;
	@BindView(click = true,id = R.id.rect5) 
	private RelativeLayout rect5;
	@BindView(click = true,id = R.id.rect7)
	private RelativeLayout rect7;
	@BindView(click = true,id = R.id.rect_tv2)
	private TextView rect_tv2;
	@BindView(click = true,id = R.id.pay_btn) 
	private Button pay_btn;
	
	@BindView(id = R.id.add_address_txt) 
	private TextView add_address_txt;
	
	@BindView(id = R.id.address_txt1) 
	private TextView address_name_txt;
	@BindView(id = R.id.address_txt2) 
	private TextView address_tv;
	
	@BindView(id = R.id.rect4_imgBtn) 
	private ImageView rect4btn;
	@BindView(id = R.id.rect5_imgBtn) 
	private ImageView rect5btn;
	@BindView(id = R.id.rect7_imgBtn) 
	private ImageView rect7btn;
	
	@BindView(id = R.id.rect6_tv1) 
	private TextView rect6_tv1;
	@BindView(id = R.id.rect6_tv2) 
	private TextView rect6_tv2;
	@BindView(id = R.id.rect6_tv3) 
	private TextView rect6_tv3;	
	@BindView(id = R.id.rect6_tv4) 
	private TextView rect6_tv4;	
	
	@BindView(click = true,id = R.id.bottombar_content1) 
	private RadioButton radioButton1;
	@BindView(click = true,id = R.id.bottombar_content2) 
	private RadioButton radioButton2;
	@BindView(click = true,id = R.id.bottombar_content3) 
	private RadioButton radioButton3;
	
	@BindView(click = true,id = R.id.titlebar_ll_left)
	private LinearLayout titlebar_left;
	
	/**
	 * Cart groups taken from MyApplication in initData; checkAddress writes each store's delivery
	 * type back into these beans.
	 */
	private List<CartListBean> mListData = null;
	
	private SubOrderListAdapter adapter1;
	
	/**
	 * Null until checkAddress gets a 200 reply; setUI and the delivery-option clicks read its
	 * type, freight and delivery values.
	 */
	private DistributionData mData = null;
	private List<DisListData> mDisListData = null;
	private OrderData mOrderData;
	
	//收货地址信息和购物车id
	private String address_id = "";
	private String address_name = "";
	private String address_phone = "";
	private String address_location = "";	
	private String cartId = "";
	
	/**
	 * Zero means the user has not chosen yet; pay_btn checks both. payType 1, 2 and 3 select the
	 * balance, AlipayUtil and UnionPay branches in goToPay, and expresstType mirrors the three
	 * delivery radio buttons.
	 */
	private int  payType = 0;
	private int  expresstType = 0;
	/**
	 * Amount sent as totalprice and, for payType 2, passed to AlipayUtil.CreateNewOrderInfo; it is
	 * recomputed whenever the delivery option changes.
	 */
	private double totalPrice = 0;
	/**
	 * Kept as the server's string so it can be posted unchanged as expressprice; "0" for self
	 * pickup.
	 */
	private String frieghtPrice = "";
	
	private AlipayUtil alipayUtil;
	
	private String buyType = "";
	/**
	 * Static so another activity can register itself through setPaymentModeActivity; mHandler
	 * finishes it and clears it on message 100.
	 */
	private static Activity modeAct = null;
	
	private String isCartAct = "";
    
    public static void setPaymentModeActivity(Activity act)
	{
		modeAct = act;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    protected void onDestroy() 
    {
        super.onDestroy();
        // Clears the address and order number held in the application, so a later order screen
        // starts without them; the receiver registered in initData is released here as well.
        mMyApplication.setMyAddressListBean(null);
        mMyApplication.setOrderNo("");
		unregisterReceiver(mBroadcastReceiver);
    }

	@Override
	public void setRootView() {
		setContentView(R.layout.act_sub_orders);		
	}
	
	@Override 
	public void initData() {
		super.initData();
		
		// Registers this activity with the application and builds a client with cacheTime 0, so
		// replies are not served from cache.
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(this);
		
		HttpConfig config = new HttpConfig();
    	config.cacheTime = 0;
    	kjh = new KJHttp(config);
        params = new HttpParams();

        alipayUtil = new AlipayUtil(this);
        
		Intent intent = getIntent();
		// cartid is posted as cartids in both checkAddress and loadData; buytype decides what the
		// back button does, and cartact is forwarded to PaySuccessActivity.
		cartId = intent.getStringExtra("cartid");
		buyType = intent.getStringExtra("buytype");

		isCartAct = intent.getStringExtra("cartact");
		
		mListData = mMyApplication.getCartList();
		
		// Listens for the address-picked and note-changed broadcasts, which come back from
		// MyAddressActivity and NoteActivity launched in widgetClick.
		IntentFilter filterD = new IntentFilter();
		filterD.addAction(Constant.ACTION_REFRESH_CHOOSEADDRESSDATA);
		filterD.addAction(Constant.ACTION_REFRESH_NOTEDATA);
		registerReceiver(mBroadcastReceiver, filterD);
		
	}
	
	@Override 
	public void initWidget() {
		super.initWidget();
			
		// All three delivery options start disabled and greyed out. setUI only enables them after
		// checkAddress has set mData, so the mData reads in widgetClick never run before a
		// successful check.
		radioButton1.setEnabled(false);
		radioButton1.setTextColor(getResources().getColor(R.color.gray_e6e6e6));
		radioButton2.setEnabled(false);
		radioButton2.setTextColor(getResources().getColor(R.color.gray_e6e6e6));
		radioButton3.setEnabled(false);
		radioButton3.setTextColor(getResources().getColor(R.color.gray_e6e6e6));
		
		// setUI relies on mListData, which initData loads from the application.
		setUI();
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The chosen address is read from the application's address bean rather than from the
			// intent. The first address panel is hidden and the filled one shown, and then
			// checkAddress asks the server which delivery types apply.
			if (action.equals(Constant.ACTION_REFRESH_CHOOSEADDRESSDATA)) {
				
				// Re-fetches the application object in case the broadcast arrives before initData
				// has assigned it.
				if (mMyApplication == null) {
					mMyApplication = (MyApplication)getApplicationContext();
				}
				address_name = mMyApplication.getMyAddressListBean().getName();
				address_phone = mMyApplication.getMyAddressListBean().getPhone();
				address_location = mMyApplication.getMyAddressListBean().getLocation() + mMyApplication.getMyAddressListBean().getStreetno();
				
				sub_orders_top.setVisibility(View.GONE);
				sub_orders_top2.setVisibility(View.VISIBLE);
				address_id = mMyApplication.getMyAddressListBean().getId()+"";
				address_name_txt.setText("收货人："+address_name+"     "+address_phone);
				address_tv.setText("地址："+address_location);	
				
				//做判断
				checkAddress(mMyApplication.getMyAddressListBean().getId()+"", cartId);
			}else if (action.equals(Constant.ACTION_REFRESH_NOTEDATA)) {
				// NoteActivity leaves the edited note in the application; the receiver copies it
				// into rect_tv2, which loadData later posts as remark.
				String strNote = mMyApplication.getNote();
				rect_tv2.setText(strNote);
			}
		}
	};
	
	private void setUI() {
		
		//进行已创建订单的展示
		if (mListData != null && mListData.size() > 0) {
			// The adapter is created once and every group is expanded. Later calls, such as the
			// one after checkAddress, only refresh it with the updated beans.
			if (adapter1 == null) {
				adapter1 = new SubOrderListAdapter(SubOrdersActivity.this, mListData);
				sub_orders_rect1.setAdapter(adapter1);
				int length = adapter1.getGroupCount();
			    for (int i = 0; i < length; i++) {
			    	sub_orders_rect1.expandGroup(i);
			    }
			}else {
				adapter1.refresh(mListData);
			}
			
			if (mData != null) {
				
				//1同城速购2全国3自取
				
				List<String> strList = new ArrayList<String>();
				// mData.getType() is a comma-separated list of allowed delivery types. For
				// example, "1,3" enables radioButton1 and radioButton3 and leaves radioButton2
				// disabled.
				if (mData.getType().length() > 0) {
					String str = mData.getType();
					String split=",";
					StringTokenizer strtoken=new StringTokenizer(str,split);
					String temp="";
					while(strtoken.hasMoreTokens()){
						temp=strtoken.nextToken();
						strList.add(temp);
					}
					for (int i = 0; i < strList.size(); i++) {
						if (strList.get(i).equals("1")) {
							radioButton1.setEnabled(true);
							radioButton1.setTextColor(getResources().getColor(R.color.gray_696969));
						}else if (strList.get(i).equals("2")) {
							radioButton2.setEnabled(true);
							radioButton2.setTextColor(getResources().getColor(R.color.gray_696969));
						}else if (strList.get(i).equals("3")) {
							radioButton3.setEnabled(true);
							radioButton3.setTextColor(getResources().getColor(R.color.gray_696969));
						}
					}
				}

				// Totals are preset only when the type string is exactly one value. With "1,3"
				// none of these branches match, and totalPrice stays unchanged until the user taps
				// a delivery option.
				if (mData.getType().equals("3")) {
					rect6_tv3.setText("￥0.00");	
					// Self pickup adds no fee; unlike the other branches, the stored total is not
					// passed through roundCent here.
					double totoal = Constant.gTotalPrice;
					totalPrice = totoal;
					frieghtPrice = "0";
					rect6_tv1.setText("￥"+totoal);
				}else if (mData.getType().equals("2")) {
					rect6_tv3.setText("￥"+mData.getFreight());	
					// Freight arrives as a string and is parsed here. For example, gTotalPrice
					// 20.5 plus freight "5" gives 25.5, which is shown and stored in totalPrice.
					double totoal = roundCent(Constant.gTotalPrice + Double.valueOf(mData.getFreight()));
					totalPrice = totoal;
					frieghtPrice = mData.getFreight();
					rect6_tv1.setText("￥"+totoal);
				}else if (mData.getType().equals("1")) {
					rect6_tv3.setText("￥"+mData.getDelivery());	
					double totoal = roundCent(Constant.gTotalPrice + Double.valueOf(mData.getDelivery()));
					totalPrice = totoal;
					frieghtPrice = mData.getDelivery();
					rect6_tv1.setText("￥"+totoal);
				}
			}
			
		}
		
	}
	
	@Override 
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch(v.getId()){
		case R.id.rect4:
			// Each payment row swaps the three indicator images so that only the tapped row shows
			// the selected drawable, then records the matching payType.
			kjb.cleanCache();
			kjb.displayCacheOrDefult(rect4btn, "", R.drawable.sel_pay_way_btn);
			kjb.displayCacheOrDefult(rect5btn, "", R.drawable.unsel_pay_way_btn);
			kjb.displayCacheOrDefult(rect7btn, "", R.drawable.unsel_pay_way_btn);
			payType = 1;
			break;
		case R.id.bottombar_content1:
			// Delivery option 1 shows the delivery fee bracket and adds mData.getDelivery() to the
			// goods total. Only the chosen option's text turns black.
			expresstType = 1;
			radioButton1.setTextColor(getResources().getColor(R.color.black));
			radioButton2.setTextColor(getResources().getColor(R.color.gray_e6e6e6));
			radioButton3.setTextColor(getResources().getColor(R.color.gray_e6e6e6));
			rect6_tv4.setVisibility(View.VISIBLE);
			rect6_tv3.setVisibility(View.VISIBLE);
			rect6_tv2.setText(")实付款");
			rect6_tv4.setText("(配送费");
			rect6_tv3.setText("￥"+mData.getDelivery());
			double totoal = roundCent(Constant.gTotalPrice + Double.valueOf(mData.getDelivery()));
			totalPrice = totoal;
			rect6_tv1.setText("￥"+totoal);
			frieghtPrice = mData.getDelivery();
			break;
		case R.id.bottombar_content2:
			// Delivery option 2 uses mData.getFreight() as the fee, labelled as freight.
			expresstType = 2;
			radioButton1.setTextColor(getResources().getColor(R.color.gray_e6e6e6));
			radioButton2.setTextColor(getResources().getColor(R.color.black));
			radioButton3.setTextColor(getResources().getColor(R.color.gray_e6e6e6));
			rect6_tv4.setVisibility(View.VISIBLE);
			rect6_tv3.setVisibility(View.VISIBLE);
			rect6_tv2.setText(")实付款");
			rect6_tv4.setText("(运费");
			rect6_tv3.setText("￥"+mData.getFreight());
			double totoal3 = roundCent(Constant.gTotalPrice + Double.valueOf(mData.getFreight()));
			totalPrice = totoal3;
			rect6_tv1.setText("￥"+totoal3);
			frieghtPrice = mData.getFreight();
			break;
		case R.id.bottombar_content3:
			// Self pickup hides the fee bracket, sends expressprice "0" and charges only the goods
			// total.
			rect6_tv4.setVisibility(View.GONE);
			rect6_tv3.setVisibility(View.GONE);
			rect6_tv2.setText("实付款");
			double totoal2 = roundCent(Constant.gTotalPrice + 0);
			totalPrice = totoal2;
			rect6_tv1.setText("￥"+totoal2);
			expresstType = 3;
			frieghtPrice = "0";
			radioButton1.setTextColor(getResources().getColor(R.color.gray_e6e6e6));
			radioButton2.setTextColor(getResources().getColor(R.color.gray_e6e6e6));
			radioButton3.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.rect5:
			kjb.cleanCache();
			kjb.displayCacheOrDefult(rect4btn, "", R.drawable.unsel_pay_way_btn);
			kjb.displayCacheOrDefult(rect5btn, "", R.drawable.sel_pay_way_btn);
			kjb.displayCacheOrDefult(rect7btn, "", R.drawable.unsel_pay_way_btn);
			payType = 2;
			break;
		case R.id.rect7:
			kjb.cleanCache();
			kjb.displayCacheOrDefult(rect4btn, "", R.drawable.unsel_pay_way_btn);
			kjb.displayCacheOrDefult(rect5btn, "", R.drawable.unsel_pay_way_btn);
			kjb.displayCacheOrDefult(rect7btn, "", R.drawable.sel_pay_way_btn);
			payType = 3;
			break;
		case R.id.sub_orders_top:
			// Both address panels open the same address list; the "user" extra is passed as "1" in
			// both cases.
			Intent intentc = new Intent(SubOrdersActivity.this, MyAddressActivity.class);
			intentc.putExtra("user", "1");
			startActivity(intentc);
			break;
		case R.id.sub_orders_top2:
			Intent intentc2 = new Intent(SubOrdersActivity.this, MyAddressActivity.class);
			intentc2.putExtra("user", "1");
			startActivity(intentc2);
			break;
		case R.id.sub_orders_chooseway:
			// Only shows a prompt while no address check has succeeded; once mData is set, this
			// row does nothing.
			if (mData == null) {
				ViewInject.toast("请选择收货地址");
			}
			break;
		case R.id.rect_tv2:
			// The current note is stored in the application before NoteActivity opens, so the
			// editor can start from it; the edited text returns through the note broadcast.
			mMyApplication.setNote(rect_tv2.getText().toString().trim());
			Intent intent1 = new Intent(SubOrdersActivity.this, NoteActivity.class);
			startActivity(intent1);
			break;
		case R.id.pay_btn:
			// Checks run in a fixed order: payment method, then delivery method, then address.
			// Only the first missing choice is reported, and the order is posted only after the
			// confirm dialog's first button (which 0).
			if (payType == 0) {
				ViewInject.toast("请选择支付方式");
			}else if (expresstType == 0) {
				ViewInject.toast("请选择配送方式");
			}else if (address_id.length() <= 0 ) {
				ViewInject.toast("请选择收货地址");
			}else {
				DialogUtil.showDialog(this, "提示", "确认付款", "确定", "取消", false, new DialogUtil.OnDialogItemClickListener() {
					
					@Override
					public void onItemClick(int which) {
						if (which == 0) {
							loadData();
						}
					}
				});
			}
			break;
		case R.id.titlebar_ll_left:
			// With buytype "0" the screen just closes. Otherwise ACTION_REFRESH_DATA is broadcast
			// first, so listeners can reload before this screen finishes.
			if (buyType != null && buyType.equals("0")) {
				finish();
			}else {
				
				Intent intentC = new Intent();
				intentC.setAction(Constant.ACTION_REFRESH_DATA);
				sendBroadcast(intentC);
			
				finish();
			}
			
			break;
		}	
	}
	
	/**
	 * Rounds half up to cents by scaling to an integer count of cents. For example, 12.345 becomes
	 * 1234.5, rounds to 1235, and yields 12.35.
	 */
	private static double roundCent(double value)
	{
		return Math.round(value * 100) / 100.0;
	}
	
	/**
	 * Called only after loadData gets a 200 reply; data carries the parent order number that every
	 * payment path uses.
	 */
	private void goToPay(int type, final OrderData data)
	{
		if (type == 1)
		{
			payBalance(data.getParentorderno());
		}
		else if (type == 2)
		{
			// The order number is kept in the application, so a later loadData in this screen
			// sends it back as orderno. onDestroy resets it.
			mMyApplication.setOrderNo(data.getParentorderno());
			
			String orderInfo = AlipayUtil.CreateNewOrderInfo(data.getParentorderno()+"",
    				"会员充值", "会员充值", totalPrice+"", 1);

			// The Alipay result comes back asynchronously as a message to mHandler, not as a
			// return value.
			alipayUtil.StartOrder(orderInfo, mHandler);
		}
		else if (type == 3)		
		{
			loadUnionData(data.getParentorderno());			
		}
	}
	
	
	
	//发起支付请求
	private void loadData() {
		

		// An empty stored token stops the request, and the user is told the login has expired.
		String token = PreferenceHelper.readString(this, "name", "token", "");
		if (token != null && !token.equals("")) {
			params.put("token", token+"");
			params.put("cartids", cartId+"");
			params.put("remark", rect_tv2.getText().toString().trim()+"");
			params.put("addressid", address_id+"");
			params.put("paytype", payType+"");
			// Empty on the first submission; after an Alipay attempt it holds the order number
			// saved in goToPay.
			params.put("orderno", mMyApplication.getOrderNo()+"");
			params.put("expresstype", expresstType+"");
			params.put("totalprice", totalPrice+"");	
			params.put("expressprice", frieghtPrice+"");
			
			DialogUtil.showLoading(this, "正在提交支付请求...", false);
			kjh.post(URLCollection.UP_Order, params, new HttpCallBack() {
				
			
				@Override
				public void onSuccess(String t) {
					DialogUtil.dimissLoading();
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					ResultBean resultData = gson.fromJson(t, ResultBean.class);
					// The reply is first read as a generic ResultBean to check the code; on "200"
					// the same text is parsed again for the order data.
					if (resultData.getResult().getCode().equals("200")) {
						
						//请求支付订单
						mOrderData = parseOrderData(t);						
						goToPay(payType, mOrderData);
						
					}else {
						ViewInject.toast(resultData.getResult()
								.getDetail()+"");
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					ViewInject.toast("无法连接至服务器!");
					super.onFailure(errorNo, strMsg);
					DialogUtil.dimissLoading();
				}

			});
			// cleanCache runs right after post is queued, not inside the callback.
			kjh.cleanCache();
 
		} else {
			ViewInject.toast("登录已过期，请重新登录");
		}
	}
	
	//做选择地址的判断
	public void checkAddress(String addressid, String cartId) {
		
		// Sent without a token, unlike the payment requests; only the address and cart ids are
		// posted.
		params.put("addressid", addressid);
		params.put("cartids", cartId);
		
		DialogUtil.showLoading(this, "正在检测...", false);
		kjh.post(URLCollection.CheckAddress, params, new HttpCallBack() {
			

			@Override
			public void onSuccess(String t) {
				DialogUtil.dimissLoading();
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				ResultBean resultData = gson.fromJson(t, ResultBean.class);
				if (resultData.getResult().getCode().equals("200")) {
					
					// The delivery reply holds a type string and fees, plus an express array with
					// one entry per store. Each cart group whose id equals an entry's storeid gets
					// that entry's type before setUI redraws.
					mData = parseData(t);
					mDisListData = parseListData(mData.getExpress());
					mData.setListData(mDisListData);
					for (int i = 0; i < mListData.size(); i++) {
						for (int j = 0; j < mDisListData.size(); j++) {
							// storeid arrives as a string and is parsed with Integer.valueOf
							// before comparison, so a non-numeric value throws
							// NumberFormatException.
							int storeid = Integer.valueOf(mDisListData.get(j).getStoreid());
							if (mListData.get(i).getId() == storeid) {
								mListData.get(i).setType(mDisListData.get(j).getType());
							}
						}
					}
					
					setUI();
					
				}else {
					ViewInject.toast(resultData.getResult().getDetail()+"");
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast("无法连接至服务器!");
				super.onFailure(errorNo, strMsg);
				DialogUtil.dimissLoading();
			}

		});
		kjh.cleanCache();
	}
	
	//余额支付
	public void payBalance(String orderno) {
		
		String token = PreferenceHelper.readString(this, "name", "token", "");
		if (token != null && !token.equals("")) {
			params.put("token", token+"");
			params.put("orderno",orderno);
			
			DialogUtil.showLoading(this, "正在支付...", false);
			kjh.post(URLCollection.BalanceOfPay, params, new HttpCallBack() {
				
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					KJLoger.debug(t);
					DialogUtil.dimissLoading();
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					ResultBean resultData = gson.fromJson(t, ResultBean.class);
					// On "200" the success screen opens, carrying cartact when it was given, and
					// this screen closes.
					if (resultData.getResult().getCode().equals("200")) {

						ViewInject.toast("余额支付成功!");
						Intent intentp = new Intent();
						intentp.setClass(SubOrdersActivity.this, PaySuccessActivity.class);
						if (isCartAct != null && isCartAct.length() > 0) {
							intentp.putExtra("cartact", isCartAct);
						}
						startActivity(intentp);
						finish();
					
					}else if (resultData.getResult().getCode().equals("36")) {
						DialogUtil.showDialog(SubOrdersActivity.this, "余额支付提示", "当前账户余额不足", "去充值", "取消", false, new DialogUtil.OnDialogItemClickListener() {
							
							@Override
							public void onItemClick(int which) {
								if (which == 0) {
									Intent intentp = new Intent();
									intentp.setClass(SubOrdersActivity.this, PayMentModeActivity.class);
									startActivity(intentp);
								}
							}
						});
					}else {
						ViewInject.toast(resultData.getResult()
								.getDetail()+"");
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					ViewInject.toast("无法连接至服务器!");
					super.onFailure(errorNo, strMsg);
					DialogUtil.dimissLoading();
				}

			});
			kjh.cleanCache();
 
		} else {
			ViewInject.toast("登录已过期，请重新登录");
		}
	}
	
	private void loadUnionData(String order)
	{
		String token = PreferenceHelper.readString(this, "name", "token", "");
		if (token != null && !token.equals("")) {
			params.put("token", token+"");
			params.put("orderno", order);
			
			// No loading dialog is shown for this request, so its failure path has nothing to
			// dismiss.
			kjh.post(URLCollection.UnionPay, params, new HttpCallBack() {

				@Override
				public void onSuccess(String t) {
					GsonBuilder builder = new GsonBuilder();

					Gson gson = builder.create();
					ResultBean resultData = gson.fromJson(t, ResultBean.class);
					if (resultData.getResult().getCode().equals("200")) {

						// The serial number from the reply is handed to
						// UPPayAssistEx.startPayByJAR with mode "00". Its outcome returns through
						// onActivityResult, and any exception is only logged.
						TnData mTNDatas = parserTNData(t);
						try
						{
							UPPayAssistEx.startPayByJAR(SubOrdersActivity.this, PayActivity.class, null,
									null, mTNDatas.getSerialnumber().toString().trim(), "00");							
						}
						catch(Exception e)
						{
							KJLoger.debug("Exception is "+ e);
						}
						
						
					} else {
						ViewInject.toast("很抱歉，" + resultData.getResult().getDetail());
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

		} else {
			ViewInject.toast("登录已过期，请重新登录");
		}
	}
	
	/**
	 * Each parser reads the "data" member of the reply. Any exception is printed and null is
	 * returned, so callers receive null on malformed JSON.
	 */
	private OrderData parseOrderData(String strJson){
    	
    	OrderData data = null;
    	
    	try {
    		data = OrderDataParser.parser(new JSONObject(strJson).getString("data"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return data;
		
	}
	
	private DistributionData parseData(String strJson){
    	
    	DistributionData data = null;
    	
    	try {
    		data = DistributionDataParser.parser(new JSONObject(strJson).getString("data"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return data;
		
	}
	
	//解析列表
	private List<DisListData> parseListData(JSONArray strJson){
    	List<DisListData> list = null;
    	try {
    		list = DisListDataParser.parserArray(strJson.toString());
    	}catch (Exception e) {
			e.printStackTrace();
		}
		return list;	
	}
	
	private TnData parserTNData(String strJson)
	{
		TnData  data = null;
    	
    	try {
    		data = TnParser.parser(new JSONObject(strJson).getString("data"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}    	
    	
    	return data;
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// msg.obj must be the String result posted by AlipayUtil; it is wrapped in Result to read
		// the status and info fields.
		public void handleMessage(Message msg) {

			Result result = new Result((String) msg.obj);
			KJLoger.debug(result.toString());

			String resultInfo = result.getResult();
			KJLoger.debug(resultInfo);
			
			String resultStatus = result.getResultStatus();
			KJLoger.debug(resultStatus);
			
			// resultStatus 为“9000”则代表支付成功
			switch (msg.what) {
			
			// Messages 1 and 2 share one branch. Any status other than the success value only
			// shows a prompt and leaves the screen open.
			case 1:
			case 2:
				if (resultStatus.equals("9000")) {
					ViewInject.toast("支付成功");
					
					Intent intentp = new Intent();
					intentp.setClass(SubOrdersActivity.this, PaySuccessActivity.class);
					if (isCartAct != null && isCartAct.length() > 0) {
						intentp.putExtra("cartact", isCartAct);
					}
					startActivity(intentp);
					finish();					
					
				} else {
					KJLoger.debug(resultInfo);
					ViewInject.toast("请安装支付宝客户端");
				}
				
				break;
			case 400:
				ViewInject.toast("设置余额出错！");
				break;
			// Message 100 closes the activity registered through setPaymentModeActivity, clears
			// the static reference, and opens the success screen.
			case 100:
				if (modeAct != null) {
	    			modeAct.finish();
	    		}
	    		
	    		modeAct = null;
	    		
				ViewInject.toast("支付成功");
				
				Intent intentp = new Intent();
				intentp.setClass(SubOrdersActivity.this, PaySuccessActivity.class);
				if (isCartAct != null && isCartAct.length() > 0) {
					intentp.putExtra("cartact", isCartAct);
				}
				startActivity(intentp);
				finish();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The UnionPay result arrives as the pay_result extra and is matched case-insensitively. A
		// null intent or any other value is ignored.
		if (data != null) {
			String str = data.getExtras().getString("pay_result");

			if (str.equalsIgnoreCase("success")) {
				Intent intentp = new Intent();
				intentp.setClass(SubOrdersActivity.this, PaySuccessActivity.class);
				if (isCartAct != null && isCartAct.length() > 0) {
					intentp.putExtra("cartact", isCartAct);
				}
				startActivity(intentp);
				finish();
			} else if (str.equalsIgnoreCase("fail")) {
				ViewInject.toast("支付失败！");
			} else if (str.equalsIgnoreCase("cancel")) {
				ViewInject.toast("用户取消了支付");
			}
		}
	}
}
