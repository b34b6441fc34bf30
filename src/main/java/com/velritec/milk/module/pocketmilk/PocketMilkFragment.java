/*
 * Fragment for the user's milk orders, with a title bar, an order button and a placeholder image.
 * onCreateView inflates the root and calls findViewById, which wires every click and decodes the
 * no_milk bitmap; onDestroyView recycles that bitmap. The list button and the order button both
 * check MilkApplication's user info and send a signed-out user toward login instead of the order
 * screens. myorder posts the token to PortURL.myorder and reports only non-200 codes. refreshData
 * and initView have empty bodies.
 */
package com.velritec.milk.module.pocketmilk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.login.LoginActivity;
import com.velritec.utils.BitmapDrawableResUtil;
import com.velritec.utils.CommonTools;
import com.velritec.view.LoginAlertDialog;

public class PocketMilkFragment extends BaseFragment {
	private static String TAG = PocketMilkFragment.class.getName();

	private Context mContext;
	private LinearLayout titlebar_ll_left, titlebar_ll_right;
	private Button btn_orderMilk;
	private ImageView iv_image;
	/**
	 * Owned by this fragment: it is decoded in findViewById and recycled in onDestroyView, so each
	 * new view inflation decodes it again.
	 */
	private Bitmap bitmap;

	/**
	 * Handle on the inflated layout, replaced each time onCreateView runs.
	 */
	public View mRootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.fragment_pocketmilk, null);
		// Must run after mRootView is assigned, because every view lookup in it goes through
		// mRootView.
		findViewById();
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView has an empty body here, so this call changes nothing.
		initView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the fragment returns to the foreground, but refreshData has no body.
		refreshData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		/* 释放bitmap资源 */
		if (!bitmap.isRecycled()) {
			// recycle frees the pixel memory and nulling the field drops the reference; System.gc
			// below only requests a collection.
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
	}

	private void refreshData() {

	}

	@Override
	protected void findViewById() {
		mContext = this.getActivity();
		titlebar_ll_left = (LinearLayout) mRootView
				.findViewById(R.id.titlebar_ll_left);
		// The left title arrow gets its intrinsic bounds, which setCompoundDrawables needs in
		// order to draw it.
		Drawable drawable = getResources()
				.getDrawable(R.drawable.title_bar_left_nor);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		((TextView) mRootView.findViewById(R.id.titlebar_tv_left))
				.setCompoundDrawables(drawable, null, null, null);

		titlebar_ll_right = (LinearLayout) mRootView
				.findViewById(R.id.titlebar_ll_right);
		btn_orderMilk = (Button) mRootView.findViewById(R.id.btn_orderMilk);

		((TextView) mRootView.findViewById(R.id.titlebar_tv_right)).setText("清单");
		((TextView) mRootView.findViewById(R.id.titlebar_tv_center))
				.setText("我的奶单");

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left title area calls open() on the inherited dragLayout.
				dragLayout.open();
			}
		});

		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null user info means signed out. In that case the list button shows
				// LoginAlertDialog instead of opening OrderDetailListActivity.
				if (MilkApplication.getInstance().getUserInfo() == null) {
					LoginAlertDialog lad = new LoginAlertDialog(getActivity());
					lad.ShowDialog();
				} else {
					openActivity(OrderDetailListActivity.class);
				}
			}
		});

		btn_orderMilk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A signed-out tap shows the toast 你尚未登录 and goes to LoginActivity; a signed-in
				// tap goes to OrderMilkActivity. Both pass 500 to openActivityDelay.
				if (MilkApplication.getInstance().getUserInfo() == null) {
					CommonTools.showShortToast(getActivity()
							.getApplicationContext(), "你尚未登录");
					openActivityDelay(LoginActivity.class, 500);
				} else {
					openActivityDelay(OrderMilkActivity.class, 500);
				}
			}
		});
		iv_image = (ImageView) mRootView.findViewById(R.id.iv_image);
		// Decoded through BitmapDrawableResUtil into a Bitmap that this fragment keeps, so
		// onDestroyView can recycle it.
		bitmap = BitmapDrawableResUtil.readBitmap(getActivity()
				.getApplicationContext(), R.drawable.no_milk);
		iv_image.setImageBitmap(bitmap);
	}

	@Override
	protected void initView() {

	}

	/**
	 * 获取所有订单
	 */
	private void myorder() {
		String url = PortURL.myorder;
		RequestParams _params = new RequestParams();
		// Without user info there is no token, so the request is skipped and only a debug line is
		// logged.
		if (MilkApplication.getInstance().getUserInfo() == null) {
			LogUtils.d("UserInfo() == null");
		} else {
			_params.addBodyParameter("token", MilkApplication.getInstance()
					.getUserInfo().getToken());

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, _params,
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
							// Only the @Expose-annotated fields of _OrderResultInfo are filled
							// from the reply.
							gsonb.excludeFieldsWithoutExposeAnnotation();
							Gson gson = gsonb.create();
							_OrderResultInfo resultInfo = gson.fromJson(
									responseInfo.result, _OrderResultInfo.class);
							// A 200 code is accepted with no further handling; any other code is
							// shown as a "code,detail" toast.
							if (resultInfo.getResult().getCode().equals("200")) {
							} else {
								CommonTools.showShortToast(getActivity()
										.getApplicationContext(),
										resultInfo.getResult().getCode() + ","
												+ resultInfo.getResult().getDetail());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Only a refused connection, found by the exception class name inside
							// msg, is shown to the user. Other failures are silent.
							if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
								CommonTools.showShortToast(getActivity()
										.getApplicationContext(),
										"无法连接到服务器");
							}
						}
					});
		}
	}
}
