/*
 * Shows a signed-in user's list of order detail entries fetched from the server. onCreate binds
 * the views first and then calls initView, which creates the adapter and the mDatas list and sends
 * the first request. requestDetaillist posts the user's token; on success it appends the parsed
 * entries to mDatas and hands the whole list to the adapter. A pull-to-refresh clears mDatas and
 * requests again, so a refresh replaces the list rather than extending it.
 */
package com.velritec.milk.module.pocketmilk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.velritec.utils.CommonTools;
import com.velritec.utils.ListUtils;
import com.velritec.view.LoginAlertDialog;
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor") @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
public class OrderDetailListActivity extends BaseFragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
	
	private SuperListview lv_list;

	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private OrderDetailAdapter mAdapter;
	private ProgressBar progressBar;
	/**
	 * Holds every entry received since the last refresh; the adapter is refreshed with this whole
	 * list, not just the latest response.
	 */
	private List<OrderListDetailInfo> mDatas;
	int statPageForPublish = 1;
	private int pagesize = 20;
	private int currentPage = 0;
	private boolean noMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_list);
		// Views must be bound before initView, because the request it starts uses lv_list and
		// progressBar in its callbacks.
		findViewById();
		initView();
	}
	

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		// Only dismisses the load-more spinner; no request is made here.
		lv_list.hideMoreProgress();
	}

	@Override
	public void onRefresh() {
		// Clearing first means the next response rebuilds the list from scratch instead of
		// appending to the old entries.
		mDatas.clear();
		requestDetaillist();
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		
		TextView tv_right = (TextView) findViewById(R.id.titlebar_tv_right);
		tv_right.setText("");
		TextView tv_center = (TextView) findViewById(R.id.titlebar_tv_center);
		tv_center.setText("送奶清单");
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar_ll_right.setVisibility(View.GONE);
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		lv_list = (SuperListview) findViewById(R.id.lv_list);
		
		lv_list.setRefreshListener(this);
		lv_list.setRefreshingColor(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		
		lv_list.setupMoreListener(this, 1);
		
		 setNeedBackGesture(true);

	}

	@Override
	protected void initView() {
		mAdapter = new OrderDetailAdapter(getApplicationContext());
		mDatas = new ArrayList<OrderListDetailInfo>();
		requestDetaillist();
	}
	
	private void requestDetaillist(){
		// Without a logged-in user no request is sent; a login prompt appears and the list stays
		// as it is.
		if (MilkApplication.getInstance().getUserInfo() == null) {
			LoginAlertDialog alertDialog = new LoginAlertDialog(OrderDetailListActivity.this);
			alertDialog.ShowDialog();
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, PortURL.detaillist, params, 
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
							
							GsonBuilder builder = new GsonBuilder();
							// Only fields marked @Expose are read from the JSON, so a response
							// field without that annotation on the model stays null.
							builder.excludeFieldsWithoutExposeAnnotation();
							Gson gson = builder.create();
							_OrderListResultInfo mListResultInfo = gson.
									fromJson(responseInfo.result, _OrderListResultInfo.class);
							
							progressBar.setVisibility(View.GONE);
							// The adapter is attached on the first response, whether it succeeds
							// or fails, and is kept afterwards, so later responses only update its
							// data.
							if(lv_list.getAdapter() == null){
								lv_list.setAdapter(mAdapter);
							}
							
							// The result code is compared as a string. Any code other than "200"
							// shows a toast with the code and detail text and leaves the list
							// untouched.
							if(mListResultInfo.getResult().getCode().equals("200")){
								if(!ListUtils.isEmpty(mListResultInfo.getData())){
									lv_list.hideMoreProgress();
									mDatas.addAll(mListResultInfo.getData());
									mAdapter.refreshData(mDatas);
								}else{
									// An empty data list on success sets noMore and stops the
									// load-more spinner, keeping the existing entries.
									noMore = true;
									lv_list.hideMoreProgress();
								}
							}else{
								CommonTools.showShortToast(
										OrderDetailListActivity.this.
											getApplicationContext(), 
										mListResultInfo.getResult().getCode()
											+", "+mListResultInfo.getResult()
											.getDetail());
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							progressBar.setVisibility(View.GONE);
							if(lv_list.getAdapter() == null){
								lv_list.setAdapter(mAdapter);
							}
							mAdapter.notifyDataSetChanged();
							// Only a refused connection produces a toast; it is detected by the
							// exception class name in the message text. Other failures just hide
							// the progress bar.
							if(msg.contains(
									"org.apache.http.conn.HttpHostConnectException")){
								CommonTools.showShortToast(
										OrderDetailListActivity.this.
										getApplicationContext(), 
										"无法连接到服务器");
							}
						}
					});
		}
	}
}
