/*
 * Shows a paged, pull-to-refresh list of industry posts for the user whose id arrives in the
 * "userid" intent extra, loaded page by page from PortURL.userIndustry. mDatas holds every loaded
 * post in list order, and the adapter, the click handlers and the collect callbacks all index into
 * it by list position. A refresh clears mDatas and resets paging. Reaching the list end asks for
 * the next page until an empty page sets noMore. Row widgets share a post through a platform
 * dialog, open the post's detail screen, or toggle its collected state on the server. onDestroy
 * evicts the posts' images from the memory caches.
 */
package com.velritec.milk.module.personcenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.healthcommunity.ProductDetailActivity;
import com.velritec.milk.module.healthcommunity._PhotoInfo;
import com.velritec.milk.module.personcenter.invitefriend.InviteFriendActivity;
import com.velritec.milk.module.personcenter.paycenter.PayCenterActivity;
import com.velritec.milk.module.splash.IndexActivity;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.ShareSDKUtil;
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
@TargetApi(14)
public class FriendIndurstryActivity extends BaseFragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private SuperListview lv_list;
	
	// 有没有更多数据
	private boolean noMore;
	
	int statPageForPublish = 1;
	// 每页显示的条数，默认是20条
	private int pagesize = 20;
	/**
	 * Zero-based index of the last page requested; requestIndustry turns it into a 1-based start
	 * offset.
	 */
	private int currentPage = 0;
	
	private FriendIndurstryAdapter mAdapter;
	/**
	 * Created in initView before the first request, so the item listeners set in findViewById can
	 * read it once rows exist; positions from the adapter and list index straight into it.
	 */
	private List<IndustryInfo> mDatas;

	// shareSDK的封装工具类
	private ShareSDKUtil shareUtil;
	
	/**
	 * Read from the intent in initView; a missing extra leaves it null, and the string
	 * concatenation in requestIndustry then sends the text "null".
	 */
	private String userid;
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friend_indurstry);
		// findViewById must run before initView because the first request's success callback uses
		// lv_list to attach the adapter.
		findViewById();
		initView();
	}

	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);

		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("发布");
		
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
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
		// Registers this activity as the load-more listener, so onMoreAsked runs when the list is
		// scrolled to its end.
		lv_list.setupMoreListener(this, 1);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// The numeric post id is turned into a String by concatenation; the whole post is
				// also passed as a Serializable extra, so IndustryInfo must be Serializable or the
				// cast fails at runtime.
				String productID = ""+mDatas.get(position).getId();
				Intent intent = new Intent(FriendIndurstryActivity.this, ProductDetailActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("productID", productID);
				intent.putExtra("productInfo", (Serializable) mDatas.get(position));
				intent.putExtra("share_url", mDatas.get(position).getShare_url());
				startActivity(intent);
				
			}
		});
		
		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		
		// Read here rather than in requestIndustry, so every page request sends the same user id.
		userid = getIntent().getStringExtra("userid");
		
		mAdapter = new FriendIndurstryAdapter(getApplicationContext());
		mAdapter.setOnWidgetClickListener(new FriendIndurstryAdapter.OnAdapterWidgetClickListener() {
			
			@Override
			public void onShareClick(View view,final int position) {
				final String titleUrl = "http://www.example-host.example";
				final String url = mDatas.get(position).getShare_url();
				final String title = mDatas.get(position).getTitle();
				final String imagePath = IndexActivity.SHARE_URL_IMAGE;
				Map<String, String> shares = new HashMap<String, String>();
				shares.put("title", title);
				String text = mDatas.get(position).getTitle()+" "+url;
				shares.put("text", text);
				shares.put("titleUrl", titleUrl);
				shares.put("url", url);
				shares.put("imagePath", imagePath);
				// Copied into a final local so the anonymous dialog listener below can capture it.
				final Map<String, String> shareParams = shares;
				
				DialogUtil.showSharePlatForms(
						FriendIndurstryActivity.this,
						new DialogUtil.OnDialogItemClickListener() {
							@Override
							public void onItemClick(int which) {
								// Maps the dialog's item index to a ShareSDK platform: 0 QZone, 1
								// Wechat, 2 WechatMoments, 3 SinaWeibo, 4 TencentWeibo; any other
								// index shares nothing.
								switch (which) {
								case 0:
									doShare(shareParams, QZone.NAME);
									break;
								case 1:
									doShare(shareParams, Wechat.NAME);
									break;
								case 2:
									doShare(shareParams, WechatMoments.NAME);
									break;
								case 3:
									doShare(shareParams, SinaWeibo.NAME);
									break;
								case 4:
									doShare(shareParams, TencentWeibo.NAME);
									break;

								default:
									break;
								}
							}
						});
				
			}
			
			@Override
			public void onReportClick(View view, int position) {
				// Only shows a toast; no request is sent for the reported post.
				CommonTools.showShortToast(getApplicationContext(), "举报成功");
			}
			
			@Override
			public void onCommentClick(View view, int position) {
				
				String productID = ""+mDatas.get(position).getId();
				Intent intent = new Intent(FriendIndurstryActivity.this, ProductDetailActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("productID", productID);
				intent.putExtra("productInfo", (Serializable) mDatas.get(position));
				startActivity(intent);
				
			}
			
			@Override
			public void onCollectClick(View view, int position) {
				// A collected value of 0 means not yet collected, so the click sends a collect
				// request; any other value sends a cancel request. The callbacks flip this value,
				// so the next click on the same row does the opposite.
				if (mDatas.get(position).getCollected() == 0) {
					collected(view, mDatas.get(position).getId(), position);
				}else{
					cancelCollects(view, mDatas.get(position).getId(), position);
				}
			}
		});
		
		shareUtil = new ShareSDKUtil(getApplicationContext());

		// Must be created before requestIndustry(0), whose success callback appends into it.
		mDatas = new ArrayList<IndustryInfo>();
		requestIndustry(0);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// For each loaded post, drops its author picture and every photo thumbnail from the
		// LruHelper memory cache; ImageLoader's memory cache is then cleared as a whole.
		for (IndustryInfo info : mDatas) {
			LruHelper.clearMemoryCahce(info.getUserPicture());
			List<_PhotoInfo> picList = info.getPhotos();
			for (_PhotoInfo photo : picList) {
				LruHelper.clearMemoryCahce(photo.getThumburl());
			}
		}
		
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	/**
	 * 分享
	 * 
	 * @param shareParams
	 * @param platform
	 */
	public void doShare(final Map<String, String> shareParams, String platform) {
		shareUtil.showShare(false, platform, shareParams);
		shareUtil.setOnShareResultListener(new ShareSDKUtil.OnShareResultListener() {

			@Override
			public void onSucceed() {
				DialogUtil.dimissLoading();
			}

			@Override
			public void onFailed(int rs) {
				DialogUtil.dimissLoading();
			}

			@Override
			public void onCancle() {
				DialogUtil.dimissLoading();

			}

			@Override
			public void isShareing() {
				DialogUtil.showLoading(FriendIndurstryActivity.this, "正在分享...",
						false);
			}
		});

	}

	/**
	 * Requests one page of posts and appends it to mDatas on success. The page number is
	 * zero-based and becomes a 1-based start offset: with pagesize 20, page 0 sends start=1 and
	 * page 2 sends start=41.
	 */
	private void requestIndustry(final int page) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("start", page * pagesize+1 + "");
		params.addBodyParameter("userid",userid+"");
		params.addBodyParameter("size", pagesize + "");
		HttpUtils http = new HttpUtils();
		
		http.send(HttpRequest.HttpMethod.POST, PortURL.userIndustry, params,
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
						GsonBuilder b = new GsonBuilder();
						// Only fields marked with Gson's @Expose annotation are filled from the
						// JSON; others stay at their defaults.
						b.excludeFieldsWithoutExposeAnnotation();
						Gson gson = b.create();
						_IndustryResultInfo resultInfo = gson.fromJson(responseInfo.result,
								_IndustryResultInfo.class);
						// The server's result code is compared as a string; any code other than
						// "200" is shown to the user with its detail text and leaves mDatas
						// unchanged.
						if (resultInfo.getResult().getCode().equals("200")) {
							// The adapter is attached lazily on the first successful response, so
							// the list has no adapter until data has loaded once.
							if (lv_list.getAdapter() == null) {
								lv_list.setAdapter(mAdapter);
							}
							// A non-empty page is appended after the pages already loaded; an
							// empty page sets noMore, so onMoreAsked stops requesting and only
							// hides the progress view.
							if (!ListUtils.isEmpty(resultInfo.getData())) {
								lv_list.hideMoreProgress();
								mDatas.addAll(resultInfo.getData());
								mAdapter.refreshData(mDatas);
							} else {
								noMore = true;
								mAdapter.refreshData(mDatas);
								lv_list.hideMoreProgress();
							}
						}else{
							CommonTools.showShortToast(getApplicationContext(),resultInfo.getResult().getCode()+", "+resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Connection failures to the host get their own message. Other failures
						// show a generic load error.
						lv_list.hideMoreProgress();
						// When a later page fails, currentPage steps back by one so the next
						// load-more asks for the same page again. For example, if page 3 fails,
						// currentPage returns to 2 and the next scroll requests page 3 again. Page
						// 0 is never stepped back.
						if (page > 0 && page == currentPage) {
							--currentPage;
						}
						if(msg.contains("org.apache.http.conn.HttpHostConnectException")){
							CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
						}else{
							CommonTools.showShortToast(getApplicationContext(), "加载失败");
						}
					}
				});
	}
	
	/**
	 * Marks a post as collected on the server, sending the logged-in user's token and the post id
	 * as "iid". On code "200" it updates the clicked widget's label, color and icon, raises the
	 * app-wide collected count by one and sets the post's collected flag to 1.
	 */
	public void collected(final View view, int productId, final int position){
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("iid",productId+"");
		HttpUtils http = new HttpUtils();
		
		http.send(HttpRequest.HttpMethod.POST, PortURL.productCollectedUrl, params,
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
						GsonBuilder b = new GsonBuilder();
						b.excludeFieldsWithoutExposeAnnotation();
						Gson gson = b.create();
						SimpleResultInfo resultInfo = gson.fromJson(responseInfo.result,
								SimpleResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200")) {
							CommonTools.showShortToast(getApplicationContext(), "收藏成功");
							((TextView) view.findViewById(R.id.tv_fav)).setText("已收藏");
							((TextView) view.findViewById(R.id.tv_fav)).setTextColor(getResources().getColor(R.color.orange));
							((ImageView) view.findViewById(R.id.iv_fav)).setImageResource(R.drawable.bt_collection_pre);
							MilkApplication.getInstance().getUserInfo().setCollecteds(
									MilkApplication.getInstance().getUserInfo().getCollecteds()+1);
							mDatas.get(position).setCollected(1);
						}else{
							CommonTools.showShortToast(getApplicationContext(),resultInfo.getResult().getCode()+", "+resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a failure whose message names HttpHostConnectException gets a
						// toast; other failures leave the row unchanged with no message.
						if(msg.contains("org.apache.http.conn.HttpHostConnectException")){
							CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}
	
	
	/**
	 * 取消收藏
	 * @param view
	 * @param productID
	 * @param position
	 */
	private void cancelCollects(final View view, int productID, final int position) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		params.addBodyParameter("iid", productID + "");
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				PortURL.productCancelCollectedUrl, params,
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
						GsonBuilder b = new GsonBuilder();
						b.excludeFieldsWithoutExposeAnnotation();
						Gson gson = b.create();
						SimpleResultInfo resultInfo = gson.fromJson(
								responseInfo.result, SimpleResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200")) {
							CommonTools.showShortToast(getApplicationContext(),
									"取消收藏成功");
							((TextView) view.findViewById(R.id.tv_fav)).setText("收藏");
							((TextView) view.findViewById(R.id.tv_fav)).setTextColor(getResources().getColor(R.color.bartext_nor));
							((ImageView) view.findViewById(R.id.iv_fav)).setImageResource(R.drawable.bt_collection);
							MilkApplication.getInstance().getUserInfo().setCollecteds(
									MilkApplication.getInstance().getUserInfo().getCollecteds()-1);
							// Resetting the flag makes the next click on this row call collected
							// again.
							mDatas.get(position).setCollected(0);
						} else {
							CommonTools.showShortToast(getApplicationContext(),
									resultInfo.getResult().getCode() + ", "
											+ resultInfo.getResult().getDetail());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (msg
								.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(),
									"无法连接到服务器");
						}
					}
				});
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		// 不能保证用户能不能看到无数据的情形，所以把正在加载的view去掉
		if (!noMore) {
			// currentPage is raised before the request so the callback's page argument matches it;
			// requestIndustry's failure path relies on this to step the counter back.
			++currentPage;
			requestIndustry(currentPage);
		} else {
			lv_list.hideMoreProgress();
		}
	}

	@Override
	public void onRefresh() {
		// The shown rows are cleared at once, before the new first page arrives; resetting noMore
		// lets load-more resume after an earlier empty page.
		mDatas.clear();
		mAdapter.refreshData(mDatas);
		currentPage = 0;
		noMore = false;
		requestIndustry(currentPage);
	}
	
	/**
	 * Dispatches clicks by view id, each showing a short toast. rect1, rect2 and tv_personData
	 * also open PayCenterActivity, InviteFriendActivity and PersonDataActivity through
	 * openActivityDelay with 500.
	 */
	public void rippleViewClick(View view) {
		switch (view.getId()) {
		case R.id.rect1:
			CommonTools.showShortToast(getApplicationContext(), "1");
			openActivityDelay(PayCenterActivity.class, 500);
			break;
		case R.id.rect2:// 邀请好友
			CommonTools.showShortToast(getApplicationContext(), "2");
			openActivityDelay(InviteFriendActivity.class, 500);
			break;
		case R.id.rect3:
			CommonTools.showShortToast(getApplicationContext(), "3");
			break;
		case R.id.rect4:
			// This case has no break, so rect4 continues into the rl_publish case and shows two
			// toasts.
			CommonTools.showShortToast(getApplicationContext(), "4");
		case R.id.rl_publish:// 我的发布
			CommonTools.showShortToast(getApplicationContext(), "4");
			break;
		case R.id.rl_interest:// 我的关注
			CommonTools.showShortToast(getApplicationContext(), "5");
			break;
		case R.id.rl_fans:// 我的粉丝
			CommonTools.showShortToast(getApplicationContext(), "6");
			break;
		case R.id.rl_fav:// 我的收藏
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
