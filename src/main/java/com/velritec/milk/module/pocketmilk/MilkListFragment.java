/*
 * Displays the user's milk orders in a list, with the remaining total shown above it, and opens
 * the order, order-list and order-detail screens from the button, the title bar and the rows.
 * onCreateView looks up the views and builds the adapter, and initView then fills mDatas, either
 * from a serialized "data" argument or from the myorder POST request. A Runnable posted after a
 * delay later pushes mDatas into the adapter. A receiver registered in onCreateView and removed in
 * onDestroy re-runs myorder on each order-success broadcast, and a full-screen guide image may be
 * laid over the activity content until it is tapped.
 */
package com.velritec.milk.module.pocketmilk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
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
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.utils.BitmapDrawableResUtil;
import com.velritec.utils.CommonTools;
import com.velritec.utils.guide.GuideUtil;
import com.velritec.view.FullListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Targeting JELLY_BEAN covers the View.setBackground call in findViewById, which needs API 16.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MilkListFragment extends BaseFragment {
	private static String TAG = MilkListFragment.class.getName();

	/**
	 * Root of the inflated layout; every view lookup in findViewById goes through it, so it must
	 * be set before that method runs.
	 */
	public View mRootView;
	private Button btn_orderMilk;
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private Context mContext;
	public FullListView  lv_milk;
	private MilkListAdapter mAdapter;
	/**
	 * Orders currently shown; a row click looks up its order in this list by adapter position, so
	 * it must stay in the order last given to the adapter.
	 */
	private List<OrderInfo> mDatas;

	private OrderMilkSuccedBroadcastReciver receiver;
	private TextView tv_totalmilk;
	/**
	 * Starts as the R.string.milk_left format string and is overwritten with the formatted total
	 * when argument data is present.
	 */
	String left;
	Bitmap mBitmap;
	Drawable mDrawable;
    private ImageView imageView1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.fragment_milk_list, null);
		// initView uses lv_milk and mAdapter, so findViewById must create them first.
		findViewById();
		initView();
		setListener();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.Action_OrderSucceed);
		receiver = new OrderMilkSuccedBroadcastReciver();
		// The receiver is registered on the host activity, so onDestroy must unregister it from
		// that same activity; until then each order-success broadcast triggers a reload.
		getActivity().registerReceiver(receiver, intentFilter);
		
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(mBitmap!=null){
			if(!mBitmap.isRecycled()){
				mBitmap.recycle();
				mBitmap=null;
			}
		}
		
		if(mDrawable != null){
			// Clearing the callback detaches the background drawable from imageView1, so the
			// drawable no longer refers to the view once the fragment is gone.
			mDrawable.setCallback(null);
		}
		
		getActivity().unregisterReceiver(receiver);

		// 移除延迟队列中仍未执行的消息
		mHandler.removeCallbacksAndMessages(null);
	}
	
	private void refreshData() {
		
	}

	private void setListener() {
	}

	/**
	 * Posted by initView with a 2000 ms delay, so it shows whatever mDatas holds at that moment,
	 * whether the list came from the arguments or from a myorder reply.
	 */
	Runnable orderList = new Runnable() {
		public void run() {
			mAdapter.refreshData(mDatas);
			mAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	protected void findViewById() {
		mContext = getActivity();
		titlebar_ll_left = (LinearLayout) mRootView.findViewById(R.id.titlebar_ll_left);
		Drawable left = getResources().getDrawable(R.drawable.title_bar_left_nor);
		// A compound drawable is drawn only once it has bounds, so the title-bar icon is given its
		// intrinsic size before being attached.
		left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
		((TextView) mRootView.findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(left, null, null, null);
		((TextView) mRootView.findViewById(R.id.titlebar_tv_right)).setText("清单");
		((TextView) mRootView.findViewById(R.id.titlebar_tv_center)).setText("我的奶单");
		titlebar_ll_right = (LinearLayout) mRootView.findViewById(R.id.titlebar_ll_right);

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dragLayout.open();
			}
		});

		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(OrderDetailListActivity.class);
			}
		});

		btn_orderMilk = (Button) mRootView.findViewById(R.id.btn_orderMilk);
		btn_orderMilk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the order screen through the base-class helper, passing 500 as the delay
				// argument.
				openActivityDelay(OrderMilkActivity.class, 500);
			}
		});
		lv_milk = (FullListView) mRootView.findViewById(R.id.lv_milk);
		tv_totalmilk = (TextView) mRootView.findViewById(R.id.tv_totalmilk);
		imageView1 = (ImageView) mRootView.findViewById(R.id.imageView1);
        mDrawable =  getResources().getDrawable(R.drawable.main_booked_bg);
		imageView1.setBackground(mDrawable);
		
		//设置Adapter
		mAdapter = new MilkListAdapter(getActivity().getApplicationContext());
		mAdapter.setOnItemClickListener(new MilkListAdapter.OnItemClickListener() {

			@Override
			public void onItemClicked(View view, int position) {
				Bundle bundle = new Bundle();
				// The clicked position indexes mDatas directly. The id, brand, variety and
				// serialized package list go under "orderid", "brand", "varieties" and "packages",
				// the same keys MilkOrderDetailActivity_bak reads from its intent.
				bundle.putInt("orderid",mDatas.get(position).getId());
				bundle.putString("brand", mDatas.get(position).getBrand());
				bundle.putString("varieties", mDatas.get(position).getVarieties());
				bundle.putSerializable("packages",(Serializable) mDatas.get(position).getPackages());
				openActivityDelay(MilkOrderDetailActivity.class,500,bundle);
			}
		});

	}

	@Override
	protected void initView() {
		lv_milk.setAdapter(mAdapter);
		// Starts as an empty list, so the delayed orderList has a list to pass even before any
		// data arrives; both loading paths replace this reference rather than filling the list.
		mDatas = new ArrayList<>();

		left = getActivity().getResources().getString(R.string.milk_left);

		// Argument data lets the caller supply the orders directly and skip the network request;
		// without it, myorder fetches them.
		if(getArguments() != null && getArguments().getSerializable("data") != null){
			LogUtils.i("***************************");
			final _OrderDataInfo orders = (_OrderDataInfo) getArguments().getSerializable("data");

			left = String.format(left, orders.getTotalmilk()); // 计算余额

			SpannableStringBuilder s = new SpannableStringBuilder(left);
			LogUtils.d("left.length ="+(left+"").length());
			ForegroundColorSpan redc = new ForegroundColorSpan(Color.RED);//颜色
			// 将"剩余"之后的数量标红
			s.setSpan(redc, "剩余".length(), "剩余".length() + (orders.getTotalmilk() + "").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tv_totalmilk.setText(s);
			mDatas = orders.getContent();
		}else{
			myorder();
		}

		//更新数据后数据更新
		mHandler.postDelayed(orderList, 2000);

		//　指导页相关
		if(GuideUtil.showGuide(getActivity().getApplicationContext(), "showPoketMilkGuide")){

			// The overlay is added to the parent of my_content_view, and only when that parent is
			// a FrameLayout; with any other parent, no guide is shown.
			View view = getActivity().getWindow().getDecorView().findViewById(R.id.my_content_view);
			if(view != null){
				ViewParent container = view.getParent();

				if(container instanceof FrameLayout){
					final FrameLayout frameLayout = (FrameLayout)container;

					final ImageView guideImage = new ImageView(getActivity());
					FrameLayout.LayoutParams mFl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
					guideImage.setLayoutParams(mFl);
					guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
					final Bitmap bm = BitmapDrawableResUtil.readBitmap(getActivity(),R.drawable.guide_milk_poket);

					guideImage.setImageBitmap(bm);

					guideImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// A tap frees the guide bitmap and then removes the view; the checks
							// skip recycling when readBitmap gave null or the bitmap is already
							// recycled.
							if(bm != null && !bm.isRecycled()){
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
	
	/**
	 * POSTs the stored user token; when the application holds no user info, it returns without
	 * sending a request and leaves mDatas unchanged.
	 */
	private void myorder() {
		String url = PortURL.myorder;

		RequestParams params = new RequestParams();
		if(MilkApplication.getInstance().getUserInfo() == null){
			LogUtils.d("UserInfo() == null");
			return;
		}
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		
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
				GsonBuilder gsonBuilder = new GsonBuilder();
				// Only fields marked @Expose are read from the JSON, so response fields without
				// the annotation keep their defaults.
				gsonBuilder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = gsonBuilder.create();
				
				_OrderResultInfo _resultInfo= gson.fromJson(responseInfo.result, _OrderResultInfo.class);
				
				// A "200" code replaces mDatas and pushes it to the adapter at once, separately
				// from the delayed orderList. Any other code is toasted as "code,detail", but only
				// while the fragment is still attached.
				if(_resultInfo.getResult().getCode().equals("200")){
					mDatas = _resultInfo.getData().getContent();
					mAdapter.refreshData(mDatas);
					
			        // The total is shown as plain text here, without the milk_left formatting or
			        // red span used for argument data.
			        tv_totalmilk.setText(_resultInfo.getData().getTotalmilk() + "");
				}else if (getActivity() != null) {
					CommonTools.showShortToast(getActivity().getApplicationContext(), _resultInfo.getResult().getCode()+","+_resultInfo.getResult().getDetail());
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only a host-connect failure, recognised by the exception class name in msg,
				// produces a toast; other failures are silent.
				if (msg.contains("org.apache.http.conn.HttpHostConnectException") && getActivity() != null) {
					CommonTools.showShortToast(getActivity().getApplicationContext(), "无法连接到服务器");
				}	
			}
		});
	}

	/**
	 * Reloads the orders through myorder on each Constant.Action_OrderSucceed broadcast, so an
	 * order placed on another screen appears in this list.
	 */
	private class OrderMilkSuccedBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.Action_OrderSucceed)) {
				LogUtils.i("---------------------------------");
				myorder();
			}
		}

	}

	/**
	 * Has no message handling of its own: it only runs the delayed orderList, and onDestroy clears
	 * anything still queued.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
	
	};


}
