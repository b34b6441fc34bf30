/*
 * Shows another user's profile: the user id arrives as the "userid" intent extra, initView posts
 * it with the signed-in user's token to the user-info endpoint, and the success callback fills in
 * name, area, sex and the round avatar. The avatar URI is stored so that a tap on the avatar can
 * open it full screen in PhotoViewViewPagerActivity. The decoded avatar bitmap is kept until
 * onDestroy recycles it. onCreate must inflate the layout and run findViewById before initView,
 * because the network callback writes into the views that findViewById assigns.
 */
package com.velritec.milk.module.personcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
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
import com.velritec.utils.CommonTools;
import com.velritec.utils.photoview.PhotoViewViewPagerActivity;
import com.velritec.view.CircleImageView;

import java.util.ArrayList;

/**
 * 好友 个人资料
 */
public class FriendDataActivity extends BaseFragmentActivity {

	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;

	private CircleImageView cv_head;
	private TextView tv_sex;
	private TextView et_name;
	private TextView tv_area;

	private String userid;
	private DisplayImageOptions options;
	/**
	 * Avatar URL from the last successful response; it stays null until one arrives, and it is
	 * what onViewClick hands to the photo viewer.
	 */
	private String headerUri;

	/**
	 * Bitmap the image loader delivered for the avatar; it is set only in onLoadingComplete and
	 * released in onDestroy.
	 */
	private Bitmap mHeaderBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friend_data);
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check skips a load that never completed (still null) and a bitmap that was already
		// recycled; the field is cleared afterwards so a second pass sees null.
		if (mHeaderBitmap != null && !mHeaderBitmap.isRecycled()) {
			mHeaderBitmap.recycle();
			mHeaderBitmap = null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendDataActivity.this.finish();
			}
		});
		// TitleBar right
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		titlebar_ll_right.setVisibility(View.GONE);
		TextView tv_ok = (TextView) findViewById(R.id.titlebar_tv_right);
		tv_ok.setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("个人资料");
		Drawable img = getResources().getDrawable(R.drawable.back);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size first; with empty bounds the back icon would have no size and would not
		// show.
		img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		((TextView) findViewById(R.id.titlebar_tv_left))
				.setCompoundDrawables(img, null, null, null);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_area = (TextView) findViewById(R.id.tv_area);
		cv_head = (CircleImageView) findViewById(R.id.iv_userImage);
		et_name = (TextView) findViewById(R.id.et_name);
		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		// Avatar options: the default user image covers loading, an empty URI and a failure;
		// images are cached in memory and on disk, stretched to the view and decoded as RGB_565,
		// which takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.userimage)
				.showImageForEmptyUri(R.drawable.userimage)
				.showImageOnFail(R.drawable.userimage).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();
		userid = getIntent().getStringExtra("userid");
		requestPersonInfo();
	}

	private void requestPersonInfo() {
		RequestParams params = new RequestParams();
		// The token is sent only when a user is signed in; without one, the request carries just
		// the userid.
		if (MilkApplication.getInstance().getUserInfo() != null) {
			params.addBodyParameter("token", MilkApplication.getInstance()
					.getUserInfo().getToken());
		}
		params.addBodyParameter("userid", userid +"");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.userinfo, params,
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
						// Only fields marked with @Expose in the result classes are read from the
						// JSON; all others keep their defaults.
						gsonb.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gsonb.create();
						_FriendDataResutlInfo resultInfo = gson.fromJson(
								responseInfo.result, _FriendDataResutlInfo.class);
						// The code is compared as a string, so only a code of "200" fills the
						// views; any other code shows the code and its detail as a toast.
						if (resultInfo.getResult().getCode().equals("200")) {
							et_name.setText(resultInfo.getData().getName());
							tv_area.setText(resultInfo.getData().getProcity());
							// Sex 0 shows 女 (female); every other value, for example 1, shows 男
							// (male).
							if(resultInfo.getData().getSex() ==0){
								tv_sex.setText("女");
							}else{
								tv_sex.setText("男");
							}
							// The URL is stored before the load starts, so the viewer gets it even
							// if the image then fails to load.
							headerUri = resultInfo.getData().getPicture();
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
											// Kept so that onDestroy can recycle it.
											mHeaderBitmap = loadedImage;
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
										}
									});
						} else {
							CommonTools.showShortToast(
									getApplicationContext(),
									resultInfo.getResult().getCode()
											+ ", "
											+ resultInfo.getResult()
													.getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a failure to connect to the host is reported; other failures leave
						// the fields empty without a message.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(
									getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}

	/**
	 * Only the avatar reacts: it opens the viewer at position 0 with a one-item list holding
	 * headerUri.
	 */
	public void onViewClick(View view) {
		switch (view.getId()) {

		case R.id.iv_userImage:
			Intent intent = new Intent(this,
					PhotoViewViewPagerActivity.class);
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(headerUri);
			intent.putExtra("CurrentPosition", 0);
			intent.putStringArrayListExtra("ImageUris", urls);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
