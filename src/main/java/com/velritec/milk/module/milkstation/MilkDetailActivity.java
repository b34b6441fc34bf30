/*
 * Shows one brand from the extras put by the brand list: its name in the title bar, thumbnail,
 * price, remarks and its set meals, with a title-bar action that starts ordering. onCreate loads
 * the layout and calls findViewById, which does all of the setup. initView is left empty. The
 * order action needs a logged-in user; it forwards the station and the brand's position in that
 * station to OrderMilkActivity.
 */
package com.velritec.milk.module.milkstation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.module.login.LoginActivity;
import com.velritec.milk.module.pocketmilk.OrderMilkActivity;
import com.velritec.utils.CommonTools;
import com.velritec.view.FullListView;

import java.util.ArrayList;
import java.util.List;

public class MilkDetailActivity extends BaseFragmentActivity {
	
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	
	/**
	 * Read from the "brandInfo" extra; it supplies the title, image, price, remarks and set-meal
	 * rows.
	 */
	private BrandInfo brandInfo;
	
	private ImageView iv_image;
	private TextView tv_band;
	private TextView tv_price;
	private TextView tv_jianjie;
	
	private FullListView lv_setMeal;
	
	private SetMealAdapter mAdapter;
	
	private List<SetMealInfo> mDatas;
	
	private StationInfo stationInfo;
	
	private Bitmap headerBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_milk_detail);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		TextView titlebar_tv_right = (TextView) findViewById(R.id.titlebar_tv_right);
		titlebar_tv_right.setText("订奶");
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a logged-in user, a toast is shown and LoginActivity opens instead of
				// the order screen.
				if (MilkApplication.getInstance().getUserInfo() == null) {
					CommonTools.showShortToast(getApplicationContext(), "你尚未登录");
					openActivityDelay(LoginActivity.class, 200);
				}else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("station", stationInfo);
					// Forwards the position that came with this screen; if that extra is absent it
					// falls back to 0, the station's first brand.
					bundle.putInt("position", getIntent().getIntExtra("position", 0));
					openActivityDelay(OrderMilkActivity.class, 200, bundle);
				}
			}
		});
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// Both extras must be read here, before brandInfo is first used to set the title below.
		brandInfo = (BrandInfo) intent.getSerializableExtra("brandInfo");
		stationInfo = (StationInfo) intent.getSerializableExtra("station");
		TextView titlebar_tv_center = (TextView) findViewById(R.id.titlebar_tv_center);
		titlebar_tv_center.setText(brandInfo.getVarieties());
		
		iv_image = (ImageView) findViewById(R.id.iv_image);
		// Shows a blank drawable while loading and a fallback drawable for an empty URL or a
		// failed load. It caches in memory and on disk and stretches to the exact view size.
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading (R.drawable.nothing)
				.showImageForEmptyUri(R.drawable.currentaffair_newsimage2)
				.showImageOnFail(R.drawable.currentaffair_newsimage2)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				 .build();
		ImageLoader.getInstance().displayImage(brandInfo.getThumburl(), iv_image, options);
		
		
		tv_band = (TextView) findViewById(R.id.tv_band);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_jianjie = (TextView) findViewById(R.id.tv_jianjie);
		tv_band.setText(brandInfo.getVarieties());
		// String concatenation prefixes the yuan sign, so a price of 12 displays as ￥12.
		tv_price.setText("￥" + brandInfo.getPrice());
		// Appending "" turns the value into a String; a null remark would display as the text
		// "null".
		tv_jianjie.setText(brandInfo.getRemarks() + "");
		
		lv_setMeal = (FullListView) findViewById(R.id.lv_setMeal);
		mAdapter = new SetMealAdapter(getApplicationContext());
		lv_setMeal.setAdapter(mAdapter);
		mDatas = new ArrayList<SetMealInfo>();
		// Copies the brand's set meals in their original order into a fresh list, which then feeds
		// the adapter.
		for (SetMealInfo setMealInfo : brandInfo.getContent()) {
			mDatas.add(setMealInfo);
		}
		mAdapter.refreshData(mDatas);
		
		setNeedBackGesture(true);
	}

	/**
	 * Intentionally empty; all views are bound and filled in findViewById, which onCreate calls
	 * first.
	 */
	@Override
	protected void initView() {
		
	}

}
