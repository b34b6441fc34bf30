/*
 * Shows one month's account transactions, loading the current month on start and any month picked
 * from a 12-entry title-bar popup. loadData posts the token and the month number to BudgetList.
 * parserData then turns the reply's "data" object into BudgetData, its orders array is parsed into
 * item rows and attached, and setUI binds the list and the income and spending totals. The count
 * field records whether the popup was opened from the title; both the dismiss listener and item
 * taps reset it. Pull gestures fetch nothing and only close their indicators.
 */
package com.velritec.milk.act;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.adapter.BudgetAdapter;
import com.velritec.milk.model.BudgetContentData;
import com.velritec.milk.model.BudgetContentDataParser;
import com.velritec.milk.model.BudgetData;
import com.velritec.milk.model.BudgetDataParser;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.PopupWindowTool;
import com.velritec.milk.utils.URLCollection;
import com.velritec.milk.widget.listview.FooterLoadingLayout;
import com.velritec.milk.widget.listview.PullToRefreshBase;
import com.velritec.milk.widget.listview.PullToRefreshList;

import java.util.Calendar;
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

/** 
 * 预算金额
 */
public class BudgetActivity extends KJActivity {

	@BindView(click = true, id = R.id.titlebar_ll_left)
	private LinearLayout titlebar_left;
	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;
	@BindView(click = true, id = R.id.titlebar_ll_center)
	private LinearLayout titlebar_center;
	@BindView(id = R.id.tv_income)
	private TextView tv_income;
	@BindView(id = R.id.tv_expend)
	private TextView tv_expend;

	/**
	 * Replaced on each successful load and read by setUI.
	 */
	private BudgetData mDatas;

	@BindView(id = R.id.budget_listview)
	private PullToRefreshList mRefreshLayout;
	private ListView mListView;
	private BudgetAdapter adapter1;
	private List<BudgetContentData> mListDatas;

	private final KJBitmap kjb = new KJBitmap();
	private KJHttp kjh;
	private HttpParams params;

	private MyApplication mMyApplication;
	Drawable rightdown;
	Drawable rightup;
	/**
	 * Month number from 1 to 12, sent as the "date" parameter.
	 */
	private int mMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_budget);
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
		popupWindowTool = new PopupWindowTool(this);

		// Calendar.MONTH counts from 0, so March yields 2 and this stores 3.
		mMonth=Calendar.getInstance().get(Calendar.MONTH)+1;
		loadData(mMonth);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_tv_center.setText("交易明细");
		// setCompoundDrawables draws nothing useful without bounds, so each arrow is sized to its
		// intrinsic dimensions here.
		rightdown=getResources().getDrawable(R.drawable.title_bar_namedown2);
		rightdown.setBounds(0, 0, rightdown.getIntrinsicWidth(), rightdown.getIntrinsicHeight());
		rightup=getResources().getDrawable(R.drawable.title_bar_nameup2);
		rightup.setBounds(0, 0, rightup.getIntrinsicWidth(), rightup.getIntrinsicHeight());
		// The list index maps to the month: position 0 is January and gives mMonth 1.
		final String[] lists=new String[]{"1月交易明细","2月交易明细","3月交易明细","4月交易明细","5月交易明细","6月交易明细",
				"7月交易明细","8月交易明细","9月交易明细","10月交易明细","11月交易明细","12月交易明细"};
		popupWindowTool.init(lists,titlebar_center);
		popupWindowTool.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// When the popup closes, the up arrow is shown and count is reset, so the next
				// title tap opens the popup again.
				titlebar_tv_center.setCompoundDrawables(null, null, rightup,null);
				count=0;
			}
		});
		popupWindowTool.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				count=0;
				// The title shows the chosen entry before the popup closes and that month reloads.
				titlebar_tv_center.setText(lists[position]);
				popupWindowTool.dimiss();
				mMonth=position+1;
				loadData(mMonth);
			}
		});

		mListView = mRefreshLayout.getRefreshView();
		mListView.setDivider(new ColorDrawable(android.R.color.transparent));
		mListView.setDividerHeight(50);
		// Pull-up is enabled only to show the footer; its listener immediately reports there is no
		// more data.
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
		.setNoMoreDataText("已经没有了喔~");

		mRefreshLayout
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mRefreshLayout.onPullDownRefreshComplete();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mRefreshLayout.setHasMoreData(false);
				mRefreshLayout.onPullUpRefreshComplete();

			}
		});
	}

	private void setUI() {
		// The adapter is created on the first successful load, and later loads pass the new list
		// to refreshData.
		if (adapter1 == null) {
			adapter1 = new BudgetAdapter(BudgetActivity.this,
					mDatas.getmList());
			mListView.setAdapter(adapter1);
		} else {
			adapter1.refreshData(mDatas.getmList());
		}
		// Shows the totals with fixed prefixes, for example "充值：" followed by the add value.
		tv_income.setText("充值：" + mDatas.getAdd());
		tv_expend.setText("消费：" + mDatas.getSub());
	}

	private void loadData(int time) {
		String token = PreferenceHelper.readString(this, "name", "token", "");

		if (token == null || token.equals("")) {
			ViewInject.toast("登录已过期，请重新登录");
		} else {
			params.put("token", token + "");
			params.put("date", time+"");
			KJLoger.debug("AA-->"+time);
			// The loading dialog is dismissed in both onSuccess and onFailure.
			DialogUtil.showLoading(this, "loading...", false);
			kjh.post(URLCollection.BudgetList,
					params, new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							DialogUtil.dimissLoading();
							GsonBuilder builder = new GsonBuilder();
							Gson gson = builder.create();
							ResultBean resultData = gson.fromJson(t,
									ResultBean.class);

							if (resultData.getResult().getCode().equals("200")) {
								KJLoger.debug("交易明细数据：" + t);
								mDatas = parserData(t);
								// A reply whose "data" cannot be parsed returns quietly, so the
								// previous month's rows stay on screen.
								if (mDatas == null) {
									return;
								}
								// The orders array is parsed separately and stored on mDatas so
								// setUI can read it through getmList.
								mListDatas=parserListData(mDatas.getOrders());
								mDatas.setmList(mListDatas);
								setUI();
							} else {
								ViewInject.toast(resultData.getResult()
										.getDetail() + "");
							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							ViewInject.toast("无法连接至服务器!");
							DialogUtil.dimissLoading();
							super.onFailure(errorNo, strMsg);
						}
					});
			kjh.cleanCache();
		}
	}

	/**
	 * 交易明细菜单列表item-解析
	 */
	private List<BudgetContentData> parserListData(JSONArray strJson) {
		try {
			// The JSONArray is serialised back to text because BudgetContentDataParser takes a
			// string; on failure null is returned.
			return BudgetContentDataParser.parserArray(strJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 交易明细-解析
	 */
	private BudgetData parserData(String strJson) {
		try {
			// Only the "data" field of the reply reaches BudgetDataParser.
			JSONObject job = new JSONObject(strJson);
			strJson = job.getString("data");
			return BudgetDataParser.parser(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_ll_left:
			finish();
			break;
		case R.id.titlebar_ll_center:
			// These locals shadow the rightdown and rightup fields with fresh, identically bounded
			// copies.
			final Drawable rightdown=getResources().getDrawable(R.drawable.title_bar_namedown2);
			rightdown.setBounds(0, 0, rightdown.getIntrinsicWidth(), rightdown.getIntrinsicHeight());
			final Drawable rightup=getResources().getDrawable(R.drawable.title_bar_nameup2);
			rightup.setBounds(0, 0, rightup.getIntrinsicWidth(), rightup.getIntrinsicHeight());
			// With count at 0 the popup opens with the down arrow and count becomes 1; the next
			// tap only sets the up arrow and resets count.
			if (count==0) {
				titlebar_tv_center.setCompoundDrawables(null, null, rightdown,null);
				popupWindowTool.showDown();
				count++;
			}else {
				titlebar_tv_center.setCompoundDrawables(null, null, rightup,null);
				count=0;
			}

			break;
		}
	}
	PopupWindowTool popupWindowTool;
	/**
	 * 0 means the next title tap opens the popup; 1 means it was opened by the last tap.
	 */
	int count=0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen, and every key returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
