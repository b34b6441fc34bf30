/*
 * Shows the signed-in user's collected items in a paged, pull-to-refresh list loaded from the
 * server, and lets each row be opened, shared or un-collected. Pages of 20 are fetched by
 * requestCollected, appended to mDatas and handed to MyCollectedAdapter. onRefresh resets the list
 * and page counter, and onMoreAsked advances statPage until an empty page sets noMore. Adapter
 * widget callbacks send share taps through a platform dialog into doShare, and collect taps into
 * cancelCollects, which posts to the server and then restyles the row and adjusts the user's
 * collected count in place. statPage, noMore and mDatas are shared by the UI callbacks and the
 * network callbacks.
 */
package com.velritec.milk.module.personcenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * My Collected
 */
@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MyCollectedActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

	private LinearLayout titlebar_ll_right, titlebar_ll_left;
	private SuperListview lv_list;
	private MyCollectedAdapter mAdapter;
	private ShareSDKUtil shareUtil;
	/**
	 * Set when a page returns no items; while true, onMoreAsked only hides the progress spinner,
	 * until onRefresh clears it.
	 */
	boolean noMore;
	/**
	 * Zero-based page index that requestCollected turns into the start parameter; it is
	 * incremented before a more-request and rolled back if that request fails.
	 */
	private int statPage = 0;
	/**
	 * Rows in the order the server returned them; item clicks and widget callbacks index into it
	 * by list position, so it must match what the adapter shows.
	 */
	private List<IndustryInfo> mDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById and initView, since both look up views in it.
		setContentView(R.layout.act_friend_indurstry);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {

		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("收藏");

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title-bar button is hidden, and its click handler does nothing.
		titlebar_ll_right.setVisibility(View.GONE);
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		lv_list = (SuperListview) findViewById(R.id.lv_list);

		lv_list.setRefreshListener(this);
		lv_list.setRefreshingColor(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
				android.R.color.holo_green_light, android.R.color.holo_red_light);
		lv_list.setupMoreListener(this, 1);
		
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				String userid = mDatas.get(position).getUserid() + "";
				
				Bundle data = new Bundle();
				data.putString("userid", userid);
				openActivity(FriendCenterActivity.class, data);
			}
		});
		
		// Opens the product detail screen for the tapped row, passing its position, its id as text
		// and its share URL.
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			    Intent intent = new Intent(
				MyCollectedActivity.this,
				ProductDetailActivity.class);
				intent.putExtra("position",position);
				intent.putExtra("productID",mDatas.get(position).getId()+"");
				intent.putExtra("share_url",mDatas.get(position).getShare_url());
			    startActivity(intent);
			}
		});
		// Pauses image loading while the list scrolls and while it flings, using Universal Image
		// Loader's pause-on-scroll listener.
		lv_list.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {

		shareUtil = new ShareSDKUtil(this);
		// The adapter is built here but is attached to the list only when the first successful
		// response arrives.
		mAdapter = new MyCollectedAdapter(getApplicationContext());
		mDatas = new ArrayList<IndustryInfo>();

		mAdapter.setOnWidgetClickListener(new MyCollectedAdapter.OnAdapterWidgetClickListener() {

			@Override
			public void onShareClick(View view, int position) {
				String titleUrl = "http://www.sharelink.example";
				String url = mDatas.get(position).getShare_url();
				String title = mDatas.get(position).getTitle();
				String imagePath = IndexActivity.SHARE_URL_IMAGE;
				// The share map holds the title, text, titleUrl, url and imagePath keys. The text
				// is the title and the share URL joined by a space, so title "A" with url "u"
				// gives "A u".
				final Map<String, String> shares = new HashMap<String, String>();
				shares.put("title",title);
				String text = mDatas.get(position).getTitle() + " " + url;
				shares.put("text", text);
				shares.put("titleUrl", titleUrl);
				shares.put("url", url);
				shares.put("imagePath", imagePath);
				DialogUtil.showSharePlatForms(MyCollectedActivity.this, new DialogUtil.OnDialogItemClickListener() {
					@Override
					public void onItemClick(int which) {
						// which is the index picked in the platform dialog: 0 to 4 map to QZone,
						// WeChat, WeChat Moments, Sina Weibo and Tencent Weibo, and any other
						// index does nothing.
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
			public void onCommentClick(View view, int position) {
				Intent intent = new Intent(
					MyCollectedActivity.this,
					ProductDetailActivity.class);
					intent.putExtra("position",position);
					intent.putExtra("productID",mDatas.get(position).getId()+"");
					intent.putExtra("share_url",mDatas.get(position).getShare_url());
					startActivity(intent);
			}

			@Override
			public void onCollectClick(View view, int position) {
				// Every collect tap on this screen goes to cancelCollects. The row view is passed
				// so the success callback can restyle that row in place.
				cancelCollects(view, position, mDatas.get(position).getId() + "");
			}

			@Override
			public void onReportClick(View view, int position) {
				// Reporting only shows a confirmation toast; no request is sent.
				CommonTools.showShortToast(getApplicationContext(), "举报成功");
			}
		});

		// Loads the first page while statPage is still 0.
		requestCollected(0);
	}

	/**
	 * Request parameters are built from statPage, so callers update statPage first. start is
	 * 1-based: statPage 0 gives start 1, and statPage 2 gives 2*20+1 = 41, each with a size of 20.
	 */
	private void requestCollected(int page) {
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("start", (statPage * 20 + 1) + "");
		params.addBodyParameter("size", "20");
		http.send(HttpRequest.HttpMethod.POST, PortURL.myCollected, params, new RequestCallBack<String>() {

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
				_IndustryResultInfo res = gson.fromJson(responseInfo.result, _IndustryResultInfo.class);

				// The adapter is attached lazily, so the list has none until a response succeeds.
				if (null == lv_list.getAdapter()) {
					lv_list.setAdapter(mAdapter);
				}
				// The server code is compared as the string "200"; any other code is shown in a
				// toast together with its detail text.
				if (res.getResult().getCode().equals("200")) {

					// A non-empty page is appended to the accumulated rows, and the whole list is
					// passed to the adapter again.
					if (!ListUtils.isEmpty(res.getData())) {
						lv_list.hideMoreProgress();

						mDatas.addAll(res.getData());
						mAdapter.refreshData(mDatas);
					} else {
						// 没有更多
						noMore = true;
						
						// An empty page marks the end of the data. The adapter is still refreshed,
						// so a list that onRefresh cleared appears empty.
						mAdapter.refreshData(mDatas);
						lv_list.hideMoreProgress();
					}
				} else {
					CommonTools.showShortToast(getApplicationContext(),
							new StringBuilder().append(res.getResult().getCode()).append(", ").append(res.getResult().getDetail()).toString());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				lv_list.hideMoreProgress();
				// Undoes the increment made in onMoreAsked, so the next more-request asks for the
				// same page again. On the first page the counter stays at 0.
				if (statPage > 0) {
					statPage--;
				}
				// Only connection failures produce a message; any other failure just hides the
				// progress spinner.
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
				}
			}
		});
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
		if (noMore) {
			lv_list.hideMoreProgress();
		} else {
			// The page counter is advanced before the request, because requestCollected reads
			// statPage rather than its argument.
			statPage++;
			requestCollected(statPage);
		}
	}

	@Override
	public void onRefresh() {
		// Clears the rows and shows the empty list before reloading from page 0. Resetting noMore
		// turns load-more back on.
		mDatas.clear();
		mAdapter.refreshData(mDatas);
		statPage = 0;
		noMore = false;
		requestCollected(statPage);
	}

	/**
	 * Opens the share UI for a single platform using the prepared map. The result listener is set
	 * after showShare, and only a success callback does anything: it closes the DialogUtil loading
	 * dialog.
	 */
	public void doShare(final Map<String, String> shares, final String platform) {
		shareUtil.showShare(false, platform, shares);
		shareUtil.setOnShareResultListener(new ShareSDKUtil.OnShareResultListener() {

			@Override
			public void onSucceed() {
				DialogUtil.dimissLoading();
			}

			@Override
			public void onFailed(int reason) {
			}

			@Override
			public void onCancle() {
			}

			@Override
			public void isShareing() {
			}
		});
	}

	/**
	 * Collects the product whose id is sent as iid. On code 200 it marks the row collected, sets
	 * the fav label, color and icon in the passed row view, and adds 1 to the user's collected
	 * count. Otherwise it toasts the code and detail.
	 */
	private void addCollects(final View view, final int position, String productID) {
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("iid", productID + "");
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
				SimpleResultInfo res = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
				if (res.getResult().getCode().equals("200")) {
					CommonTools.showShortToast(MyCollectedActivity.this, "收藏成功");

					// position must still point at the same row in mDatas, and view must be the
					// row containing tv_fav and iv_fav.
					mDatas.get(position).setCollected(1);
					((TextView) view.findViewById(R.id.tv_fav)).setText("已收藏");
					((TextView) view.findViewById(R.id.tv_fav)).setTextColor(getResources().getColor(R.color.orange));
					((ImageView) view.findViewById(R.id.iv_fav)).setImageResource(R.drawable.bt_collection_pre);
					MilkApplication.getInstance().getUserInfo()
							.setCollecteds((MilkApplication.getInstance().getUserInfo().getCollecteds() + 1));
				} else {
					CommonTools.showShortToast(getApplicationContext(),
							new StringBuilder().append(res.getResult().getCode()).append(", ").append(res.getResult().getDetail()).toString());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
				}
			}
		});
	}

	/**
	 * Mirrors addCollects against the cancel URL. On code 200 it sets collected to 0, restores the
	 * label, color and icon, and subtracts 1 from the user's collected count. The row itself stays
	 * in mDatas.
	 */
	private void cancelCollects(final View view, final int position, String productID) {
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("iid", productID + "");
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
				SimpleResultInfo res = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
				if (res.getResult().getCode().equals("200")) {
					CommonTools.showShortToast(MyCollectedActivity.this, "取消成功");

					// The collected flag is set to 0, matching the check that deletePublish makes
					// before it changes the count.
					mDatas.get(position).setCollected(0);
					((TextView) view.findViewById(R.id.tv_fav)).setText("收藏");
					((TextView) view.findViewById(R.id.tv_fav)).setTextColor(getResources().getColor(R.color.bartext_nor));
					((ImageView) view.findViewById(R.id.iv_fav)).setImageResource(R.drawable.bt_collection);
					MilkApplication.getInstance().getUserInfo()
							.setCollecteds((MilkApplication.getInstance().getUserInfo().getCollecteds() - 1));
				} else {
					CommonTools.showShortToast(getApplicationContext(),
							new StringBuilder().append(res.getResult().getCode()).append(", ").append(res.getResult().getDetail()).toString());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
				}
			}
		});
	}

	/**
	 * Deletes an item by id. On code 200 it lowers the collected count only if that row was
	 * collected, then removes the row at position and lowers the user's industry count by 1.
	 */
	private void deletePublish(final int position, String id) {
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("id", id);
		http.send(HttpRequest.HttpMethod.POST, PortURL.delIndustry, params, new RequestCallBack<String>() {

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
				SimpleResultInfo res = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
				if (res.getResult().getCode().equals("200")) {
					CommonTools.showShortToast(MyCollectedActivity.this, "删除成功");

					if (mDatas.get(position).getCollected() == 1) {
						MilkApplication.getInstance().getUserInfo()
								.setCollecteds(MilkApplication.getInstance().getUserInfo().getCollecteds() - 1);
					}
					// Removing the row shifts every later row up by one position, so the adapter
					// is refreshed immediately to keep positions consistent.
					mDatas.remove(position);
					mAdapter.refreshData(mDatas);

					MilkApplication.getInstance().getUserInfo()
							.setIndustrys((MilkApplication.getInstance().getUserInfo().getIndustrys() - 1));
				} else {
					CommonTools.showShortToast(getApplicationContext(),
							new StringBuilder().append(res.getResult().getCode()).append(", ").append(res.getResult().getDetail()).toString());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// As in the other requests, only a failure to reach the server is reported to the
				// user.
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
				}
			}
		});
	}
}
