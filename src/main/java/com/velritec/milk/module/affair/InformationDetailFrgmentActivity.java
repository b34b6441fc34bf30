/*
 * Shows one information item, either current affairs or product, fetched from the server, and lets
 * the user share it, open its picture full screen or open its comments. onCreate binds the views
 * and their click handlers first, then initView reads the item id and type from the launching
 * intent and sends two POST requests side by side. The share request stores a link in shareUrl,
 * while the detail request fills the text views, sizes and loads the first photo, and keeps the
 * parsed item in detailInfo. Sharing later reads detailInfo and shareUrl from a worker thread.
 * Leaving through the back key or the left title button hands readnumAddOne back to the caller
 * under result code 12.
 */
package com.velritec.milk.module.affair;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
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
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.splash.IndexActivity;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.FileUtils;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.ShareSDKUtil;
import com.velritec.utils.WindowManagerUtil;
import com.velritec.utils.photoview.PhotoViewViewPagerActivity;
import com.velritec.view.ScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InformationDetailFrgmentActivity extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private DisplayImageOptions options;
	private TextView informationdetail_tv_title;
	private TextView tv_time;
	private TextView tv_source;
	private LinearLayout layout_comment;
	private TextView tv_comment;
	private TextView tv_content;
	private ScaleImageView iv_pic;
	private InformationDetailInfo detailInfo;
	private String DetailId;
	private String mType;
	private Bitmap mLoadedImage;
	private ShareSDKUtil shareUtil;
	private String shareUrl;
	private String imageUri;

	/**
	 * Becomes true only after a detail response with code 200, so the caller is told whether this
	 * item was actually read.
	 */
	boolean readnumAddOne = false;// 阅读数是否增加1

	/**
	 * Inside onActivityResult the parameter of the same name hides this constant, so there
	 * resultCode means the value sent back by the child screen.
	 */
	private static final int resultCode = 12;// 返回给上一个界面的结果码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_information_detail);
		findViewById();
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLoadedImage != null && !mLoadedImage.isRecycled()) {
			mLoadedImage.recycle();
			mLoadedImage = null;
		}
		LruHelper.clearMemoryCahce(imageUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The comment screen's result code is shown as the comment count; requestCode is not
		// checked, so a result from any screen started for a result lands here.
		tv_comment.setText(resultCode + "");
		LogUtils.e("(2)mDatas.size()=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Skips super.onBackPressed and finishes by hand so the readnumAddOne result is set before
		// the activity closes.
		Intent intent = new Intent();
		intent.putExtra("readnumAddOne", readnumAddOne);
		setResult(resultCode, intent);
		finish();
	}

	@Override
	protected void findViewById() {
		// 标题
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("资讯详情");
		// Does the same as onBackPressed, so the title bar button and the system back key give the
		// caller the same result.
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("readnumAddOne", readnumAddOne);
				setResult(resultCode, intent);
				finish();
			}
		});
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		// 需要设置大小，否则显示不出来。setBounds
		Drawable rightdrawable = this.getResources().getDrawable(R.drawable.bt_share_normal);
		rightdrawable.setBounds(0, 0, rightdrawable.getIntrinsicWidth(), rightdrawable.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_right)).setCompoundDrawables(null, null, rightdrawable, null);
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showSharePlatForms(InformationDetailFrgmentActivity.this, new DialogUtil.OnDialogItemClickListener() {
					@Override
					public void onItemClick(int position) {
						// Positions follow the order of platforms in the share dialog; any other
						// position shares nothing.
						switch (position) {
						case 0:// qq
							doShare(detailInfo, QZone.NAME);
							break;
						case 1:// 微信
							doShare(detailInfo, Wechat.NAME);
							break;
						case 2:// 微信朋友圈
							doShare(detailInfo, WechatMoments.NAME);
							break;
						case 3:// 新浪微博
							doShare(detailInfo, SinaWeibo.NAME);
							break;
						case 4:// 腾讯微博
							doShare(detailInfo, TencentWeibo.NAME);
							break;
						default:
							break;
						}
					}
				});
			}
		});

		// 内容
		informationdetail_tv_title = (TextView) findViewById(R.id.informationdetail_tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_source = (TextView) findViewById(R.id.tv_source);
		layout_comment = (LinearLayout) findViewById(R.id.layout_comment);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		iv_pic = (ScaleImageView) findViewById(R.id.iv_pic);
		// Opens the full-screen viewer with a one-item list holding imageUri, so position 0 is the
		// only valid index.
		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开大图浏览
				Intent intent = new Intent(InformationDetailFrgmentActivity.this, PhotoViewViewPagerActivity.class);
				ArrayList<String> mDatas = new ArrayList<String>();
				mDatas.add(imageUri);
				intent.putExtra("CurrentPosition", 0);
				intent.putStringArrayListExtra("ImageUris", mDatas);
				startActivity(intent);
			}
		});
		tv_content = (TextView) findViewById(R.id.tv_content);
		// Passes the same id and type the detail request used; request code 1 leads to
		// onActivityResult when the comment screen returns.
		layout_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InformationDetailFrgmentActivity.this, InformationCommentActivity.class);
				intent.putExtra("detailId", DetailId);
				intent.putExtra("type", mType);
				startActivityForResult(intent, 1);
			}
		});
		// Runs after every view above is bound, which initView relies on because its callbacks
		// write to these fields.
		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		shareUtil = new ShareSDKUtil(InformationDetailFrgmentActivity.this);
		
		// Memory caching is off and disk caching is on; RGB_565 uses 2 bytes per pixel instead of
		// 4 for ARGB_8888. The fade-in lasts 200 ms and plays only for images loaded from the
		// network, not from disk or memory.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.nothing)
				.showImageForEmptyUri(R.drawable.currentaffair_newsimage).showImageOnFail(R.drawable.currentaffair_newsimage)
				.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(200, true, false, false)).build();

		// An empty placeholder, so a share before the detail arrives gets an item with no title or
		// photos instead of a null.
		detailInfo = new InformationDetailInfo();
		DetailId = getIntent().getStringExtra("detailId");
		mType = getIntent().getStringExtra("type");
		// With a missing or empty id no request is sent and no loading dialog is shown.
		if (DetailId != null && !DetailId.equals("")) {
			// This dialog is dismissed once the detail request finishes, whatever its outcome.
			DialogUtil.showLoading(this, "正在加载...", false);
			getProductDetailShare();
			getProductDetail();
		}
	}

	// 资讯分享接口
	public void getProductDetailShare() {
		RequestParams params = new RequestParams();
		// Current affairs send the id as "id" and products send it as "iid"; any other type sends
		// the request with no id.
		if ("1".equals(mType)) {// 时事
			params.addBodyParameter("id", DetailId);
		} else if ("2".equals(mType)) {// 产品
			params.addBodyParameter("iid", DetailId);
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.share, params, new RequestCallBack<String>() {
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
				// Only fields marked with Gson's Expose annotation are filled, because of the
				// builder setting above.
				_ShareResultInfo result = gson.fromJson(responseInfo.result, _ShareResultInfo.class);
				if (result.getResult().getCode().equals("200")) {
					// shareUrl stays null until this succeeds, and doShare reads whatever value it
					// holds when its thread runs.
					shareUrl = result.getData().getUrl();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only a failed host connection shows a toast; other failures leave shareUrl unset
				// without telling the user.
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
				}
			}
		});
	}

	// 资讯详情接口
	public void getProductDetail() {

		String url = null;
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", DetailId);
		if ("1".equals(mType)) {// 时事
			url = PortURL.informationAffairDetailUrl;
		} else if ("2".equals(mType)) {// 产品
			url = PortURL.informationProductDetailUrl;
		}
		// An unknown type has no endpoint, so the dialog opened in initView is closed here, since
		// no callback would close it.
		if (url == null) {
			DialogUtil.dimissLoading();
			return;
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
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
				// Closed before parsing, so the dialog goes away even when the response code is
				// not 200.
				DialogUtil.dimissLoading();
				_InformationDetailResultInfo result = gson.fromJson(responseInfo.result, _InformationDetailResultInfo.class);
				if (result.getResult().getCode().equals("200")) {
					readnumAddOne = true;
					informationdetail_tv_title.setText(result.getData().getTitle());
					tv_time.setText(result.getData().getCrtime());
					tv_source.setText(result.getData().getSource());
					tv_comment.setText(result.getData().getReviewnum() + "");// 评论数

					DialogUtil.dimissLoading();
					detailInfo = result.getData();
					// The view is shown only when at least one photo exists; only the first photo
					// is displayed.
					if (result.getData().getPhotos() != null && result.getData().getPhotos().size() > 0) {
						iv_pic.setVisibility(View.VISIBLE);
						WindowManagerUtil util = new WindowManagerUtil(InformationDetailFrgmentActivity.this);
						int computeWidth = result.getData().getWidth();
						int computeHeight = result.getData().getHeight();
						LogUtils.i("(old)width=" + computeWidth + ",height =" + computeHeight);

						// Keeps the aspect ratio when shrinking to the screen width, for example
						// 1440x960 on a 1080 screen gives 1080 by 1080*960/1440 = 720.
						if (computeWidth > util.getScreenWidth()) {// 宽度超过了屏幕，要缩小比例
							int temp = computeWidth;
							computeWidth = util.getScreenWidth();
							// Multiplying before dividing keeps the integer precision; dividing
							// first would round the ratio down to a whole number.
							computeHeight = util.getScreenWidth() * computeHeight / temp;
						}
						// Both sides are then halved with integer division, so the 1080x720
						// example ends as 540x360; an image already narrower than the screen, such
						// as 800x600, becomes 400x300.
						computeWidth = computeWidth / 2;
						computeHeight = computeHeight / 2;
						LogUtils.i("(new)width=" + computeWidth + ",height =" + computeHeight);
						iv_pic.setImageWidth(computeWidth);
						iv_pic.setImageHeight(computeHeight);
						// Saved for the full-screen viewer and for the cache entry that onDestroy
						// clears.
						imageUri=result.getData().getPhotos().get(0).getUrl();
						ImageLoader.getInstance().displayImage(result.getData().getPhotos().get(0).getUrl(), iv_pic, options,
								new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										// Keeps the decoded bitmap in LruHelper under its URI,
										// since the display options do not cache in memory.
										LruHelper.addBitmapToMemoryCache(imageUri, loadedImage);
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
									}
								});
					} else {
						iv_pic.setVisibility(View.GONE);
					}

					tv_content.setText(result.getData().getContent());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.dimissLoading();
				// Always closes the loading dialog; a toast appears only when the server could not
				// be reached.
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
				}
			}
		});
	}

	public void doShare(InformationDetailInfo resultData, String ShareType) {
		final InformationDetailInfo info = resultData;
		final String ShareType2 = ShareType;
		// 在子线程中下载图片并分享
		new Thread(new Runnable() {
			@Override
			public void run() {
				OnekeyShare oks = new OnekeyShare();
				String shareNewsUrl = shareUrl;
				// 通知栏标题
				oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
				// 标题
				oks.setTitle(info.getTitle());
				// 文本
				oks.setText("《" + info.getTitle() + "》。\t原文链接请点这里：" + shareNewsUrl);

				// Falls back to a fixed image path, used as the share picture when the item has no
				// photo of its own.
				oks.setImagePath(IndexActivity.SHARE_URL_IMAGE);
				// 点击分享内容跳转的url
				String titleUrl = "http://www.company.example";

				// This map, not the OnekeyShare object built above, is what is handed to
				// ShareSDKUtil.showShare.
				Map<String, String> imagePathMap = new HashMap<String, String>();
				// 标题
				imagePathMap.put("title", info.getTitle());
				// 文本
				imagePathMap.put("text", info.getTitle() + " " + shareNewsUrl);
				// 点击分享内容跳转的url
				imagePathMap.put("titleUrl", titleUrl);
				// 点击分享内容跳转的url
				imagePathMap.put("url", shareNewsUrl);
				// 图片
				if (ListUtils.isEmpty(info.getPhotos())) {
					imagePathMap.put("imagePath", IndexActivity.SHARE_URL_IMAGE);
				} else {
					File saved = FileUtils.saveURLToSDCard(Constant.DOWNLOAD_IMAGE, "wechat_share.jpg", info.getPhotos()
							.get(0).getUrl());
					// Uses the fixed image when the download returns null, so imagePath is always
					// set.
					imagePathMap.put("imagePath", saved != null ? saved.getPath() : IndexActivity.SHARE_URL_IMAGE);
				}
				shareUtil.showShare(false, ShareType2, imagePathMap);
				// The listener is set only after showShare is called, so it catches only the
				// callbacks that come after that call; each end state closes the dialog that
				// isShareing opened.
				shareUtil.setOnShareResultListener(new ShareSDKUtil.OnShareResultListener() {
					@Override
					public void onSucceed() {
						DialogUtil.dimissLoading();
					}

					@Override
					public void onFailed(int failedType) {
						DialogUtil.dimissLoading();
					}

					@Override
					public void isShareing() {
						DialogUtil.showLoading(InformationDetailFrgmentActivity.this, "正在分享...", false);
					}

					@Override
					public void onCancle() {
						DialogUtil.dimissLoading();
					}
				});
			}
		}).start();
	}
}
