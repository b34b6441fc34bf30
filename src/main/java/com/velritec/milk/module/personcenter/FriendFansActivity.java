/*
 * Lists the fans of the user whose id comes in the "userid" intent extra, loading them page by
 * page from the fans endpoint into a pull-to-refresh, load-more list. statPage, noMore and mDatas
 * are shared by the first load, onMoreAsked and onRefresh: each successful page is appended to
 * mDatas, and the whole list is copied into FriendFansAdapter. A failed request or a non-200 code
 * steps statPage back, so the next load-more asks for the same page again. Tapping a row opens the
 * signed-in user's own center if the row is that user, otherwise FriendCenterActivity for that
 * fan.
 */
package com.velritec.milk.module.personcenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
@TargetApi(14)
public class FriendFansActivity extends BaseFragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;

	private SuperListview lv_list;
	private FriendFansAdapter mAdapter;
	/**
	 * Rows loaded so far, in server order; list positions index into it, which holds because the
	 * adapter receives a full copy after every change.
	 */
	private List<AttentionInfo> mDatas;
	/**
	 * Set once a page comes back empty; from then on load-more only hides the progress, until
	 * onRefresh clears the flag.
	 */
	private boolean noMore;
	/**
	 * Value sent as the start parameter: 0 for the first request, raised by one for each
	 * load-more.
	 */
	private int statPage = 0;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friend_indurstry);
		findViewById();
		initView();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void findViewById() {
		// TitleBar
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		TextView tv_ok = (TextView) findViewById(R.id.titlebar_tv_right);
		tv_ok.setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("粉丝");
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendFansActivity.this.finish();
			}
		});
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
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The signed-in user's own row opens PersonCenterActivity; any other row, or every
				// row when nobody is signed in, passes the fan's id as a string under "userid" to
				// FriendCenterActivity.
				if(MilkApplication.getInstance().getUserInfo() != null &&
						mDatas.get(position).getUserid() == MilkApplication.getInstance().getUserInfo().getId()){
					openActivity(PersonCenterActivity.class);
				}else{
					String id = mDatas.get(position).getUserid() +"";
					Bundle mData = new Bundle();
					mData.putString("userid", id);
					openActivity(FriendCenterActivity.class,mData);
				}
				
			}
		});
		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		mAdapter = new FriendFansAdapter(getApplicationContext());
		mDatas = new ArrayList<AttentionInfo>();
		lv_list.setAdapter(mAdapter);
		// This runs after findViewById, so lv_list exists when the adapter is set and the first
		// page is requested with statPage 0.
		userid = getIntent().getStringExtra("userid");
		userFansList();
	}

	private void userFansList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("start", statPage + "");
		// Pages are requested 20 rows at a time.
		params.addBodyParameter("size", 20 + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.userFansList, params,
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
						_AttentionResultInfo resultInfo = gson.fromJson(
								responseInfo.result,
								_AttentionResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200")) {
							// A non-empty page is appended and the adapter's copy refreshed; an
							// empty page marks the end without changing statPage, so the rows
							// already loaded stay.
							if (!ListUtils.isEmpty(resultInfo.getData())) {
								lv_list.hideMoreProgress();
								mDatas.addAll(resultInfo.getData());
								mAdapter.refreshData(mDatas);
							} else {
								lv_list.hideMoreProgress();
								mAdapter.refreshData(mDatas);
								noMore = true;
							}
						} else {
							// On a non-200 code, the code and detail are shown and the page
							// counter goes back one step so the same page is asked for again.
							lv_list.hideMoreProgress();
							if (statPage > 0) {
								statPage--;
							}
							CommonTools.showShortToast(getApplicationContext(),
									resultInfo.getResult().getCode() + ", "
											+ resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						lv_list.hideMoreProgress();
						// Stepping back keeps the counter on the last page that loaded: if page 2
						// fails, statPage returns to 1 and the next load-more asks for page 2
						// again. At 0 it stays 0.
						if (statPage > 0) {
							statPage--;
						}
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(),
									"无法连接到服务器");
						} else {
							// Any other failure shows the library's message text.
							CommonTools.showShortToast(getApplicationContext(), msg);
						}
					}
				});
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		// The next page depends only on noMore and statPage, not on the item counts passed in.
		if (noMore) {
			lv_list.hideMoreProgress();
		} else {
			statPage++;
			userFansList();
		}
	}

	@Override
	public void onRefresh() {
		// The list and counter are reset before the request, so the first page is not appended to
		// old rows. The adapter keeps its own copy, so it is emptied too and no old row is left to
		// tap.
		mDatas.clear();
		mAdapter.refreshData(mDatas);
		statPage = 0;
		noMore = false;
		userFansList();
	}
}
