/*
 * Shows one order's details and offers the actions that fit its status; the order is fetched by
 * the id passed in the "orderid" extra. initData calls loadData, whose callback parses the order
 * and calls setUI to fill the address, prices, expandable product list and two action buttons.
 * widgetClick maps each button, by the current status string, either to upOrderData (cancel,
 * remind, pickup, receipt, delete) or to checkOrder. checkOrder then starts payment through
 * goToPay or rebuilds a cart through inData. Payment outcomes arrive in payBalance's callback,
 * mHandler for Alipay or onActivityResult for UnionPay, and each success opens PaySuccessActivity
 * and finishes this screen.
 */
package com.velritec.milk.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.adapter.DetailOrderListAdapter;
import com.velritec.milk.model.CartListBean;
import com.velritec.milk.model.CartProductBean;
import com.velritec.milk.model.DetailOrderData;
import com.velritec.milk.model.DetailOrderDataParser;
import com.velritec.milk.model.OrdersProductData;
import com.velritec.milk.model.OrdersProductDataParser;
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

public class DetailOrdersActivity extends KJActivity {

	
	/**
	 * Built in initData with a zero cache time; every request here goes through it, and each post
	 * is followed by cleanCache.
	 */
	private KJHttp kjh;
	/**
	 * One HttpParams instance is shared by every request method in this class; each method puts
	 * its own keys before posting.
	 */
	private HttpParams params;
	 @BindView(id = R.id.detail_orders_top)
	private RelativeLayout detail_orders_top;
	@BindView(click = true,id = R.id.titlebar_ll_left)
	private LinearLayout titlebar_left;
	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;
	private MyApplication mMyApplication;
	@BindView(id = R.id.detail_orders_rect1)
	private CustomExpandableListView detail_orders_rect1;
	private DetailOrderListAdapter adapter1;
	private KJBitmap kjb = new KJBitmap();
	@BindView(click = true,id = R.id.orders_btn1)
	private Button orders_btn1;
	@BindView(click = true,id = R.id.orders_btn2)
	private Button orders_btn2;
	@BindView(id = R.id.address_txt1)
	private TextView address_name_txt;
	@BindView(id = R.id.address_txt2)
	private TextView address_tv;
	@BindView(id = R.id.rect1_tv1)
	private TextView rect1_tv1;
	@BindView(id = R.id.rect1_tv3)
	private TextView rect1_tv3;
	@BindView(id = R.id.content_tv_1)
	private TextView content_tv_1;
	@BindView(id = R.id.content_tv_2)
	private TextView content_tv_2;
	@BindView(click = true,id = R.id.content_tv_4)
	private TextView content_tv_4;
	@BindView(id = R.id.content_tv_5)
	private TextView content_tv_5;
	@BindView(id = R.id.content_tv_6)
	private TextView content_tv_6;
	@BindView(id = R.id.content_tv_7)
	private TextView content_tv_7;
	@BindView(id = R.id.content_tv_8)
	private TextView content_tv_8;
	@BindView(id = R.id.rect8)
	private RelativeLayout rect8;
	@BindView(id = R.id.rect9)
	private RelativeLayout rect9;
	/**
	 * Filled only by inData when the order is bought again, then handed to the application object.
	 */
	private List<CartListBean> cartListData = null;
	/**
	 * Read from the launching Intent in initData before loadData runs; if the extra is absent, the
	 * string concatenation in loadData sends the text "null".
	 */
	private String orderid;
	/**
	 * Static so another screen can register itself through setPaymentModeActivity; mHandler
	 * finishes and clears it when a message with what 100 arrives.
	 */
	private static Activity modeAct = null;
	/**
	 * Order from the last successful loadData; null until then, and the click handlers and inData
	 * read it directly.
	 */
	private DetailOrderData mOrderData;
	
/**
 * Stores the given activity so the Alipay handler can close it after payment; passing null just
 * clears it.
 */
public static void setPaymentModeActivity(Activity act){
		
		modeAct = act;
	}
	
	/**
	 * Created in initData; goToPay hands it the order string and mHandler, which then receives the
	 * result messages.
	 */
	private AlipayUtil alipayUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared total that inData sets before starting SubOrdersActivity.
		Constant.gTotalPrice = 0;
	}
	@Override
	public void setRootView() {
		setContentView(R.layout.act_detail_orders);
	}


	@Override
	public void initData() {
		super.initData();
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(this);
		
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0; // 缓存过期时间
		kjh = new KJHttp(config);
		params = new HttpParams();
		// Reset on entry too, so the total starts from zero for this screen.
		Constant.gTotalPrice = 0;
		alipayUtil = new AlipayUtil(this);
		orderid = this.getIntent().getStringExtra("orderid");
		// Must run after orderid is read, because the request sends it.
		loadData();
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_tv_center.setText("订单详情");
		
	}
	
	/**
	 * Copies mOrderData into the views and does nothing while it is null.
	 */
	private void setUI(){
		
		if(mOrderData != null){
			// The first load builds the adapter and expands every group so all products show;
			// later loads, after upOrderData types 1 to 3, only refresh it.
			if(adapter1 == null){
				adapter1 = new DetailOrderListAdapter(this, mOrderData);
				detail_orders_rect1.setAdapter(adapter1);
				int length = adapter1.getGroupCount();
				for (int i = 0; i < length; i++) {
					detail_orders_rect1.expandGroup(i);
				}
			}else{
				adapter1.refresh(mOrderData);
			}
			
			address_name_txt.setText("收货人："+mOrderData.getName()+"     "+mOrderData.getPhone());
			address_tv.setText("地址："+mOrderData.getAddress());
			rect1_tv1.setText(mOrderData.getTprice()+"");
			rect1_tv3.setText(""+mOrderData.getEprice());
			
			
			// Delivery label: "1" merchant delivery, "2" express; any other value, including "3",
			// which widgetClick treats as self-pickup, shows the pickup text.
			if(mOrderData.getType().equals("1")){
				content_tv_1.setText("商家配送");
			}else if(mOrderData.getType().equals("2")){
				content_tv_1.setText("快递配送");
			}else{
				content_tv_1.setText("自提");
			}
			
			
			// Payment label: "1" balance, "2" Alipay, every other value the UnionPay text; goToPay
			// uses the same numbers.
			if(mOrderData.getPaytype().equals("1")){
				content_tv_2.setText("余额支付");
			}else if(mOrderData.getPaytype().equals("2")){
				content_tv_2.setText("支付宝支付");
			}else{
				content_tv_2.setText("银联支付");
			}
			content_tv_4.setText(mOrderData.getRemark()+"");
			content_tv_5.setText(mOrderData.getOrderno()+"");
			content_tv_6.setText(mOrderData.getCrtime()+"");
			// Courier name and phone rows appear only for statuses "3" and "4".
			if(mOrderData.getStatus().equals("3")||mOrderData.getStatus().equals("4")){
				
				rect8.setVisibility(View.VISIBLE);
				rect9.setVisibility(View.VISIBLE);
				content_tv_7.setText(mOrderData.getEname()+"");	
				content_tv_8.setText(mOrderData.getEphone()+"");
				
			}else{
				rect8.setVisibility(View.GONE);
				rect9.setVisibility(View.GONE);
			}
			
			
			
			
			// Status "1" shows pay and cancel; "4" shows buy-again and delete. Every other status
			// hides the second button and keeps the first, labelled for "2" (pickup or reminder,
			// by type) and "3" (confirm receipt). Any other status keeps the first button's layout
			// text, and clicking it does nothing.
			if(mOrderData.getStatus().equals("1")||mOrderData.getStatus().equals("4")){
				orders_btn1.setVisibility(View.VISIBLE);
				orders_btn2.setVisibility(View.VISIBLE);
			
				if(mOrderData.getStatus().equals("1")){
					orders_btn2.setText("取消订单");
					orders_btn1.setText("去付款");
				}else if(mOrderData.getStatus().equals("4")){
					orders_btn2.setText("删除订单");
					orders_btn1.setText("再次购买");
				}
			}else{
				orders_btn2.setVisibility(View.GONE);
				orders_btn1.setVisibility(View.VISIBLE);
				if(mOrderData.getStatus().equals("2")){
					
					if(mOrderData.getType().equals("3")){
						orders_btn1.setText("一键自提");
					}else{
						orders_btn1.setText("提醒发货");
					}
					
				}else if(mOrderData.getStatus().equals("3")){
					orders_btn1.setText("确认收货");
				}
			
			
			}
		}
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_ll_left:
			finish();
			break;
			
		case R.id.orders_btn1:
			
			// Status "1": once the user confirms (which == 0), checkOrder verifies the order
			// before any payment starts.
			if(mOrderData.getStatus().equals("1")){
				
				DialogUtil.showDialog(DetailOrdersActivity.this, "提示", "确认付款", "确定", "取消", false, new DialogUtil.OnDialogItemClickListener() {
					
					@Override
					public void onItemClick(int which) {
						if(which == 0){
							
							checkOrder(mOrderData.getOrderno(),mOrderData.getStatus());
							
						} 
					}
				});
				
				
			}else if(mOrderData.getStatus().equals("2")){
				// Status "2": type "3" sends the pickup request (2) and any other type sends the
				// reminder (1), both without a confirmation dialog.
				if(mOrderData.getType().equals("3")){
					upOrderData(mOrderData.getId(),2);
				}else{
					upOrderData(mOrderData.getId(),1);
				}
				
				
				
			}else if(mOrderData.getStatus().equals("3")){
				
				DialogUtil.showDialog(DetailOrdersActivity.this, "提示", "确认收货", "确定", "取消", false, new DialogUtil.OnDialogItemClickListener() {
					   
					  @Override
					  public void onItemClick(int which) {
						  if(which == 0){
							  upOrderData(mOrderData.getId(),3);
						  } 
					  }
				});

			}else if(mOrderData.getStatus().equals("4")){
				
				DialogUtil.showDialog(DetailOrdersActivity.this, "提示", "再次购买", "确定", "取消", false, new DialogUtil.OnDialogItemClickListener() {
					
					@Override
					public void onItemClick(int which) {
						if(which == 0){
							checkOrder(mOrderData.getOrderno(),mOrderData.getStatus());
						} 
					}
				});
				
			}
			
			break;
			
		case R.id.orders_btn2:
			// Only statuses "1" (cancel, type 0) and "4" (delete, type 4) act here, matching where
			// setUI makes this button visible.
			if(mOrderData.getStatus().equals("1")){
				DialogUtil.showDialog(DetailOrdersActivity.this, "提示", " 是否取消订单", "确定", "取消", false, new DialogUtil.OnDialogItemClickListener() {
					
					@Override
					public void onItemClick(int which) {
						if(which == 0){
							upOrderData(mOrderData.getId(),0);
							
						} 
					}
				});
				
					  
				 
				
			}else if(mOrderData.getStatus().equals("4")){
				
				DialogUtil.showDialog(DetailOrdersActivity.this, "提示", " 是否删除订单", "确定", "取消", false, new DialogUtil.OnDialogItemClickListener() {
					   
					  @Override
					  public void onItemClick(int which) {
						  if(which == 0){
							  upOrderData(mOrderData.getId(),4);
						  } 
					  }
					  });
					  
				 
			}
			break;
			
		case R.id.content_tv_4:
			// Opens NoteActivity with no extras and without waiting for a result, so the remark
			// shown here is not updated by it.
			Intent intent = new Intent(DetailOrdersActivity.this,
					NoteActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
		
	}
	/** 加载订单详情 */
	private void loadData() {
		// The dialog stays up until one of the callbacks dismisses it.
		DialogUtil.showLoading(DetailOrdersActivity.this, "正在提交请求...", false);
		params.put("orderid", orderid + "");
		kjh.post(URLCollection.OrderInfo, params, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				ResultBean resultData = gson.fromJson(response, ResultBean.class);
				// Only code "200" parses the body; other codes toast the server's detail text and
				// leave the previous data on screen.
				if (resultData.getResult().getCode().equals("200")) {
					mOrderData = parserData(response);
					
					
					// Products arrive as a JSON array inside the order; they are parsed and
					// attached before setUI, because the adapter reads them from the list.
					List<OrdersProductData> temp = parserProductListData(mOrderData.getProducts());
					mOrderData.setList(temp); 
					
					
					setUI();
				} else {
					ViewInject.toast(resultData.getResult().getDetail()+"");
				}
				DialogUtil.dimissLoading();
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
	
	
	
	/**
	 * Posts an order change chosen by type and, on success, either closes this screen or reloads
	 * the order.
	 */
	public void upOrderData(final String orderId,final int type) {

		// The token is read from the "name" preferences with an empty default, so a missing token
		// takes the else branch and no request is sent.
		String token = PreferenceHelper.readString(DetailOrdersActivity.this, "name",
				"token", "");
		if (token != null && !token.equals("")) {

			params.put("token", token + "");
			params.put("orderid", orderId);
			DialogUtil.showLoading(DetailOrdersActivity.this, "正在提交请求...", false);
			// Type picks the endpoint: 0 cancel, 1 remind, 2 pickup, 3 receipt, 4 delete; any
			// other value leaves the URL empty.
			String url = "";
			if(type == 0){
				url = URLCollection.CancelOrder;
			}else if(type == 1){
				url = URLCollection.RemindOrder;
			}else if(type == 2){
				url = URLCollection.SinceOrder;
			}else if(type == 3){
				url = URLCollection.ReceiptOrder;
			}else if(type == 4){
				url = URLCollection.DeleteOrder;
			}
			
			kjh.post(url, params, new HttpCallBack() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						DialogUtil.dimissLoading();
						GsonBuilder builder = new GsonBuilder();
						Gson gson = builder.create();
						ResultBean resultData = gson.fromJson(response, ResultBean.class);
						if (resultData.getResult().getCode().equals("200")) {
								// Cancel and delete end this screen: the broadcast lets listeners
								// refresh their order lists, then the activity finishes. The other
								// types stay and reload the order so setUI shows the new status;
								// only the reminder adds a toast.
								if(type == 0||type == 4){
									Intent intentC = new Intent();
									intentC.setAction(Constant.ACTION_REFRESH_ORDERDATA);
									sendBroadcast(intentC);
									finish();
								}else{
									if(type == 1){
										ViewInject.toast("已通知商家发货");
									}
									loadData();
								}
								
							
								
						} else {
							ViewInject.toast(resultData.getResult().getDetail()
									+ "");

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
	
	/**
	 * Asks the server to check the order number first. The status argument, not a re-read of
	 * mOrderData, selects payment ("1") or re-order ("4"); any other status does nothing on
	 * success.
	 */
	public void checkOrder(final String orderno,final String status) {
		
		params.put("orderno", orderno);
		kjh.post(URLCollection.CheckOrder, params, new HttpCallBack() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						DialogUtil.dimissLoading();
						GsonBuilder builder = new GsonBuilder();
						Gson gson = builder.create();
						ResultBean resultData = gson.fromJson(response, ResultBean.class);
						if (resultData.getResult().getCode().equals("200")) {
							
							if(status.equals("1")){
								// paytype must be a numeric string, or Integer.valueOf throws; for
								// example "2" gives 2, which goToPay sends to Alipay.
								int type = Integer.valueOf(mOrderData.getPaytype());
								goToPay(type,mOrderData.getOrderno()+"");
							
							}else if(status.equals("4")){
								inData();
								
							}
								

						} else {
							ViewInject.toast(resultData.getResult().getDetail()
									+ "");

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
		
		

	}
	
	/**
	 * Turns the order back into a one-store cart so SubOrdersActivity can place it again.
	 */
	private void inData() {
		
		
		
		

		
		cartListData = new ArrayList<CartListBean>();
		
		CartListBean cartdata = new CartListBean();
		cartdata.setId(mOrderData.getStoreid());
		cartdata.setName(mOrderData.getStorename());
		
		List<CartProductBean> mCartProductData = new ArrayList<CartProductBean>();
		// Each order line becomes a cart product that keeps its cart id, and the joined id string
		// below is built from those ids.
		for(int i = 0;i < mOrderData.getList().size();i++){
			CartProductBean cartPdata = new CartProductBean();
			cartPdata.setId(mOrderData.getList().get(i).getCartid());
			cartPdata.setName(mOrderData.getList().get(i).getProductname());
			cartPdata.setAmount(mOrderData.getList().get(i).getAmount());
			cartPdata.setPrice(mOrderData.getList().get(i).getPrice());
			cartPdata.setProductid(mOrderData.getList().get(i).getProductid()+"");
			cartPdata.setImage(mOrderData.getList().get(i).getImage());
			cartPdata.setDiscount(mOrderData.getList().get(i).getDiscount());
			cartPdata.setFormat(mOrderData.getList().get(i).getFormat());
			
			mCartProductData.add(cartPdata);
		}
		
		cartdata.setMList(mCartProductData);
		
		cartListData.add(cartdata);

		// The list is stored on the application object, while the Intent below carries only the
		// joined ids.
		mMyApplication.setCartLis(cartListData);

		String cartId = "";
		List<String> tempId = new ArrayList<String>();
		for (int i = 0; i < cartListData.size(); i++) {
			for (int j = 0; j < cartListData.get(i).getMList().size(); j++) {

				tempId.add(cartListData.get(i).getMList().get(j).getId() + "");

			}
		}
		// Joins ids with commas: ["7","9","11"] becomes "7", then "7,9", then "7,9,11"; a single
		// id yields just that id.
		if (tempId.size() == 1) {
			cartId = tempId.get(0);
		} else {

			for (int k = 0; k < tempId.size(); k++) {
				if (k == 0) {
					cartId = tempId.get(k);
				} else {
					String temp = tempId.get(k);
					cartId = cartId + "," + temp;
				}
			}

		}

		// An order with no lines gives an empty string, so nothing is started and the user is
		// asked to choose goods.
		if (cartId.length() <= 0) {
			ViewInject.toast("请选择商品");
		} else {
			// tprice must parse as a double; the total is set before the next screen opens and is
			// reset to 0 when this one is initialized or destroyed.
			Constant.gTotalPrice = Double.valueOf(mOrderData.getTprice());
			Intent intent = new Intent(DetailOrdersActivity.this,
					SubOrdersActivity.class);
			intent.putExtra("cartid", cartId + "");
			startActivity(intent);

		}

	}
	
	/**
	 * Pays the order from the account balance; like upOrderData, it needs a stored token before
	 * anything is sent.
	 */
	public void payBalance(final String orderno) {

		String token = PreferenceHelper.readString(DetailOrdersActivity.this, "name",
				"token", "");
		if (token != null && !token.equals("")) {

			params.put("token", token + "");
			params.put("orderno", orderno);
			DialogUtil.showLoading(DetailOrdersActivity.this, "正在支付...", false);
			kjh.post(URLCollection.BalanceOfPay, params, new HttpCallBack() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						DialogUtil.dimissLoading();
						GsonBuilder builder = new GsonBuilder();
						Gson gson = builder.create();
						ResultBean resultData = gson.fromJson(response, ResultBean.class);
						// "200" means paid: a refresh broadcast goes out, the success screen opens
						// and this one closes. Code "36" opens a dialog saying the balance is too
						// low, whose first button starts PayMentModeActivity.
						if (resultData.getResult().getCode().equals("200")) {
								ViewInject.toast("余额支付成功!");
								Intent to = new Intent();
								to.setAction(Constant.ACTION_REFRESH_DATA);
								sendBroadcast(to);
								
								Intent intentp = new Intent();
								intentp.setClass(DetailOrdersActivity.this, PaySuccessActivity.class);
								startActivity(intentp);
								finish();
								
								
						}else if(resultData.getResult().getCode().equals("36")){
							DialogUtil.showDialog(DetailOrdersActivity.this, "余额支付提示", "当前账户余额不足", "去充值", "取消", false, new DialogUtil.OnDialogItemClickListener() {
								
								@Override
								public void onItemClick(int which) {
									if (which == 0) {
										startActivity(new Intent(DetailOrdersActivity.this, PayMentModeActivity.class));
									}
								}
							});
							
						}else {
							ViewInject.toast(resultData.getResult().getDetail()
									+ "");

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
	
	/**
	 * Requests a transaction serial number for the order and hands it to the UnionPay plug-in with
	 * mode "00"; the outcome comes back through onActivityResult.
	 */
	private void loadUnionData(String order) {

		String token = PreferenceHelper.readString(DetailOrdersActivity.this, "name",
				"token", "");
		if (token != null && !token.equals("")) {

			params.put("token", token + "");
			params.put("orderno", order);
			kjh.post(URLCollection.UnionPay, params,
					new HttpCallBack() {

						@Override
						public void onSuccess(String response) {
							
							GsonBuilder builder = new GsonBuilder();
							Gson gson = builder.create();
							ResultBean resultData = gson.fromJson(response, ResultBean.class);
							if (resultData.getResult().getCode().equals("200")) {
								

								TnData mTNDatas = parserTNData(response);

								// Exceptions from starting the plug-in, including a null TnData
								// when parsing failed, are only logged.
								try {
									UPPayAssistEx.startPayByJAR(DetailOrdersActivity.this,
											PayActivity.class, null, null,
											mTNDatas.getSerialnumber().toString().trim(), "00");
								} catch (Exception e) {
									KJLoger.debug("Exception is " + e);
								}

								
							} else {
								ViewInject.toast("很抱歉，"+ resultData.getResult().getDetail());

							}
							
							super.onSuccess(response);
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
	 * Extracts the "data" field and parses it; any JSON or parser error is printed and null is
	 * returned.
	 */
	private DetailOrderData parserData(String strJson) {
		String data;

		DetailOrderData group = null;
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			data = jsonObject.getString("data");
			group = DetailOrderDataParser.parser(data);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return group;
	}
	
	/**
	 * Turns the array back into text for OrdersProductDataParser; a null array or a parser error
	 * yields null.
	 */
	private List<OrdersProductData> parserProductListData(JSONArray strJson) {

		List<OrdersProductData> group = null;
		try {
			group = OrdersProductDataParser.parserArray(strJson.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return group;
	}
	
	/**
	 * Follows the same pattern as parserData, producing the holder of the UnionPay serial number.
	 */
	private TnData parserTNData(String strJson) {
		String data;

		TnData group = null;
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			data = jsonObject.getString("data");
			group = TnParser.parser(data);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return group;
	}
	
	/**
	 * Type 1 pays by balance, 2 by Alipay and 3 by UnionPay; any other value does nothing.
	 */
	private void goToPay(int type,final String orderno) {
		
		switch (type) {
		case 1:
			payBalance(orderno+"");
		break;
		
		case 2: 
			// Builds the Alipay order string from the order number, fixed subject and body text,
			// and the order total; the result returns through mHandler.
			String orderInfo = AlipayUtil.CreateNewOrderInfo(
					"" +orderno,"会员充值","会员充值",mOrderData.getTprice()+"",1);
				
			alipayUtil.StartOrder(orderInfo,mHandler);
          
			break;
		
		case 3:
			loadUnionData(orderno+"");
			break;
		}
		
	}
	
	/**
	 * Receives Alipay results. Every message's obj is cast to String before the switch, so each
	 * sender must put a String or null there.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	Result result = new Result((String) msg.obj);
			KJLoger.debug(result.toString());
			KJLoger.debug(result.getResult());
			KJLoger.debug(result.getResultStatus());
            switch (msg.what) {
            // what 100 also finishes the activity registered through setPaymentModeActivity and
            // clears the static reference.
            case 100:
            	if (modeAct != null) {
        			modeAct.finish();
        		}
        		modeAct = null;
        		ViewInject.toast("支付成功");
        		Intent intentp = new Intent();
        		intentp.setClass(DetailOrdersActivity.this, PaySuccessActivity.class);
        		startActivity(intentp);
        		DetailOrdersActivity.this.finish();
                break;
            case 400:
                ViewInject.toast("设置余额出错！");
                break;

            case 1:
            case 2:
				// For what 1 and 2, only result status "9000" counts as success; any other status
				// shows the toast asking the user to install the Alipay client.
				if (result.getResultStatus().equals("9000")) {
					
					ViewInject.toast("支付成功");
					Intent intentp1 = new Intent();
					intentp1.setClass(DetailOrdersActivity.this, PaySuccessActivity.class);
					startActivity(intentp1);
					DetailOrdersActivity.this.finish();
				} else {
					KJLoger.debug(result.getResult());
					ViewInject.toast("请安装支付宝客户端");
				}
				
				
                break;
            default:
                break;
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Receives the UnionPay plug-in outcome; results without an Intent are ignored. Otherwise
        // the "pay_result" extra is compared case-insensitively with success, fail and cancel, and
        // any other value does nothing.
        if (data == null) {
            return;
        } else {
            String payResult = data.getExtras().getString("pay_result");
            if (payResult.equalsIgnoreCase("success")) {
            	Intent intentp = new Intent();
        		intentp.setClass(DetailOrdersActivity.this, PaySuccessActivity.class);
        		startActivity(intentp);
        		finish();

            } else if (payResult.equalsIgnoreCase("fail")) {
                
            	ViewInject.toast("支付失败！");
            } else if (payResult.equalsIgnoreCase("cancel")) {
                
            	ViewInject.toast("用户取消了支付");

            }

        }

    }

	
}
