/*
 * Shows a paged list of the users followed by the user passed in the "userid" extra.
 * Pull-to-refresh clears the list and restarts at page 0, and load-more asks for the next page.
 * Each page of 20 entries is appended to mDatas and pushed to the adapter. The state shared by the
 * callbacks is mDatas, currentPage and noMore: an empty page stops further paging, and a failed
 * request rolls the page counter back. Tapping an entry opens the signed-in user's own center or
 * the tapped user's friend center.
 */
package com.velritec.milk.module.personcenter;

import android.annotation.SuppressLint;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.personcenter.invitefriend.InviteFriendActivity;
import com.velritec.milk.module.personcenter.paycenter.PayCenterActivity;
import com.velritec.utils.CommonTools;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import java.util.ArrayList;
import java.util.List;

public class FriendAttentionActivity extends BaseFragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
	int statPageForPublish = 1;
	private SuperListview lv_list;
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;

	private FriendAttentionAdapter mAdapter;
	/**
	 * Holds every loaded entry across pages. It is the source for item clicks and for cache
	 * clearing in onDestroy, so it must stay in the same order as the adapter's rows.
	 */
	private List<AttentionInfo> mDatas;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friend_indurstry);
		findViewById();
		initView();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void findViewById() {
		// titlebar
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("关注");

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
		// 设置下拉刷新
		lv_list.setRefreshListener(this);
		lv_list.setRefreshingColor(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);

		// 设置加载更多
		lv_list.setupMoreListener(this, 1);

		// 监听单个item事件
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The id comparison runs only when the signed-in user info exists. A match opens
				// PersonCenterActivity; otherwise the tapped user's id is passed as a string under
				// "userid" to FriendCenterActivity.
				if (MilkApplication.getInstance().getUserInfo() != null
						&& mDatas.get(position).getUserid() == MilkApplication
								.getInstance().getUserInfo().getId()) {
					openActivity(PersonCenterActivity.class);
				} else {
					String userid = mDatas.get(position).getUserid() + "";
					Bundle data = new Bundle();
					data.putString("userid", userid);
					openActivity(FriendCenterActivity.class, data);
				}
			}
		});

		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		userid = getIntent().getStringExtra("userid");
		// The adapter starts with null data and is attached to the list only when the first
		// response arrives. That first request asks for page 0.
		mAdapter = new FriendAttentionAdapter(getApplicationContext(), null);
		mDatas = new ArrayList<AttentionInfo>();
		requestUserAttentionList(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (AttentionInfo data : mDatas) {
			LruHelper.clearMemoryCahce(data.getUserPicture());
		}
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * currentPage is the index sent as "start", and noMore becomes true once a page comes back
	 * empty.
	 */
	private int pagesize = 20;
	private boolean noMore;
	private int currentPage = 0;

	private void requestUserAttentionList(int statPageForPublish) {
		// The parameter is copied to a final local so the callback can compare the page it asked
		// for against currentPage when deciding whether to roll back.
		final int requestedPage = statPageForPublish;
		RequestParams params = new RequestParams();
		params.addBodyParameter("start", statPageForPublish + "");
		params.addBodyParameter("userid", userid + "");
		params.addBodyParameter("size", pagesize + ""); // 一页多少条
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.userAttentionList,
				params, new RequestCallBack<String>() {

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
						// 不转换没有 @Expose 注解的字段
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						_AttentionResultInfo resultInfo = gson.fromJson(
								responseInfo.result, _AttentionResultInfo.class);
						// The adapter is attached on the first response, whatever the result code,
						// so the list is shown even after a server error.
						if (lv_list.getAdapter() == null) {
							lv_list.setAdapter(mAdapter);
						}
						if (resultInfo.getResult().getCode().equals("200")) {// 成功
							// A non-empty page is appended and the full list is pushed again. An
							// empty page sets noMore, so later load-more calls only hide the
							// progress indicator.
							if (!ListUtils.isEmpty(resultInfo.getData())) {
								lv_list.hideMoreProgress();
								mDatas.addAll(resultInfo.getData());
								mAdapter.refreshData(mDatas);
							} else {
								noMore = true;
								mAdapter.refreshData(mDatas);
								lv_list.hideMoreProgress();
							}
						} else {
							CommonTools.showShortToast(
									getApplicationContext(), resultInfo
											.getResult().getCode()
											+ ", "
											+ resultInfo.getResult()
													.getDetail());
							mAdapter.refreshData(mDatas);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						lv_list.hideMoreProgress();
						// The counter is rolled back only if this request was for the latest page
						// and that page is above 0. For example, if currentPage is 2 and page 2
						// fails, it drops to 1, and the next load-more asks for page 2 again.
						if (requestedPage > 0 && requestedPage == currentPage) {
							currentPage--;
						}
						// A toast appears only when the failure message contains
						// HttpHostConnectException. Other failures just stop the progress
						// indicator.
						if (msg
								.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(
									getApplicationContext(), "无法连接到服务器");
						}
					}
				});

	}

	// 列表事件处理
	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		CommonTools.showShortToast(getApplicationContext(), "onRefresh");
		// Advances the page before requesting it; onFailure undoes this if the request fails.
		if (!noMore) {
			currentPage++;
			requestUserAttentionList(currentPage);
		} else {
			lv_list.hideMoreProgress();
		}
	}

	@Override
	public void onRefresh() {
		CommonTools.showShortToast(getApplicationContext(), "onRefresh");
		// The list is emptied and shown empty before page 0 is requested again. currentPage and
		// noMore are reset so load-more works after an earlier empty page.
		mDatas.clear();
		mAdapter.refreshData(mDatas);
		currentPage = 0;
		noMore = false;
		requestUserAttentionList(currentPage);
	}

	/**
	 * Dispatches on the clicked view's id. rect1, rect2 and tv_personData open PayCenterActivity,
	 * InviteFriendActivity and PersonDataActivity after a 500 delay; the other ids only show a
	 * numbered toast.
	 */
	public void rippleViewClick(View view) {
		switch (view.getId()) {
		case R.id.rect1:
			CommonTools.showShortToast(getApplicationContext(), "1");
			openActivityDelay(PayCenterActivity.class, 500);
			break;
		case R.id.rect2:
			CommonTools.showShortToast(getApplicationContext(), "2");
			openActivityDelay(InviteFriendActivity.class, 500);
			break;
		case R.id.rect3:
			CommonTools.showShortToast(getApplicationContext(), "3");

			break;
		case R.id.rect4:
			CommonTools.showShortToast(getApplicationContext(), "4");
		case R.id.rl_publish:
			CommonTools.showShortToast(getApplicationContext(), "4");
			break;
		case R.id.rl_interest:
			CommonTools.showShortToast(getApplicationContext(), "5");
			break;
		case R.id.rl_fans:
			CommonTools.showShortToast(getApplicationContext(), "6");
			break;
		case R.id.rl_fav:
			CommonTools.showShortToast(getApplicationContext(), "7");
			break;
		case R.id.tv_personData:
			CommonTools.showShortToast(getApplicationContext(), "8");
			openActivityDelay(PersonDataActivity.class, 500);
			break;

		default:
			break;
		}
	}
}
