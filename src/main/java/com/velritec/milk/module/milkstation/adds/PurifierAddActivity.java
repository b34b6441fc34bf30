/*
 * Shows the product page for one of two air purifier models and collects the buyer's order before
 * handing off to AirPayActivity. The "air_purifier" intent extra picks the slideshow images,
 * detail bitmap and a PurifierInfo with price, spec and description. The region text in tv_pcd
 * comes from Baidu location callbacks set up in initView, or from the broadcast receiver
 * registered in onCreate. The number picker keeps totalprice in step with the count. The buy
 * button checks the form fields in order, then packs everything into a Bundle for the payment
 * screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.module.splash.AreaInfo;
import com.velritec.milk.module.splash.CityInfo;
import com.velritec.milk.module.splash.ProvinceInfo;
import com.velritec.utils.BaiduMapLocationUtil;
import com.velritec.utils.BitmapDrawableResUtil;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DensityUtil;
import com.velritec.utils.StringUtils;
import com.velritec.utils.choosecity.ProvinceActivity;
import com.velritec.utils.image.indicator.KYExtendViewPager;
import com.velritec.view.NumberPicker;
import com.velritec.view.quickreturn.NotifyingScrollView;
import com.velritec.view.quickreturn.QuickReturnScrollViewOnScrollChangedListener;
import com.velritec.view.quickreturn.QuickReturnType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PurifierAddActivity extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left, titlebar_ll_right;
	private KYExtendViewPager imageSlide;
	private ImageView iv_detail;
	/**
	 * tv_detail shows the description with its bracketed heading styled; tv_guige shows the spec
	 * string.
	 */
	private TextView tv_detail, tv_guige; // 图文详情,规格
	/**
	 * Full-size detail image shown in iv_detail; it is recycled in onDestroy.
	 */
	private Bitmap detail;
	private BitmapRegionDecoder mDecoder;
	private NumberPicker numberpicker_count;
	private TextView tv_pcd, tv_location, tv_totalprice, tv_price;
	private EditText et_receiver, et_phone, et_address;
	private Button btn_buy;
	float oldY;
	private NotifyingScrollView sv_scroll;
	private RelativeLayout rl_button;
	/**
	 * Reused by setImageRegion as the decode rectangle, so no new Rect is allocated per call.
	 */
	private final Rect mRect = new Rect();
	
	private MyBroadcastReciver reciver;
	//定位信息
	private String myLongitude = "";
	private String myLatitude = "";
	/**
	 * Province, city and district from the last BDLocation, joined as "province/city/district"
	 * into tv_pcd.
	 */
	private String mProvince = "";
	private String mCity = "";
	private String mDistrict = "";
	
	private BaiduMapLocationUtil locationUtil;
	//所选地址的代号
	private String citycode = null;// 市级code
	private String provincecode = null;// 省级code
	// 总价
	double totalprice;
	double price;
	/**
	 * Public spec labels that replace guige in the bundle for the matching model.
	 */
	public static final String KJ001 = "怡品空气净化器(YP-KJ001)";
	public static final String KJ401 = "怡品空气净化器(YP-KJ401)";
	private static final String nameKJ001 = "怡品空气净化器  YP-KJ001 触摸+遥控";
	private static final String nameKJ004 = "怡品空气净化器  YP-KJ401 触摸";
	/** 净化器信息类 */
	PurifierInfo purifierInfo;
	/**
	 * Model key from the intent; the buy handler reads it again to choose the guige label and
	 * forward the same key.
	 */
	private String air_purifier = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_purifier);
		addActivity(this);
		// Views must be bound before initView, because the location callbacks write to tv_location
		// and tv_pcd.
		findViewById();
		initView();
		
		// Registered here and unregistered in onDestroy, so each activity instance holds exactly
		// one receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.velritec.milk.action.broadcast");
		reciver = new MyBroadcastReciver();
		registerReceiver(reciver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		imageSlide.clearMemory();
		// The null and isRecycled checks stop a second recycle, and nulling the field drops the
		// reference.
		if (detail != null && !detail.isRecycled()) {
			/* bmp回收处理 */
			detail.recycle();
			detail = null;
		}
		unregisterReceiver(reciver);
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("商品详情");
		Drawable drawable = getResources().getDrawable(R.drawable.back);/* 返回箭头形状 */
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(
				drawable, null, null, null);
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The right title bar button is hidden and its click handler does nothing.
		titlebar_ll_right.setVisibility(View.GONE);
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		imageSlide = (KYExtendViewPager) findViewById(R.id.image_viewpager);
		iv_detail = (ImageView) findViewById(R.id.iv_detail);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_guige = (TextView) findViewById(R.id.tv_guige);
		// resids and titles are parallel lists, one empty title per image: eight entries for
		// kj001, one for kj401.
		List<Integer> resids = new ArrayList<Integer>();
		List<String> titles = new ArrayList<String>();
		if (getIntent().hasExtra("air_purifier")) {
			air_purifier = getIntent().getStringExtra("air_purifier");
			// Each branch sets the slides, the detail bitmap and a new PurifierInfo together, so
			// price, spec and description always match the chosen model.
			if ( air_purifier.equals("air_purifier_008py_kj001") ) {
				// 图片轮播
				resids.add(R.drawable.air_purifier_kj001_001);
				resids.add(R.drawable.air_purifier_kj001_002);
				resids.add(R.drawable.air_purifier_kj001_003);
				resids.add(R.drawable.air_purifier_kj001_004);
				resids.add(R.drawable.air_purifier_kj001_005);
				resids.add(R.drawable.air_purifier_kj001_006);
				resids.add(R.drawable.air_purifier_kj001_007);
				resids.add(R.drawable.air_purifier_kj001_008);
				titles.add("");
				titles.add("");
				titles.add("");
				titles.add("");
				titles.add("");
				titles.add("");
				titles.add("");
				titles.add("");
				detail = BitmapDrawableResUtil.readBitmap(this, R.drawable.air_purifier_008py_kj001);
				// 初始净化器信息
				purifierInfo = new PurifierInfo();
				purifierInfo.setPrice(2980);
				purifierInfo.setSpecifications("YP-KJ001 触摸+遥控");
				purifierInfo
						.setDetail("【怡品空气净化器】 初级过滤 纳米银抗菌 高效符合HEPA滤网 蜂窝活性炭滤网 冷触媒滤网 高浓度负离子群 净化器001");
			} else if ( air_purifier.equals("air_purifier_008py_kj401") ) {
				resids.add(R.drawable.air_purifier_kj401_001);
				titles.add("");
				detail = BitmapDrawableResUtil.readBitmap(this, R.drawable.air_purifier_008py_kj401);
				purifierInfo = new PurifierInfo();
				purifierInfo.setPrice(438);
				purifierInfo.setSpecifications("YP-KJ401 触摸");
				purifierInfo.setDetail("【怡品空气净化器】 外观精致 体积小 适用于家居办公室内空气净化器 净化器401");
			}
		}
		imageSlide.setSliders(resids, titles);

		// A copy of the unit price is kept in the field so the buy handler can send it without
		// reading purifierInfo again.
		price = purifierInfo.getPrice();
		tv_guige.setText(purifierInfo.getSpecifications());
		String detailText = purifierInfo.getDetail();
		int start = detailText.indexOf(12304); // 匹配【
		// The three spans share one start..end range, so only the bracketed heading gets larger,
		// bold and dark grey; the rest keeps the TextView's own style.
		int end = detailText.indexOf(12305) + 1; // 匹配】并+1防止最后一个字漏选
		Spannable word = new SpannableString(detailText);
		word.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(
				getApplicationContext(), 18)), start, end,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 字号
		word.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 粗体
		word.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.black_575757)), start, end,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv_detail.setText(word);

		iv_detail.setImageBitmap(detail);
		numberpicker_count = (NumberPicker) findViewById(R.id.numberpicker_count);
		// The minimum is 1, so the total can never drop to zero or below through the picker.
		numberpicker_count.setMin(1);
		numberpicker_count.setNum(1);
		numberpicker_count.setOnOperateClick(new NumberPicker.OnOperateClick() {

			@Override
			public void onNumChanged(int num) {
				// For example, the KJ001 price of 2980 with a count of 3 gives 8940.0, shown as
				// "￥8940.0" because a double is joined to the string.
				totalprice = purifierInfo.getPrice() * num;
				tv_totalprice.setText("￥" + totalprice);
			}
		});
		tv_pcd = (TextView) findViewById(R.id.tv_pcd);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_pcd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("LEVEL", 3);
				// Opens the region picker with LEVEL 3 after a 200 ms delay. tv_pcd is later
				// filled from broadcasts carrying province, city and area extras.
				openActivityDelay(ProvinceActivity.class, 200, bundle);
			}
		});
		// This placeholder stays until a location or region arrives, and the buy handler rejects
		// it as an empty area.
		tv_pcd.setText("正在定位...");
		tv_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled until getBDLocation turns it back on, so taps can't
				// start overlapping location requests.
				tv_location.setClickable(false);
				tv_pcd.setText("正在定位...");
				locationUtil.StartWithMyLocation();
			}
		});

		rl_button = (RelativeLayout) findViewById(R.id.rl_button);
		sv_scroll = (NotifyingScrollView) findViewById(R.id.sv_scroll);
		/** 合计的钱 **/
		tv_totalprice = (TextView) findViewById(R.id.tv_totalprice);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText("￥" + purifierInfo.getPrice());

		final int mBaseQuickReturnHeight = getResources().getDimensionPixelSize(
				R.dimen.quick_return_height);
		final int mLastQuickReturnHeight = mBaseQuickReturnHeight;
		// rl_button is passed to the scroll listener as the footer view, with quick_return_height
		// as its height. That lets the buy bar react to scrolling.
		sv_scroll.setOnScrollChangedListener(new QuickReturnScrollViewOnScrollChangedListener(
				QuickReturnType.FOOTER, null, 0, rl_button, mLastQuickReturnHeight));
		sv_scroll.setOverScrollEnabled(false);
		rl_button.setVisibility(View.VISIBLE);
		et_receiver = (EditText) findViewById(R.id.et_receiver);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String guige = purifierInfo.getSpecifications();
				String name = "怡品空气净化器  "+guige;
				String receiver = et_receiver.getText().toString();
				String phone = et_phone.getText().toString();
				String address = et_address.getText().toString();
				String area = tv_pcd.getText().toString();
				// Fields are checked one at a time in a fixed order: receiver, phone, address,
				// area. Only the first missing one is reported by toast.
				if (StringUtils.isEmpty(receiver)) {
					CommonTools.showShortToast(getApplicationContext(),"请输入收件人姓名");
				} else if (StringUtils.isEmpty(phone)) {
					CommonTools.showShortToast(getApplicationContext(),"请输入电话");
				} else if (StringUtils.isEmpty(address)) {
					CommonTools.showShortToast(getApplicationContext(),"请输入收件地址");
				} else if (StringUtils.isEmpty(area) || area.equals("正在定位...")) {
					CommonTools.showShortToast(getApplicationContext(),"请选择所在地区");
				} else {
					int num = numberpicker_count.getNum();
					Bundle bundle = new Bundle();
					
					// guige starts as the spec from purifierInfo. It is swapped for the KJ001 or
					// KJ401 label only when the model key matches, and name always keeps the short
					// spec form.
					if (!StringUtils.isEmpty(air_purifier) ) {
						if ( air_purifier.equals("air_purifier_008py_kj001") ) {
							guige = KJ001;
							bundle.putString("air_purifier", "air_purifier_008py_kj001");
						} else if ( air_purifier.equals("air_purifier_008py_kj401") ) {
							guige = KJ401;
							bundle.putString("air_purifier", "air_purifier_008py_kj401");
						}
					} 
					bundle.putString("guige", guige);
					bundle.putString("name", name);
					bundle.putInt("num", num);
					bundle.putDouble("price", price);
					bundle.putDouble("total_price", totalprice);
					/** 收件人 **/
					bundle.putString("received_person", receiver);
					bundle.putString("received_phone", phone);
					bundle.putString("received_area", area);
					bundle.putString("received_address", address);
					LogUtils.i("规格=" + guige + ",收件人=" + receiver + ",电话=" + phone
							+ "，地址=" + address);
					LogUtils.i("name=" + guige + ",num=" + num + ",price="
							+ price + "，total_price=" + totalprice	+ "，received_person=" + receiver
							+ "，received_phone=" + phone + "，received_area=" + area+ "，received_address="+ address);
					// The payment screen gets every value through this bundle; the keys here must
					// match what AirPayActivity reads.
					openActivity(AirPayActivity.class, bundle); // 去付款界面
				}
			}
		});
		// onNumChanged fires only on later changes, so the starting total for a count of 1 is set
		// here. For example, KJ401 gives 438.0.
		totalprice = numberpicker_count.getNum() * purifierInfo.getPrice();
		tv_totalprice.setText("￥" + totalprice); 
	}
	@Override
	protected void initView() {
		// Uses the application context, so the location helper doesn't hold a reference to this
		// activity.
		locationUtil = new BaiduMapLocationUtil(
				getApplicationContext());
		locationUtil.setOnMyLocationListener(new BaiduMapLocationUtil.OnMyLocationListener() {
			@Override
			public void getMyLocation(String longitude, String latitude,
					String address) {
				myLongitude = longitude;
				myLatitude = latitude;
			}
			@Override
			public void getBDLocation(BDLocation mBDLocation) {
				// Turns the relocate button back on after each fix, pairing with the disable in
				// its click handler.
				tv_location.setClickable(true);
				LogUtils.d("--------(" + mBDLocation.getLongitude() + ","
						+ mBDLocation.getLatitude() + ")," + mBDLocation.getAddrStr()+","
						+ mBDLocation.getProvince()+","+mBDLocation.getCity()+","
						+mBDLocation.getDistrict()+"---------");
				mProvince = mBDLocation.getProvince();
				mCity = mBDLocation.getCity();
				mDistrict = mBDLocation.getDistrict();
				// A later region broadcast or location fix overwrites this text, so the last one
				// to arrive wins.
				tv_pcd.setText(mProvince+"/"+mCity+"/"+mDistrict);
			}
		});
		locationUtil.StartWithMyLocation();
	}

	/**
	 * Decodes only the top-left part of the image that fits the view, each side clamped to the
	 * smaller size. For example, a 1080x600 view over a 750x3000 image gives the rectangle
	 * 0,0,750,600. The decoded bitmap replaces detail and is shown in iv_detail.
	 */
	private void setImageRegion() {
		int viewWidth = iv_detail.getWidth();
		int viewHeight = iv_detail.getHeight();
		int imageWidth = mDecoder.getWidth();
		int imageHeight = mDecoder.getHeight();
		int returnWidth = viewWidth > imageWidth ? imageWidth : viewWidth;
		int returnHeight = viewHeight > imageHeight ? imageHeight : viewHeight;
		mRect.set(0, 0, returnWidth, returnHeight);
		Bitmap bm = mDecoder.decodeRegion(mRect, null);
		detail = bm;
		iv_detail.setImageBitmap(bm);
	}
	
	/**
	 * 动态注册广播接收者，必须在活动销毁时解除注册
	 *
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits the action, and this check repeats it before the extras
			// are read.
			if (intent.getAction().equals("cn.velritec.milk.action.broadcast")) {
				ProvinceInfo province = (ProvinceInfo) intent.getSerializableExtra("province");
				CityInfo city = (CityInfo) intent.getSerializableExtra("city");
				AreaInfo area = (AreaInfo) intent.getSerializableExtra("area");
				// Builds "province/city/area" from whichever extras are present. With only a city
				// and an area the text starts with a slash, as in "/CityName/AreaName".
				String toast = "";
				if (province != null) {
					provincecode = province.getPcode();
					toast += province.getPname();
				}

				if (city != null) {
					citycode = city.getCcode();
					toast += "/" + city.getCname();
				}

				if (area != null) {
					toast += "/" + area.getAname();
				}

				tv_pcd.setText(toast);
			}
		}
	}
	/** 净化器信息类 */
	class PurifierInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		// 规格
		private String specifications;
		// 价格
		private double price;
		// 详情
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
