/*
 * Lists the milk brands of one station and sends each tap either to a brand detail screen or to
 * ordering. onCreate loads the layout and then calls findViewById, which wires the title bar and
 * reads the station from the "station" extra. initView then copies that station's brands into the
 * adapter's list and records their thumbnail URLs. onDestroy hands those URLs back to LruHelper so
 * their memory cache entries are cleared.
 */
package com.velritec.milk.module.milkstation;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.OnAdaperClickListener;
import com.velritec.milk.module.login.LoginActivity;
import com.velritec.milk.module.pocketmilk.OrderMilkActivity;
import com.velritec.utils.CommonTools;
import com.velritec.utils.LruHelper;

import java.util.ArrayList;
import java.util.List;

public class KindActivity extends BaseFragmentActivity {
	
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	
	public ListView lv_kind;
	
	private KindAdapter mAdapter;
	
	private List<BrandInfo> mDatas;
	
	/**
	 * Set in findViewById from the "station" extra and read by initView and both click callbacks,
	 * so findViewById must run before initView.
	 */
	private StationInfo stationInfo;
	
	/**
	 * Holds one thumbnail URL per brand, in list order, so onDestroy can clear exactly the images
	 * this screen may have cached.
	 */
	private List<String> cacheUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_milk_kind);
		findViewById();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LruHelper.clearMemoryCahce(cacheUrls);
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		TextView titlebar_tv_right = (TextView) findViewById(R.id.titlebar_tv_right);
		TextView titlebar_tv_center = (TextView) findViewById(R.id.titlebar_tv_center);
		titlebar_tv_right.setText("");
		titlebar_tv_center.setText("牛奶品种");
		// The right title action is hidden, leaving back as the only title-bar control.
		titlebar_ll_right.setVisibility(View.GONE);
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_kind = (ListView) findViewById(R.id.lv_kind);
		stationInfo = (StationInfo) getIntent().getSerializableExtra("station");
		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		mDatas = new ArrayList<BrandInfo>();
		cacheUrls = new ArrayList<String>();
		// Keeps list order equal to getMilkbrands(), so adapter position 2 and
		// getMilkbrands().get(2) name the same brand.
		for (BrandInfo brandInfo : stationInfo.getMilkbrands()) {
			mDatas.add(brandInfo);
			cacheUrls.add(brandInfo.getThumburl());
		}
		mAdapter = new KindAdapter(getApplicationContext());
		lv_kind.setAdapter(mAdapter);
		mAdapter.refreshData(mDatas);
		mAdapter.setOnAdaperClickListener(new OnAdaperClickListener() {
			
			@Override
			public void onViewClicked(View view, int position) {
				// Ordering needs a logged-in user; without one the user sees a toast and
				// LoginActivity opens with the 200 delay argument.
				if (MilkApplication.getInstance().getUserInfo() == null) {
					CommonTools.showShortToast(getApplicationContext(), "你尚未登录");
					openActivityDelay(LoginActivity.class, 200);
				}else {
					Bundle bundle = new Bundle();
					// The order screen receives the whole station plus the tapped position rather
					// than the brand itself.
					bundle.putSerializable("station", stationInfo);
					bundle.putInt("position", position);
					openActivityDelay(OrderMilkActivity.class, 200, bundle);
				}
			}
			
			@Override
			public void onItemClicked(View view, int position) {
				Bundle bundle = new Bundle();
				// Looks the brand up in the station by position, which matches the adapter row
				// because initView copied the brands in order.
				BrandInfo brandInfo = stationInfo.getMilkbrands().get(position);
				bundle.putSerializable("brandInfo", brandInfo);
				bundle.putSerializable("station", stationInfo);
				bundle.putInt("position", position);
				openActivity(MilkDetailActivity.class, bundle);
			}
		});
	}

}
