/*
 * Shows the signed-in user's collected products and collected stores in one pull-to-refresh list,
 * with two tab buttons to switch between them. initData registers a refresh receiver, fetches page
 * 1 of both lists to put counts on the tabs, and loads the product list; with no stored token it
 * opens LoginActivity instead. The active tab is tracked only by which adapter is non-null.
 * initListData1 drops the store adapter and data, initListData2 drops the product adapter and
 * data, and the pull gestures act on whichever adapter exists. Both tabs share one page counter
 * and one request-parameter field.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.adapter.MyCollectionAListAdapter;
import com.velritec.milk.adapter.MyCollectionBListAdapter;
import com.velritec.milk.model.MyCollectionProductData;
import com.velritec.milk.model.MyCollectionProductDataParser;
import com.velritec.milk.model.MyCollectionStoreData;
import com.velritec.milk.model.MyCollectionStoreDataParser;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.URLCollection;
import com.velritec.milk.widget.listview.FooterLoadingLayout;
import com.velritec.milk.widget.listview.PullToRefreshBase;
import com.velritec.milk.widget.listview.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends KJActivity {

	/**
	 * Used only to register this activity with the application through addActivity in initData.
	 */
	private MyApplication mMyApplication;

	/**
	 * HTTP client built in initData with cacheTime 0; each success callback also calls cleanCache
	 * after handling the response.
	 */
	private KJHttp kjh;

	@BindView(id = R.id.collection_listview)
	private PullToRefreshList mRefreshLayout;
	/**
	 * Inner ListView taken from mRefreshLayout in initWidget; both adapters are set on this one
	 * view, so only one list is visible at a time.
	 */
	private ListView mListView;

	/**
	 * Products shown on the first tab. initListData1 and getSize1 replace it, refresh appends to
	 * it, and initListData2 clears it.
	 */
	private List<MyCollectionProductData> listData1 = new ArrayList<MyCollectionProductData>();// 商品
	/**
	 * Stores shown on the second tab. initListData2 and getSize2 replace it, refresh2 appends to
	 * it, and initListData1 clears it.
	 */
	private List<MyCollectionStoreData> listData2 = new ArrayList<MyCollectionStoreData>();// 店铺

	/**
	 * Shared request parameters; each request method assigns a new HttpParams here before posting.
	 */
	private HttpParams params;

	/**
	 * Non-null only once the product tab has loaded; the pull-down and pull-up listeners test it
	 * to pick which list to reload or page.
	 */
	private MyCollectionAListAdapter adapter1;
	private MyCollectionBListAdapter adapter2;

	/**
	 * 1-based page number shared by both tabs. It is reset to 1 on every tab load or pull-down and
	 * raised by pull-up up to 4, so with pageSize 10 at most pages 1 to 4 (40 items) are requested
	 * per tab.
	 */
	private int index = 1;

	@BindView(id = R.id.titlebar_ll_left, click = true)
	private LinearLayout titlebar_left;

	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;

	@BindView(id = R.id.collection_btn1, click = true)
	private Button titlebar_center_rbtn1;
	@BindView(id = R.id.collection_btn2, click = true)
	private Button titlebar_center_rbtn2;

	// 空数据界面
	@BindView(id = R.id.nulldata_ll)
	private RelativeLayout nulldata_ll;
	@BindView(id = R.id.empty_img)
	private ImageView empty_img;
	@BindView(id = R.id.empty_tv)
	private TextView empty_tv;

	/**
	 * Set by the broadcast receiver so the next initListData1 skips the loading dialog;
	 * initListData1 clears it again, so only that one load is silent.
	 */
	private boolean isFresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver that initData registered.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_mycollection);
	}

	@Override
	public void initData() {
		super.initData();
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(this);

		// 初始化
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);

		// 初始化编号
		index = 1;

		// Both actions are handled the same way by mBroadcastReceiver.
		IntentFilter filterD = new IntentFilter();
		filterD.addAction(Constant.ACTION_REFRESH_DATA);
		filterD.addAction(Constant.ACTION_REFRESH_COLLECTDATA);
		registerReceiver(mBroadcastReceiver, filterD);

		// The token is read from the "name" preferences with an empty default. When it is empty,
		// the count and list requests are skipped and LoginActivity is opened instead.
		String token = PreferenceHelper.readString(MyCollectionActivity.this,
				"name", "token", "");

		if (token != null && !token.equals("")) {

			// 获取数量
			getSize1();
			getSize2();

			// Starts without waiting for the two count requests. Its response and getSize1's both
			// assign listData1, so whichever arrives last decides it.
			initListData1();
		} else {
			Intent toLog = new Intent();
			toLog.setClass(MyCollectionActivity.this, LoginActivity.class);
			startActivity(toLog);
		}

	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_tv_center.setText("我的收藏");

		// The empty-data panel starts hidden; the load callbacks show it when a parsed list comes
		// back empty.
		nulldata_ll.setVisibility(View.GONE);

		mListView = mRefreshLayout.getRefreshView();
		mListView.setDivider(new ColorDrawable(android.R.color.transparent));
		// Turns on the pull-up gesture that drives paging.
		mRefreshLayout.setPullLoadEnabled(true);
		FooterLoadingLayout fll = (FooterLoadingLayout) mRefreshLayout
				.getFooterLoadingLayout();
		fll.setNoMoreDataText("已经没有了喔~");
		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Reloads page 1 of whichever tab has an adapter. Nulling the adapter
						// makes the load callback build and attach a new one instead of refreshing
						// the old one.
						if (adapter1 != null) {
							// 初始化
							adapter1 = null;
							// 初始化编号
							index = 1;
							initListData1();
						}

						if (adapter2 != null) {
							// 初始化编号
							index = 1;
							adapter2 = null;
							initListData2();
						}

						// Ends the pull-down animation at once; the load callbacks call it again
						// when their response arrives.
						mRefreshLayout.onPullDownRefreshComplete();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Paging stops when the list is empty or index has reached 4. For example,
						// index 3 becomes 4 and page 4 is requested, and the next pull-up only
						// logs. Otherwise index is raised before refresh so the request asks for
						// the next page.
						if (adapter1 != null && listData1 != null) {
							if (listData1.size() == 0 || index == 4) {
								System.out.println("pageNo1-->" + index);
							} else {
								// 递增
								++index;

								refresh();
							}
						}
						// Same paging rule for the store list, with the request made by refresh2.
						if (adapter2 != null && listData2 != null) {
							if (listData2.size() == 0 || index == 4) {
								System.out.println("pageNo2-->" + index);
							} else {
								// 递增
								++index;

								refresh2();
							}
						}

						// Marks that there is no more data after every pull-up, whether or not a
						// page was requested, then ends the pull-up animation.
						mRefreshLayout.setHasMoreData(false);
						mRefreshLayout.onPullUpRefreshComplete();

					}
				});

		// The product tab starts highlighted, matching the product list that initData loads.
		titlebar_center_rbtn1.setTextColor(getResources().getColor(
				R.color.green_4cc8a3));
		titlebar_center_rbtn2.setTextColor(getResources().getColor(
				R.color.black));

	}

	/* 初始化Listview的数据 */
	private void initListData1() {

		// Drops the store tab's adapter and data so the pull gestures treat the product tab as
		// active, then restarts paging at page 1.
		kjh.cleanCache();

		adapter2 = null;
		if (listData2 != null) {
			listData2.clear();
		}

		// 初始化编号
		index = 1;

		params = new HttpParams();

		String token = PreferenceHelper.readString(MyCollectionActivity.this,
				"name", "token", "");

		// Without a token only a toast is shown, and the current list stays as it is.
		if (token != null && !token.equals("")) {

			params.put("token", token);
			params.put("pageNo", index);
			params.put("pageSize", 10);

			// Shows the loading dialog unless the broadcast receiver set isFresh. Clearing the
			// flag means later loads show the dialog again.
			if (!isFresh) {
				DialogUtil.showLoading(MyCollectionActivity.this, "正在加载...",
						false);
			} else {
				isFresh = false;
			}

			kjh.post(URLCollection.MyCollectionProductList, params,
					new HttpCallBack() {

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							// On failure only the dialog is closed; the list, the empty panel and
							// the pull-down state are left unchanged.
							DialogUtil.dimissLoading();
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							DialogUtil.dimissLoading();
							mRefreshLayout.onPullDownRefreshComplete();

							// An empty body skips every view update; only the cache is cleared.
							if (!StringUtils.isEmpty(t)) {
								listData1 = parseListData1(t);
								// A null list means parsing failed. Neither the list nor the empty
								// panel is toggled, and the adapter step below still runs with
								// that null.
								if (listData1 != null) {
									mRefreshLayout.setVisibility(View.VISIBLE);
									nulldata_ll.setVisibility(View.GONE);
									// An empty list switches to the empty view with the product
									// image and text.
									if (listData1 == null
											|| listData1.isEmpty()) {
										mRefreshLayout
												.setVisibility(View.GONE);
										nulldata_ll
												.setVisibility(View.VISIBLE);
										empty_img
												.setBackgroundDrawable(getResources()
														.getDrawable(
																R.drawable.empty_collection_commodity));
										empty_tv.setText("您还没找到喜欢的商品吗？遇到喜欢的就记得点击收藏按钮哟");
									}
								}
								// Builds and attaches a new adapter when a tab switch or pull-down
								// has nulled it; otherwise the existing one is refreshed with the
								// new list.
								if (adapter1 == null) {

									adapter1 = new MyCollectionAListAdapter(
											MyCollectionActivity.this,
											listData1);
									mListView.setAdapter(adapter1);

								} else {
									adapter1.refresh(listData1);
								}

								// The count is the size of page 1 only, not a server total. An
								// empty result leaves the previous label unchanged.
								if (listData1 != null && listData1.size() > 0) {
									titlebar_center_rbtn1.setText("商品（"
											+ listData1.size() + "）");
								}

							}

							kjh.cleanCache();

						}
					});

		} else {
			ViewInject.toast("登录已过期，请重新登录");
		}

	}

	// 初始化Listview的数据
	private void initListData2() {

		// Store counterpart of initListData1: it drops the product state so the store tab becomes
		// active and restarts at page 1. It does not check isFresh, so the dialog always shows.
		adapter1 = null;
		if (listData1 != null) {
			listData1.clear();
		}

		// 初始化编号
		index = 1;

		params = new HttpParams();

		params.put("pageNo", index);
		params.put("pageSize", 10);

		String token = PreferenceHelper.readString(MyCollectionActivity.this,
				"name", "token", "");

		if (token != null && !token.equals("")) {

			params.put("token", token);

			DialogUtil.showLoading(MyCollectionActivity.this, "正在加载...", false);
			kjh.post(URLCollection.MyCollectionStoreList, params,
					new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							DialogUtil.dimissLoading();
							// Unlike the product load, any non-null body goes ahead, and the list
							// is made visible before parsing.
							if (t != null) {
								mRefreshLayout.onPullDownRefreshComplete();
								mRefreshLayout.setVisibility(View.VISIBLE);
								nulldata_ll.setVisibility(View.GONE);
								listData2 = parseListData2(t);
								// An empty store list hides the list and shows the empty panel
								// with the store image and text.
								if (listData2 != null) {
									if (listData2 == null
											|| listData2.isEmpty()) {
										mRefreshLayout
												.setVisibility(View.GONE);
										nulldata_ll
												.setVisibility(View.VISIBLE);
										empty_img
												.setBackgroundDrawable(getResources()
														.getDrawable(
																R.drawable.empty_collection_shop));
										empty_tv.setText("您还没遇到喜欢的店铺吗？遇到喜欢的就记得点击收藏按钮哟");
									}
									if (adapter2 == null) {
										adapter2 = new MyCollectionBListAdapter(
												MyCollectionActivity.this,
												listData2);
										mListView.setAdapter(adapter2);
									} else {
										adapter2.refresh(listData2);
									}

								}
								// Updates the store tab label with the page-1 size, only when that
								// size is above zero.
								if (listData2 != null && listData2.size() > 0) {
									titlebar_center_rbtn2.setText("店铺（"
											+ listData2.size() + "）");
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
		} else {
			ViewInject.toast("登录已过期，请重新登录");
		}

	}

	/* 上拉刷新1 */
	private void refresh() {

		// Requests page index of products for a pull-up; the caller has already raised index.
		params = new HttpParams();

		String token = PreferenceHelper.readString(MyCollectionActivity.this,
				"name", "token", "");

		if (token != null && !token.equals("")) {

			params.put("token", token);

			params.put("pageNo", index);
			params.put("pageSize", 10);

			DialogUtil.showLoading(MyCollectionActivity.this, "正在加载...", false);

			kjh.post(URLCollection.MyCollectionProductList, params,
					new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							DialogUtil.dimissLoading();

							if (t != null) {
								mRefreshLayout.onPullUpRefreshComplete();
								if (listData1 != null) {
									// Appends the new page when items exist and index is above 1;
									// for example, 10 items plus page 2's 10 gives 20. Otherwise
									// the parsed page replaces the list. If listData1 is null,
									// neither branch runs.
									if (listData1.size() > 0 && index > 1) {
										List<MyCollectionProductData> list = new ArrayList<MyCollectionProductData>();
										list = parseListData1(t);
										if (list != null) {
											for (int i = 0; i < list.size(); i++) {
												listData1.add(list.get(i));
											}
										}
									} else {
										listData1 = parseListData1(t);
									}
								}

								// A null adapter here means the tab was reset while this page was
								// loading, so a new adapter is attached.
								if (adapter1 == null) {

									adapter1 = new MyCollectionAListAdapter(
											MyCollectionActivity.this,
											listData1);
									mListView.setAdapter(adapter1);

								} else {
									adapter1.refresh(listData1);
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
		} else {
			ViewInject.toast("登录已过期，请重新登录");
		}

	}

	// 上拉刷新2
	private void refresh2() {
		// Store counterpart of refresh; the token is checked before params is replaced.
		String token = PreferenceHelper.readString(MyCollectionActivity.this,
				"name", "token", "");

		if (token != null && !token.equals("")) {
			params = new HttpParams();

			params.put("token", token);

			params.put("pageNo", index);
			params.put("pageSize", 10);

			DialogUtil.showLoading(MyCollectionActivity.this, "正在加载...", false);

			kjh.post(URLCollection.MyCollectionStoreList, params,
					new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							DialogUtil.dimissLoading();

							if (t != null) {
								mRefreshLayout.onPullUpRefreshComplete();
								if (listData2 != null) {
									// Same append-or-replace rule as refresh, applied to
									// listData2.
									if (listData2.size() > 0 && index > 1) {
										List<MyCollectionStoreData> list = new ArrayList<MyCollectionStoreData>();
										list = parseListData2(t);
										if (list != null) {
											for (int i = 0; i < list.size(); i++) {
												listData2.add(list.get(i));
											}
										}
									} else {
										listData2 = parseListData2(t);
									}
								}

								if (adapter2 == null) {

									adapter2 = new MyCollectionBListAdapter(
											MyCollectionActivity.this,
											listData2);
									mListView.setAdapter(adapter2);

								} else {
									adapter2.refresh(listData2);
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
		} else {
			ViewInject.toast("登录已过期，请重新登录");
		}

	}

	/* 获取条数1 */
	private void getSize1() {

		// Fetches page 1 of products only to label the tab. It shows no dialog, yet it still
		// replaces listData1 with that page.
		String token = PreferenceHelper.readString(MyCollectionActivity.this,
				"name", "token", "");
		params = new HttpParams();
		params.put("pageNo", 1);
		params.put("pageSize", 10);

		if (token != null && !token.equals("")) {
			params.put("token", token);

			kjh.post(URLCollection.MyCollectionProductList, params,
					new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);

							if (t != null) {
								// Also ends any pull-up animation still running.
								mRefreshLayout.onPullUpRefreshComplete();
								listData1 = parseListData1(t);
								if (listData1 != null) {
									// The label is set even for a count of 0, unlike
									// initListData1, which changes it only when the list is not
									// empty.
									titlebar_center_rbtn1.setText("商品（"
											+ listData1.size() + "）");
								}
							}

							kjh.cleanCache();
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							// Failures are ignored, and the label keeps its previous text.
							super.onFailure(errorNo, strMsg);
						}
					});
		} else {
			ViewInject.toast("登录已过期，请重新登录");
		}

	}

	/* 获取条数2 */
	private void getSize2() {

		// Store counterpart of getSize1: it replaces listData2 with page 1 and labels the store
		// tab with its size.
		String token = PreferenceHelper.readString(MyCollectionActivity.this,
				"name", "token", "");
		params = new HttpParams();
		params.put("pageNo", 1);
		params.put("pageSize", 10);

		if (token != null && !token.equals("")) {
			params.put("token", token);
			kjh.post(URLCollection.MyCollectionStoreList, params,
					new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							System.out.println("t->" + t);

							if (t != null) {
								mRefreshLayout.onPullUpRefreshComplete();
								// Replaces listData2 even while the product tab is active.
								listData2 = parseListData2(t);
								if (listData2 != null) {
									titlebar_center_rbtn2.setText("店铺（"
											+ listData2.size() + "）");
								}
							}

							kjh.cleanCache();
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							// Failures are ignored, and the label keeps its previous text.
							super.onFailure(errorNo, strMsg);
						}
					});
		} else {
			ViewInject.toast("登录已过期，请重新登录");
		}

	}

	/* 解析 1 */
	private List<MyCollectionProductData> parseListData1(String strJson) {
		// Returns null when the body is not a JSON object, lacks a data field, or the parser
		// throws. Callers treat that null as a parse failure.
		List<MyCollectionProductData> listData = null;
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			// The data value is read as a string and handed to the product parser.
			String data = jsonObject.getString("data");
			listData = MyCollectionProductDataParser.parserArray(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listData;
	}

	/* 解析 2 */
	private List<MyCollectionStoreData> parseListData2(String strJson) {
		// Same rules as parseListData1, with the store parser reading the data string.
		List<MyCollectionStoreData> listData = null;
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			String data = jsonObject.getString("data");
			listData = MyCollectionStoreDataParser.parserArray(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listData;
	}

	/**
	 * 接收刷新广播
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions run the same steps: mark the next product load silent, refresh both tab
			// counts, reselect the product tab and reload it from page 1.
			String action = intent.getAction();
			if (action.equals(Constant.ACTION_REFRESH_DATA)) {

				isFresh = true;

				getSize1();
				getSize2();

				titlebar_center_rbtn1.setTextColor(getResources().getColor(
						R.color.green_4cc8a3));
				titlebar_center_rbtn2.setTextColor(getResources().getColor(
						R.color.black));

				initListData1();

			}

			else if (action.equals(Constant.ACTION_REFRESH_COLLECTDATA)) {

				isFresh = true;
				getSize1();
				getSize2();
				titlebar_center_rbtn1.setTextColor(getResources().getColor(
						R.color.green_4cc8a3));
				titlebar_center_rbtn2.setTextColor(getResources().getColor(
						R.color.black));

				initListData1();

			}
		}
	};

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);

		// The tab buttons swap the green highlight and load page 1 of the chosen list; the left
		// title-bar area closes the screen.
		switch (v.getId()) {

		case R.id.collection_btn1:
			titlebar_center_rbtn1.setTextColor(getResources().getColor(
					R.color.green_4cc8a3));
			titlebar_center_rbtn2.setTextColor(getResources().getColor(
					R.color.black));
			initListData1();
			break;
		case R.id.collection_btn2:
			titlebar_center_rbtn1.setTextColor(getResources().getColor(
					R.color.black));
			titlebar_center_rbtn2.setTextColor(getResources().getColor(
					R.color.green_4cc8a3));
			initListData2();
			break;

		case R.id.titlebar_ll_left:
			finish();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity; returning false for every key reports the event as
		// not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
