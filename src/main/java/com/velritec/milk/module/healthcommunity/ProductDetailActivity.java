/*
 * Shows one product post with its comments and lets the user post a comment, share the post and
 * report it. The post arrives either as a serialized "productInfo" extra, drawn at once, or only
 * as a "productID" extra; in both cases getComment posts the id to the comment endpoint and, on
 * code "200", appends the reviews to mDatas and replaces productInfo with the server's copy.
 * Screen updates go through mHandler: message 3 redraws the header through initProduct, which
 * queues message 0 for the content text, and 3 then queues message 2 to refresh the count and
 * list. findViewById must run before initView, because initView and the handlers use the views it
 * binds. Leaving by back or the title bar's left button returns the current read count under
 * "readnum" with result code 15.
 */
package com.velritec.milk.module.healthcommunity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.splash.IndexActivity;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DensityUtil;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.KYDateTimeUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.ShareSDKUtil;
import com.velritec.utils.StringUtils;
import com.velritec.view.CircleImageView;
import com.velritec.view.FaceGridView.FaceConversionUtil;
import com.velritec.view.FullGridView;
import com.velritec.view.LoginAlertDialog;
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * productInfo stays null until an intent extra or the first successful response supplies it, so
 * every click path that reads it checks for null first.
 */
@SuppressLint("ResourceAsColor")
@TargetApi(14)
public class ProductDetailActivity extends BaseFragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener, OnMoreListener, View.OnClickListener {
	/**
	 * Comments the adapter shows; created in initView, appended by getComment and by message 1,
	 * and cleared only by onRefresh.
	 */
	private List<CommentInfo> mDatas;
	private TextView tv_nomessage;
	private LoginAlertDialog loginDialog;
	private ProductDetailCommentAdapter mAdapter;
	private ShareSDKUtil shareUtil;
	private EditText et_comment;
	private TextView bt_comment;
	private TextView tv_time;
	private TextView tv_name;
	private TextView tv_readnum;
	private TextView tv_money;
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_comment;
	private CircleImageView iv_icon;
	private FullGridView gv_images;
	private LinearLayout ll_report;
	/**
	 * Replaced by the data of each successful getComment response, so after a load it is the
	 * server's copy, not the extra passed in.
	 */
	private ProductInfo productInfo = null;

	private SuperListview lv_comments;
	private View mHeader;
	private ImageView userLevel;
	private int statPage = 0;
	private LinearLayout titlebar_ll_left, titlebar_ll_right;

	/**
	 * Result code sent back with the "readnum" extra by onBackPressed and the title bar's left
	 * button.
	 */
	public static final int resultCode = 15;

	/**
	 * Avatar options built in initView: one placeholder for loading, empty URI and failure, disk
	 * caching but no memory caching, and a 200 ms fade-in.
	 */
	DisplayImageOptions options;

	/**
	 * Fallback share link from the "share_url" extra, used only when productInfo has no share URL
	 * of its own.
	 */
	String share_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_product_detail);
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the LruHelper entries keyed by each loaded comment's avatar URL and each photo's
		// thumbnail URL when the screen goes away.
		for (CommentInfo commentInfo : mDatas) {
			LruHelper.clearMemoryCahce(commentInfo.getUserpicture());
		}

		if (productInfo != null && !ListUtils.isEmpty(productInfo.getPhotos())) {
			for (_PhotoInfo _photo : productInfo.getPhotos()) {
				LruHelper.clearMemoryCahce(_photo.getThumburl());
			}

		}

	}

	@Override
	public void onBackPressed() {
		LogUtils.i("-------------");
		// The result is set only when productInfo is known; otherwise the activity finishes
		// without setting one.
		if (productInfo != null) {
			LogUtils.i("-----***productInfo.getReadnum()-----"
							+ productInfo.getReadnum());
			Intent data = new Intent();
			data.putExtra("readnum", productInfo.getReadnum());
			setResult(ProductDetailActivity.resultCode, data);
		}
		finish();
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		// Only hides the load-more spinner; all comments come from one getComment request, so no
		// further page is fetched here.
		lv_comments.hideMoreProgress();
	}

	@Override
	public void onRefresh() {
		// getComment appends to mDatas, so the list must be emptied first or every refresh would
		// duplicate it. Uses the "productID" extra until productInfo has been set.
		mDatas.clear();
		getComment(productInfo != null ? "" + productInfo.getId()
				: getIntent().getStringExtra("productID"));
	}

	@Override
	protected void findViewById() {

		et_comment = (EditText) findViewById(R.id.et_comment);
		bt_comment = (TextView) findViewById(R.id.bt_comment);
		bt_comment.setOnClickListener(this);

		lv_comments = (SuperListview) findViewById(R.id.lv_list);

		// The header is inflated with no parent and added to the list below, so its views are
		// looked up on mHeader rather than on the activity.
		mHeader = getLayoutInflater().inflate(R.layout.product_detail_head,
				null);

		iv_icon = (CircleImageView) mHeader.findViewById(R.id.iv_icon);
		tv_money = (TextView) mHeader.findViewById(R.id.tv_money);
		tv_title = (TextView) mHeader.findViewById(R.id.tv_title);
		tv_time = (TextView) mHeader.findViewById(R.id.tv_time);
		tv_name = (TextView) mHeader.findViewById(R.id.tv_name);
		tv_readnum = (TextView) mHeader.findViewById(R.id.tv_readnum);
		tv_content = (TextView) mHeader.findViewById(R.id.tv_content);
		gv_images = (FullGridView) mHeader.findViewById(R.id.gv_images);
		tv_comment = (TextView) mHeader.findViewById(R.id.tv_comment);
		userLevel = (ImageView) mHeader.findViewById(R.id.userLevel);
		ll_report = (LinearLayout) mHeader.findViewById(R.id.ll_report);
		ll_report.setOnClickListener(this);
		// Added here, before initView attaches the adapter to the same list.
		lv_comments.addHeaderView(mHeader);
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		Drawable rightIcon = getResources().getDrawable(
				R.drawable.bt_share_normal);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its intrinsic size first.
		rightIcon.setBounds(0, 0, rightIcon.getIntrinsicWidth(), rightIcon.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_right)).setCompoundDrawables(null, null, rightIcon, null);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("详情");

		// Same result handling as onBackPressed, for the title bar's left button.
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (productInfo != null) {
					Intent data = new Intent();
					data.putExtra("readnum", productInfo.getReadnum());
					setResult(ProductDetailActivity.resultCode, data);
				}
				finish();
			}
		});

		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing does nothing until productInfo is loaded.
				if (productInfo != null) {
					String titleUrl = "http://www.company.example";
					String share_link;
							// Picks the link: the post's own share URL when it is non-null, else
							// the "share_url" extra; for a post with URL L, share_link is L
							// whatever the extra holds.
							if (productInfo.getShare_url()!=null) {
								share_link=productInfo.getShare_url();
							} 
							else {
								share_link=share_url;
							}
					String _share_title = productInfo.getTitle();

					//分享的图片
					String share_image=IndexActivity.SHARE_URL_IMAGE;

					// Final so the dialog callback below can pass the same map to doShare for
					// whichever target is picked.
					final Map<String, String> shares = new HashMap<String, String>();

					shares.put("title", _share_title);
					// The share text is the title, a space, then the link; title "T" and link L
					// give "T L".
					String share_text=productInfo.getTitle()+" "+share_link;
					shares.put("text", share_text);
					shares.put("titleUrl", titleUrl); // 标题的超链接
					shares.put("url", share_link);// 网址
					shares.put("imagePath", share_image);

					DialogUtil.showSharePlatForms(ProductDetailActivity.this,
							new DialogUtil.OnDialogItemClickListener() {

								@Override
								public void onItemClick(int position) {
									// Maps the dialog row to a share target; rows 0 to 4 each pick
									// one, and any other position does nothing.
									switch (position) {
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
			}
		});

		// Pull-to-refresh calls onRefresh, which clears and reloads the comments.
		lv_comments.setRefreshListener(this);
		lv_comments.setRefreshingColor(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);

		lv_comments.setupMoreListener(this, 1);

	}

	@Override
	protected void initView() {

		// mDatas is created here, so onRefresh and onDestroy rely on initView having run.
		mDatas = new ArrayList<CommentInfo>();

		mAdapter = new ProductDetailCommentAdapter(getApplicationContext());
		shareUtil = new ShareSDKUtil(getApplicationContext());
		loginDialog = new LoginAlertDialog(this);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.userimage2)
				.showImageForEmptyUri(R.drawable.userimage2)
				.showImageOnFail(R.drawable.userimage2).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.resetViewBeforeLoading(true).displayer(
						new FadeInBitmapDisplayer(200, true, false, false))
				.build();

		lv_comments.setAdapter(mAdapter);

		// Two ways in: a full ProductInfo, drawn at once and then reloaded by id, or only an id,
		// which leaves the header empty until the response arrives.
		if (getIntent().hasExtra("productInfo")) {
			productInfo = (ProductInfo) getIntent().getSerializableExtra(
					"productInfo");
			initProduct(productInfo);
			// The id is sent as a string, so a numeric id 42 is posted as "42".
			getComment("" + productInfo.getId());

			if (getIntent().hasExtra("share_url")) {
				share_url = getIntent().getStringExtra("share_url");
			} 
		} else if (getIntent().hasExtra("productID")) {
			// With only an id the header is first filled when getComment's success path queues
			// message 3.
			share_url = getIntent().getStringExtra("share_url");
			getComment(getIntent().getStringExtra("productID"));
		}
	}

	/**
	 * Fills the header from the given info; called from initView and again by message 3 after each
	 * response, and builds a new photo grid adapter on every call, so the grid always shows only
	 * this info's photos.
	 */
	public void initProduct(final ProductInfo productInfo) {
		ImageLoader.getInstance().displayImage(productInfo.getUserPicture(),
				iv_icon, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Each loaded avatar is also stored in LruHelper under its URL.
						LruHelper.addBitmapToMemoryCache(imageUri, loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

				});
		// The price is shown after a currency sign, so 12.5 becomes "￥12.5".
		tv_money.setText("￥" + productInfo.getPrice());
		tv_title.setText(productInfo.getTitle());
		// The creation time string is parsed to a Date and then formatted again for display by
		// KYDateTimeUtil.
		Date date = KYDateTimeUtil.ParseStringToDate(productInfo.getCrtime(),
				null);
		tv_time.setText(KYDateTimeUtil.converDateToString(date));
		tv_name.setText(productInfo.getUserName());
		tv_readnum.setText("浏览量 " + productInfo.getReadnum());

		// The content text is set by mHandler's case 0, which runs the emoji conversion on
		// productInfo's content.
		Message mess = mHandler.obtainMessage();
		mess.what = 0;
		mHandler.sendMessage(mess);

		ImageGridViewAdapter mGridImagesAdapter = new ImageGridViewAdapter(
				getApplicationContext());
		gv_images.setAdapter(mGridImagesAdapter);
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});

		// Photos are reduced to their thumbnail URLs for the grid; getPhotos must be non-null,
		// since its size is read in the loop.
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < productInfo.getPhotos().size(); i++) {
			urls.add(productInfo.getPhotos().get(i).getThumburl());
		}

		mGridImagesAdapter.refreshData(urls);

	}

	/**
	 * Posts the product id, plus the token when logged in, to the comment endpoint; on success
	 * both the comment list and productInfo are updated.
	 */
	private void getComment(String iid) {

		RequestParams params = new RequestParams();
		// The token is optional, so comments also load for a user who is not logged in.
		if (MilkApplication.getInstance().getUserInfo() != null)
			params.addBodyParameter(
					"token",
					MilkApplication.getInstance().getUserInfo().getToken()
							+ "");
		params.addBodyParameter("id", iid + "");
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, PortURL.commentInfoUrl, params,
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
						// Gson then maps only fields marked with @Expose.
						gsonb.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gsonb.create();
						_ProductDetialResultInfo respond = gson.fromJson(
								responseInfo.result,
								_ProductDetialResultInfo.class);
						// The result code is compared as the string "200"; any other code shows a
						// toast with the code and detail.
						if (respond.getResult().getCode().equals("200")) {
							if (!ListUtils.isEmpty(respond.getData()
									.getReviews())) {
								lv_comments.hideMoreProgress();
								// New reviews are added after any already in mDatas, and the
								// adapter is given the whole list.
								mDatas.addAll(respond.getData().getReviews());
								mAdapter.refreshData(mDatas);
								productInfo = respond.getData();
								Message mess = mHandler.obtainMessage();
								mess.what = 3;
								mHandler.sendMessage(mess);
							} else {
								lv_comments.hideMoreProgress();
							}
							// productInfo is replaced even when there are no reviews, so the
							// header is still redrawn.
							productInfo = respond.getData();

							Message mess = mHandler.obtainMessage();
							mess.what = 3;
							mHandler.sendMessage(mess);
						} else {
							// For code "500" with detail "D" the toast reads "500, D".
							CommonTools.showShortToast(
									getApplicationContext(),
									respond.getResult().getCode() + ", "
											+ respond.getResult().getDetail());
							mAdapter.refreshData(mDatas);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a connection failure shows a toast; other failures leave the screen
						// as it is.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(
									getApplicationContext(), "无法连接到服务器");
						}
					}
				});

	}

	/**
	 * Needs a logged-in user and non-empty text; otherwise it shows the login dialog or a toast
	 * and returns before the button is disabled.
	 */
	private void sendComment() {
		if (MilkApplication.getInstance().getUserInfo() == null) {
			loginDialog.ShowDialog();
			return;
		}
		if (StringUtils.isEmpty(et_comment.getText().toString())) {
			CommonTools.showShortToast(getApplicationContext(), "评论内容不能为空");
			return;
		}
		// Blocks a second submit while the request is running. It is turned back on when the
		// request ends.
		bt_comment.setClickable(false);

		// Hides the soft keyboard from the window of the focused view before the loading dialog
		// appears.
		InputMethodManager im = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));

		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),

		InputMethodManager.HIDE_NOT_ALWAYS);

		DialogUtil.showLoading(this, "正在评论...", false);

		// A local copy of the comment, built from the current user and time, is appended on
		// success so the list updates without reloading.
		final CommentInfo commentInfo = new CommentInfo();

		Date date = KYDateTimeUtil.getCurrentSystemTime();
		commentInfo.setCrtime(KYDateTimeUtil.ParseDateToString(date));
		commentInfo.setReview(et_comment.getText().toString());
		commentInfo.setUsername(MilkApplication.getInstance().getUserInfo()
				.getName());
		commentInfo.setUserpicture(MilkApplication.getInstance().getUserInfo()
				.getPicture());

		RequestParams params = new RequestParams();
		params.addBodyParameter(
				"token",
				MilkApplication.getInstance().getUserInfo().getToken() + "");
		// Uses productInfo's id, so a comment is sent only for a loaded post.
		params.addBodyParameter("id", productInfo.getId() + "");
		params.addBodyParameter("review", et_comment.getText().toString() + "");
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, PortURL.sendCommentUrl, params,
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
						_ProductDetialResultInfo respond = gson.fromJson(
								responseInfo.result,
								_ProductDetialResultInfo.class);

						DialogUtil.dimissDialog();

						if (respond.getResult().getCode().equals("200")) {

							// Message 1 carries the local comment; the handler re-enables the
							// button, clears the input and raises the count.
							Message mess = mHandler.obtainMessage();
							mess.what = 1;
							mess.obj = commentInfo;
							mHandler.sendMessage(mess);

						} else {
							CommonTools.showShortToast(
									getApplicationContext(),
									respond.getResult().getCode() + ", "
											+ respond.getResult().getDetail());
							// On an error code the button is enabled again so the user can retry.
							mAdapter.refreshData(mDatas);
							bt_comment.setClickable(true);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure closes the loading dialog and re-enables the button; a
						// toast follows only for a connection failure.
						DialogUtil.dimissLoading();
						bt_comment.setClickable(true);
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(
									getApplicationContext(), "无法连接到服务器");
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_comment:
			sendComment();
			break;
		case R.id.title_btn_left:
			finish();
			break;
		// Reporting only shows a toast; no request is made.
		case R.id.ll_report:
			CommonTools.showShortToast(getApplicationContext(),
					"举报成功");
			break;
		}
	}

	/**
	 * Opens the share flow for one target; success and cancel close the loading dialog, progress
	 * shows it, and failure sends message 3, which redraws the header.
	 */
	public void doShare(Map<String, String> shares, String platform) {
		shareUtil.showShare(false, platform, shares);
		shareUtil.setOnShareResultListener(new ShareSDKUtil.OnShareResultListener() {

			@Override
			public void onSucceed() {
				DialogUtil.dimissLoading();
			}

			@Override
			public void onFailed(int whichStep) {
				Message mess = mHandler.obtainMessage();
				mess.what = 3;
				mHandler.sendMessage(mess);
			}

			@Override
			public void isShareing() {
				DialogUtil.showLoading(ProductDetailActivity.this, "正在分享...",
						false);
			}

			@Override
			public void onCancle() {
				DialogUtil.dimissLoading();
			}

		});
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message first closes any loading dialog, including the one sharing or
			// commenting opened.
			DialogUtil.dimissLoading();
			switch (msg.what) {
			case 0:
				SpannableString spannableString = FaceConversionUtil
						.getInstace()
						.getExpressionString(
								getApplicationContext(),
								productInfo.getContent(),
								DensityUtil.dip2px(getApplicationContext(), 40.0f));
				tv_content.setText(spannableString);
				break;

			case 1:
				CommonTools.showShortToast(getApplicationContext(), "评论成功");
				bt_comment.setClickable(true);
				et_comment.setText("");
				// The shown count comes from reviewnum: 4 becomes 5 and the label reads "5评论".
				productInfo.setReviewnum(productInfo.getReviewnum() + 1);
				tv_comment.setText(productInfo.getReviewnum() + "评论");
				CommentInfo commentInfo = (CommentInfo) msg.obj;
				mDatas.add(commentInfo);
				mAdapter.refreshData(mDatas);
				break;
			case 12:
				CommonTools.showShortToast(getApplicationContext(), "评论失败");
				break;
			case 2:
				// Here the count is the number of loaded comments, mDatas.size(), not
				// productInfo's reviewnum.
				if (tv_comment != null && mDatas != null) {
					tv_comment.setText(mDatas.size() + "评论");
					mAdapter.refreshData(mDatas);
				}
				break;

			case 3:
				// Rebuild the header, then update the comment count
				initProduct(productInfo);

				Message mess = mHandler.obtainMessage();
				mess.what = 2;
				mHandler.sendMessage(mess);

				break;
			// Cases 22 and 23 hide the list, time, price and notice, replace the content text,
			// show a dialog whose button closes the screen, and also schedule the timer task to
			// close it after 3000 ms.
			case 22:
				lv_comments.setVisibility(View.GONE);
				tv_content.setText("原文已被删除!");
				tv_time.setVisibility(View.GONE);
				tv_money.setVisibility(View.GONE);
				findViewById(R.id.moneyNotice).setVisibility(View.GONE);
				DialogUtil.showCustomDialogWithOK(getApplicationContext(),
						"温馨提示", "原文已不存在", "确定", false, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});
				timer.schedule(task, 3000);
				break;
			case 23:
				lv_comments.setVisibility(View.GONE);
				tv_content.setText("原文已被删除!");
				tv_time.setVisibility(View.GONE);
				tv_money.setVisibility(View.GONE);
				findViewById(R.id.moneyNotice).setVisibility(View.GONE);
				DialogUtil.showCustomDialogWithOK(getApplicationContext(),
						"温馨提示", "原文已不存在", "确定", false, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});
				timer.schedule(task, 3000);
				break;
			// Cases 32 and 33 do the same as 22 and 23 but schedule no timer, so only the dialog
			// button closes the screen.
			case 32:
				lv_comments.setVisibility(View.GONE);
				tv_content.setText("原文已被删除!");
				tv_time.setVisibility(View.GONE);
				tv_money.setVisibility(View.GONE);
				findViewById(R.id.moneyNotice).setVisibility(View.GONE);
				DialogUtil.showCustomDialogWithOK(getApplicationContext(),
						"温馨提示", "原文已不存在", "确定", false, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});
				break;
			case 33:
				lv_comments.setVisibility(View.GONE);
				tv_content.setText("原文已被删除!");
				tv_time.setVisibility(View.GONE);
				tv_money.setVisibility(View.GONE);
				findViewById(R.id.moneyNotice).setVisibility(View.GONE);
				DialogUtil.showCustomDialogWithOK(getApplicationContext(),
						"温馨提示", "原文已不存在", "确定", false, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * One Timer shared by cases 22 and 23; its task runs on the timer's own thread.
	 */
	Timer timer = new Timer();
	// Closes the screen a few seconds after the deleted-post notice
	TimerTask task = new TimerTask() {
		// Closes the dialog, finishes the activity and cancels the timer, which ends the timer's
		// thread.
		@Override
		public void run() {
			DialogUtil.dimissDialog();
			finish();
			timer.cancel();
		}
	};
}
