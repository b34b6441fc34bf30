/*
 * Shows the detail of an ordered air purifier. A model-name extra picks the slide images, the long
 * detail image and a PurifierInfo holding list price, spec and description, while a
 * MessageDetailInfo extra supplies the quantity, unit price, receiver, phone, address and total.
 * onCreate binds and fills the views in findViewById, then starts Baidu location in initView, then
 * registers a receiver. The location callback and the receiver can each rewrite the region line
 * tv_pcd. onDestroy reverses that setup by clearing the slider, recycling the detail bitmap and
 * unregistering the receiver.
 */
package com.velritec.milk.module.milkstation.adds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.module.message.MessageDetailInfo;
import com.velritec.milk.module.splash.AreaInfo;
import com.velritec.milk.module.splash.CityInfo;
import com.velritec.milk.module.splash.ProvinceInfo;
import com.velritec.utils.BaiduMapLocationUtil;
import com.velritec.utils.BitmapDrawableResUtil;
import com.velritec.utils.DensityUtil;
import com.velritec.utils.image.indicator.KYExtendViewPager;
import com.velritec.view.NumberPicker;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PurifierDetailActivity extends BaseFragmentActivity {
	
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private NumberPicker numberpicker_count;

	private TextView et_receiver;
	private TextView et_phone;
	private TextView et_address;
	
	/**
	 * Longitude and latitude as strings from the location callback; they stay empty until the
	 * first fix arrives.
	 */
	private String myLongitude = "";
	private String myLatitude = "";
	private TextView tv_pcd;
	private TextView tv_location;

	private ScrollView sv_scroll;
	private TextView tv_totalprice;
	private BaiduMapLocationUtil locationUtil;
	/**
	 * Province, city and district from the last location fix; the callback sets them and also
	 * writes them into tv_pcd.
	 */
	private String mProvince = "";
	private String mCity = "";
	private String mDistrict = "";
	/**
	 * Codes from the last province and city picked through the broadcast; they stay null until a
	 * pick arrives.
	 */
	private String citycode = null;
	private String provincecode = null;
	private MyBroadcastReciver reciver;
	
	private KYExtendViewPager imageSlide;
	
	/******************************整体图片*******************************************/
	private ImageView iv_detail;
	private TextView tv_detail;
	/******************************整体图片*******************************************/
	
	private TextView tv_price;
	private TextView tv_guige;
	
	/**
	 * The model-name extra is compared with these by equals, so a caller must pass one of them
	 * exactly to get images and a PurifierInfo.
	 */
	public static final String KJ001 = "怡品空气净化器(YP-KJ001)";
	public static final String KJ401 = "怡品空气净化器(YP-KJ401)";
	
	private static final String nameKJ001 = "怡品空气净化器  YP-KJ001 触摸+遥控";
	private static final String nameKJ004 = "怡品空气净化器  YP-KJ401 触摸";
	
		/**
		 * The decoder and the reused rect are read only by setImageRegion.
		 */
		private BitmapRegionDecoder mDecoder;
		private Bitmap detail;
		private final Rect mRect = new Rect();
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_purifier_detail);
			addActivity(this);
			// Views are bound before initView and before the receiver is registered, because both
			// callbacks write to tv_pcd and tv_location.
			findViewById();
			initView();

			// 注册广播跳转地址页面
			IntentFilter intentFilter = new IntentFilter();
			// The same action string is checked again in onReceive; both must stay in step.
			intentFilter.addAction("cn.velritec.milk.action.broadcast");
			reciver = new MyBroadcastReciver() ;
			// 注册广播
			this.registerReceiver(reciver, intentFilter);
		}
		
		@Override
		protected void onDestroy() {
			// Releases what onCreate set up: slider memory, the detail bitmap (nulled so it is not
			// recycled twice) and the receiver registered in onCreate.
			imageSlide.clearMemory() ;
			
			if(detail!=null && !detail.isRecycled()){
				detail.recycle();
				detail = null;
			}
			
			unregisterReceiver(reciver);
			super.onDestroy();
		}
		
		@Override
		protected void findViewById() {
			// 空气净化器
			titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
			titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
			TextView titlebar_tv_right = (TextView) findViewById(R.id.titlebar_tv_right);
			titlebar_tv_right.setText("");
			TextView titlebar_tv_center = (TextView) findViewById(R.id.titlebar_tv_center);
			titlebar_tv_center.setText("商品详情");
			TextView titlebar_tv_left = (TextView) findViewById(R.id.titlebar_tv_left);
			Drawable chevronLeft = getResources().getDrawable(
					R.drawable.back);
			chevronLeft.setBounds(0, 0, chevronLeft.getIntrinsicWidth(),
					chevronLeft.getIntrinsicHeight());
			titlebar_tv_left.setCompoundDrawables(chevronLeft, null, null, null);
			titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			titlebar_ll_right.setVisibility(View.GONE);
			titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			imageSlide = (KYExtendViewPager) findViewById(R.id.image_viewpager) ;
			iv_detail  = (ImageView) findViewById(R.id.iv_detail);
			tv_detail = (TextView) findViewById(R.id.tv_detail);
			tv_guige = (TextView) findViewById(R.id.tv_guige);
			List<Integer> mList = new ArrayList<Integer>() ;
			List<String> mTitleList = new ArrayList<String>() ;
			// Carries the order data: quantity, unit price as a string, receiver, phone, area and
			// address.
			MessageDetailInfo mMessageDetailInfo = (MessageDetailInfo) getIntent().getSerializableExtra("PurifierInfo");
			// Only the two known model names set purifierInfo, and the lines after this block read
			// it without a check, so the extra must be one of KJ001 or KJ401.
			if(getIntent().hasExtra("PurifierInf_KJ")){
				air_purifier = getIntent().getStringExtra("PurifierInf_KJ");
				if(air_purifier.equals(KJ001)){
					mList.add(R.drawable.air_purifier_kj001_001) ;
					mList.add(R.drawable.air_purifier_kj001_002) ;
					mList.add(R.drawable.air_purifier_kj001_003) ;
					mList.add(R.drawable.air_purifier_kj001_004) ;
					mList.add(R.drawable.air_purifier_kj001_005) ;
					mList.add(R.drawable.air_purifier_kj001_006) ;
					mList.add(R.drawable.air_purifier_kj001_007) ;
					mList.add(R.drawable.air_purifier_kj001_008) ;
					mTitleList.add("") ;
					mTitleList.add("") ;
					mTitleList.add("") ;
					mTitleList.add("") ;
					mTitleList.add("") ;
					mTitleList.add("") ;
					mTitleList.add("") ;
					mTitleList.add("") ;
					// The full-length detail picture, held in a field so onDestroy can recycle it.
					detail = BitmapDrawableResUtil.readBitmap(this, R.drawable.air_purifier_008py_kj001);
					
					purifierInfo = new PurifierInfo();
					purifierInfo.setPrice(2980d);
					purifierInfo.setSpecifications("YP-KJ001 触摸+遥控");
					purifierInfo.setDetail("【怡品空气净化器】 初级过滤 纳米银抗菌 高效符合HEPA滤网 蜂窝活性炭滤网 冷触媒滤网 高浓度负离子群 净化器001");
				}else if(air_purifier.equals(KJ401)){
					mList.add(R.drawable.air_purifier_kj401_001) ;
					// The title list gets one entry per image, so both lists stay the same length:
					// eight and eight for KJ001, one and one for KJ401.
					mTitleList.add("") ;
					detail = BitmapDrawableResUtil.readBitmap(this, R.drawable.air_purifier_008py_kj401);
					
					purifierInfo = new PurifierInfo();
					purifierInfo.setPrice(438d);
					purifierInfo.setSpecifications("YP-KJ401 触摸");
					purifierInfo.setDetail("【怡品空气净化器】 外观精致 体积小 适用于家居办公室内空气净化器 净化器401");
				}
			}
			imageSlide.setSliders(mList, mTitleList) ;
			
			// The list price is kept in the field, but the price shown on screen comes from the
			// order data below.
			price = purifierInfo.getPrice();
			tv_guige.setText(purifierInfo.getSpecifications());
			
			// 标题部分（【】之间）加大加粗显示
			String cs = purifierInfo.getDetail() ;
			// For the KJ001 text, '【' is at 0 and '】' is at 8, so the span covers 0 to 9, which is
			// the bracketed title with its brackets.
			int start = cs.indexOf('【');
			int end = cs.indexOf('】') + 1;
			Spannable word = new SpannableString(cs);
			// The 18dp size is converted to pixels because AbsoluteSizeSpan is given a pixel value
			// here.
			word.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getApplicationContext(), 18f)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			word.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			word.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_575757)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tv_detail.setText(word);
			
			iv_detail.setImageBitmap(detail);
			
			// 数量
			numberpicker_count = (NumberPicker) findViewById(R.id.numberpicker_count);
			// The ordered count becomes both the minimum and the current value of the picker.
			numberpicker_count.setMin(mMessageDetailInfo.getNum());
			numberpicker_count.setNum(mMessageDetailInfo.getNum());
			numberpicker_count.setClickable(false);

			//	添加地址
			tv_pcd = (TextView) findViewById(R.id.tv_pcd);
			tv_location = (TextView) findViewById(R.id.tv_location);
			// The slashes of the stored area ("A/B/C", as the add screen writes it) become spaces and
			// the address follows after a space, so "A/B/C" plus "D" shows "A B C D". This text may
			// later be replaced by the location callback or the address broadcast, and the last
			// writer wins.
			tv_pcd.setText(mMessageDetailInfo.getReceived_area().replace("/", " ") + " " + mMessageDetailInfo
					.getReceived_address());
			sv_scroll = (ScrollView) findViewById(R.id.sv_scroll);
			tv_totalprice = (TextView) findViewById(R.id.tv_totalprice);
			tv_price = (TextView) findViewById(R.id.tv_price);
			tv_price.setText("￥" + mMessageDetailInfo.getPrice());
			
			final int quick_return_height = getResources().getDimensionPixelSize(R.dimen.quick_return_height);
			
			// 订单收货地址
			et_receiver = (TextView) findViewById(R.id.et_receiver);
			et_phone = (TextView) findViewById(R.id.et_phone);
			et_address = (TextView) findViewById(R.id.et_address);
			
			et_receiver.setText(mMessageDetailInfo.getReceived_person());
			et_phone.setText(mMessageDetailInfo.getReceived_phone());
			et_address.setText(mMessageDetailInfo.getReceived_address());
			// Quantity times the parsed unit price; for example, 2 and "438" give 876.0. A price
			// string that is not numeric throws NumberFormatException here.
			totalprice = mMessageDetailInfo.getNum() * Float.parseFloat(mMessageDetailInfo.getPrice());
			
			// The pattern always shows two decimals, so 876.0 becomes "共计:￥876.00".
			DecimalFormat decimalFormat=new DecimalFormat("#0.00");
			tv_totalprice.setText("共计:￥" + decimalFormat.format(totalprice));
		}
		
		@Override
		protected void initView() {
			// 百度定位
			locationUtil = new BaiduMapLocationUtil(getApplicationContext());
			// The fix arrives after StartWithMyLocation; getMyLocation keeps only the coordinates,
			// and getBDLocation handles the region.
			locationUtil.setOnMyLocationListener(new BaiduMapLocationUtil.OnMyLocationListener() {
				
				@Override
				public void getMyLocation(String Longitude, String Latitude,
						String Address) {
					myLongitude = Longitude;
					myLatitude = Latitude;
				}

				@Override
				public void getBDLocation(BDLocation mBDLocation) {
					// tv_location becomes clickable only once a location result exists.
					tv_location.setClickable(true);
					LogUtils.d(
							"--------("+mBDLocation.getLongitude()+","+mBDLocation.getLatitude()+")"
							+","+mBDLocation.getAddrStr()+","+mBDLocation.getProvince()+","+mBDLocation.getCity()+","+mBDLocation.getDistrict()+"---------"
							);
					mProvince = mBDLocation.getProvince();
					mCity = mBDLocation.getCity() ;
					mDistrict = mBDLocation.getDistrict() ;
					// Unlike the spaced text set from the order, the region is written here with
					// slashes, for example "P/C/D".
					tv_pcd.setText(mProvince+"/"+mCity+"/"+mDistrict)	;
				}
			});
			locationUtil.StartWithMyLocation();
		}
		
		float oldY;
		/**
		 * Decodes only the top-left part of the image that fits the view, after clamping the view
		 * size to the image size. For example, a 1080x600 view over a 750x3000 image gives the
		 * rect (0,0,750,600). mDecoder must be set and the view laid out, or the width and height
		 * are zero.
		 */
		private void setImageRegion() {
			int width = iv_detail.getWidth();
			int height = iv_detail.getHeight();
			int imgWidth = mDecoder.getWidth() ;
			int imgHeight = mDecoder.getHeight() ;
			if(width > imgWidth)
				width = imgWidth ;
			if(height > imgHeight)
				height = imgHeight ;
			
			mRect.set(0, 0, width, height) ;
			Bitmap bm = mDecoder.decodeRegion(mRect, null);
			// The decoded part replaces the detail field, so onDestroy recycles this bitmap.
			detail = bm ;
			iv_detail.setImageBitmap(bm);
		}
		private String air_purifier = null;

		/**
		 * Builds the region text from the province, city and area objects sent with the broadcast
		 * and keeps the province and city codes for later use.
		 */
		private class MyBroadcastReciver extends BroadcastReceiver {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("cn.velritec.milk.action.broadcast")){
					ProvinceInfo provinceInfo = (ProvinceInfo) intent.getSerializableExtra("province");
					CityInfo cityInfo = (CityInfo) intent.getSerializableExtra("city");
					AreaInfo areainfo = (AreaInfo) intent.getSerializableExtra("area");
					
					// Each part is added only when present, so all three give "P/C/A", and a
					// missing province with a city present gives "/C".
					String pcd = "";
					
					if(provinceInfo != null){
						provincecode = provinceInfo.getPcode();
						pcd += provinceInfo.getPname(); 
					}
					if(cityInfo != null){
						citycode = cityInfo.getCcode();
						pcd += "/" + cityInfo.getCname();
					}
					if(areainfo != null){
						pcd += "/" + areainfo.getAname();
					}
					tv_pcd.setText(pcd);
				}
			}
		}
		/**
		 * price is set from the chosen model, and totalprice from the order quantity times the
		 * unit price.
		 */
		double price = 0d;
		double totalprice = 0.00d;
		PurifierInfo purifierInfo;
		/**
		 * Holds the spec, list price and description of the chosen model; findViewById creates one
		 * per known model name.
		 */
		class PurifierInfo implements Serializable{
			
			private static final long serialVersionUID = 1L;
			
			private String specifications;
			private double price;
			private String detail;
			public String getSpecifications() {
				return specifications;
			}
			public void setSpecifications(String specifications) {
				this.specifications = specifications;
			}
			public double getPrice() {
				return price;
			}
			public void setPrice(double price) {
				this.price = price;
			}
			public String getDetail() {
				return detail;
			}
			public void setDetail(String detail) {
				this.detail = detail;
			}
		}
		
}
