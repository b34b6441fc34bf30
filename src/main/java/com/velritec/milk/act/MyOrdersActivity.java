/*
 * Shows the signed-in user's orders in a pull-to-refresh list, fetched in pages of 20 from the
 * order-list endpoint using the stored token. loadData replaces the list with one page and
 * switches between the list and the empty-state layout. refresh appends a later page to
 * mListOrders. Both hand the result to the adapter, and loadData also attaches each order's parsed
 * product array. The shared params object, pageNo and mListOrders carry state between the pull
 * listeners, both request methods and the broadcast receiver, which reloads page 1 on either
 * refresh action.
 */
package com.velritec.milk.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.adapter.MyOrdersListAdapter;
import com.velritec.milk.model.MyOrdersData;
import com.velritec.milk.model.MyOrdersDataParser;
import com.velritec.milk.model.OrdersProductData;
import com.velritec.milk.model.OrdersProductDataParser;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.URLCollection;
import com.velritec.milk.widget.listview.FooterLoadingLayout;
import com.velritec.milk.widget.listview.PullToRefreshBase;
import com.velritec.milk.widget.listview.PullToRefreshList;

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
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 我的订单
 */
public class MyOrdersActivity extends KJActivity {

	private KJHttp kjh;
	private final KJBitmap kjb = new KJBitmap();
	/**
	 * Single HttpParams reused by loadData and refresh; each call overwrites the token, pageNo and
	 * pageSize keys before posting.
	 */
	private HttpParams params;
	private MyApplication mMyApplication;

	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;
	@BindView(id = R.id.orders_list)
	private PullToRefreshList mRefreshLayout;// 列表视图
	@BindView(id = R.id.nulldata_ll)
	private RelativeLayout nulldata_ll;
	@BindView(click = true, id = R.id.titlebar_ll_left)
	private LinearLayout titlebar_left;

	private MyOrdersListAdapter adapter1;// 适配器
	/**
	 * Orders currently shown; null until the first response is parsed, replaced by loadData and
	 * grown by refresh.
	 */
	private List<MyOrdersData> mListOrders = null;// 数据
	private ListView mListView;
	/**
	 * 1-based index of the last requested page; reset to 1 on pull-down and incremented on
	 * pull-up.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_myorders_list);
	}

	// 注销广播
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static total price on leaving, just as initData clears it on entry.
		Constant.gTotalPrice = 0d;
		// Pairs with the registerReceiver call in initData; both refresh actions stop reaching
		// this screen from here on.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void initData() {
		super.initData();

		mMyApplication = (MyApplication) this.getApplicationContext();
		mMyApplication.addActivity(this);

		HttpConfig _wHttpConfig = new HttpConfig();// 实例化httpconfig
		// A cache time of 0 makes every order request go to the server instead of reusing an
		// earlier reply.
		_wHttpConfig.cacheTime = 0;
		kjh = new KJHttp(_wHttpConfig);
		params = new HttpParams();

		Constant.gTotalPrice = 0d;
		IntentFilter filterD = new IntentFilter();
		filterD.addAction(Constant.ACTION_REFRESH_ORDERDATA);
		filterD.addAction(Constant.ACTION_REFRESH_DATA);
		this.registerReceiver(mBroadcastReceiver, filterD);

		// Token is read from the "name" preferences under key "token"; an empty value means no
		// login, so LoginActivity opens instead of a request being sent.
		String token = PreferenceHelper.readString(MyOrdersActivity.this,
				"name", "token", "");
		if (token != null && !token.equals("")) {
			loadData(1);
		} else {
			Intent toLog = new Intent();
			toLog.setClass(MyOrdersActivity.this, LoginActivity.class);
			startActivity(toLog);
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();

		titlebar_tv_center.setText("我的订单");
		titlebar_tv_center.setTextColor(getResources()
				.getColor(R.color.white));

		nulldata_ll.setVisibility(View.GONE);
		mListView = mRefreshLayout.getRefreshView();

		mListView.setDivider(new ColorDrawable(android.R.color.transparent));
		mListView.setDividerHeight(50);
		// 下拉刷新/上拉加载
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
				.setNoMoreDataText("已经没有了喔~");

		// 刷新
		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// 下拉刷新
						if (adapter1 != null) {
							// Pull-down reloads only once an adapter exists, that is after a
							// non-empty page has been shown; the complete call below runs either
							// way so the header stops.
							pageNo = 1;
							loadData(pageNo);
						}
						mRefreshLayout.onPullDownRefreshComplete();
					}

					// 上拉加载更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多
						if (adapter1 != null && mListOrders != null) {
							// Pull-up asks for nothing more once pageNo reaches 4 or the list is
							// empty; otherwise it advances and appends. Example: at pageNo 3 a
							// pull requests page 4, and the next pull sees 4 and stops.
							if (mListOrders.size() == 0 || pageNo == 4) { // 已经没数据
								System.out.println("pageNo2-->" + pageNo);
							} else {
								pageNo++;
								refresh();
							}
						}
						// Runs on every pull-up, whichever branch was taken, so the footer
						// switches to its no-more-data text.
						mRefreshLayout.setHasMoreData(false);
						mRefreshLayout.onPullUpRefreshComplete();
					}
				});
	}

	/**
	 * 获取数据
	 */
	private void loadData(final int pageno) {
		// On result code "200", mListOrders is replaced by the response's "data" array. A null or
		// empty parse hides the list and shows the empty-state layout. Any other code toasts the
		// server's detail.
		String token = PreferenceHelper.readString(MyOrdersActivity.this,
				"name", "token", "");
		if (token != null && !token.equals("")) {
			params.put("token", token);
			params.put("pageNo", pageno + "");
			params.put("pageSize", "20");

			DialogUtil.showLoading(MyOrdersActivity.this,
					"正在loading...", false);
			kjh.post(URLCollection.OrderList, params, new HttpCallBack() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					DialogUtil.dimissLoading();
					mRefreshLayout.onPullUpRefreshComplete();
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					// Gson reads only the result envelope (code and detail); the order array is
					// parsed separately from "data" with org.json.
					ResultBean resultData = gson.fromJson(t, ResultBean.class);
					if (resultData.getResult().getCode().equals("200")) {

						mListOrders = parserData(t);
						if (mListOrders != null && !mListOrders.isEmpty()) {
							nulldata_ll.setVisibility(View.GONE);
							mRefreshLayout.setVisibility(View.VISIBLE);

							// Each order's products JSONArray becomes an OrdersProductData list
							// stored on the order itself, so the adapter can show line items.
							for (int i = 0; i < mListOrders.size(); i++) {// 获取商品明细

								List<OrdersProductData> temp = parserProductListData(mListOrders
										.get(i).getProducts());
								mListOrders.get(i).setList(temp);
							}

							// Adapter is created on the first non-empty page; later pages are
							// pushed into it through refresh.
							if (adapter1 == null) {
								adapter1 = new MyOrdersListAdapter(
										MyOrdersActivity.this, mListOrders);
								mListView.setAdapter(adapter1);
							} else {
								adapter1.refresh(mListOrders);
							}
						} else {
							nulldata_ll.setVisibility(View.VISIBLE);
							mRefreshLayout.setVisibility(View.GONE);
						}
					} else {
						ViewInject.toast("很抱歉，"
								+ resultData.getResult().getDetail());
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

	private void refresh() {

		// Takes the token from MyApplication's user data, not from preferences as loadData does.
		params.put("token", mMyApplication.getUserData().getToken());
		params.put("pageNo", pageNo + "");
		params.put("pageSize", "20");

		DialogUtil.showLoading(MyOrdersActivity.this,
				"正在加载...", false);
		kjh.post(URLCollection.OrderList, params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				DialogUtil.dimissLoading();
				if (t != null) {
					mRefreshLayout.onPullUpRefreshComplete();

					if (mListOrders != null) {
						// Appends only when orders are already shown and pageNo is past 1.
						// Example: 20 orders plus a page 2 of 20 gives 40 items in the same list.
						// Otherwise the parse replaces mListOrders. While mListOrders is null, the
						// response is not parsed at all.
						if (mListOrders.size() > 0 && pageNo > 1) {

							List<MyOrdersData> list = new ArrayList<MyOrdersData>();
							list = parserData(t);
							
							if (list != null && !list.isEmpty()) {
								for (int i = 0; i < list.size(); i++) {// 获取商品明细

									List<OrdersProductData> temp = parserProductListData(list.get(i).getProducts());
									list.get(i).setList(temp);
								}
								for (int i = 0; i < list.size(); i++) {
									mListOrders.add(list.get(i));
								}
							}

						} else {// 第一次获取数据
							mListOrders = parserData(t);
						}
					}

					if (adapter1 == null) {
						adapter1 = new MyOrdersListAdapter(MyOrdersActivity.this, mListOrders);
						mListView.setAdapter(adapter1);
					} else {
						adapter1.refresh(mListOrders);
					}
				}
				kjh.cleanCache();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				DialogUtil.dimissLoading();
			}
		});
		kjh.cleanCache();
	}

	/**
	 * Returns null when the body is not JSON or has no "data" field, printing the exception;
	 * loadData treats null like an empty page.
	 */
	private List<MyOrdersData> parserData(String strJson) {
		List<MyOrdersData> list = null;
		try {
			list = MyOrdersDataParser.parserArray(new JSONObject(strJson).getString("data"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * A null array throws inside the try via toString, so it yields null as well.
	 */
	private List<OrdersProductData> parserProductListData(JSONArray strJson) {
		List<OrdersProductData> list = null;
		try {
			list = OrdersProductDataParser.parserArray(
					strJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Both actions reload page 1 through loadData, which leaves pageNo unchanged.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Constant.ACTION_REFRESH_ORDERDATA)) {
				loadData(1);
			} else if (action.equals(Constant.ACTION_REFRESH_DATA)) {
				loadData(1);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Reads the "pay_result" extra, compared ignoring case. "success" opens PaySuccessActivity
		// and finishes this screen, "fail" and "cancel" only toast, and any other value does
		// nothing.
		if (data != null) {
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				Intent intentp = new Intent();
				intentp.setClass(MyOrdersActivity.this,
						PaySuccessActivity.class);
				startActivity(intentp);
				finish();
			} else if (str.equalsIgnoreCase("fail")) {
				ViewInject.toast("支付失败！");
			} else if (str.equalsIgnoreCase("cancel")) {
				ViewInject.toast("用户取消了支付");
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
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; the key is still reported as unhandled by returning false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
