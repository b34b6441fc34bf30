/*
 * Shows one milk station's details: its name, brand, signature, service area, address and phone,
 * its main image, and up to three brand icons. The data comes from a serialized StationInfo passed
 * in the intent under "station". If that extra is absent and a "brandid" extra exists, the data
 * comes instead from a POST to the brand detail endpoint, parsed with Gson. Every image that
 * finishes loading has its URI added to cacheUrls and its bitmap put into LruHelper's memory
 * cache, and onDestroy hands that list back to LruHelper. Taps on the phone and kind rows act only
 * once stationInfo is set.
 */
package com.velritec.milk.module.milkstation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.utils.BitmapDrawableResUtil;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.LruHelper;
import com.velritec.utils.guide.GuideUtil;

import java.util.ArrayList;
import java.util.List;

public class StationDetailActivity extends BaseFragmentActivity {

	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;

	/**
	 * Null until it is read from the intent in findViewById or replaced by a successful network
	 * response. onViewClick and call both read it.
	 */
	private StationInfo stationInfo;

	private TextView tv_band;
	private TextView tv_signature;
	private TextView tv_area;
	private TextView tv_address;
	private TextView tv_phone;
	private ImageView iv_image;
	private ImageView iv_kind1;
	private ImageView iv_kind2;
	private ImageView iv_kind3;
	/**
	 * Shared by every image load here. It shows a placeholder while loading and a fallback
	 * drawable for an empty URI or a failed load, caches on disk, and decodes as RGB_565 to halve
	 * memory per pixel.
	 */
	DisplayImageOptions options;
	/**
	 * Holds the URIs whose bitmaps this activity put into LruHelper. An ArrayList keeps
	 * duplicates, so the same URL loaded twice is listed twice.
	 */
	private List<String> cacheUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_station_detail);
		// Must run before initView, because initView looks up my_content_view in the layout that
		// setContentView has just inflated.
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases only the memory-cache entries recorded by this activity's image listeners.
		LruHelper.clearMemoryCahce(cacheUrls);
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		TextView titlebar_tv_right = (TextView) findViewById(R.id.titlebar_tv_right);
		titlebar_tv_right.setText("");
		titlebar_ll_right.setVisibility(View.GONE);
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Null when the caller passed no "station" extra, which sends setup down the network path
		// below.
		stationInfo = (StationInfo) getIntent().getSerializableExtra(
				"station");
		tv_band = (TextView) findViewById(R.id.tv_band);
		tv_signature = (TextView) findViewById(R.id.tv_signature);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		// 构造图片加载选项
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nothing).showImageForEmptyUri(R.drawable.currentaffair_newsimage) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.currentaffair_newsimage) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();

		// Created before any displayImage call, because the completion listeners add to it and
		// could otherwise fire against a null list.
		cacheUrls = new ArrayList<String>();

		iv_image = (ImageView) findViewById(R.id.iv_image);
		iv_kind1 = (ImageView) findViewById(R.id.iv_kind1);
		// The three brand slots start hidden, and each one is shown only when a brand is assigned
		// to it.
		iv_kind1.setVisibility(View.GONE);
		iv_kind2 = (ImageView) findViewById(R.id.iv_kind2);
		iv_kind2.setVisibility(View.GONE);
		iv_kind3 = (ImageView) findViewById(R.id.iv_kind3);
		iv_kind3.setVisibility(View.GONE);
		if (stationInfo != null) {

			TextView titlebar_tv_center = (TextView) findViewById(R.id.titlebar_tv_center);

			titlebar_tv_center.setText(stationInfo.getStationName());
			tv_band.setText(stationInfo.getBrand());
			tv_signature.setText(stationInfo.getSignature());
			tv_area.setText(stationInfo.getServicearea());
			tv_address.setText(stationInfo.getAddress());
			tv_phone.setText(stationInfo.getPhone());

			ImageLoader.getInstance().displayImage(stationInfo.getUrl(),
					iv_image, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Records the URI so that onDestroy can evict the bitmap stored on the
							// next line.
							cacheUrls.add(imageUri);
							LruHelper.addBitmapToMemoryCache(imageUri,
									loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
			// 最多显示三个品牌图标
			int index = 0;
			// index picks the slot for each brand in order, and the loop breaks once index reaches
			// 3. With five brands, iv_kind1 to iv_kind3 are shown and the last two are skipped.
			// With one brand, only iv_kind1 becomes visible.
			for (BrandInfo brandInfo : stationInfo.getMilkbrands()) {
				ImageView imageView = null;
				if (index == 0) {
					imageView = iv_kind1;
					iv_kind1.setVisibility(View.VISIBLE);
				} else if (index == 1) {
					imageView = iv_kind2;
					iv_kind2.setVisibility(View.VISIBLE);
				} else if (index == 2) {
					imageView = iv_kind3;
					iv_kind3.setVisibility(View.VISIBLE);
				}
				ImageLoader.getInstance().displayImage(brandInfo.getThumburl(),
						imageView, options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								cacheUrls.add(imageUri);
								LruHelper.addBitmapToMemoryCache(imageUri,
										loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
				index++;
				if (index == 3)
					break;
			}
		} else {
			LogUtils.i("--------------------------");
			// With neither extra present, nothing is fetched: the views keep their layout defaults
			// and stationInfo stays null, so the phone and kind taps do nothing.
			if (getIntent().hasExtra("brandid")) {
				String brandid = getIntent().getStringExtra("brandid");
				LogUtils.i("--------------------------brandid=" + brandid);
				getBrandDetail(brandid + "");
			}
		}

		// Applies to both paths, whether the data came from the intent or is still on its way from
		// the network.
		setNeedBackGesture(true);
	}

	/**
	 * Sends brandid and the current user's token as POST body fields. Appending "" turns a null
	 * value into the text "null" rather than failing. The response is handled on the callback,
	 * which fills the same views as the intent path in onCreate's setup.
	 */
	private void getBrandDetail(String brandid) {
		String url = PortURL.brandDetail;
		RequestParams params = new RequestParams();
		params.addBodyParameter("brandid", brandid + "");
		params.addBodyParameter("token",
				MilkApplication.getInstance().getUserInfo().getToken() + "");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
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
						LogUtils.i(responseInfo.result);

						GsonBuilder builder = new GsonBuilder();
						// Only fields marked with Gson's @Expose are read from the JSON, so any
						// unmarked field in _StationDetailInfo stays at its default.
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						_StationDetailInfo resultInfo = gson.fromJson(
								responseInfo.result, _StationDetailInfo.class);
						// The code is compared as a string, so only the exact text "200" counts as
						// success.
						if (resultInfo.getResult().getCode().equals("200")) {

							// Replacing stationInfo here is what lets the phone and kind taps work
							// on this path.
							stationInfo = resultInfo.getData();
							TextView titlebar_tv_center = (TextView) findViewById(R.id.titlebar_tv_center);

							titlebar_tv_center.setText(stationInfo
									.getStationName());
							tv_band.setText(stationInfo.getBrand());
							tv_signature.setText(stationInfo.getSignature());
							tv_area.setText(stationInfo.getServicearea());
							tv_address.setText(stationInfo.getAddress());
							tv_phone.setText(stationInfo.getPhone());
							ImageLoader.getInstance().displayImage(
									stationInfo.getUrl(), iv_image, options,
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
											cacheUrls.add(imageUri);
											LruHelper
													.addBitmapToMemoryCache(
															imageUri,
															loadedImage);
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {

										}
									});

							// 最多显示三个品牌图标
							int index = 0;
							// Uses the same slot rule as the intent path: brands fill iv_kind1 to
							// iv_kind3 in order, and any brand after the third is ignored.
							for (BrandInfo brandInfo : stationInfo
									.getMilkbrands()) {
								ImageView imageView = null;
								if (index == 0) {
									imageView = iv_kind1;
									iv_kind1.setVisibility(View.VISIBLE);
								} else if (index == 1) {
									imageView = iv_kind2;
									iv_kind2.setVisibility(View.VISIBLE);
								} else if (index == 2) {
									imageView = iv_kind3;
									iv_kind3.setVisibility(View.VISIBLE);
								}
								ImageLoader.getInstance().displayImage(
										brandInfo.getThumburl(), imageView,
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
												cacheUrls.add(imageUri);
												LruHelper
														.addBitmapToMemoryCache(
																imageUri,
																loadedImage);
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {

											}
										});
								index++;
								if (index == 3)
									break;
							}
						} else {
							// A "404" code is dropped silently. Any other non-200 code shows a
							// toast made of the code and the detail joined by a comma, for example
							// "500,error".
							if (!resultInfo.getResult().getCode().equals("404")) {
								CommonTools.showShortToast(
										getApplicationContext(), resultInfo
												.getResult().getCode()
												+ ","
												+ resultInfo.getResult()
														.getDetail());
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a connection failure, found by the exception class name in msg, is
						// shown to the user as a cannot-connect toast. Every other failure is
						// ignored.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(
									getApplicationContext(), "无法连接到服务器");
						}
					}
				});

	}

	@Override
	protected void initView() {
		// 显示引导图片
		if (GuideUtil.showGuide(getApplicationContext(), "showStationDetailGuide")) {
			View content = getWindow().getDecorView().findViewById(
					R.id.my_content_view);
			if (content != null) {
				ViewParent parent = content.getParent();
				// The guide image must cover the content, so it is added only when the content's
				// parent is a FrameLayout, where children stack. With any other parent type, no
				// guide appears.
				if (parent instanceof FrameLayout) {
					final FrameLayout frameLayout = (FrameLayout) parent;
					final ImageView guideImage = new ImageView(this);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
					guideImage.setLayoutParams(params);
					guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
					// The bitmap is read from the resource directly rather than through the
					// ImageLoader, so it is not tracked in cacheUrls. Instead it is recycled here
					// when the overlay is dismissed.
					final Bitmap bm = BitmapDrawableResUtil.readBitmap(this,
							R.drawable.guide_milk_station);
					guideImage.setImageBitmap(bm);
					guideImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The check avoids recycling twice if the click somehow arrives again
							// before the view is removed.
							if (bm != null && !bm.isRecycled()) {
								bm.recycle();
							}
							frameLayout.removeView(guideImage);
						}
					});
					frameLayout.addView(guideImage);
				}
			}

		}
	}

	public void onViewClick(View view) {
		// Dispatches by view id. Ids other than ll_phone and ll_kind do nothing.
		switch (view.getId()) {
		case R.id.ll_phone:
			// Ignored while stationInfo is still null, as for ll_kind below.
			if (stationInfo != null) {
				call();
			}
			break;
		case R.id.ll_kind:
			if (stationInfo != null) {
				Bundle bundle = new Bundle();
				// Passes the station on under the same "station" key that this activity reads, so
				// KindActivity receives whichever data was loaded, from the intent or from the
				// network.
				bundle.putSerializable("station", stationInfo);
				openActivity(KindActivity.class, bundle);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Asks for confirmation before dialing. Only choice 0 starts the call, and any other choice
	 * just closes the dialog.
	 */
	private void call() {
		DialogUtil.showDialog(this, "提示", "确定拨打电话吗\t", "确定", "取消", true,
				new DialogUtil.OnDialogItemClickListener() {

					@Override
					public void onItemClick(int which) {
						if (which == 0) {
							// ACTION_CALL dials at once instead of opening the dialer, and it
							// needs the CALL_PHONE permission. The tel URI is built from the raw
							// phone string.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + stationInfo.getPhone()));
							startActivity(intent);
						}
					}
				});
	}

}
