/*
 * Renders a user's order list, one row per order, and turns each row's two buttons into order
 * actions that fit the order's status code (1 to 4). Actions either post a status change through
 * upOrderData or go through checkOrder, which on success either opens checkout again from rebuilt
 * cart data or pays through goToPay. goToPay sends the payment to balance, Alipay or UnionPay. All
 * requests share one KJHttp client and one HttpParams object. Alipay results come back through
 * mHandler, and successful payments open PaySuccessActivity and finish the host activity.
 */
package com.velritec.milk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.act.DetailOrdersActivity;
import com.velritec.milk.act.DetailStoreActivity;
import com.velritec.milk.act.PayMentModeActivity;
import com.velritec.milk.act.PaySuccessActivity;
import com.velritec.milk.act.SubOrdersActivity;
import com.velritec.milk.model.CartListBean;
import com.velritec.milk.model.CartProductBean;
import com.velritec.milk.model.MyOrdersData;
import com.velritec.milk.model.OrdersProductData;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.model.TnData;
import com.velritec.milk.model.TnParser;
import com.velritec.utils.AlipayUtil.AlipayUtil;
import com.velritec.utils.AlipayUtil.Result;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.LogisticsTextDialog;
import com.velritec.milk.utils.URLCollection;
import com.velritec.milk.widget.linearlayoutlistview.MyLinearLayoutForListView;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * Adapter for the order list; several paths cast its Context to Activity, so it must be built with
 * an Activity context.
 */
public class MyOrdersListAdapter extends BaseAdapter {
	private final Context cxt;
	/**
	 * Backing list; never null, because both the constructor and refresh swap null for an empty
	 * list.
	 */
	private List<MyOrdersData> datas;
	/**
	 * Set on every getView call and also read by the row listeners, so it holds whichever row was
	 * bound last.
	 */
	ViewHolder holder;
	// 缓存
	private final KJBitmap kjb = new KJBitmap();
	private MyApplication mMyApplication;
	private KJHttp kjh;
	private AlipayUtil alipayUtil;
	/**
	 * One HttpParams reused by every request method; each call puts its own keys into this same
	 * object before posting.
	 */
	private HttpParams params;
	private LogisticsTextDialog mDialog;
	/**
	 * Set only by the "buy again" path and then handed to the application object as the new cart
	 * contents.
	 */
	private List<CartListBean> cartListData = null;
	/**
	 * Comma-joined cart ids from the "buy again" path; checkOrder reads it later, so it must be
	 * set before that request returns.
	 */
	private String cartId = "";
	@SuppressWarnings("unused")
	private int type = 0;

	/** 订单支付 **/
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handles results posted by AlipayUtil (what 1 or 2) and messages 100 and 400; msg.obj
			// is parsed as a Result for every message, including 100 and 400.
			Result result = new Result((String) msg.obj);
			KJLoger.debug(result.toString());
			KJLoger.debug(result.getResult());
			KJLoger.debug(result.getResultStatus());
			switch (msg.what) {
			case 1:
			case 2:
				// Only the status string "9000" counts as success; any other status shows the
				// install-client toast.
				if (result.getResultStatus().equals("9000")) {
					ViewInject.toast("支付成功");
					Intent intentp = new Intent();
					intentp.setClass(cxt, PaySuccessActivity.class);
					cxt.startActivity(intentp);
					((Activity) cxt).finish();
				} else {
					KJLoger.debug(result.getResult());
					ViewInject.toast("请安装支付宝客户端");
				}
				break;
			case 100: {
				// Message 100 finishes the payment-mode screen registered through
				// setPaymentModeActivity, if there is one, and clears the reference so it is not
				// finished twice.
				if (modeAct != null) {
					modeAct.finish();
				}
				modeAct = null;
				ViewInject.toast("支付成功");
				Intent intentp = new Intent();
				intentp.setClass(cxt, PaySuccessActivity.class);
				cxt.startActivity(intentp);
				((Activity) cxt).finish();
				break;
			}
			case 400:
				ViewInject.toast("设置余额出错！");
				break;
			}
		}
	};

	/**
	 * Static hook that lets the payment-mode screen register itself so a later message 100 can
	 * close it.
	 */
	public static void setPaymentModeActivity(Activity act) {
		modeAct = act;
	}

	private static Activity modeAct = null;

	/**
	 * The HttpConfig cache time is set to 0 so order and payment posts are not served from the
	 * KJHttp cache.
	 */
	public MyOrdersListAdapter(Context cxt, List<MyOrdersData> datas) {
		this.cxt = cxt;
		this.datas = datas == null ? new ArrayList<MyOrdersData>(0) : datas;
		mMyApplication = ((MyApplication) cxt.getApplicationContext());
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		params = new HttpParams();
		alipayUtil = new AlipayUtil(cxt);
	}

	/**
	 * Swaps in a new list and redraws; a null list shows an empty list.
	 */
	public void refresh(List<MyOrdersData> datas) {
		this.datas = datas == null ? new ArrayList<MyOrdersData>(0) : datas;
		this.notifyDataSetChanged(); // 用新数据刷新列表
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, not order ids.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Binds one order row: it fills the nested product list, sets the status label and button
		// texts, and attaches listeners that capture this row's data.
		holder = null;
		final MyOrdersData data = datas.get(position);
		// New row: inflate, look up the views and build a nested product adapter over a private
		// copy of the order's products.
		if (v == null) {
			v = View.inflate(cxt, R.layout.item_myorder_list, null);
			holder = new ViewHolder();
			holder.myorders_layout = (RelativeLayout) v
					.findViewById(R.id.myorders_layout);
			holder.tvHead1 = (TextView) v.findViewById(R.id.stroe_name);
			holder.tvHead2 = (TextView) v.findViewById(R.id.order_state);
			holder.tvHead3 = (TextView) v.findViewById(R.id.rect3_tv3);
			holder.tvHead4 = (TextView) v.findViewById(R.id.rect3_tv1);
			holder.itemlist = (MyLinearLayoutForListView) v
					.findViewById(R.id.rect2);
			holder.btn1 = (Button) v.findViewById(R.id.orders_btn1);
			holder.btn2 = (Button) v.findViewById(R.id.orders_btn2);
			holder.mOrdersListItemDetailDatas = new ArrayList<OrdersProductData>();
			holder.mOrdersListItemDetailDatas.addAll(data.getList());
			holder.adapter = new MyOrdersProductAdapter(cxt,
					holder.mOrdersListItemDetailDatas);
			holder.itemlist.setAdapter(holder.adapter);
			v.setTag(holder);
		} else {
			// Recycled row: the holder keeps its product list, so it is cleared and refilled with
			// this order's products before the nested adapter is notified.
			holder = (ViewHolder) v.getTag();
			holder.mOrdersListItemDetailDatas.clear();
			holder.mOrdersListItemDetailDatas.addAll(data.getList());
			holder.adapter.notifyDataSetChanged();
		}
		// 订单txt
		holder.tvHead3.setText(new StringBuilder(String.valueOf(data
				.getAmount())).toString());
		// The total price is prefixed with a yuan sign; the amount and store name go through
		// String.valueOf, so a null value shows as "null".
		holder.tvHead4.setText(("￥" + data.getPricetotal()));
		holder.myorders_layout.setVisibility(View.VISIBLE);
		holder.tvHead1.setText(new StringBuilder(String.valueOf(data
				.getStorename())).toString());
		// Status 1 = awaiting payment (pay / cancel), 2 = awaiting shipment or pickup, 3 = shipped
		// (confirm / logistics), 4 = completed (buy again / delete). Any other status leaves the
		// texts from the row view's earlier use.
		if (data.getStatus() == 1) {
			// 待付款
			holder.tvHead2.setText("待付款");
			holder.tvHead2.setTextColor(cxt.getResources().getColor(
					R.color.red_ef4a2f));
			holder.btn1.setText("去付款");
			holder.btn2.setVisibility(View.VISIBLE);
			holder.btn2.setText("取消订单");
		} else if (data.getStatus() == 2) {
			// 待发货 / 待自提
			holder.tvHead2.setTextColor(cxt.getResources().getColor(
					R.color.green_4cc8a3));
			// Express type "3" marks self-pickup; it sets both the label and btn1's action, and
			// btn2 is hidden in both status-2 cases.
			if (data.getExpresstype().equals("3")) {
				holder.tvHead2.setText("待自提");
				holder.btn1.setText("一键自提");
				holder.btn2.setVisibility(View.GONE);
			} else {
				holder.tvHead2.setText("待发货");
				holder.btn1.setText("提醒发货");
				holder.btn2.setVisibility(View.GONE);
			}
		} else if (data.getStatus() == 3) {
			// 已发货
			holder.tvHead2.setText("已发货");
			holder.tvHead2.setTextColor(cxt.getResources().getColor(
					R.color.green_4cc8a3));
			holder.btn1.setText("确认收货");
			holder.btn2.setVisibility(View.VISIBLE);
			holder.btn2.setText("查看物流");
		} else if (data.getStatus() == 4) {
			holder.tvHead2.setText("已完成");
			holder.tvHead2.setTextColor(cxt.getResources().getColor(
					R.color.green_4cc8a3));
			holder.btn1.setText("再次购买");
			holder.btn2.setVisibility(View.VISIBLE);
			holder.btn2.setText("删除订单");
		}
		// Row views carry their position as id; the btn1 handler reads it back with v.getId() to
		// find this order in datas.
		holder.itemlist.setId(position);
		// 设置Item增加监听器
		holder.itemlist
				.setOnItemClickListener(new MyLinearLayoutForListView.OnListItemClickListener() {
					@Override
					public void onListItemClicked(View v, Object obj,
							int position) {
						// 只有ListView条目时，点击才相应
						if (holder.adapter != null) {
							// A tap on any product opens the order detail screen for the whole
							// order, keyed by the order id.
							KJLoger.debug("第" + position + "个");
							Intent intent = new Intent(cxt,
									DetailOrdersActivity.class);
							intent.putExtra(
									"orderid",
									new StringBuilder(String.valueOf(data
											.getId())).toString());
							cxt.startActivity(intent);
						}
					}
				});

		holder.myorders_layout.setId(position);
		// Tapping the store header opens that store's page with its id and name.
		holder.myorders_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(cxt, DetailStoreActivity.class);
				intent.putExtra(
						"storeid",
						new StringBuilder(String.valueOf(data.getStoreid()))
								.toString());
				intent.putExtra(
						"storename",
						new StringBuilder(String.valueOf(data.getStorename()))
								.toString());
				cxt.startActivity(intent);
			}
		});

		holder.btn1.setId(position);
		holder.btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// btn1 action by status: 1 confirms and then goes through checkOrder to payment, 2
				// and 3 post a status change, 4 rebuilds a cart from the order.
				if (data.getStatus() == 1) {
					DialogUtil.showDialog(cxt, "提示", "确认付款", "确定", "取消",
							false, new DialogUtil.OnDialogItemClickListener() {
								@Override
								public void onItemClick(int which) {
									if (which == 0) {
										// Paytype must be a numeric string (1 balance, 2 Alipay, 3
										// UnionPay), which goToPay uses to pick the channel.
										int type = Integer.valueOf(data
												.getPaytype());
										checkOrder(
												type,
												new StringBuilder(String
														.valueOf(data
																.getOrderno()))
														.toString(), data
														.getPricetotal(), data
														.getStatus());
									}
								}
							});
				} else if (data.getStatus() == 2) {
					// Status 2: self-pickup posts type 2 (pickup); otherwise type 1 (remind the
					// seller to ship).
					if (data.getExpresstype().equals("3")) {
						upOrderData(
								new StringBuilder(String.valueOf(data.getId()))
										.toString(), 2);
					} else {
						upOrderData(
								new StringBuilder(String.valueOf(data.getId()))
										.toString(), 1);
					}
				} else if (data.getStatus() == 3) {
					// Status 3: self-pickup posts type 2, other orders post type 3 (confirm
					// receipt).
					if (data.getExpresstype().equals("3")) {
						upOrderData(
								new StringBuilder(String.valueOf(data.getId()))
										.toString(), 2);
					} else {
						upOrderData(
								new StringBuilder(String.valueOf(data.getId()))
										.toString(), 3);
					}
				} else if (data.getStatus() == 4) {
					// Buy again: copies the order's products into a one-store cart list of
					// CartProductBean, keeping each product's cart id.
					cartListData = new ArrayList<CartListBean>();
					CartListBean cartdata = new CartListBean();
					cartdata.setId(data.getStoreid());
					cartdata.setName(data.getStorename());
					List<CartProductBean> mCartProductData = new ArrayList<CartProductBean>();
					// The order is looked up again by the clicked button's id (its row position),
					// not through the captured data.
					for (int i = 0; i < datas.get(v.getId()).getList().size(); i++) {
						CartProductBean cartPdata = new CartProductBean();
						cartPdata.setId(datas.get(v.getId()).getList().get(i)
								.getCartid());
						cartPdata.setName(datas.get(v.getId()).getList()
								.get(i).getProductname());
						cartPdata.setAmount(datas.get(v.getId()).getList()
								.get(i).getAmount());
						cartPdata.setPrice(datas.get(v.getId()).getList()
								.get(i).getPrice());
						cartPdata.setProductid(new StringBuilder(String
								.valueOf(datas.get(v.getId()).getList().get(i)
										.getProductid())).toString());
						cartPdata.setImage(datas.get(v.getId()).getList()
								.get(i).getImage());
						cartPdata.setDiscount(datas.get(v.getId()).getList()
								.get(i).getDiscount());
						cartPdata.setFormat(datas.get(v.getId()).getList()
								.get(i).getFormat());
						mCartProductData.add(cartPdata);
					}
					cartdata.setMList(mCartProductData);
					cartListData.add(cartdata);

					// Stores the rebuilt cart on the application object, then gathers every
					// product's cart id.
					mMyApplication.setCartLis(cartListData);
					List<String> tempId = new ArrayList<String>();
					for (int i = 0; i < cartListData.size(); i++) {
						for (int j = 0; j < cartListData.get(i).getMList()
								.size(); j++) {
							tempId.add(new StringBuilder(String.valueOf(cartListData
									.get(i).getMList().get(j).getId()))
									.toString());
						}
					}
					// Joins the ids with commas in list order, e.g. ids 11, 12 and 15 give
					// "11,12,15"; a single id is used as is.
					if (tempId.size() == 1) {
						cartId = tempId.get(0);
					} else {
						for (int k = 0; k < tempId.size(); k++) {
							if (k == 0) {
								cartId = tempId.get(k);
							} else {
								String temp = tempId.get(k);
								cartId = new StringBuilder(String
										.valueOf(cartId)).append(",")
										.append(temp).toString();
							}
						}
					}
					// An empty cartId only happens when the order has no products; otherwise the
					// total is stored globally and checkOrder is called with status 4, which then
					// opens checkout with cartId.
					if (cartId.length() > 0) {
						Constant.gTotalPrice = Double.valueOf(data
								.getPricetotal());
						int type = Integer.valueOf(data.getPaytype());
						checkOrder(
								type,
								new StringBuilder(String.valueOf(data
										.getOrderno())).toString(), data
										.getPricetotal(), data.getStatus());
					} else {
						ViewInject.toast("请选择商品");
					}
				}
			}
		});
		// btn2 action by status: 1 cancels, 2 confirms receipt, 3 shows logistics info, 4 deletes;
		// every action except logistics asks for confirmation first.
		holder.btn2.setId(position);
		holder.btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data.getStatus() == 1) {
					DialogUtil.showDialog(cxt, "提示", " 是否取消订单", "确定", "取消",
							false, new DialogUtil.OnDialogItemClickListener() {
								@Override
								public void onItemClick(int which) {
									if (which == 0) {
										upOrderData(
												new StringBuilder(String
														.valueOf(data.getId()))
														.toString(), 0);
									}
								}
							});
				} else if (data.getStatus() == 2) {
					DialogUtil.showDialog(cxt, "提示", " 确认订单", "确定", "取消",
							false, new DialogUtil.OnDialogItemClickListener() {
								@Override
								public void onItemClick(int which) {
									if (which == 0) {
										upOrderData(
												new StringBuilder(String
														.valueOf(data.getId()))
														.toString(), 3);
									}
								}
							});
				} else if (data.getStatus() == 3) {
					// Express type "1" shows the courier's name and phone, and "2" shows the
					// express company and waybill number, both in the expresname/expresphone
					// fields; other types show nothing.
					if (data.getExpresstype().equals("1")) {
						// The dialog can only be closed with its button, because outside touches
						// and back are turned off.
						mDialog = new LogisticsTextDialog(cxt);
						mDialog.getWindow().setType(
								WindowManager.LayoutParams.TYPE_APPLICATION); // 设置窗口类型
						mDialog.setImg(R.drawable.distribute_icon);
						mDialog.setContent1("配送人：" + data.getExpresname());
						mDialog.setContent2("电话：" + data.getExpresphone());
						mDialog.showButton1(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.setCancelable(false);
						mDialog.show();
					} else if (data.getExpresstype().equals("2")) {
						mDialog = new LogisticsTextDialog(cxt);
						mDialog.getWindow().setType(
								WindowManager.LayoutParams.TYPE_APPLICATION); // 设置窗口类型
						mDialog.setImg(R.drawable.logistics_icon);
						mDialog.setContent1("快递公司：" + data.getExpresname());
						mDialog.setContent2("运单编号：" + data.getExpresphone());
						mDialog.showButton1(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.setCancelable(false);
						mDialog.show();
					}
				} else if (data.getStatus() == 4) {
					DialogUtil.showDialog(cxt, "提示", "是否删除订单", "确定", "取消",
							false, new DialogUtil.OnDialogItemClickListener() {
								@Override
								public void onItemClick(int which) {
									if (which == 0) {
										upOrderData(
												new StringBuilder(String
														.valueOf(data.getId()))
														.toString(), 4);
									}
								}
							});
				}
			}
		});

		return v;

	}

	/**
	 * 0.取消订单 1.提醒发货 2.自提 3.确认收货 4.删除订单
	 * token	string	登录令牌
	 * orderid	Int	订单ID 
	 */
	public void upOrderData(String orderId, final int type) {
		// Sends the stored login token and the order id, with a blocking loading dialog shown
		// until the request finishes.
		params.put("token", PreferenceHelper.readString(cxt, "name", "token", ""));
		params.put("orderid", orderId);
		DialogUtil.showLoading(cxt, "正在提交请求...", false);
		String url = "";
		// Type picks the endpoint: 0 cancel, 1 remind, 2 pickup, 3 confirm receipt, 4 delete.
		if (type == 0) {
			url = URLCollection.CancelOrder;
		} else if (type == 1) {
			url = URLCollection.RemindOrder;
		} else if (type == 2) {
			url = URLCollection.SinceOrder;
		} else if (type == 3) {
			url = URLCollection.ReceiptOrder;
		} else if (type == 4) {
			url = URLCollection.DeleteOrder;
		}

		kjh.post(url, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				KJLoger.debug(t);
				DialogUtil.dimissLoading();
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				ResultBean resultData = gson.fromJson(t, ResultBean.class);
				// Code "200" means success; only a remind gets its own toast, and every successful
				// type sends a broadcast so listeners reload the order list.
				if (resultData.getResult().getCode().equals("200")) {
					if (type == 1) {
						ViewInject.toast("已通知商家发货");
					}
					// 发广播：刷新订单状态
					Intent intentC = new Intent();
					intentC.setAction(Constant.ACTION_REFRESH_ORDERDATA);
					cxt.sendBroadcast(intentC);
				} else {
					ViewInject.toast(new StringBuilder(String
							.valueOf(resultData.getResult().getDetail()))
							.toString());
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
		// Called right after the request is queued, not from a callback.
		kjh.cleanCache();
	}

	/**
	 * 检测订单中商品状态，正常时去付款或再次下单
	 */
	public void checkOrder(final int mType, final String orderno,
			final String price, final int status) {
		// Posts only the order number to the check endpoint; the callback then chooses between
		// paying (status 1) and opening checkout with cartId (status 4).
		params.put("orderno", orderno);
		kjh.post(URLCollection.CheckOrder, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				DialogUtil.dimissLoading();
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				ResultBean resultData = gson.fromJson(t, ResultBean.class);
				// Any code other than "200" shows the server's detail text and does nothing else.
				if (resultData.getResult().getCode().equals("200")) {
					// 检测订单中商品状态正常时
					if (status == 1) {
						goToPay(mType, orderno, price);
					} else if (status == 4) {
						// 再次下单
						Intent intent = new Intent(cxt, SubOrdersActivity.class);
						intent.putExtra("cartid", new StringBuilder(String
								.valueOf(cartId)).toString());
						cxt.startActivity(intent);
					}
				} else {
					// 订单中商品状态异常
					ViewInject.toast(new StringBuilder(String
							.valueOf(resultData.getResult().getDetail()))
							.toString());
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
	 * Pays from account balance; it stops with a login-expired toast if no token is stored.
	 */
	public void payBalance(final String orderno) {
		String token = PreferenceHelper.readString(cxt, "name", "token", "");
		if (token == null || token.equals("")) {
			ViewInject.toast("登录已过期，请重新登录");
			return;
		}
		params.put("token", new StringBuilder(String.valueOf(token)).toString());
		params.put("orderno", orderno);
		DialogUtil.showLoading(cxt, "正在支付...", false);
		kjh.post(URLCollection.BalanceOfPay, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				DialogUtil.dimissLoading();
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				ResultBean resultData = gson.fromJson(t, ResultBean.class);
				// On "200" it sends a data refresh broadcast, opens the success screen and
				// finishes the host activity.
				if (resultData.getResult().getCode().equals("200")) {
					ViewInject.toast("余额支付成功!");
					// 发广播：刷新数据
					Intent to = new Intent();
					to.setAction(Constant.ACTION_REFRESH_DATA);
					cxt.sendBroadcast(to);
					Intent intentp = new Intent();
					intentp.setClass(cxt, PaySuccessActivity.class);
					cxt.startActivity(intentp);
					((Activity) cxt).finish();
				} else if (resultData.getResult().getCode().equals("36")) {
					// Code "36" offers to open the payment-mode screen for a top-up; other codes
					// show the server's detail text.
					DialogUtil.showDialog(cxt, "余额支付提示", "当前账户余额不足", "去充值",
							"取消", false, new DialogUtil.OnDialogItemClickListener() {
								@Override
								public void onItemClick(int which) {
									if (which == 0) {
										cxt.startActivity(new Intent(cxt, PayMentModeActivity.class));
									}
								}
							});

				} else {
					ViewInject.toast(new StringBuilder(String
							.valueOf(resultData.getResult().getDetail()))
							.toString());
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
	 * 提交交易信息
	 */
	private void loadUnionData(String order) {
		// Asks the server for a UnionPay transaction serial number for the order, and then starts
		// the UnionPay plugin with it.
		String token = PreferenceHelper.readString(cxt, "name", "token", "");
		if (token == null || token.equals("")) {
			ViewInject.toast("登录已过期，请重新登录");
			return;
		}
		params.put("token", new StringBuilder(String.valueOf(token)).toString());
		params.put("orderno", order);
		kjh.post(URLCollection.UnionPay, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				ResultBean resultData = gson.fromJson(t, ResultBean.class);
				if (resultData.getResult().getCode().equals("200")) {
					TnData mTNDatas = parserTNData(t);
					// If parserTNData returned null, the serial number lookup throws inside this
					// try and is only logged, so no payment screen opens.
					try {
						UPPayAssistEx.startPayByJAR((Activity) cxt,
								PayActivity.class, null, null, mTNDatas
										.getSerialnumber().toString().trim(),
								"00");
					} catch (Exception e) {
						KJLoger.debug("Exception is " + e);
					}
				} else {
					ViewInject.toast("很抱歉，"
							+ resultData.getResult().getDetail());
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

	// 解析出流水号
	private TnData parserTNData(String strJson) {
		// Reads the "data" field of the response and parses it with TnParser; any parse failure or
		// missing field makes it return null.
		TnData mTNData = null;
		try {
			JSONObject json = new JSONObject(strJson);
			String tnJSON = json.getString("data");
			mTNData = TnParser.parser(tnJSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mTNData;
	}

	/**
	 * 按支付方式付款，1是余额，2是支付宝，3是银联
	 * 
	 * @param type
	 */
	private void goToPay(int type, String order, String price) {
		// Types other than 1, 2 or 3 do nothing; for Alipay the result comes back through
		// mHandler.
		if (type == 1) {
			payBalance(order);
		} else if (type == 2) {
			String orderInfo = AlipayUtil.CreateNewOrderInfo(
					new StringBuilder(String.valueOf(order)).toString(), "会员充值",
					"会员充值", new StringBuilder(String.valueOf(price)).toString(),
					1);
			alipayUtil.StartOrder(orderInfo, mHandler);
		} else if (type == 3) {
			loadUnionData(order);
		}
	}

	/**
	 * Views of one row plus its own product list and nested adapter, reused when the row view is
	 * recycled.
	 */
	static class ViewHolder {
		TextView tvContent;
		TextView tvHead1, tvHead2, tvHead3, tvHead4;
		MyOrdersProductAdapter adapter;
		Button btn1, btn2;
		MyLinearLayoutForListView itemlist;
		RelativeLayout myorders_layout;
		List<OrdersProductData> mOrdersListItemDetailDatas;
	}

}
