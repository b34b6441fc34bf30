/*
 * Shows the collected items of the user named by the "userid" extra, in pages of 20 with
 * pull-to-refresh and load-more. statPage is shared state: onRefresh sets it to 0, onMoreAsked
 * increments it, and userCollected sends it as "start". A failed load steps it back so the same
 * page is asked for again. Loaded items build up in mDatas, which item clicks, share, comment and
 * collect all index by position. Collect and cancel requests update the tapped widget, the item's
 * collected flag and the app-wide count, but only on a 200 reply.
 */
package com.velritec.milk.module.personcenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.healthcommunity.ProductDetailActivity;
import com.velritec.milk.module.splash.IndexActivity;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.ShareSDKUtil;
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏列表
 */
@SuppressLint("ResourceAsColor")
@TargetApi(14)
public class FriendCollectedActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener,
		OnMoreListener {
	private SuperListview lv_list;
	private FriendCollectedAdapter mAdapter;
	private List<IndustryInfo> mDatas;
	private LinearLayout titlebar_ll_left, titlebar_ll_right;
	/**
	 * Sent unchanged as the "start" parameter. For example, after two load-more requests it is 2,
	 * and the request carries start=2, size=20.
	 */
	private int statPage = 0;
	private String userid;
	/**
	 * Set when a page comes back empty, which stops onMoreAsked from sending requests. Only
	 * onRefresh clears it.
	 */
	boolean noMore;// 没有更多了标志
	private ShareSDKUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friend_indurstry);
		// findViewById must run first: initView starts the first load, and that load's reply uses
		// lv_list.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		TextView tv_right = (TextView) findViewById(R.id.titlebar_tv_right);
		tv_right.setText("");
		TextView tv_title = (TextView) findViewById(R.id.titlebar_tv_center);
		tv_title.setText("收藏");
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendCollectedActivity.this.finish();
			}
		});
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		lv_list = (SuperListview) findViewById(R.id.lv_list);
		lv_list.setRefreshListener(this);
		lv_list.setRefreshingColor(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
				android.R.color.holo_green_light, android.R.color.holo_red_light);
		// Registers this activity for load-more callbacks in addition to the refresh callback set
		// above.
		lv_list.setupMoreListener(this, 1);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position indexes mDatas directly, so mDatas and the adapter's rows must
				// stay in the same order.
				String productID = "" + mDatas.get(position).getId();
				Intent intent = new Intent(FriendCollectedActivity.this, ProductDetailActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("productID", productID);
				// IndustryInfo must implement Serializable, or this cast throws when the item is
				// clicked.
				intent.putExtra("productInfo", (Serializable) mDatas.get(position));
				intent.putExtra("share_url", mDatas.get(position).getShare_url());
				startActivity(intent);
			}
		});

		this.setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		// Built with the application context rather than the activity.
		mAdapter = new FriendCollectedAdapter(getApplicationContext());
		mDatas = new ArrayList<IndustryInfo>();
		userid = getIntent().getStringExtra("userid");
		shareUtil = new ShareSDKUtil(getApplicationContext());

		// The listener type is declared on FriendIndurstryAdapter, which FriendCollectedAdapter
		// extends.
		mAdapter.setOnWidgetClickListener(new FriendIndurstryAdapter.OnAdapterWidgetClickListener() {
			@Override
			public void onShareClick(View view, final int position) {
				String titleUrl = "http://www.milkapp.example";
				String url = mDatas.get(position).getShare_url();
				String title = mDatas.get(position).getTitle();
				String imagePath = IndexActivity.SHARE_URL_IMAGE;
				final Map<String, String> shares = new HashMap<String, String>();
				shares.put("title", title);
				// Joins the title and share URL with one space; for a title "A" and url "u" the
				// text is "A u".
				String text = mDatas.get(position).getTitle() + " " + url;
				shares.put("text", text);
				shares.put("titleUrl", titleUrl);
				shares.put("url", url);
				shares.put("imagePath",
						imagePath);
				DialogUtil.showSharePlatForms(FriendCollectedActivity.this, new DialogUtil.OnDialogItemClickListener() {

					@Override
					public void onItemClick(int which) {

						// The picked index 0 to 4 selects a share platform in the order the dialog
						// lists them; any other index shares nothing.
						switch (which) {
						case 0:
							doShare(shares, QZone.NAME);
							break;
						case 1:
							doShare(shares, Wechat.NAME);
							break;
						case 2:
							doShare(shares, WechatMoments.NAME);
							break;
						case 3:
							doShare(shares, SinaWeibo.NAME);
							break;
						case 4:
							doShare(shares, TencentWeibo.NAME);
							break;

						default:
							break;
						}
					}
				});
			}

			@Override
			public void onReportClick(View view, int position) {
				CommonTools.showShortToast(getApplicationContext(), "举报成功");
			}

			@Override
			public void onCommentClick(View view, int position) {
				String productID = "" + mDatas.get(position).getId();
				// Opens the same detail screen as an item click, but without the "share_url"
				// extra.
				Intent intent = new Intent(FriendCollectedActivity.this, ProductDetailActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("productID", productID);
				intent.putExtra("productInfo", (Serializable) mDatas.get(position));
				startActivity(intent);
			}

			@Override
			public void onCollectClick(View view, int position) {
				// A flag of 0 sends a collect request, and any other value sends a cancel. The
				// flag changes only after a 200 reply, so the choice follows the last state the
				// server confirmed.
				if (mDatas.get(position).getCollected() == 0) {
					collected(view, mDatas.get(position).getId(), position);
				} else {
					cancelCollects(view, mDatas.get(position).getId(), position);
				}
			}
		});

		userCollected(0);
	}

	public void doShare(Map<String, String> shares, String platform) {
		shareUtil.showShare(false, platform, shares);
		// The result listener is set after showShare. The loading dialog opens while sharing and
		// closes when the share succeeds, fails or is cancelled.
		shareUtil.setOnShareResultListener(new ShareSDKUtil.OnShareResultListener() {

			@Override
			public void onSucceed() {
				DialogUtil.dimissLoading();
			}

			@Override
			public void onFailed(int reason) {
				DialogUtil.dimissLoading();
				CommonTools.showShortToast(getApplicationContext(), "分享失败");
			}

			@Override
			public void isShareing() {
				DialogUtil.showLoading(FriendCollectedActivity.this, "正在分享...", false);
			}

			@Override
			public void onCancle() {
				DialogUtil.dimissLoading();
			}
		});
	}

	/**
	 * 加载用户的收藏列表，起始位置取自 statPage
	 * 
	 * @param page
	 */
	private void userCollected(int page) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("start", statPage + "");
		// Page size is fixed at 20 and is not tied to any other value here.
		params.addBodyParameter("size", 20 + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.userCollected, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result);
				GsonBuilder builder = new GsonBuilder();
				// Only fields marked @Expose are filled from the JSON; any other field keeps its
				// default value.
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = builder.create();
				_IndustryResultInfo resultInfo = gson.fromJson(responseInfo.result, _IndustryResultInfo.class);
				// The result code is compared as the string "200"; any other code is shown to the
				// user together with its detail text.
				if (resultInfo.getResult().getCode().equals("200")) {
					if (!ListUtils.isEmpty(resultInfo.getData())) {
						lv_list.hideMoreProgress();
						// New items are appended to the ones already loaded, and the full
						// accumulated list goes to the adapter.
						mDatas.addAll(resultInfo.getData());
						// The adapter is attached only on the first page, so later pages update
						// the list in place.
						if (statPage == 0) {
							lv_list.setAdapter(mAdapter);
						}
						mAdapter.refreshData(mDatas);
					} else {
						// An empty page marks the end of the data, and the adapter is still
						// attached so an empty first load leaves the list with an adapter.
						noMore = true;
						lv_list.setAdapter(mAdapter);
						lv_list.hideMoreProgress();
					}

				} else {
					CommonTools.showShortToast(getApplicationContext(), resultInfo.getResult().getCode() + ", "
							+ resultInfo.getResult().getDetail());
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				lv_list.hideMoreProgress();
				// Undoes onMoreAsked's increment so the next load-more retries the same page; for
				// example, a failed load at 3 goes back to 2, and the next request is for 3 again.
				// Page 0 never drops below 0.
				if (statPage > 0) {
					statPage--;
				}
				// A toast is shown only when the message names a host-connect failure; other
				// failures are silent apart from hiding the progress.
				if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");

			}
		});
	}

	/**
	 * 收藏
	 * 
	 * @param view
	 * @param productId
	 * @param position
	 */
	public void collected(final View view, int productId, final int position) {
		RequestParams params = new RequestParams();
		// Takes the token from the user info held by the application object.
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("iid", productId + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.productCollectedUrl, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result);
				GsonBuilder builder = new GsonBuilder();
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = builder.create();
				SimpleResultInfo resultInfo = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
				if (resultInfo.getResult().getCode().equals("200")) {
					CommonTools.showShortToast(getApplicationContext(), "收藏成功");
					((TextView) view.findViewById(R.id.tv_fav)).setText("已收藏");
					((TextView) view.findViewById(R.id.tv_fav)).setTextColor(getResources().getColor(R.color.orange));
					((ImageView) view.findViewById(R.id.iv_fav)).setImageResource(R.drawable.bt_collection_pre);
					// Keeps the app-wide collected count in step with the server: +1 here and −1
					// on cancel.
					MilkApplication.getInstance().getUserInfo().setCollecteds((MilkApplication.getInstance().getUserInfo().getCollecteds()+1));
					// Flips the flag so the next tap on this item sends a cancel.
					mDatas.get(position).setCollected(1);
				} else {
					CommonTools.showShortToast(getApplicationContext(), resultInfo.getResult().getCode() + ", "
							+ resultInfo.getResult().getDetail());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
			}
		});
	}

	/**
	 * 取消收藏
	 * 
	 * @param view
	 * @param productID
	 * @param position
	 */
	private void cancelCollects(final View view, int productID, final int position) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("iid", productID + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.productCancelCollectedUrl, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result);
				GsonBuilder builder = new GsonBuilder();
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = builder.create();
				SimpleResultInfo resultInfo = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
				if (resultInfo.getResult().getCode().equals("200")) {
					CommonTools.showShortToast(getApplicationContext(), "取消收藏成功");
					((TextView) view.findViewById(R.id.tv_fav)).setText("收藏");
					((TextView) view.findViewById(R.id.tv_fav)).setTextColor(getResources()
							.getColor(R.color.bartext_nor));
					((ImageView) view.findViewById(R.id.iv_fav)).setImageResource(R.drawable.bt_collection);
					MilkApplication.getInstance().getUserInfo().setCollecteds((MilkApplication.getInstance().getUserInfo().getCollecteds() - 1));
					// Resets the flag so the next tap on this item sends a collect again.
					mDatas.get(position).setCollected(0);
				} else {
					CommonTools.showShortToast(getApplicationContext(), resultInfo.getResult().getCode() + ", "
							+ resultInfo.getResult().getDetail());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
			}
		});
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
		// After an empty page, load-more only hides the progress indicator and sends no request.
		if (noMore) {
			lv_list.hideMoreProgress();
		} else {
			// Incremented before the request; onFailure steps it back if the request fails.
			statPage += 1;
			userCollected(statPage);
		}
	}

	@Override
	public void onRefresh() {
		// Clears the old rows at once, then reloads from page 0 with noMore cleared, so load-more
		// works again after reaching the end.
		mDatas.clear();
		mAdapter.refreshData(mDatas);
		statPage = 0;
		noMore = false;
		userCollected(statPage);

	}

}
