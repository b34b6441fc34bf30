/*
 * Drives a milk-ordering screen where the user narrows a choice step by step and then submits it.
 * A location fix triggers the brand request, which preselects the first brand. A region broadcast
 * sets province, city and district codes and fetches stations, and picking a station fetches the
 * milk kinds with their packages. Picking a kind sets the unit price, and picking a package sets
 * the total. Each pick goes through a shared chooser screen, and the field which records what was
 * being picked so update can apply the returned id and name, clearing every later choice; order
 * checks the required values before posting a JSON order.
 */
package com.velritec.milk.module.pocketmilk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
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
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.splash.AreaInfo;
import com.velritec.milk.module.splash.CityInfo;
import com.velritec.milk.module.splash.ProvinceInfo;
import com.velritec.utils.BaiduMapLocationUtil;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.StringUtils;
import com.velritec.utils.choosecity.ProvinceActivity;
import com.velritec.view.FullListView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订奶页面
 */
@SuppressLint("HandlerLeak")
public class OrderMilkActivity_bak extends BaseFragmentActivity {
	public static final int REQUEST_CODE = 3 + 1;
	public static final int RESULT_CODE = 7 + 1;

	/**
	 * Shifting by two multiplies by four: 4 << 2 is 16 for the add-time request and 8 << 2 is 32
	 * for its result, which onActivityResult matches.
	 */
	public static final int REQUEST_CODE_ADD_TIME = REQUEST_CODE << 2;
	public static final int RESULT_CODE_ADD_TIME = RESULT_CODE << 2;

	/**
	 * 4 << 4 gives 64; it is passed when opening the address manager, though onActivityResult
	 * recognizes that screen's reply by its result code 6.
	 */
	public static final int REQUEST_CODE_ADDRESS = REQUEST_CODE << 4;

	/**
	 * Brands from the last successful getbrand call; chooseBrand turns them into chooser entries.
	 */
	private List<BrandInfo> mBrandInfos;
	/**
	 * Stations returned by getmilkstation for the current brand and region codes, listed by
	 * chooseStation.
	 */
	private List<StationdInfo> mStationdInfos;
	/**
	 * Milk kinds offered by the chosen station, each with its price and packages; filled by
	 * getmilktype and searched by update when a kind is picked.
	 */
	private List<MilTypeDataInfo> mSetMealInfo;

	/**
	 * Delivery-time entries appended from AddOrderActivity results and removed through the
	 * long-press dialog; order serializes them into ordesetting.
	 */
	private List<OrderPackageInfo> mDatas;
	private OrderMilkTimeAdapter mAdapter;
	/** 返回键 */
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private TextView tv_brand;
	private TextView tv_area;
	private TextView tv_milkStation;
	private TextView tv_kind, tv_price;
	private TextView tv_setMeal;
	private TextView tv_total;
	private FullListView lv_times;
	private TextView tv_addTime;
	private TextView tv_addressOfMy, tv_nameOfMy;

	private String milkbrandid;// 品牌Id 必选
	private String pcode = null, ccode = null, dcode = null;// 城市区域（省市区） Code

	/**
	 * Holds the id of the address picked in the address manager, not its text; order sends it as a
	 * string.
	 */
	private Long detailaddress = null;// 收件地址 签收人信息
	private String milkstationid = null; // 乳品站Id（必选）
	private String varietiesid = null; // 品种Id（必选）
	/**
	 * Unit price copied from the matching kind in update, then multiplied by the chosen package's
	 * bottle count to give totalprice.
	 */
	private Float price = null;// 单瓶价格 （必选）
	private String packageid = null; // 套餐Id (必填)
	/**
	 * Set only when a package is picked, e.g. a price of 3.5 and a 30-bottle package give 105.0.
	 */
	private Float totalprice = null;

	private String ordesetting = null;// 订奶时间
	private Float num = null; // 瓶数
	private String time = null; // 时间
	private Float copy = null; // 份数
	private String copytimes = null; // 送奶次数
	/**
	 * Both stay empty strings until the location listener reports coordinates, and getbrand sends
	 * whatever they hold at that moment.
	 */
	private String myLongitude = "";// 我的位置（标注）经度
	private String myLatitude = "";// 我的位置（标注）纬度
	/**
	 * Filled from the Baidu location result and sent as names with the brand request.
	 */
	private String mProvince = "";// 省份
	private String mCity = "";// 城市
	private String mDistrict = "";// 城区
	/** 百度定位 */
	private BaiduMapLocationUtil locationUtil;
	/** 广播 */
	PCABroadcastReciver reciver;

	/**
	 * The receiver is registered after initView so the lists and adapter exist before a region
	 * broadcast arrives; the region picker is started without a request code, so this broadcast is
	 * the only way its choice comes back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		this.setContentView(R.layout.act_order_milk);

		findViewById();
		initView();
		//实例化接收在联动列表选择后在发出的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.velritec.milk.action.broadcast");
		reciver = new PCABroadcastReciver();
		registerReceiver(reciver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Unregistering pairs with the registration in onCreate, and clearing the handler drops
		// any queued region message so it cannot reach tv_area after the screen is gone.
		super.onDestroy();
		unregisterReceiver(reciver);
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replies are told apart by resultCode alone and requestCode is not consulted; a cancelled
		// screen changes nothing.
		if (resultCode != RESULT_CANCELED)
		{
			switch (resultCode)
			{
				// Chooser reply: update reads the returned id and name and applies them according
				// to which.
				case 128:
					//点选都是更新
					update(data);
					break;
				// A new delivery time from AddOrderActivity is appended to the end of the list and
				// the adapter is redrawn with it.
				case RESULT_CODE_ADD_TIME:
					OrderPackageInfo info = (OrderPackageInfo) data.getSerializableExtra("OrderTime");
					mDatas.add(info);
					mAdapter.refreshData(mDatas);
					break;
				case 6:
					//只选择地址
					AddressInfo i = (AddressInfo) data.getSerializableExtra("AddressInfo");
					// Only the address id is kept for the order, while the address, name and phone
					// are just shown.
					detailaddress = i.getId();
					tv_addressOfMy.setText(i.getAddress());
					tv_addressOfMy.setVisibility(View.VISIBLE);
					tv_nameOfMy.setText(i.getName()+"  "+i.getPhone());
					tv_nameOfMy.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void findViewById() {
		// Binds the title bar, form fields and delivery-time list, and wires the back button, the
		// long-press dialog and the add-time button; swipe-back is enabled last.
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("我要订奶");
		Drawable drawable = getResources().getDrawable(R.drawable.back);
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// intrinsic size first, or the icon would have no size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(drawable, null, null, null);
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_milkStation = (TextView) findViewById(R.id.tv_milkStation);
		tv_kind = (TextView) findViewById(R.id.tv_kind);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_setMeal = (TextView) findViewById(R.id.tv_setMeal);
		tv_total = (TextView) findViewById(R.id.tv_total);
		lv_times = (FullListView) findViewById(R.id.lv_times);
		// Long press offers three options: index 0 removes the pressed row, 1 clears every
		// delivery time and 2 only closes the dialog; position is final so the dialog callback can
		// use it.
		lv_times.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				DialogUtil.showCustomListDialog(OrderMilkActivity_bak.this, new String[] { "删除该送奶时间", "删除全部送奶时间", "取消" }, true, true, new DialogUtil.OnDialogItemClickListener() {
					@Override
					public void onItemClick(int which) {
						switch (which)
						{
							case 0:
								mDatas.remove(position);
								mAdapter.refreshData(mDatas);
								break;
							case 1:
								mDatas.clear();
								mAdapter.refreshData(mDatas);
								break;
							case 2:

								break;
							default:
								break;
						}
					}
				});
				return false;
			}
		});

		tv_addTime = (TextView) findViewById(R.id.tv_addTime);
		tv_addTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra tells AddOrderActivity which screen opened it; its reply comes back
				// with RESULT_CODE_ADD_TIME.
				Bundle bundle = new Bundle();
				bundle.putString("FromeActivity", "OrderMilkActivity_bak");
				openActivityForResultDelay(AddOrderActivity.class, 200, bundle,REQUEST_CODE_ADD_TIME);
			}
		});
		tv_addressOfMy=(TextView) findViewById(R.id.tv_addressOfMy);
		tv_nameOfMy=(TextView) findViewById(R.id.tv_nameOfMy);
		setNeedBackGesture(true);

	}

	@Override
	protected void initView() {
		/** 百度定位 */
		locationUtil = new BaiduMapLocationUtil(getApplicationContext());
		locationUtil.setOnMyLocationListener(new BaiduMapLocationUtil.OnMyLocationListener() {

			@SuppressWarnings("unused")
			@Override
			public void getMyLocation(String Longitude, String Latitude, String Address) {
				// Only records coordinates for the next brand request; it sends nothing itself.
				myLongitude = Longitude;
				myLatitude = Latitude;
				LogUtils.d("--------(" + myLongitude + "," + myLatitude + ")," + Address + "---------");
			}

			@SuppressWarnings("unused")
			@Override
			public void getBDLocation(BDLocation mBDLocation) {
				LogUtils.d("--------(" + mBDLocation.getLongitude() + "," + mBDLocation.getLatitude() + ")," + mBDLocation.getAddrStr() + "," + mBDLocation.getProvince()
                        + "," + mBDLocation.getCity() + "," + mBDLocation.getDistrict() + "---------");
				// These are stored before getbrand is called so its request carries the region
				// just reported; each report reaching this callback sends another brand request.
				mProvince = mBDLocation.getProvince();
				mCity = mBDLocation.getCity();
				mDistrict = mBDLocation.getDistrict();
				getbrand();
			}
		});
		locationUtil.StartWithMyLocation();
		mBrandInfos = new ArrayList<BrandInfo>();
		mStationdInfos = new ArrayList<StationdInfo>();
		mSetMealInfo = new ArrayList<MilTypeDataInfo>();
		mDatas = new ArrayList<OrderPackageInfo>();
		// 初始化适配器
		mAdapter = new OrderMilkTimeAdapter(getApplicationContext());
		lv_times.setAdapter(mAdapter);
	}

	/**
	 * 订奶提交
	 */
	protected void order() {
		// Checks run in this fixed order and only the first missing value is reported; all three
		// region codes must be set, and price and totalprice exist only after a kind and a package
		// are picked.
		if (StringUtils.isEmpty(milkbrandid))
		{
			CommonTools.showShortToast(getApplicationContext(), "请选择品牌");
			return;
		} else
		if (StringUtils.isEmpty(pcode) || StringUtils.isEmpty(ccode) || StringUtils.isEmpty(dcode))
		{
			CommonTools.showShortToast(getApplicationContext(), "请选择送奶地区");
			return;
		} else
		if (StringUtils.isEmpty(milkstationid))
		{
			CommonTools.showShortToast(getApplicationContext(), "请选择服务奶站");
			return;
		} else
		if (StringUtils.isEmpty(varietiesid))
		{
			CommonTools.showShortToast(getApplicationContext(), "请选择奶类");
			return;
		} else
		if (price == null)
		{
			CommonTools.showShortToast(getApplicationContext(), "price == null");
			return;
		} else
		if (StringUtils.isEmpty(packageid))
		{
			CommonTools.showShortToast(getApplicationContext(), "请填选择套餐");
			return;
		} else
		if (totalprice == null)
		{
			CommonTools.showShortToast(getApplicationContext(), "totalprice = null");
			return;
		} else
		if (detailaddress == null)
		{
			CommonTools.showShortToast(getApplicationContext(), "请填写收奶地址");
			return;
		}
		LogUtils.d("milkbrandid=" + milkbrandid + ", pcode=" + pcode + ", ccode=" + ccode + ", dcode=" + dcode + ", detailaddress=" + detailaddress + ", milkstationid=" + milkstationid
                + ", varietiesid=" + varietiesid + ", price=" + price + ", packageid=" + packageid + ", totalprice=" + totalprice);
		String url = PortURL.order;
		RequestParams params = new RequestParams();
		// The order goes as one UTF-8 JSON body rather than as form fields, with the user token
		// first.
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("token", MilkApplication.getInstance().getUserInfo().getToken());
			obj.put("milkbrandid", milkbrandid);
			obj.put("pcode", pcode);
			obj.put("ccode", ccode);
			obj.put("dcode", dcode);
			// Long and Float values become strings by concatenation, so a total of 105.0 is sent
			// as "105.0".
			obj.put("detailaddress", detailaddress + "");
			obj.put("milkstationid", milkstationid);
			obj.put("varietiesid", varietiesid);
			obj.put("price", price + "");
			obj.put("packageid", packageid);
			obj.put("totalprice", totalprice + "");

			JSONArray jarray = new JSONArray();

			// Each delivery time becomes one object with num, time, copy and a comma-joined list
			// of its delivery days.
			for (OrderPackageInfo time : mDatas)
			{
				JSONObject job = new JSONObject();
				job.put("num", time.getOsnum());
				job.put("time", time.getOstime());
				job.put("copy", time.getOscopy());

				String copytimes = "";
				for (OscotyTimes oscotyTime : time.getOscotytimes())
				{

					// Days equal to "0" are left out; days 1, 0 and 3 build "1,3," and the
					// trailing comma is then cut to leave "1,3".
					if (!oscotyTime.getOsday().equals("0"))
					{
						copytimes += oscotyTime.getOsday() + ",";
					}
				}
				// 去掉末尾的逗号
				if (copytimes.length() > 0)
				{
					copytimes = copytimes.substring(0, copytimes.length() - 1);
				}

				job.put("copytimes", copytimes);
				jarray.put(job);
			}
			obj.put("ordesetting", jarray);
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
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
				GsonBuilder gsonb = new GsonBuilder();
				gsonb.excludeFieldsWithoutExposeAnnotation();
				Gson gson = gsonb.create();
				OrderMilkResultInfo updateinfo = gson.fromJson(responseInfo.result, OrderMilkResultInfo.class);
				// Only result code "200" counts as success; any other code is shown together with
				// its detail text.
				if (updateinfo.getResult().getCode().equals("200"))
				{
                    //更改用户状态为已下单
                    MilkApplication.getInstance().getUserInfo().setHavaOrder(1);
				    //订单提交成功广播
                    Intent intent=new Intent(Constant.Action_OrderSucceed);
                    sendBroadcast(intent);

				    // 跳转支付界面
					Bundle data = new Bundle();
					// PayActivity receives the total computed in update and the order id from the
					// response.
					data.putFloat("money",totalprice);
					data.putLong("orderid",updateinfo.getData().getOrderid());
					openActivity(PayActivity.class,data);
				} else
				{
					CommonTools.showShortToast(getApplicationContext(), updateinfo.getResult().getCode() + "," + updateinfo.getResult().getDetail());
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A refused connection shows its own message; other failures show a general one.
				if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
				{
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
				} else
				{
					CommonTools.showShortToast(getApplicationContext(), "订单提交失败");
				}
			}
		});
	}


	/**
	 * 广播接收联动列表选择后的信息
	 */
	private class PCABroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Province, city and area are each optional; only those present overwrite their code,
			// so a missing extra keeps the previous code. Station lookup starts at once with the
			// new codes, and the label is updated by posting the intent to mHandler.
			if (intent.getAction().equals("cn.velritec.milk.action.broadcast"))
			{

				ProvinceInfo provinceInfo = (ProvinceInfo) intent.getSerializableExtra("province");
				CityInfo cityInfo = (CityInfo) intent.getSerializableExtra("city");
				AreaInfo area = (AreaInfo) intent.getSerializableExtra("area");
				String pca = "";
				if (provinceInfo != null)
				{
					pcode = provinceInfo.getPcode();
					pca += provinceInfo.getPname();
				}
				if (cityInfo != null)
				{
					ccode = cityInfo.getCcode();
					pca += " " + cityInfo.getCname();
				}
				if (area != null)
				{
					dcode = area.getAcode();
					pca += " " + area.getAname();
				}
				// 获取奶站
				getmilkstation();

				// The intent itself travels as the message object so handleMessage can read the
				// same extras.
				Message msg = mHandler.obtainMessage();
				msg.obj = intent;
				mHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * 接收广播 并显示在地区上
	 */
    public Handler mHandler = new Handler() {
        // Rebuilds the region label from the intent's extras, joining the names present with tabs,
        // e.g. province and city alone give the province name, a tab, then the city name.
        public void handleMessage(Message msg) {

            Intent intent = (Intent) msg.obj;
            ProvinceInfo provinceInfo = (ProvinceInfo) intent.getSerializableExtra("province");
            CityInfo cityInfo = (CityInfo) intent.getSerializableExtra("city");
            AreaInfo area = (AreaInfo) intent.getSerializableExtra("area");

            String pca = "";
            if (provinceInfo != null) {

                pca += provinceInfo.getPname();

            }
            if (cityInfo != null) {

                pca += "\t" + cityInfo.getCname();

            }
            if (area != null) {

                pca += "\t" + area.getAname();
            }
            tv_area.setText(pca);
        }
    };

	/**
	 * 获得品牌
	 */
	public void getbrand() {
		// Sends the token, coordinates and region names from the location callback; the server's
		// brand list replaces mBrandInfos and its first entry becomes the default brand.
		String url = PortURL.getbrand;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("lng", myLongitude);
		params.addBodyParameter("lat", myLatitude);
		params.addBodyParameter("province", mProvince);
		params.addBodyParameter("city", mCity);
		params.addBodyParameter("district", mDistrict);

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
				GsonBuilder gsonb = new GsonBuilder();
				gsonb.excludeFieldsWithoutExposeAnnotation();
				Gson gson = gsonb.create();
				_BrandResultInfo updateinfo = gson.fromJson(responseInfo.result, _BrandResultInfo.class);
				if (updateinfo.getResult().getCode().equals("200"))
				{
					mBrandInfos = updateinfo.getData().getBrand();
					// An empty brand list leaves both the brand label and milkbrandid as they
					// were.
					if (!ListUtils.isEmpty(mBrandInfos))
					{
						tv_brand.setText(mBrandInfos.get(0).getBrand());
						milkbrandid = mBrandInfos.get(0).getId() + "";
					}
				} else
				{
					CommonTools.showShortToast(getApplicationContext(), updateinfo.getResult().getCode() + "," + updateinfo.getResult().getDetail());
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only a refused connection is reported; other failures show nothing.
				if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
				{
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
				}
			}
		});

	}

	/**
	 * 获得奶站
	 */
	private void getmilkstation() {
		// Queries stations for the current brand and region codes, with the brand id sent as sid.
		// The response replaces mStationdInfos without checking its result code, and nothing is
		// shown until the station chooser opens.
		String url = PortURL.getmilkstation;
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", milkbrandid);
		params.addBodyParameter("pcode", pcode);
		params.addBodyParameter("ccode", ccode);
		params.addBodyParameter("dcode", dcode);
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
				GsonBuilder gsonb = new GsonBuilder();
				gsonb.excludeFieldsWithoutExposeAnnotation();
				Gson gson = gsonb.create();
				_StationResultInfo updateinfo = gson.fromJson(responseInfo.result, _StationResultInfo.class);
				mStationdInfos = updateinfo.getData();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
				{
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
				}
			}
		});

	}

	/**
	 * 获得套餐
	 */
	private void getmilktype() {
		// Fetches the kinds offered by the chosen station; the list replaces mSetMealInfo, which
		// both the kind chooser and update's price lookup read.
		String url = PortURL.getmilktype;
		RequestParams params = new RequestParams();
		params.addBodyParameter("stationid", milkstationid);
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
				GsonBuilder gsonb = new GsonBuilder();
				gsonb.excludeFieldsWithoutExposeAnnotation();
				Gson gson = gsonb.create();
				_MilkTypeResultInfo updateinfo = gson.fromJson(responseInfo.result, _MilkTypeResultInfo.class);
				mSetMealInfo = updateinfo.getData();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
				{
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
				}
			}
		});
	}

	/**
	 * 删除收货地址
	 */
	public void delhisAddress(Integer id) {
		// Deletes a saved address by id and reports the outcome in a toast; nothing on this screen
		// changes.
		String url = PortURL.delhisAddress;
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id + "");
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
				GsonBuilder gsonb = new GsonBuilder();
				gsonb.excludeFieldsWithoutExposeAnnotation();
				Gson gson = gsonb.create();
				SimpleResultInfo updateinfo = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
				if (updateinfo.getResult().getCode().equals("200"))
				{
					CommonTools.showShortToast(getApplicationContext(), "删除成功");
				} else
				{
					CommonTools.showShortToast(getApplicationContext(), updateinfo.getResult().getCode() + "," + updateinfo.getResult().getDetail());
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
				{
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
				}
			}
		});
	}

	/**
	 * Which chooser was opened last: 1 brand, 4 station, 5 kind, 7 package. update reads it, so
	 * each choose method sets it before starting the chooser.
	 */
	private int which;

	/**
	 * Handles taps on the form rows. Station, kind and package are refused until their
	 * prerequisite (region, station, kind) is set, so the cascade is walked in order.
	 */
	public void onViewClick(View v) {
		int id = v.getId();
		switch (id)
		{
			case R.id.rect1:// "品牌"
				chooseBrand();
				break;
			case R.id.rect2:// 地区
				choosePCA();
				break;
			case R.id.rect5:// 奶类
				if (milkstationid == null) // 要先选择奶站
				{
					CommonTools.showShortToast(getApplicationContext(), "请先选择服务奶站");
					return;
				}
				chooseSetMeal_Milk();
				break;
			case R.id.rect6:// "单价"
				CommonTools.showShortToast(getApplicationContext(), "单价");
				break;
			case R.id.rect4:// "奶站"
				if (pcode == null) // "请先选择送奶地区"
				{
					CommonTools.showShortToast(getApplicationContext(), "请先选择送奶地区");
					return;
				}
				chooseStation();
				break;
			case R.id.rect7:// "套餐"
				if (varietiesid == null) // 要先选择奶类
				{
					CommonTools.showShortToast(getApplicationContext(), "请先选择奶类");
					return;
				}
				chooseSetMeal_Set();
				break;
			case R.id.rect9:// 收奶地址
				openActivityForResultDelay(AddressManagerActivity.class, 200, REQUEST_CODE_ADDRESS);
				break;
			case R.id.btn_orderMilk:// 提交订单
				order();
				break;
		}
	}

	private void chooseBrand() {
		// Each chooser method converts its source list into id and name pairs, tags the bundle
		// with which and opens the shared chooser with REQUEST_CODE; an empty list opens an empty
		// chooser.
		which = 1;
		Bundle data = new Bundle();
		data.putInt("which", which);
		List<_ChooseInfo> chooseInfo = new ArrayList<_ChooseInfo>();
		for (BrandInfo mBrandInfo : mBrandInfos)
		{
			_ChooseInfo i = new _ChooseInfo();
			i.setId(mBrandInfo.getId());
			i.setName(mBrandInfo.getBrand());
			chooseInfo.add(i);
		}
		data.putSerializable("data", (Serializable) chooseInfo);
		openActivityForResultDelay(_ChooseActivity.class, 500, data, REQUEST_CODE);
	}

	private void choosePCA() {
		Bundle data = new Bundle();
		// Asks for a three-level pick; the result returns through the region broadcast, not
		// onActivityResult.
		data.putInt("LEVEL", 3);
		openActivityDelay(ProvinceActivity.class, 500, data);
	}

	private void chooseStation() {
		which = 4;
		Bundle data = new Bundle();
		data.putInt("which", which);
		List<_ChooseInfo> chooseInfo = new ArrayList<_ChooseInfo>();
		// Lists stations from the last getmilkstation response, which stays empty until that
		// request has succeeded.
		for (StationdInfo mStationInfo : mStationdInfos)
		{
			_ChooseInfo i = new _ChooseInfo();
			i.setId(mStationInfo.getId());
			i.setName(mStationInfo.getStation());
			chooseInfo.add(i);
		}
		data.putSerializable("data", (Serializable) chooseInfo);
		openActivityForResultDelay(_ChooseActivity.class, 500, data, REQUEST_CODE);
	}

	private void chooseSetMeal_Milk() {
		which = 5;
		Bundle data = new Bundle();
		data.putInt("which", which);
		List<_ChooseInfo> chooseInfo = new ArrayList<_ChooseInfo>();
		// Kinds use each entry's vid and vname as chooser id and name, the same id that update
		// later matches.
		for (MilTypeDataInfo mSetMealInfo1 : mSetMealInfo)
		{
			_ChooseInfo i = new _ChooseInfo();
			i.setId(mSetMealInfo1.getVid());
			i.setName(mSetMealInfo1.getVname());
			chooseInfo.add(i);
		}
		data.putSerializable("data", (Serializable) chooseInfo);
		openActivityForResultDelay(_ChooseActivity.class, 500, data, REQUEST_CODE);
	}

	private void chooseSetMeal_Set() {
		which = 7;
		Bundle data = new Bundle();
		data.putInt("which", which);
		// Uses the packages prepared by setSetData when the current kind was picked.
		data.putSerializable("data", (Serializable) setData);
		openActivityForResultDelay(_ChooseActivity.class, 500, data, REQUEST_CODE);
	}

	/**
	 * setData feeds the package chooser; tmpSetData keeps the same packages with their bottle
	 * counts for update's total.
	 */
	List<_ChooseInfo> setData = new ArrayList<_ChooseInfo>();
	List<SetMealInfo> tmpSetData = new ArrayList<SetMealInfo>();

	private void setSetData(List<SetMealInfo> SetMealInfos) {
		// Replaces setData with a fresh list rather than clearing the old one, and keeps the
		// source list for the total calculation.
		setData = new ArrayList<_ChooseInfo>();
		tmpSetData = SetMealInfos;
		for (SetMealInfo setDataInfo : SetMealInfos)
		{
			_ChooseInfo i = new _ChooseInfo();
			i.setId(setDataInfo.getPid());
			i.setName(setDataInfo.getPcontent());
			setData.add(i);
		}
	}

	/**
	 * 选择联动列表完成后或选择品牌，奶站，奶类，套餐后更新显示 which 表示类型
	 * 设置全局变量，和显示
	 */
	private void update(Intent data) {
		// A missing id extra gives -1, which matches no entry in the kind or package loops.
		int id = data.getIntExtra("id", -1);
		String name = data.getStringExtra("name");

		// A new brand clears everything that depends on it: region codes and label, address,
		// station, kind, package, price and total.
		if (which == 1)
		{// 品牌
			pcode = null;
			ccode = null;
			dcode = null;
			detailaddress = null;
			tv_area.setText("");
			milkstationid = null;
			tv_milkStation.setText("");
			tv_kind.setText("");
			varietiesid = null;
			packageid = null;
			tv_setMeal.setText("");
			tv_total.setText("");
			totalprice = null;
			tv_price.setText("");
			price = null;
			milkbrandid = id + "";
			tv_brand.setText(name);
		} else
		if (which == 4)
		{// 奶站
			// A new station clears kind, package, price and total, then fetches the kinds it
			// offers.
			milkstationid = null;
			tv_milkStation.setText("");
			tv_kind.setText("");
			varietiesid = null;
			packageid = null;
			tv_setMeal.setText("");
			tv_price.setText("");
			price = null;
			tv_total.setText("");
			totalprice = null;
			milkstationid = id + "";
			tv_milkStation.setText(name);

			getmilktype();
		} else
			if (which == 5)
			{// 奶类
			// The kind's price and package list are taken from the entry whose vid equals the
			// chosen id.
			varietiesid = id + "";
			tv_kind.setText(name);
			packageid = null;
			tv_setMeal.setText("");
			tv_price.setText("");
			price = null;
			tv_total.setText("");
			totalprice = null;
			for (MilTypeDataInfo mSetMealInfo1 : mSetMealInfo)
			{
				if (mSetMealInfo1.getVid().intValue() == id)
				{
					price = mSetMealInfo1.getVprice();

					tv_price.setText("￥" + mSetMealInfo1.getVprice());

					setSetData(mSetMealInfo1.getPackages());
				}
			}
		} else
				if (which == 7)
				{// 套餐
			packageid = id + "";
			tv_setMeal.setText(name);
			tv_total.setText("");
			totalprice = null;
			for (SetMealInfo setMealInfo : tmpSetData)
			{
				if (setMealInfo.getPid().intValue() == id)
				{// 选中的套餐
					// Total is the unit price times the package's bottle count, e.g. 3.5 × 30 =
					// 105.0; price is unboxed here, so the kind step must have set it.
					totalprice = price * setMealInfo.getMilkbottles().intValue();
					tv_total.setText("￥" + totalprice);

				}
			}
		}
	}
}
