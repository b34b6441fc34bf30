/*
 * Shows another user's profile page: a header with avatar, background, counters and a follow
 * button, above a paged list of that user's posts with share, collect and comment actions on each
 * row. onCreate inflates the header and installs a custom action bar. findViewById and initView
 * then bind the views and fire two POST requests, one for the profile and one for the first page
 * of posts. The profile response fills userInfo, which the follow and message taps in onViewClick
 * read later, and post pages are appended to mDatas and pushed to the adapter. Collect results go
 * through mHandler, which updates the tapped row and the logged-in user's counters, while follow
 * results redraw the follow button directly.
 */
package com.velritec.milk.module.personcenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.OnAdaperClickListener;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.healthcommunity.ProductDetailActivity;
import com.velritec.milk.module.healthcommunity._PhotoInfo;
import com.velritec.milk.module.login.RegisterInfo;
import com.velritec.milk.module.login.UserInfo;
import com.velritec.milk.module.message._AttentionAddResultInfo;
import com.velritec.milk.module.message.chat.ChatActivity;
import com.velritec.milk.module.splash.IndexActivity;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.LruHelper;
import com.velritec.utils.ShareSDKUtil;
import com.velritec.utils.photoview.PhotoViewViewPagerActivity;
import com.velritec.view.CircleImageView;
import com.velritec.view.LoginAlertDialog;
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友个人中心
 */
@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FriendCenterActivity extends BaseFragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private TextView tv_addInterest;
	private CircleImageView cv_head;
	private ImageView iv_background;
	/**
	 * Id of the profile being shown, read from the "userid" intent extra in initView and sent with
	 * every profile, post-list and follow request on this screen.
	 */
	private String userid;
	private SuperListview lv_list;
	/**
	 * Posts shown in the list, in the order the server returns them; requestIndustry appends each
	 * page and onRefresh empties it, and the row positions passed to the adapter callbacks index
	 * straight into it.
	 */
	private List<IndustryInfo> mDatas;
	private IndustryAdpter mAdapter;

	// 顶部栏变色
	private int mBackgroundHeight;
	/**
	 * Title-bar background whose alpha follows the list scroll, from 0 (transparent) while the
	 * header is fully visible to 255 once the header has moved up a full mBackgroundHeight.
	 */
	private Drawable mBackgroundDrawable;
	/**
	 * Inflated in onCreate before findViewById runs, because the avatar, background, counter and
	 * follow views are looked up inside this header rather than in the activity layout.
	 */
	View mHeaderView;
	/**
	 * options is used for the round avatar and options2 for the header background; both cache in
	 * memory and on disk, honour EXIF orientation and decode as RGB_565.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	private TextView tv_publishNum;
	private TextView tv_interestNum;
	private TextView tv_fansNum;
	private TextView tv_favNum;
	/**
	 * URL of the background image, assigned only in that image's load-complete callback, so it
	 * stays null until the load finishes; onDestroy and the avatar tap both read it.
	 */
	private String backgroundUrl;

	/**
	 * Profile of the viewed user from the latest successful userinfo response; its attstatus picks
	 * the follow button's label and decides whether a tap on it adds or cancels a follow.
	 */
	private UserInfo userInfo;
	/**
	 * INTENT_DETAIL is the request code used when a row's comment button opens the detail screen
	 * for a result.
	 */
	public static final int INTENT_DETAIL = 1;
	public static final int INTENT_NEWCOMMENT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Header inflation must come before findViewById, which reads views out of mHeaderView,
		// and before initView, which adds it to the list.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friend_center);
		mHeaderView = LayoutInflater.from(this).inflate(
				R.layout.friend_center_header, null);
		setActionBarLayout(R.layout.milk_title_bar_transparent);
		findViewById();
		initView();
	}

	@Override
	public void setActionBarLayout(int layoutId) {
		// Replaces the action bar content with the given layout stretched to full width and height
		// and hides the home icon, so the title bar views found later come from that layout.
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {

			actionBar.setDisplayShowHomeEnabled(false);

			actionBar.setDisplayShowCustomEnabled(true);

			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = inflater.inflate(layoutId, null);

			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			actionBar.setCustomView(v, layout);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the LruHelper memory entries keyed by each post's author picture and each photo
		// thumbnail, then the one keyed by the background URL, once the screen is destroyed.
		super.onDestroy();
		for (IndustryInfo info : this.mDatas) {
			LruHelper.clearMemoryCahce(info.getUserPicture());
			for (_PhotoInfo photo : info.getPhotos()) {
				LruHelper.clearMemoryCahce(photo.getThumburl());
			}
		}
		LruHelper.clearMemoryCahce(this.backgroundUrl);
	}

	@Override
	protected void findViewById() {
		// Binds the title bar and header views; the right title button is hidden and given an
		// empty handler, and the centre title starts empty until the profile response writes the
		// user's name into it.
		this.titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		this.titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("");
		this.titlebar_ll_right.setVisibility(View.GONE);
		this.titlebar_ll_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.titlebar_ll_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		this.cv_head = (CircleImageView) mHeaderView.findViewById(R.id.cv_head);
		this.iv_background = (ImageView) mHeaderView
				.findViewById(R.id.iv_background);
		this.tv_publishNum = (TextView) mHeaderView
				.findViewById(R.id.tv_publishNum);
		this.tv_interestNum = (TextView) mHeaderView
				.findViewById(R.id.tv_interestNum);
		this.tv_fansNum = (TextView) mHeaderView.findViewById(R.id.tv_fansNum);
		this.tv_favNum = (TextView) mHeaderView.findViewById(R.id.tv_favNum);
		this.tv_addInterest = (TextView) mHeaderView
				.findViewById(R.id.tv_addInterest);
		setNeedBackGesture(true);
	}

	private ShareSDKUtil shareUtil;
	private LoginAlertDialog loginDialog;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		this.shareUtil = new ShareSDKUtil(this);

		// The title bar starts fully transparent over the header; the scroll listener below raises
		// the drawable's alpha as the header scrolls away.
		mBackgroundHeight = (int) getResources().getDimension(
				R.dimen.background_height);
		mBackgroundDrawable = getResources().getDrawable(
				R.drawable.icon_background);
		mBackgroundDrawable.setAlpha(0);
		getActionBar().setBackgroundDrawable(mBackgroundDrawable);

		// The avatar options show the userimage drawable while loading, for an empty URI and on
		// failure, and stretch the image to fill the view.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.userimage)
				// resource
				.showImageForEmptyUri(R.drawable.userimage).showImageOnFail(
						R.drawable.userimage).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).imageScaleType(
						ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(
						Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();

		// The background options show the nothing drawable while loading and a separate fallback
		// drawable for an empty URI or a failed load, scaled exactly.
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nothing)
				.showImageForEmptyUri(R.drawable.currentaffair_newsimage2)
				.showImageOnFail(R.drawable.currentaffair_newsimage2)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(
						Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();

		this.lv_list = (SuperListview) findViewById(R.id.lv_list);
		// The header is added before the adapter is set, so the header occupies list position 0
		// ahead of the first post.
		this.lv_list.addHeaderView(mHeaderView);
		this.lv_list.setRefreshListener(this);
		this.lv_list.setRefreshingColor(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		this.lv_list.setupMoreListener(this, 1);

		userid = getIntent().getStringExtra("userid");
		this.lv_list.showProgress();
		// mDatas is created here, so it exists before onDestroy iterates it and before the first
		// page of posts arrives.
		this.mDatas = new ArrayList<IndustryInfo>();
		this.mAdapter = new IndustryAdpter(getApplicationContext());
		this.lv_list.setAdapter(mAdapter);
		this.lv_list
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
					}
				});

		this.lv_list.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Alpha is the first child's distance above the top times 255 divided by
				// mBackgroundHeight, capped at 255. Example: top -150 with a height of 300 gives
				// 150*255/300 = 127, a half-opaque bar; top -400 gives 340, which is clamped to
				// 255. Once the first visible item is past position 0, the bar is fully opaque.
				if (firstVisibleItem == 0
						&& view.getChildAt(0) != null) {
					
					LogUtils.i("top="
							+ Math.abs(view.getChildAt(0).getTop())
							+ ",mBackgroundHeight=" + mBackgroundHeight);
					int ratio=Math.abs(view.getChildAt(0).getTop()) * 255 / mBackgroundHeight;
					LogUtils.i(",ratio=" +ratio);
					if(ratio>255)
						ratio=255;
					LogUtils.i("top="
							+ Math.abs(view.getChildAt(0).getTop())
							+ ",mBackgroundHeight=" + mBackgroundHeight+
							",ratio=" + ratio);
					mBackgroundDrawable.setAlpha(ratio);
				} else {
					mBackgroundDrawable.setAlpha(255);
				}
			}
		});

		loginDialog = new LoginAlertDialog(this);

		this.mAdapter
				.setOnWidgetClickListener(new IndustryAdpter.OnAdapterWidgetClickListener() {

					@Override
					public void onShareClick(View view, int position) {
						// Builds the share payload for the row at position: its title, a text made
						// of the title plus a space plus its share URL, a constant titleUrl, the
						// share URL, and a shared image path constant. The dialog index 0 to 4
						// selects QZone, Wechat, WechatMoments, SinaWeibo or TencentWeibo; any
						// other index does nothing.
						String titleUrl = "http://www.sharehost.example";
						String url = mDatas.get(position).getShare_url();
						String title = mDatas.get(position).getTitle();
						String imagePath = IndexActivity.SHARE_URL_IMAGE;
						final Map<String, String> shares = new HashMap<String, String>();
						shares.put("title", title);
						String text = mDatas.get(position).getTitle() + " "
								+ url;
						shares.put("text", text);
						shares.put("titleUrl", titleUrl);
						shares.put("url", url);
						shares.put("imagePath", imagePath);

						DialogUtil.showSharePlatForms(
								FriendCenterActivity.this,
								new DialogUtil.OnDialogItemClickListener() {

									@Override
									public void onItemClick(int which) {
										switch (which) {
										case 0:
											doShare(shares, QZone.NAME);
											break;
										case 1:
											doShare(shares, Wechat.NAME);
											break;
										case 2:
											doShare(shares,
													WechatMoments.NAME);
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
						// Only shows a success toast; no request is sent for a report.
						CommonTools.showShortToast(getApplicationContext(),
								"举报成功");
					}

					@Override
					public void onCommentClick(View view, int position) {
						// Opens the detail screen for a result with request code INTENT_DETAIL,
						// passing the product id as a string and the row's share URL.
						Intent intent = new Intent(FriendCenterActivity.this,
								ProductDetailActivity.class);
						intent.putExtra("position", position
								- lv_list.getHeaderViewsCount());
						intent.putExtra("productID", ""
								+ mDatas.get(position).getId());
						intent
								.putExtra("share_url", mDatas.get(position)
										.getShare_url());
						FriendCenterActivity.this.startActivityForResult(
								intent, INTENT_DETAIL);
					}

					@Override
					public void onCollectClick(View view, int position) {
						// 收藏按钮
						if (MilkApplication.getInstance().getUserInfo() == null)
							loginDialog.ShowDialog();
						else {
							String productID = "" + mDatas.get(position).getId();
							if (mDatas.get(position).getCollected() == 0)
								addCollects(view, position, productID);
							else
								cancelCollects(view, position, productID);
						}
					}
				});
		
		this.mAdapter.setAdaperClickListener(new OnAdaperClickListener() {
			
			@Override
			public void onViewClicked(View view,int position)
			{
			}
			
			@Override
			public void onItemClicked(View view, int position)
			{
				// A row tap opens the detail screen without a result, handing over the whole post
				// as a Serializable extra along with its position, id and share URL.
				String productID = "" + mDatas.get(position).getId();
				Intent intent = new Intent(FriendCenterActivity.this,
						ProductDetailActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("productID", productID);
				intent.putExtra("productInfo", (Serializable) mDatas
						.get(position));
				intent.putExtra("share_url", mDatas.get(position).getShare_url());
				FriendCenterActivity.this.startActivity(intent);
				
			}
		});
		

		// Both requests are sent at once and touch separate views, so their responses may arrive
		// in either order.
		requestPersonalInfo();
		requestIndustry(0);
	}

	@SuppressWarnings("deprecation")
	private void requestPersonalInfo() {
		// Posts userid, plus the token when one exists, to the userinfo endpoint. On code "200" it
		// stores userInfo, sets the title to the name, draws the follow button for attstatus,
		// fills the four counters and loads the same picture into both the avatar and the
		// background. Any other code is ignored without a message.
		RequestParams params = new RequestParams();
		// With nobody logged in, or no token, the token is omitted.
		if (MilkApplication.getInstance().getUserInfo() != null
				&& MilkApplication.getInstance().getUserInfo().getToken() != null)
			params.addBodyParameter("token", MilkApplication.getInstance()
					.getUserInfo().getToken());
		params.addBodyParameter("userid", userid);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, PortURL.userinfo, params,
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
						// Expose the fields.
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						RegisterInfo resultInfo = gson.fromJson(
								responseInfo.result, RegisterInfo.class);
						if (resultInfo.getResult().getCode().equals("200")) {
							userInfo = resultInfo.getData();
							((TextView) findViewById(R.id.titlebar_tv_center)).setText(userInfo.getName());
							// attstatus 1 and 3 both show the add label and icon, 2 shows the
							// followed label and 4 the mutual label; any other value leaves the
							// button as it was.
							switch (userInfo.getAttstatus()) {
							case 1:
								tv_addInterest.setText("加关注");
								Drawable dw_add = getResources().getDrawable(
										R.drawable.icon_add_normal_28);
								// 这一步必须要做,否则不会显示.
								dw_add.setBounds(0, 0,
										dw_add.getIntrinsicWidth(), dw_add
												.getIntrinsicHeight());
								tv_addInterest.setCompoundDrawables(dw_add,
										null, null, null);
								break;
							case 2:
								tv_addInterest.setText("已关注");
								Drawable dw_added = getResources()
										.getDrawable(
												R.drawable.icon_added_normal_28);
								// 这一步必须要做,否则不会显示.
								dw_added
										.setBounds(0, 0, dw_added
												.getIntrinsicWidth(), dw_added
												.getIntrinsicHeight());
								tv_addInterest.setCompoundDrawables(dw_added,
										null, null, null);
								break;
							case 3:
								tv_addInterest.setText("加关注");
								Drawable dw_add2 = getResources().getDrawable(
										R.drawable.icon_add_normal_28);
								// 这一步必须要做,否则不会显示.
								dw_add2.setBounds(0, 0,
										dw_add2.getIntrinsicWidth(), dw_add2
												.getIntrinsicHeight());
								tv_addInterest.setCompoundDrawables(dw_add2,
										null, null, null);
								break;
							case 4:
								tv_addInterest.setText("互关注");
								Drawable dw_each = getResources().getDrawable(
										R.drawable.icon_each_normal_28);
								// 这一步必须要做,否则不会显示.
								dw_each.setBounds(0, 0,
										dw_each.getIntrinsicWidth(), dw_each
												.getIntrinsicHeight());
								tv_addInterest.setCompoundDrawables(dw_each,
										null, null, null);
								break;
							}

							// The counters are numbers turned into text by string concatenation.
							tv_publishNum.setText("" + resultInfo.getData().getIndustrys());
							tv_interestNum.setText(""
									+ resultInfo.getData().getAttentions());
							tv_fansNum.setText("" + resultInfo.getData().getFans());
							tv_favNum.setText(""
									+ resultInfo.getData().getCollecteds());

							// Each completed load stores the decoded bitmap in LruHelper under its
							// URL, and onDestroy removes it again.
							ImageLoader.getInstance().displayImage(
									resultInfo.getData().getPicture(), cv_head,
									options, new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(
												String imageUri, View view) {

										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {

										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											LruHelper.addBitmapToMemoryCache(
													imageUri, loadedImage);

										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {

										}
									});

							ImageLoader.getInstance().displayImage(
									resultInfo.getData().getPicture(),
									iv_background,
									options2,
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(
												String imageUri, View view) {

										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {

										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											LogUtils
													.i("onLoadingComplete");
											LruHelper.addBitmapToMemoryCache(
													imageUri, loadedImage);
											 backgroundUrl = imageUri;

										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {

										}
									});

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a host-connection failure shows a toast; every other failure passes
						// without a message.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(),
									"无法连接到服务器");
						}
					}
				});
	}

	@SuppressWarnings("deprecation")
	private void requestIndustry(int statPage) {

		// Asks for up to 10 posts starting at start = statPage for this userid. On code "200" the
		// page is appended to mDatas and the whole list is handed to the adapter, so callers that
		// reload must clear mDatas first, as onRefresh does; any other code shows the code and
		// detail in a toast.
		RequestParams params = new RequestParams();
		if (MilkApplication.getInstance().getUserInfo() != null
				&& MilkApplication.getInstance().getUserInfo().getToken() != null)
			params.addBodyParameter("token", MilkApplication.getInstance()
					.getUserInfo().getToken());
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("start", statPage + "");
		params.addBodyParameter("size", "10");
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, PortURL.userIndustry, params,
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
						// Expose the fields.
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						_IndustryResultInfo resultInfo = gson.fromJson(
								responseInfo.result, _IndustryResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200")) {
							lv_list.hideMoreProgress();
							mDatas.addAll(resultInfo.getData());
							mAdapter.refreshData(mDatas);
						} else
							CommonTools.showShortToast(getApplicationContext(),
									resultInfo.getResult().getCode() + ", "
											+ resultInfo.getResult().getDetail());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(),
									"无法连接到服务器");
						}
					}
				});
	}

	public void onViewClick(View view) {
		// Dispatches taps by view id. The avatar opens the photo viewer with a one-item list
		// holding backgroundUrl at index 0. The message entry opens chat with userInfo's xmpp id,
		// name and picture, and the other entries open the user's posts, follows, fans,
		// collections or profile data with userid, each after a 200 delay.
		switch (view.getId()) {
		case R.id.cv_head:
			Intent intent = new Intent(this, PhotoViewViewPagerActivity.class);
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(backgroundUrl);
			intent.putExtra("CurrentPosition", 0);
			intent.putStringArrayListExtra("ImageUris", urls);
			startActivity(intent);
			break;
		case R.id.tv_addInterest:
			// With nobody logged in, the tap asks for a login instead, as the collect button does.
			if (MilkApplication.getInstance().getUserInfo() == null) {
				loginDialog.ShowDialog();
				break;
			}
			// attstatus 1 or 3 sends a follow request, while 2 or 4 sends a cancel; the server's
			// reply then supplies the new status.
			switch (userInfo.getAttstatus()) {
			case 1:
				// 加关注
				addAttention(userid + "");
				break;
			case 2:
				cancleAttention(userid + "");
				break;
			case 3:
				// 加关注
				addAttention(userid + "");
				break;
			case 4:
				// 取消关注
				cancleAttention(userid + "");
				break;
			}
			break;
		case R.id.tv_message:
			Bundle datas = new Bundle();
			datas.putString("FormID", userInfo.getXmppid());
			datas.putString("FormName", userInfo.getName());
			datas.putString("FormPic", userInfo.getPicture());
			openActivityDelay(ChatActivity.class, 200, datas);
			break;
		case R.id.rl_publish:
			Bundle publish = new Bundle();
			publish.putString("userid", userid);
			openActivityDelay(FriendIndurstryActivity.class, 200, publish);
			break;
		case R.id.rl_interest:
			Bundle interest = new Bundle();
			interest.putString("userid", userid);
			openActivityDelay(FriendAttentionActivity.class, 200, interest);
			break;
		case R.id.rl_fans:
			Bundle fans = new Bundle();
			fans.putString("userid", userid);
			openActivityDelay(FriendFansActivity.class, 200, fans);
			break;
		case R.id.rl_fav:
			Bundle fav = new Bundle();
			fav.putString("userid", userid);
			openActivityDelay(FriendCollectedActivity.class, 200, fav);
			break;
		case R.id.tv_personData:
			Bundle friendDatas = new Bundle();
			friendDatas.putString("userid", userid + "");
			openActivityDelay(FriendDataActivity.class, 200, friendDatas);
			break;
		default:
			break;
		}
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		// Only hides the load-more indicator; further pages are requested only from initView and
		// onRefresh.
		lv_list.hideMoreProgress();
	}

	@Override
	public void onRefresh() {
		// Clearing comes before requestIndustry(0) because successful responses append to mDatas;
		// without it, page 0 would appear twice.
		mDatas.clear();
		mAdapter.refreshData(mDatas);
		requestIndustry(0);
	}

	/**
	 * The handler is created along with the activity, so handleMessage runs on the thread that
	 * built it. It first dismisses any loading dialog. what 2 marks row arg1 as collected,
	 * restyles the row view in obj and adds one to the logged-in user's collecteds, and what 4
	 * reverses that and subtracts one. The other listed codes only show a toast, and unlisted
	 * codes do nothing beyond the dismissal.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			DialogUtil.dimissLoading();

			switch (msg.what) {
			case 2:
				CommonTools.showShortToast(getApplicationContext(), "收藏成功");
				mDatas.get(msg.arg1).setCollected(1);
				// tmpView keeps the row view carried by the latest collect or uncollect message;
				// it is written only in this handler.
				tmpView = (View) msg.obj;
				((TextView) tmpView.findViewById(R.id.tv_fav)).setText("已收藏");
				((TextView) tmpView.findViewById(R.id.tv_fav)).setTextColor(getResources().getColor(R.color.orange));
				((ImageView) tmpView.findViewById(R.id.iv_fav))
						.setImageResource(R.drawable.bt_collection_pre);
				MilkApplication.getInstance().getUserInfo().setCollecteds(
						MilkApplication.getInstance().getUserInfo()
								.getCollecteds() + 1);
				break;
			case 21:
				CommonTools.showShortToast(getApplicationContext(), "收藏失败");
				break;
			case 22:
				CommonTools.showShortToast(getApplicationContext(), "收藏失败");
				break;
			case 4:
				CommonTools.showShortToast(getApplicationContext(), "取消成功");
				mDatas.get(msg.arg1).setCollected(0);
				tmpView = (View) msg.obj;
				((TextView) tmpView.findViewById(R.id.tv_fav)).setText("收藏");
				((TextView) tmpView.findViewById(R.id.tv_fav)).setTextColor(getResources().getColor(R.color.bartext_nor));
				((ImageView) tmpView.findViewById(R.id.iv_fav))
						.setImageResource(R.drawable.bt_collection);
				MilkApplication.getInstance().getUserInfo().setCollecteds(
						MilkApplication.getInstance().getUserInfo()
								.getCollecteds() - 1);
				break;
			case 41:
				CommonTools.showShortToast(getApplicationContext(), "取消失败");
				break;
			case 51:
				CommonTools.showShortToast(getApplicationContext(), "删除失败");
				break;
			case 52:
				CommonTools.showShortToast(getApplicationContext(), "删除失败");
				break;
			case 13:
				Toast.makeText(FriendCenterActivity.this, "解析出错", Toast.LENGTH_SHORT)
						.show();
				break;
			case 12:
				Toast.makeText(FriendCenterActivity.this,
						R.string.network_request_error, Toast.LENGTH_SHORT)
						.show();
				break;
			case 100:
				Toast.makeText(FriendCenterActivity.this,
						R.string.network_bad_erro, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	View tmpView;

	public void doShare(Map<String, String> shares, String paltName) {
		// Starts the share for one platform and sets its result listener. While sharing, a
		// non-cancellable loading dialog shows, and success or cancel dismisses it. A failure
		// posts what = 3 to mHandler, whose first step dismisses the dialog.
		shareUtil.showShare(false, paltName, shares);
		shareUtil
				.setOnShareResultListener(new ShareSDKUtil.OnShareResultListener() {

					@Override
					public void onSucceed() {
						DialogUtil.dimissLoading();
					}

					@Override
					public void onFailed(int reason) {
						Message mess = mHandler.obtainMessage();
						mess.what = 3;
						mHandler.sendMessage(mess);
					}

					@Override
					public void isShareing() {
						DialogUtil.showLoading(FriendCenterActivity.this,
								"正在分享...", false);
					}

					@Override
					public void onCancle() {
						DialogUtil.dimissLoading();
					}

				});
	}

	@SuppressWarnings("deprecation")
	protected void addAttention(String userid) {
		// Reads the token from the logged-in user, so callers must check login first, as
		// onViewClick does. On code "200" it adds one to the logged-in user's attention count,
		// stores the returned attstatus and redraws the button. Other codes close the dialog with
		// a toast, and failures close it with a toast only for host-connection errors.
		DialogUtil.showLoading(this, "正在加关注", false);
		String url = PortURL.addAttention;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
			params.addBodyParameter("userid", "" + userid);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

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
				// Expose the fields.
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = builder.create();
				_AttentionAddResultInfo resultInfo = gson.fromJson(
						responseInfo.result, _AttentionAddResultInfo.class);
				if (!resultInfo.getResult().getCode().equals("200")) {
					DialogUtil.dimissLoading();
					CommonTools.showShortToast(FriendCenterActivity.this,
							"关注失败");
				} else {
					if (resultInfo.getResult().getCode().equals("200")) {
						MilkApplication.getInstance().getUserInfo().setAttentions(MilkApplication.getInstance().getUserInfo().getAttentions()+1);
						userInfo.setAttstatus(resultInfo.getData()
								.getAttstatus());
						// Same label mapping as in requestPersonalInfo; an unknown status leaves
						// the button unchanged, but the dialog still closes after the switch.
						switch (resultInfo.getData().getAttstatus()) {
						case 1:
							tv_addInterest.setText("加关注");
							Drawable dw_add = getResources().getDrawable(
									R.drawable.icon_add_normal_28);
							// 这一步必须要做,否则不会显示.
							dw_add.setBounds(0, 0, dw_add.getIntrinsicWidth(),
									dw_add.getIntrinsicHeight());
							tv_addInterest.setCompoundDrawables(dw_add, null,
									null, null);
							break;
						case 2:
							tv_addInterest.setText("已关注");
							Drawable dw_added = getResources().getDrawable(
									R.drawable.icon_added_normal_28);
							// 这一步必须要做,否则不会显示.
							dw_added.setBounds(0, 0, dw_added
									.getIntrinsicWidth(), dw_added
									.getIntrinsicHeight());
							tv_addInterest.setCompoundDrawables(dw_added, null,
									null, null);
							break;
						case 3:
							tv_addInterest.setText("加关注");
							Drawable dw_add2 = getResources().getDrawable(
									R.drawable.icon_add_normal_28);
							// 这一步必须要做,否则不会显示.
							dw_add2
									.setBounds(0, 0, dw_add2
											.getIntrinsicWidth(), dw_add2
											.getIntrinsicHeight());
							tv_addInterest.setCompoundDrawables(dw_add2, null,
									null, null);
							break;
						case 4:
							tv_addInterest.setText("互关注");
							Drawable dw_each = getResources().getDrawable(
									R.drawable.icon_each_normal_28);
							// 这一步必须要做,否则不会显示.
							dw_each.setBounds(0, 0, dw_each
									.getIntrinsicWidth(), dw_each
									.getIntrinsicHeight());
							tv_addInterest.setCompoundDrawables(dw_each, null,
									null, null);
							break;
						}
						DialogUtil.dimissLoading();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.dimissLoading();
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
					CommonTools.showShortToast(getApplicationContext(),
							"无法连接到服务器");
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	protected void cancleAttention(String userid) {
		// Works like addAttention against the cancel endpoint: on "200" it stores the returned
		// attstatus, subtracts one from the logged-in user's attention count and redraws the
		// button, and the loading dialog closes on success, on a non-200 code and on failure.
		DialogUtil.showLoading(this, "正在取消关注", false);
		String url = PortURL.cancelAttention;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
			params.addBodyParameter("userid",  "" + userid);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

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
				// Expose the fields.
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = builder.create();
				_AttentionAddResultInfo resultInfo = gson.fromJson(
						responseInfo.result, _AttentionAddResultInfo.class);
				if (!resultInfo.getResult().getCode().equals("200")) {
					DialogUtil.dimissLoading();
					CommonTools.showShortToast(FriendCenterActivity.this,
							"取消关注失败");
				} else {
					if (resultInfo.getResult().getCode().equals("200")) {
						userInfo.setAttstatus(resultInfo.getData()
								.getAttstatus());
						MilkApplication.getInstance().getUserInfo().setAttentions(MilkApplication.getInstance().getUserInfo().getAttentions()-1);
						switch (resultInfo.getData().getAttstatus()) {
						case 1:
							tv_addInterest.setText("加关注");
							Drawable dw_add = getResources().getDrawable(
									R.drawable.icon_add_normal_28);
							// 这一步必须要做,否则不会显示.
							dw_add.setBounds(0, 0, dw_add.getIntrinsicWidth(),
									dw_add.getIntrinsicHeight());
							tv_addInterest.setCompoundDrawables(dw_add, null,
									null, null);
							break;
						case 2:
							tv_addInterest.setText("已关注");
							Drawable dw_added = getResources().getDrawable(
									R.drawable.icon_added_normal_28);
							// 这一步必须要做,否则不会显示.
							dw_added.setBounds(0, 0, dw_added
									.getIntrinsicWidth(), dw_added
									.getIntrinsicHeight());
							tv_addInterest.setCompoundDrawables(dw_added, null,
									null, null);
							break;
						case 3:
							tv_addInterest.setText("加关注");
							Drawable dw_add2 = getResources().getDrawable(
									R.drawable.icon_add_normal_28);
							// 这一步必须要做,否则不会显示.
							dw_add2
									.setBounds(0, 0, dw_add2
											.getIntrinsicWidth(), dw_add2
											.getIntrinsicHeight());
							tv_addInterest.setCompoundDrawables(dw_add2, null,
									null, null);
							break;
						case 4:
							tv_addInterest.setText("互关注");
							Drawable dw_each = getResources().getDrawable(
									R.drawable.icon_each_normal_28);
							// 这一步必须要做,否则不会显示.
							dw_each.setBounds(0, 0, dw_each
									.getIntrinsicWidth(), dw_each
									.getIntrinsicHeight());
							tv_addInterest.setCompoundDrawables(dw_each, null,
									null, null);
							break;
						}
						DialogUtil.dimissLoading();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.dimissLoading();
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
					CommonTools.showShortToast(getApplicationContext(),
							"无法连接到服务器");
				}
			}
		});
	}

	/**
	 * max holds the largest distance above the top seen for the first list child while the list
	 * sat at position 0 or 1; it never decreases.
	 */
	int max = 0;
	/**
	 * Returns max, updating it from the first child's top only while getFirstVisiblePosition() is
	 * 0 or 1. Example: tops of -40 and then -120 return 40 and then 120; scrolling back to -30
	 * still returns 120, and past position 1 it keeps returning 120. With no first child it
	 * returns 0.
	 */
	public int getScrollY() {
		int scrollY = 0;

		View firstView = this.lv_list.getListChildAt(0);

		if (firstView != null) {
			if (this.lv_list.getFirstVisiblePosition() > 1) {
				scrollY = max;
			} else {
				max = Math.max(max, Math.abs(firstView.getTop()));
				scrollY = max;
			}

		}
		return scrollY;
	}

	// 添加商品到收藏
	private void addCollects(final View view, final int position,
			String productID) {
		// Sends the token and the post id as iid, reading the token directly, so it is reached
		// only with a logged-in user. On code "200" it posts what = 2 with the row position in
		// arg1 and the tapped view in obj, so mHandler updates mDatas, the row and the counter.
		// Other codes show the code and detail in a toast.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", ""
				+ MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("iid", productID);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, PortURL.productCollectedUrl, params,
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
						// Expose the fields.
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						SimpleResultInfo resultInfo = gson.fromJson(
								responseInfo.result, SimpleResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200")) {
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.arg1 = position;
							msg.obj = view;
							mHandler.sendMessage(msg);
						} else {
							CommonTools.showShortToast(getApplicationContext(),
									resultInfo.getResult().getCode()
											+ ", "
											+ resultInfo.getResult()
													.getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(),
									"无法连接到服务器");
						}
					}
				});
	}

	// 从收藏中取消
	private void cancelCollects(final View view, final int position,
			String productID) {
		// Mirrors addCollects against the cancel endpoint and posts what = 4, so mHandler clears
		// the collected flag, restores the row's style and decrements the counter.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", ""
				+ MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("iid", productID);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, PortURL.productCancelCollectedUrl, params,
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
						// Expose the fields.
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						SimpleResultInfo resultInfo = gson.fromJson(
								responseInfo.result, SimpleResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200")) {
							Message msg = mHandler.obtainMessage();
							msg.what = 4;
							msg.obj = view;
							msg.arg1 = position;
							mHandler.sendMessage(msg);
						} else {
							CommonTools.showShortToast(getApplicationContext(),
									resultInfo.getResult().getCode()
											+ ", "
											+ resultInfo.getResult()
													.getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(),
									"无法连接到服务器");
						}
					}
				});
	}
}
