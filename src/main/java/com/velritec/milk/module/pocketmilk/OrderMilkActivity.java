/*
 * Runs the milk-ordering form. The user picks a brand, an area, a station, a variety, a package
 * and a package count, adds an address and delivery schedules, and the activity then posts one
 * JSON order and opens payment. The choices live in shared fields (area codes, ids, price, setNum,
 * totalbottles, packagesNum) that later steps read. Picking an earlier choice, in update or
 * through the area broadcast, clears what depends on it. Starting data comes from a station passed
 * in the intent, or from a location fix that calls getbrand, which may chain to getPCD,
 * getmilkstation and getmilktype. Chooser screens report back through onActivityResult, and update
 * uses the which field set before each launch to apply the result.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.velritec.milk.module.milkstation.StationInfo;
import com.velritec.milk.module.milkstation.adds.PreferentialAddActivity;
import com.velritec.milk.module.splash.AreaInfo;
import com.velritec.milk.module.splash.CityInfo;
import com.velritec.milk.module.splash.ProvinceInfo;
import com.velritec.utils.BaiduMapLocationUtil;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.StringUtils;
import com.velritec.utils.choosecity.ProvinceActivity;
import com.velritec.utils.choosecity.ProvinceWithSourceDataActivity;
import com.velritec.view.CustomProgressDialog;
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
 * 我要订奶
 * 
 */
public class OrderMilkActivity extends BaseFragmentActivity
{
	/**
	 * Request codes used when launching choosers; onActivityResult never reads requestCode and
	 * branches on resultCode only, so these codes only tag the launch.
	 */
	public static final int REQUEST_CODE = 4;
	public static final int REQUEST_CODE_ADDRESS = 64;
	public static final int REQUEST_CODE_ADD_TIME = 16;
	public static final int REQUEST_CODE_GIFT = 128;
	public static final int RESULT_CODE = 8;
	/**
	 * Result code matched in onActivityResult for a new delivery schedule, which arrives as the
	 * OrderTime extra.
	 */
	public static final int RESULT_CODE_ADD_TIME = 32;

	/**
	 * Read-only labels for each form row; update, getbrand and initView write them directly, so
	 * the labels and the matching id fields must be changed together.
	 */
	private TextView tv_brand, tv_area, tv_milkStation, tv_kind, tv_price,
			tv_setMeal, tv_total, tv_onGift;
	private TextView tv_addressOfMy, tv_nameOfMy;
	/**
	 * Package-count input; its text watcher recomputes packagesNum, totalprice and the gift label
	 * on every change, including changes made by setText.
	 */
	private EditText et_setMeaNum;
	private BaiduMapLocationUtil locationUtil;
	private LinearLayout titlebar_ll_left, titlebar_ll_right;
	private FullListView lv_times;
	private TextView tv_addTime;

	// 当前选择了那个选择框了，参考成员变量
	private int which;

	// 省市区
	ArrayList<ProvinceInfo> pcodes;
	/**
	 * Together with pcodes, these lists are refilled in place by getPCD and handed whole to the
	 * area chooser.
	 */
	ArrayList<CityInfo> ccodes;
	ArrayList<AreaInfo> acodes;

	// 品牌
	private List<BrandInfo> mBrandInfos;
	// 服务奶站
	private List<StationdInfo> mStationdInfos;
	// 奶种套餐
	private List<MilTypeDataInfo> mSetMealInfo;

	// 周期送奶的
	private OrderMilkTimeAdapter mAdapter;
	/**
	 * Delivery schedules returned from AddOrderActivity. Their osnum values are summed against
	 * totalbottles × packagesNum to cap new schedules, and all of them are sent as ordesetting.
	 * update clears the list after any chooser result.
	 */
	private List<OrderPackageInfo> mDatas;
	// 优惠活动的
	private List<_GiftInfo> mGifts;

	/**
	 * Created once and shown only while waiting for the first location fix; the getBDLocation
	 * callback dismisses it.
	 */
	private CustomProgressDialog progressDialog;

	// 一下变量用于订单
	private String pcode = null;
	private String ccode = null;
	private String dcode = null;
	/**
	 * Id of the chosen delivery address, or null. order concatenates it into the request, so a
	 * null goes out as the text "null".
	 */
	private Long detailaddress = null;
	private String milkstationid = null;
	private String varietiesid = null;
	/**
	 * Bottle count of the chosen package, or -1 when none is chosen. With -1 the remaining-bottle
	 * check for new schedules comes out negative and blocks adding.
	 */
	private int totalbottles = -1;
	/**
	 * Unit price of the chosen variety, or null until one is known. While it is null the count
	 * watcher skips totals, and order stops before its later checks.
	 */
	private Float price = null;
	private String packageid = null;
	/**
	 * Total = price × setNum × package count; null after a package or station change until the
	 * count watcher runs again.
	 */
	private Float totalprice = null;
	/**
	 * These five fields are only reset to null in initView; order builds the per-schedule num,
	 * time, copy and copytimes values from mDatas in local variables.
	 */
	private String ordesetting = null;
	private Float num = null;
	private String time = null;
	private Float copy = null;
	private String copytimes = null;
	// 每份套餐的奶数
	private int setNum;

	// 直接下单的要
	/**
	 * 品牌id
	 */
	private String milkbrandid = null;
	/**
	 * 套餐数量
	 */
	private String packagesNum = null;

	/**
	 * 收货人
	 */
	private String milk_receiveuser = null;
	/**
	 * 联系电话
	 */
	private String milk_receivephone = null;
	/**
	 * 收货地址
	 */
	private String milk_receiveaddress = null;

	/**
	 * 优惠活动标题,默认为无活动
	 */
	private String actTitle = "无";

	/**
	 * Location data from the Baidu fix, sent by getbrand; empty strings until a fix arrives,
	 * though the fix itself may set the place names to null.
	 */
	private String myLongitude = "", myLatitude = "", mProvince = "",
			mCity = "", mDistrict = "";

	/**
	 * 从奶站进入时传入的奶站信息
	 */
	private StationInfo stationInfo;
	/**
	 * Index of the station's milk entry when opened from a station, else -1; getmilktype uses it
	 * to choose between its two branches.
	 */
	int position = -1;
	/**
	 * True only when the fix had province, city and district. getbrand then trusts the server's
	 * matched area; otherwise it clears the area and station.
	 */
	boolean getBDLocation = false;

	/**
	 * Views must be bound before initView, because initView writes into them. The receiver
	 * registered here is unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addActivity(this);
		setContentView(R.layout.act_order_milk);
		findViewById();
		initView();
		// The area chooser is opened with openActivityDelay rather than for a result, so its
		// choice comes back through this broadcast action.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.velritec.milk.action.broadcast");
		reciver = new PCABroadcastReciver();
		registerReceiver(reciver, intentFilter);
	}

	/**
	 * 省市区 选择后的回调
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler()
	{

		// Builds the area label from whichever of province, city and area are present, joined by
		// tabs, and shows it; the receiver posts the original broadcast intent here.
		@Override
		public void handleMessage(Message msg)
		{
			Intent intent = (Intent) msg.obj;
			ProvinceInfo province = (ProvinceInfo) intent
					.getSerializableExtra("province");
			CityInfo city = (CityInfo) intent.getSerializableExtra("city");
			AreaInfo area = (AreaInfo) intent.getSerializableExtra("area");
			String name = "";
			if (province != null)
				name += province.getPname();
			if (city != null)
				name += "\t" + city.getCname();
			if (area != null)
				name += "\t" + area.getAname();
			tv_area.setText(name);
		}
	};

	/**
	 * Unregisters the receiver from onCreate and drops queued handler messages so none reach the
	 * views after destruction.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(reciver);
		mHandler.removeCallbacksAndMessages(null);
	}

	PCABroadcastReciver reciver;

	/**
	 * 省市区选择结果的广播
	 * 
	 */
	private class PCABroadcastReciver extends BroadcastReceiver
	{
		/**
		 * Stores the new area codes and resets what depends on area, then requests stations for
		 * the current brand and area. A part missing from the intent keeps its old code; for
		 * example, with no city the previous ccode stays.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("cn.velritec.milk.action.broadcast"))
			{
				ProvinceInfo province = (ProvinceInfo) intent
						.getSerializableExtra("province");
				CityInfo city = (CityInfo) intent.getSerializableExtra("city");
				AreaInfo area = (AreaInfo) intent.getSerializableExtra("area");
				String name = "";

				if (province != null)
				{
					pcode = province.getPcode();
					name += province.getPname();
				}
				if (city != null)
				{
					ccode = city.getCcode();
					name += " " + city.getCname();
				}
				if (area != null)
				{
					dcode = area.getAcode();
					name += " " + area.getAname();
				}
				// Station, variety, package id, price and total are reset; setNum, totalbottles,
				// the package count and the delivery schedules are left unchanged.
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
				// The station request runs asynchronously; chooseStation lists whatever
				// mStationdInfos holds when it is tapped.
				getmilkstation(milkbrandid, pcode, ccode, dcode);

				// The label is written by mHandler from the same intent, so the name built above
				// is not shown.
				Message msg = mHandler.obtainMessage();
				msg.obj = intent;
				mHandler.sendMessage(msg);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode. Each screen returns its own code: 128 from
		// the choosers, RESULT_CODE_ADD_TIME from AddOrderActivity, RESULT_CODE_ADDRESS from
		// the address screen and 256 from the gift screen.
		if (resultCode == 128)
		// 选择框界面返回的
		{
			// update decides what the id and name mean from the which value set when the chooser
			// was launched.
			update(data);
		} else if (resultCode == RESULT_CODE_ADD_TIME)
		// AddOrderActivity这个界面返回的
		{
			// Appends the new schedule; the bottle cap was checked before AddOrderActivity was
			// opened, using the count passed in totalbottles.
			OrderPackageInfo orderPackage = (OrderPackageInfo) data
					.getSerializableExtra("OrderTime");
			mDatas.add(orderPackage);
			mAdapter.refreshData(mDatas);
		} else if (resultCode == AddressManagerActivity.RESULT_CODE_ADDRESS)
		// AddressManagerActivity这个界面返回的
		{
			// A chosen address supplies the receiver name, phone and address that order requires.
			// The deleted flag clears all of them, so order will ask for an address again.
			if (data.hasExtra("AddressInfo"))
			{
				AddressInfo info = (AddressInfo) data
						.getSerializableExtra("AddressInfo");
				detailaddress = info.getId();
				milk_receiveuser = info.getName();
				milk_receivephone = info.getPhone();
				milk_receiveaddress = info.getAddress();
				tv_addressOfMy.setText(info.getAddress());
				tv_addressOfMy.setVisibility(View.VISIBLE);
				tv_nameOfMy
						.setText(info.getName() + "  " + info.getPhone());
				tv_nameOfMy.setVisibility(View.VISIBLE);
			} else if (data.hasExtra("deleted"))
			{
				boolean deleted = data.getBooleanExtra("deleted", false);
				detailaddress = null;
				milk_receiveuser = null;
				milk_receivephone = null;
				milk_receiveaddress = null;
				tv_addressOfMy.setText("");
				tv_addressOfMy.setVisibility(View.VISIBLE);
				tv_nameOfMy.setText("");
				tv_nameOfMy.setVisibility(View.VISIBLE);
			}
		} else if (resultCode == 256)
		{
			// 选择了优惠活动
			if (price != null && setNum > 0)
			{
				// A gift is only applied once a price and a package are known. Without them, the checks below
				// report the first missing choice.
				_GiftInfo info = (_GiftInfo) data
						.getSerializableExtra("GiftInfo");
				tv_onGift.setText(info.getName());
				actTitle = info.getName();
				LogUtils.i("price = " + price + ", setNum=" + setNum
						+ ", info.getPrice=" + info.getPrice());
				// Rounds the count up so the total reaches the gift threshold. For example,
				// threshold 198, price 5 and setNum 10 give ceil(198 / 50) = 4 packages, a total
				// of 200.
				packagesNum = (int) (Math.ceil(info.getPrice()
						/ (price * setNum)))
						+ "";
				// setText fires the count watcher, which recomputes totalprice and may relabel the
				// gift with the highest tier the new total reaches.
				et_setMeaNum.setText(packagesNum);
			} else if (StringUtils.isEmpty(milkbrandid))
			{
				CommonTools
						.showShortToast(getApplicationContext(), "请选择品牌");
			} else if (StringUtils.isEmpty(pcode) || StringUtils.isEmpty(ccode)
					|| StringUtils.isEmpty(dcode))
			{
				CommonTools
						.showShortToast(getApplicationContext(), "请选择送奶地区");
			} else if (StringUtils.isEmpty(milkstationid))
			{
				CommonTools.showShortToast(getApplicationContext(),
						"请选择服务奶站");
			} else if (StringUtils.isEmpty(varietiesid))
			{
				CommonTools.showShortToast(getApplicationContext(), "请选择品种");
			} else if (price != null)
			{
				if (StringUtils.isEmpty(packageid))
				{
					CommonTools.showShortToast(getApplicationContext(), "请填选择套餐");
				} else
				{
					packagesNum = et_setMeaNum.getText().toString();
					if (StringUtils.isEmpty(packagesNum))
					{
						CommonTools.showShortToast(getApplicationContext(),
								"请输入套餐数量");
					} else if (totalprice != null) // 这里没有必要判断的了，有套餐的判断就够了
					{
						if (milk_receiveuser != null
								&& milk_receivephone != null
								&& milk_receiveaddress != null)
						{
							// 送奶周期
						} else
						{
							CommonTools.showShortToast(getApplicationContext(),
									"请填写收奶地址");
						}
					}
				}
			}
		}
	}

	@Override
	protected void findViewById()
	{
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);

		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("我要订奶");
		// setCompoundDrawables uses the drawable's bounds as given, so the back icon gets bounds
		// set to its intrinsic size first.
		Drawable drawable_title_left = getResources().getDrawable(R.drawable.back);
		drawable_title_left.setBounds(
				0,
				0,
				drawable_title_left.getIntrinsicWidth(),
				drawable_title_left.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(
				drawable_title_left,
				null,
				null,
				null);

		titlebar_ll_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OrderMilkActivity.this.finish();
			}
		});
		titlebar_ll_right.setVisibility(View.GONE);
		titlebar_ll_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_area = (TextView) findViewById(R.id.tv_area);

		tv_milkStation = (TextView) findViewById(R.id.tv_milkStation);
		tv_kind = (TextView) findViewById(R.id.tv_kind);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		tv_setMeal = (TextView) findViewById(R.id.tv_setMeal);
		tv_total = (TextView) findViewById(R.id.tv_total);

		lv_times = (FullListView) findViewById(R.id.lv_times);
		// Option 0 removes the long-pressed entry by its list position and option 1 clears every
		// schedule; both push mDatas back into the adapter.
		lv_times.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3)
			{
				DialogUtil.showCustomListDialog(
						OrderMilkActivity.this,
						new String[] { "删除该送奶时间", "删除全部送奶时间", "取消" },
						true,
						true,
						new DialogUtil.OnDialogItemClickListener()
						{
							@Override
							public void onItemClick(int which)
							{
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
								default:
									break;
								}
							}
						});

				return false;
			}
		});
		tv_addTime = (TextView) findViewById(R.id.tv_addTime);
		// Runs the same checks as order, then computes how many bottles a new schedule may still
		// take and opens AddOrderActivity with that cap.
		tv_addTime.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putString("FromeActivity", "OrderMilkActivity");
				if (StringUtils.isEmpty(milkbrandid))
				{
					CommonTools.showShortToast(getApplicationContext(), "请选择品牌");
				} else if (StringUtils.isEmpty(pcode)
						|| StringUtils.isEmpty(ccode)
						|| StringUtils.isEmpty(dcode))
				{
					CommonTools.showShortToast(getApplicationContext(),
							"请选择送奶地区");
				} else if (StringUtils.isEmpty(milkstationid))
				{
					CommonTools.showShortToast(getApplicationContext(),
							"请选择服务奶站");
				} else if (StringUtils.isEmpty(varietiesid))
				{
					CommonTools.showShortToast(getApplicationContext(), "请选择品种");
				} else if (price != null)
				{
					if (StringUtils.isEmpty(packageid))
					{
						CommonTools.showShortToast(getApplicationContext(),
								"请填选择套餐");
					} else
					{
						packagesNum = et_setMeaNum.getText().toString();
						if (StringUtils.isEmpty(packagesNum))
						{
							CommonTools.showShortToast(getApplicationContext(),
									"请输入套餐数量");
						} else if (totalprice != null) // 这里没有必要判断的了，有套餐的判断就够了
						{
							if (milk_receiveuser != null
									&& milk_receivephone != null
									&& milk_receiveaddress != null)
							{
								// 送奶周期
								int total_ = 0;
								for (OrderPackageInfo info : mDatas)
								{
									total_ += info.getOsnum();
									LogUtils.i("---info.getOsnum = "
											+ info.getOsnum());
								}
								if (totalbottles
										* Integer.parseInt(packagesNum)
										- total_ <= 0)
								{
									CommonTools.showShortToast(
											getApplicationContext(),
											"送奶数已经到上限了");
									return;
								}

								bundle.putInt("totalbottles", totalbottles
										* Integer.parseInt(packagesNum)
										- total_);

								openActivityForResultDelay(
										AddOrderActivity.class,
										200,
										bundle,
										REQUEST_CODE_ADD_TIME);
							} else
							{
								CommonTools.showShortToast(
										getApplicationContext(),
										"请填写收奶地址");
							}
						}
					}
				}
			}
		});

		tv_addressOfMy = (TextView) findViewById(R.id.tv_addressOfMy);
		tv_nameOfMy = (TextView) findViewById(R.id.tv_nameOfMy);
		et_setMeaNum = (EditText) findViewById(R.id.et_setMeaNum);
		// Keeps packagesNum, totalprice and the gift label in step with the typed count.
		et_setMeaNum.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// An empty field counts as zero packages: packagesNum becomes "0" and, when a
				// price is known, the total is 0 with no gift.
				if (StringUtils.isEmpty(s.toString()))
				{
					packagesNum = "0";
					if (price != null)
					{
						totalprice = price * setNum * 0;
						tv_total.setText("" + String.valueOf(totalprice));
						tv_onGift.setText("无");
						actTitle = "无";
					}
				} else
				{
					// A count of zero or less only shows a toast and keeps the previous
					// packagesNum and total.
					long num = Long.parseLong(s.toString());
					if (num <= 0)
						CommonTools.showShortToast(getApplicationContext(),
								"套餐数至少1");
					else
					{
						packagesNum = num + "";
						if (price != null)
						{
							// For example, price 5, setNum 10 and a count of 4 give a total of
							// 200.
							totalprice = price * setNum * num;
							tv_total.setText("" + String.valueOf(totalprice));
							// Walks the gifts from the highest threshold down and stops at the
							// first one the total reaches. The list is built in ascending order in
							// initView, so with thresholds 198, 980, 2980 and 3980 a total of 1000
							// stops at 980. If none fits, the label ends as 无.
							for (int i = mGifts.size() - 1; i >= 0; i--)
							{
								if (totalprice >= mGifts.get(i).getPrice())
								{
									tv_onGift.setText(mGifts.get(i).getName());
									actTitle = mGifts.get(i).getName();
									break;
								} else
								{
									tv_onGift.setText("无");
									actTitle = "无";
								}
							}
						}
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		tv_onGift = (TextView) findViewById(R.id.tv_onGift);

		setNeedBackGesture(true);
	}

	/**
	 * Builds the lists and the fixed gift table, then fills the form in one of two ways: from a
	 * station passed in the intent, or by starting a location fix that leads to getbrand.
	 */
	@Override
	protected void initView()
	{
		pcodes = new ArrayList<ProvinceInfo>();
		ccodes = new ArrayList<CityInfo>();
		acodes = new ArrayList<AreaInfo>();

		mBrandInfos = new ArrayList<BrandInfo>();
		mStationdInfos = new ArrayList<StationdInfo>();
		mSetMealInfo = new ArrayList<MilTypeDataInfo>();
		mDatas = new ArrayList<OrderPackageInfo>();
		mGifts = new ArrayList<_GiftInfo>();
		// The four gift tiers are added in ascending threshold order. The count watcher's downward
		// scan and getbrand's PreferentialType prefill, which picks indices 0 to 3, both depend on
		// that order.
		_GiftInfo info1 = new _GiftInfo();
		info1.setName("标准套餐");
		info1.setContent("凡是单笔买满198元，即可获得价值￥98的美容工具一套。");
		info1.setPrice(198f);
		mGifts.add(info1);

		_GiftInfo info2 = new _GiftInfo();
		info2.setName("情侣套餐");
		info2.setContent("凡是单笔买满980元，即可获得价值￥598的车载空气净化器一个。");
		info2.setPrice(980f);
		mGifts.add(info2);

		_GiftInfo info3 = new _GiftInfo();
		info3.setName("家庭套餐");
		info3.setContent("凡是单笔买满2980元，即可获得价值￥1980的家用空气净化器一个。");
		info3.setPrice(2980f);
		mGifts.add(info3);

		_GiftInfo info4 = new _GiftInfo();
		info4.setName("豪华套餐");
		info4.setContent("凡是单笔买满3980元，即可获得价值￥3980送云南6日豪华双人游（不含机票）。");
		info4.setPrice(3980f);
		mGifts.add(info4);

		// 从奶站进入时，先用传入的奶站数据填好界面
		stationInfo = (StationInfo) getIntent().getSerializableExtra("station");
		if (stationInfo != null)
		{
			// The station supplies the brand and area codes. getPCD then loads the area lists for
			// that brand, and getmilkstation loads the station list.
			milkbrandid = stationInfo.getBrandid() + "";
			pcode = stationInfo.getPcode();
			ccode = stationInfo.getCcode();
			dcode = stationInfo.getAcode();
			getPCD();
			detailaddress = null;
			milkstationid = stationInfo.getStationid() + "";
			getmilkstation(milkbrandid, pcode, ccode, dcode);
			// Selects which of the station's milk entries was tapped, defaulting to 0; a value
			// other than -1 also sends getmilktype down its station branch.
			position = getIntent().getIntExtra("position", 0);
			varietiesid = stationInfo.getMilkbrands().get(position)
					.getVarietiesid();
			// Bottle count of the first package; a missing or empty package list falls back to 0.
			try
			{
				totalbottles = stationInfo.getMilkbrands().get(position)
						.getContent().get(0).getMilkbottles();
			} catch (Exception e)
			{
				totalbottles = 0;
			}

			// Converts the station's packages to SetMealInfo: milkbottles becomes totalbottles,
			// packetid becomes pid, onsale becomes pcontent and milknum becomes milkbottles.
			for (com.velritec.milk.module.milkstation.SetMealInfo _size : stationInfo
					.getMilkbrands().get(position).getContent())
			{
				SetMealInfo info = new SetMealInfo();
				info.setTotalbottles(_size.getMilkbottles());
				info.setPid(_size.getPacketid());
				info.setPcontent(_size.getOnsale());
				info.setMilkbottles(_size.getMilknum());
				tmpSetData.add(info);
			}
			// getmilktype replies asynchronously and may later overwrite setNum, totalbottles,
			// price and the package list with the server's values; the lines below set the
			// station's values for now.
			getmilktype();
			price = Float.parseFloat(stationInfo.getMilkbrands().get(position)
					.getPrice());
			try
			{
				setNum = stationInfo.getMilkbrands().get(position).getContent()
						.get(0).getMilknum();
			} catch (Exception e)
			{
				setNum = 0;
			}
			try
			{
				packageid = stationInfo.getMilkbrands().get(position)
						.getContent().get(0).getPacketid()
						+ "";
			} catch (Exception e)
			{
				packageid = null;
			}
			// packagesNum is still null in a new activity, so the starting total here is 0.
			totalprice = (packagesNum == null ? 0 : Integer
					.parseInt(packagesNum))
					* (Float.parseFloat(stationInfo.getMilkbrands()
							.get(position).getPrice()) * setNum);
			ordesetting = null;
			num = null;
			time = null;
			copy = null;
			copytimes = null;
			tv_brand.setText(stationInfo.getBrand());
			tv_area.setText(stationInfo.getServicearea());
			tv_milkStation.setText(stationInfo.getStationName());
			tv_kind.setText(stationInfo.getMilkbrands().get(position)
					.getVarieties());
			tv_price.setText("￥" + price);
			try
			{
				tv_setMeal.setText(stationInfo.getMilkbrands().get(position)
						.getContent().get(0).getOnsale());
			} catch (Exception e)
			{
				tv_setMeal.setText("0");
			}
			tv_total.setText("￥" + totalprice);
		}

		// 没有奶站信息时，先定位，再根据当前位置获取品牌
		if (stationInfo == null)
		{
			// The dialog is created once and reused; it is dismissed only when the full location
			// callback arrives.
			if (progressDialog == null)
			{
				progressDialog = CustomProgressDialog.createDialog(this);
				progressDialog.setMessage("正在获取您的位置，请稍等...");
			}
			progressDialog.show();
			locationUtil = new BaiduMapLocationUtil(getApplicationContext());
			// getMyLocation only stores coordinates. getBDLocation stores the full fix, marks
			// whether it is complete, requests brands and closes the progress dialog.
			locationUtil
					.setOnMyLocationListener(new BaiduMapLocationUtil.OnMyLocationListener()
					{
						@Override
						public void getMyLocation(String Longitude,
								String Latitude, String Address)
						{
							myLongitude = Longitude;
							myLatitude = Latitude;

						}

						@Override
						public void getBDLocation(BDLocation mBDLocation)
						{
							LogUtils.d("--------("
									+ mBDLocation.getLongitude() + ","
									+ mBDLocation.getLatitude() + "),"
									+ mBDLocation.getAddrStr() + ","
									+ mBDLocation.getProvince() + ","
									+ mBDLocation.getCity() + ","
									+ mBDLocation.getDistrict() + "---------");
							myLongitude = mBDLocation.getLongitude() + "";
							myLatitude = mBDLocation.getLatitude() + "";
							mProvince = mBDLocation.getProvince();
							mCity = mBDLocation.getCity();
							mDistrict = mBDLocation.getDistrict();
							// A fix that lacks any of the three place names leaves getBDLocation
							// false, and getbrand then clears the area instead of using the
							// server's match.
							if (mProvince != null && mCity != null
									&& mDistrict != null)
							{
								getBDLocation = true;
							} else
							{
								getBDLocation = false;
							}
							// 根据我的当前位置获取品牌
							getbrand();
							progressDialog.dismiss();
						}
					});
			locationUtil.StartWithMyLocation();
		}

		// Created last. Chooser results and schedule edits call refreshData on it, so it must
		// exist before any of them arrive.
		mAdapter = new OrderMilkTimeAdapter(getApplicationContext());
		lv_times.setAdapter(mAdapter);
	}

	/**
	 * Checks each choice in form order and toasts the first gap. The order is posted only when
	 * every choice, the receiver details and at least one schedule are present. With price or
	 * totalprice null, no later check runs and nothing is shown.
	 */
	protected void order()
	{
		if (StringUtils.isEmpty(milkbrandid))
		{
			CommonTools.showShortToast(getApplicationContext(), "请选择品牌");
		} else if (StringUtils.isEmpty(pcode) || StringUtils.isEmpty(ccode)
				|| StringUtils.isEmpty(dcode))
		{
			CommonTools.showShortToast(getApplicationContext(), "请选择送奶地区");
		} else if (StringUtils.isEmpty(milkstationid))
		{
			CommonTools.showShortToast(getApplicationContext(), "请选择服务奶站");
		} else if (StringUtils.isEmpty(varietiesid))
		{
			CommonTools.showShortToast(getApplicationContext(), "请选择品种");
		} else if (price != null)
		{
			if (StringUtils.isEmpty(packageid))
			{
				CommonTools.showShortToast(getApplicationContext(), "请填选择套餐");
			} else
			{
				packagesNum = et_setMeaNum.getText().toString();
				if (StringUtils.isEmpty(packagesNum))
				{
					CommonTools.showShortToast(getApplicationContext(),
							"请输入套餐数量");
				} else if (totalprice != null) // 这里没有必要判断的了，有套餐的判断就够了
				{
					if (milk_receiveuser != null && milk_receivephone != null
							&& milk_receiveaddress != null)
					{
						// 送奶周期
						if (ListUtils.isEmpty(mDatas))
						{
							CommonTools.showShortToast(getApplicationContext(),
									"请填写收奶时间");
							return;
						} else
						{
							// 开始下单
							DialogUtil.showLoading(OrderMilkActivity.this,
									"正在订奶", false);
							LogUtils.d("milkbrandid=" + milkbrandid + ", pcode="
									+ pcode + ", ccode=" + ccode + ", dcode="
									+ dcode + ", detailaddress="
									+ detailaddress + ", milkstationid="
									+ milkstationid + ", varietiesid="
									+ varietiesid + ", price=" + price
									+ ", packageid=" + packageid
									+ ", totalprice=" + totalprice
									+ ", packagesNum=" + packagesNum
									+ ", milk_receiveuser="
									+ milk_receiveuser + ", milk_receivephone ="
									+ milk_receivephone + ", milk_receiveaddress ="
									+ milk_receiveaddress + ", actTitle ="
									+ actTitle);
							String url = PortURL.order;
							RequestParams params = new RequestParams();
							// The order goes out as a JSON string entity encoded in UTF-8, not as
							// form fields. Numbers and possibly null values are turned into text
							// by concatenation.
							JSONObject obj = new JSONObject();
							try
							{
								obj.put("token", MilkApplication
										.getInstance().getUserInfo()
										.getToken());
								obj.put("milkbrandid", milkbrandid);
								obj.put("pcode", pcode);
								obj.put("ccode", ccode);
								obj.put("dcode", dcode);
								obj.put("detailaddress", detailaddress + "");
								obj.put("milkstationid", milkstationid);
								obj.put("varietiesid", varietiesid);
								obj.put("price", price + "");
								obj.put("packageid", packageid);
								obj.put("totalprice", totalprice + "");
								obj.put("packagesNum", packagesNum + "");
								obj.put("milk_receiveuser",
										milk_receiveuser + "");
								obj.put("milk_receivephone",
										milk_receivephone + "");
								obj.put("milk_receiveaddress",
										milk_receiveaddress + "");
								obj.put("actTitle", actTitle + "");
								
								// Each schedule becomes {num, time, copy, copytimes}. copytimes
								// joins every osday other than "0" with commas, then drops the
								// trailing comma; for example, days 1, 0, 3 give "1,3".
								JSONArray jarray=new JSONArray();
								for(OrderPackageInfo time:mDatas)
								{
									JSONObject job=new JSONObject();
									job.put("num", time.getOsnum());
									job.put("time", time.getOstime());
									job.put("copy", time.getOscopy());
									String copytimes="";
									for(OscotyTimes time_:time.getOscotytimes())
									{
										if(!time_.getOsday().equals("0"))
											copytimes+=time_.getOsday()+",";
									}
									copytimes=copytimes.substring(0, copytimes.length()-1);
									job.put("copytimes", copytimes);
									jarray.put(job);
								}
								obj.put("ordesetting", jarray);

								params.setBodyEntity(new StringEntity(obj
										.toString(), "UTF-8"));
							} catch (JSONException e)
							{
								e.printStackTrace();
							} catch (java.nio.charset.UnsupportedCharsetException e)
							{
								e.printStackTrace();
							}

							// 日志中不输出 token
							obj.remove("token");
							LogUtils.e(obj.toString());

							HttpUtils http = new HttpUtils();
							http.send(
									HttpRequest.HttpMethod.POST,
									url,
									params,
									new RequestCallBack<String>()
									{
										@Override
										public void onStart()
										{
										}

										@Override
										public void onLoading(long total,
												long current, boolean isUploading)
										{
										}

										// Gson reads only fields marked @Expose; result code "200"
										// means the order was accepted.
										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo)
										{
											LogUtils.e(responseInfo.result);
											GsonBuilder builder = new GsonBuilder();
											builder.excludeFieldsWithoutExposeAnnotation();
											Gson gson = builder.create();
											OrderMilkResultInfo resultInfo = gson
													.fromJson(
															responseInfo.result,
															OrderMilkResultInfo.class);
											if (resultInfo.getResult()
													.getCode().equals("200"))
											{
												DialogUtil.dimissLoading();

												/**
												 * 标记已下单，并发送下单成功的广播
												 */
												MilkApplication
														.getInstance()
														.getUserInfo()
														.setHavaOrder(1);
												// Tells other screens that an order succeeded, after
												// the user is flagged as having an order.
												Intent intent2 = new Intent(
														Constant.Action_OrderSucceed);
												sendBroadcast(intent2);

												/**
												 * 请求支付
												 */
												Bundle bundle = new Bundle();
												// Payment gets the total, the server's order id, the
												// labels shown on the form and the variety URL from
												// the kind chooser, which is empty unless a variety
												// was picked there.
												bundle.putFloat("money",
														totalprice);
												bundle.putLong("orderid",
														resultInfo
																.getData()
																.getOrderid());
												bundle.putString("stationName",
														tv_milkStation.getText()
																.toString());
												bundle.putString(
														"varietiesUrl",
														varietiesUrl);
												bundle.putString("varietiesName",
														tv_kind.getText()
																.toString());
												bundle.putString("packagesName",
														tv_setMeal.getText()
																.toString());
												// Bottle count = packages × bottles per package; for
												// example, 4 × 10 = 40.
												bundle.putInt(
														"num",
														Integer
																.parseInt(packagesNum)
																* setNum);
												bundle.putFloat("price", price);
												openActivity(PayActivity.class,
														bundle);
											} else
											{
												DialogUtil.dimissLoading();
												// A rejection shows the server's code and detail.
												CommonTools.showShortToast(
														getApplicationContext(),
														resultInfo.getResult()
																.getCode()
																+ ","
																+ resultInfo.getResult()
																		.getDetail());
											}
										}

										@Override
										public void onFailure(HttpException error,
												String msg)
										{

											// A failed connection has its own message; the
											// loading dialog is dismissed on any failure.
											DialogUtil.dimissLoading();
											if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
											{
												CommonTools
														.showShortToast(
																getApplicationContext(),
																"无法连接到服务器");
											} else
											{
												CommonTools.showShortToast(getApplicationContext(),
														"订单提交失败");
											}
										}

									});

						}

					} else
					{
						CommonTools.showShortToast(getApplicationContext(),
								"请填写收奶地址");
					}
				}
			}
		}
	}

	/**
	 * Posts the token, the coordinates and the place names. The reply carries the brand list and
	 * the user's address, and, in pcd, a server-matched brand, area, station and variety.
	 */
	public void getbrand()
	{
		String url = PortURL.getbrand;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		params.addBodyParameter("lng", myLongitude);
		params.addBodyParameter("lat", myLatitude);
		params.addBodyParameter("province", mProvince);
		params.addBodyParameter("city", mCity);
		params.addBodyParameter("district", mDistrict);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>()
				{

					@Override
					public void onStart()
					{

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading)
					{

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						LogUtils.e(" 获取品牌" + responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						_BrandResultInfo resultInfo = gson.fromJson(
								responseInfo.result, _BrandResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200"))
						{
							// With a complete fix, the server's match is used when present. An
							// empty pcd falls back to the first brand and only reloads the area
							// lists.
							if (getBDLocation)
							{
								if (resultInfo.getData().getPcd().isEmpty())
								{
									tv_brand.setText(resultInfo.getData()
											.getBrand().get(0).getBrand());
									milkbrandid = resultInfo.getData()
											.getBrand().get(0).getId() + "";
									mBrandInfos = resultInfo.getData()
											.getBrand();
									getPCD();
								} else
								{
									tv_brand.setText(resultInfo.getData()
											.getPcd().getBrand());
									milkbrandid = resultInfo.getData().getPcd()
											.getId() + "";
									mBrandInfos = resultInfo.getData()
											.getBrand();
									tv_area.setText(resultInfo.getData()
											.getPcd().getPname()
											+ " "
											+ resultInfo.getData().getPcd()
													.getCname()
											+ " "
											+ resultInfo.getData().getPcd()
													.getAname());
									// The area codes are set before getPCD and getmilkstation,
									// which read them for their requests.
									pcode = resultInfo.getData().getPcd()
											.getPcode();
									ccode = resultInfo.getData().getPcd()
											.getCcode();
									dcode = resultInfo.getData().getPcd()
											.getAcode();

									getPCD();

									tv_milkStation.setText(resultInfo.getData()
											.getPcd().getMilkstation());
									milkstationid = resultInfo.getData()
											.getPcd().getMilkstationid() + "";
									getmilkstation(milkbrandid, pcode, ccode,
											dcode);

									// Variety, price and package are filled only when packets is
									// non-empty; setNum and totalbottles come from the first
									// packet before getmilktype refreshes them.
									if (!ListUtils.isEmpty(resultInfo.getData()
											.getPackets()))
									{
										tv_kind.setText(resultInfo.getData()
												.getPcd().getVarieties());
										varietiesid = resultInfo.getData()
												.getPcd().getVarietiesid() + "";
										setNum = (resultInfo.getData()
												.getPackets().get(0))
												.getMilknum();
										totalbottles = resultInfo.getData()
												.getPackets().get(0)
												.getMilkbottles();
										getmilktype();
										tv_price.setText("￥"
												+ resultInfo.getData().getPcd()
														.getPrice());
										price = Float.parseFloat(resultInfo
												.getData().getPcd().getPrice());
										tv_setMeal.setText(resultInfo.getData()
												.getPcd().getOnsale());

										packageid = resultInfo.getData()
												.getPcd().getPacketid() + "";

										// packagesNum is normally still null here, so the total
										// starts at 0 until a count is entered or prefilled.
										totalprice = (packagesNum == null ? 0
												: Float.parseFloat(packagesNum))
												* (Float
														.parseFloat(resultInfo
																.getData()
																.getPcd()
																.getPrice()) * setNum);
										tv_total.setText("￥"
												+ String.valueOf(totalprice));
									}
								}
							} else
							{

								// Without a complete fix, the first brand is taken, and the area
								// and station are cleared so the user has to pick them.
								tv_brand.setText(resultInfo.getData()
										.getBrand().get(0).getBrand());
								milkbrandid = resultInfo.getData().getBrand()
										.get(0).getId()
										+ "";
								mBrandInfos = resultInfo.getData().getBrand();
								tv_area.setText("");
								pcode = null;
								ccode = null;
								dcode = null;
								getPCD();
								tv_milkStation.setText("");
								milkstationid = null;
							}

							// The address in the reply becomes the delivery address and the
							// receiver details that order requires.
							tv_addressOfMy.setText(resultInfo.getData()
									.getAddress().getAddress());
							detailaddress = resultInfo.getData().getAddress()
									.getId();
							tv_addressOfMy.setVisibility(View.VISIBLE);
							tv_nameOfMy.setText(resultInfo.getData()
									.getAddress().getName()
									+ "  "
									+ resultInfo.getData().getAddress()
											.getPhone());
							tv_nameOfMy.setVisibility(View.VISIBLE);
							milk_receiveuser = resultInfo.getData()
									.getAddress().getName();
							milk_receivephone = resultInfo.getData()
									.getAddress().getPhone();
							milk_receiveaddress = resultInfo.getData()
									.getAddress().getAddress();
							/**
							 * 从优惠活动进入时，按所选活动预填套餐数量
							 */
							if (getBDLocation && price != null
									&& getIntent().hasExtra("PreferentialType"))
							{
								PreferentialAddActivity.PreferentialType type = (PreferentialAddActivity.PreferentialType) getIntent()
										.getSerializableExtra(
												"PreferentialType");
								// Each type maps to a fixed index in mGifts: STANDARD 0, LOVERS 1,
								// FAMILY 2, LUXURY 3.
								if (type == PreferentialAddActivity.PreferentialType.STANDARD)
								{
									tv_onGift.setText(mGifts.get(0).getName());
									actTitle = mGifts.get(0).getName();
									LogUtils.i("price = "
											+ String.valueOf(price)
											+ ", setNum="
											+ setNum
											+ ", info.getPrice="
											+ mGifts.get(0).getPrice());
									packagesNum = (int) (Math.ceil(mGifts.get(
											0).getPrice()
											/ (price * setNum)))
											+ "";
									et_setMeaNum.setText(packagesNum);
								} else if (type == PreferentialAddActivity.PreferentialType.LOVERS)
								{
									tv_onGift.setText(mGifts.get(1).getName());
									actTitle = mGifts.get(1).getName();
									LogUtils.i("price = "
											+ String.valueOf(price)
											+ ", setNum="
											+ setNum
											+ ", info.getPrice="
											+ mGifts.get(1).getPrice());
									packagesNum = (int) (Math.ceil(mGifts.get(
											1).getPrice()
											/ (price * setNum)))
											+ "";
									et_setMeaNum.setText(packagesNum);
								} else if (type == PreferentialAddActivity.PreferentialType.FAMILY)
								{
									tv_onGift.setText(mGifts.get(2).getName());
									actTitle = mGifts.get(2).getName();
									LogUtils.i("price = "
											+ String.valueOf(price)
											+ ", setNum="
											+ setNum
											+ ", info.getPrice="
											+ mGifts.get(2).getPrice());
									packagesNum = (int) (Math.ceil(mGifts.get(
											2).getPrice()
											/ (price * setNum)))
											+ "";
									et_setMeaNum.setText(packagesNum);
								} else if (type == PreferentialAddActivity.PreferentialType.LUXURY)
								{
									tv_onGift.setText(mGifts.get(3).getName());
									actTitle = mGifts.get(3).getName();
									LogUtils.i("price = "
											+ String.valueOf(price)
											+ ", setNum="
											+ setNum
											+ ", info.getPrice="
											+ mGifts.get(3).getPrice());
									packagesNum = (int) (Math.ceil(mGifts.get(
											3).getPrice()
											/ (price * setNum)))
											+ "";
									et_setMeaNum.setText(packagesNum);
								}
							}
						} else
						{
							CommonTools.showShortToast(getApplicationContext(),
									resultInfo.getResult().getCode() + ","
											+ resultInfo.getResult().getDetail());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						// Failures other than a refused connection show nothing.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
						{
							CommonTools.showShortToast(getApplicationContext(),
									"无法连接到服务器");
						}
					}

				});
	}

	/**
	 * Loads the stations for a brand, sent as sid, and the three area codes into mStationdInfos
	 * for chooseStation. The result code is not checked, and no label changes.
	 */
	private void getmilkstation(String milkbrandid, String pcode, String ccode,
			String dcode)
	{
		String url = PortURL.getmilkstation;
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", milkbrandid);
		params.addBodyParameter("pcode", pcode);
		params.addBodyParameter("ccode", ccode);
		params.addBodyParameter("dcode", dcode);
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST,
				url,
				params,
				new RequestCallBack<String>()
				{

					@Override
					public void onStart()
					{
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading)
					{

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						LogUtils.e("获取服务奶站:" + responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						_StationResultInfo resultInfo = gson.fromJson(
								responseInfo.result, _StationResultInfo.class);
						mStationdInfos = resultInfo.getData();
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
						{
							CommonTools.showShortToast(getApplicationContext(),
									"无法连接到服务器");
						}
					}

				});
	}

	/**
	 * Reads milkbrandid when called, then replaces the province, city and area lists in place. The
	 * same list objects therefore stay in the fields handed to choosePCAWithData.
	 */
	private void getPCD()
	{
		String url = PortURL.getpcd;
		RequestParams params = new RequestParams();
		params.addBodyParameter("brandid", milkbrandid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>()
				{

					@Override
					public void onStart()
					{

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading)
					{

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						LogUtils.e(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						_PCDResultInfo resultInfo = gson.fromJson(
								responseInfo.result, _PCDResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200"))
						{
							pcodes.clear();
							ccodes.clear();
							acodes.clear();
							pcodes.addAll(resultInfo.getData().getPrivince());
							ccodes.addAll(resultInfo.getData().getCity());
							acodes.addAll(resultInfo.getData().getArea());
						} else
						{
							CommonTools.showShortToast(getApplicationContext(),
									resultInfo.getResult().getCode() + ","
											+ resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
						{
							CommonTools.showShortToast(getApplicationContext(),
									"无法连接到服务器");
						}
					}

				});
	}

	/**
	 * Loads varieties with their packages for the current station. If varietiesid is not among
	 * them, the first variety and its first package are chosen. The matching variety then sets
	 * price, totalbottles, setNum and the list offered by the package chooser.
	 */
	private void getmilktype()
	{
		String url = PortURL.getmilktype;
		RequestParams params = new RequestParams();
		params.addBodyParameter("stationid", milkstationid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>()
				{

					@Override
					public void onStart()
					{

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading)
					{

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						LogUtils.e(" 获取品种：stationid=" + milkstationid + "/"
								+ responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						_MilkTypeResultInfo resultInfo = gson.fromJson(
								responseInfo.result, _MilkTypeResultInfo.class);
						mSetMealInfo = resultInfo.getData();
						// 从奶站进入的情况，套餐数据出错时忽略
						if (position != -1)
						{
							boolean isHave = false;
							for (MilTypeDataInfo info : mSetMealInfo)
							{
								LogUtils.i("varietiesid=" + varietiesid
										+ ", milTypeDataInfo.getVid="
										+ info.getVid());
								if (varietiesid != null
										&& varietiesid.equals(info.getVid() + ""))
								{
									LogUtils.i("找到");
									isHave = true;
									break;
								}
							}
							// The fallback reads index 0 of the varieties and of that variety's
							// packages, so it needs at least one variety that has a package.
							if (!isHave)
							{
								tv_kind.setText(mSetMealInfo.get(0).getVname());
								setNum = mSetMealInfo.get(0).getPackages()
										.get(0).getMilkbottles();
								varietiesid = mSetMealInfo.get(0).getVid() + "";
								totalbottles = mSetMealInfo.get(0).getPackages()
										.get(0).getTotalbottles();
							}
							LogUtils.i("varietiesid=" + varietiesid
									+ ", varietiesid=" + varietiesid);
							for (MilTypeDataInfo milTypeDataInfo : mSetMealInfo)
							{
								// varietiesid is parsed to an int to compare with getVid; only the
								// matching variety changes state.
								if (milTypeDataInfo.getVid() == Integer
										.parseInt(varietiesid))
								{
									// On the station path, a variety with no packages throws at
									// the first get(0). The catch then leaves totalbottles,
									// setNum, price and the package list as they were.
									try
									{
										totalbottles = milTypeDataInfo
												.getPackages().get(0)
												.getTotalbottles();
										setNum = milTypeDataInfo.getPackages()
												.get(0).getMilkbottles();
										price = milTypeDataInfo.getVprice();
										tv_price.setText("￥"
												+ milTypeDataInfo.getVprice());
										tmpSetData = milTypeDataInfo
												.getPackages();
										setSetData(milTypeDataInfo
												.getPackages());
									} catch (Exception e)
									{
									}
								}
							}
						} else
						{
							boolean isHave = false;
							for (MilTypeDataInfo info : mSetMealInfo)
							{
								LogUtils.i("varietiesid=" + varietiesid
										+ ", milTypeDataInfo.getVid="
										+ info.getVid());
								if (varietiesid != null
										&& varietiesid.equals(info.getVid() + ""))
								{
									LogUtils.i("找到");
									isHave = true;
									break;
								}
							}
							if (!isHave)
							{
								tv_kind.setText(mSetMealInfo.get(0).getVname());
								setNum = mSetMealInfo.get(0).getPackages()
										.get(0).getMilkbottles();
								varietiesid = mSetMealInfo.get(0).getVid() + "";
								totalbottles = mSetMealInfo.get(0).getPackages()
										.get(0).getTotalbottles();
							}
							LogUtils.i("varietiesid=" + varietiesid
									+ ", varietiesid=" + varietiesid);
							for (MilTypeDataInfo milTypeDataInfo : mSetMealInfo)
							{
								if (milTypeDataInfo.getVid() == Integer
										.parseInt(varietiesid))
								{
									totalbottles = milTypeDataInfo.getPackages()
											.get(0).getTotalbottles();
									setNum = milTypeDataInfo.getPackages()
											.get(0).getMilkbottles();
									price = milTypeDataInfo.getVprice();
									tv_price.setText("￥"
											+ milTypeDataInfo.getVprice());
									tmpSetData = milTypeDataInfo.getPackages();
									setSetData(milTypeDataInfo.getPackages());
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
						{
							CommonTools.showShortToast(getApplicationContext(),
									"无法连接到服务器");
						}
					}

				});
	}

	/**
	 * Deletes a saved address by id and reports the result in a toast; the form's address fields
	 * are not changed.
	 */
	public void delhisAddress(Integer id)
	{
		String url = PortURL.delhisAddress;
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>()
				{

					@Override
					public void onStart()
					{
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading)
					{
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						LogUtils.e(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						SimpleResultInfo resultInfo = gson.fromJson(
								responseInfo.result, SimpleResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200"))
						{
							CommonTools.showShortToast(getApplicationContext(),
									"删除成功");
						} else
						{
							CommonTools.showShortToast(getApplicationContext(),
									resultInfo.getResult().getCode() + ","
											+ resultInfo.getResult().getDetail());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						if (msg.contains("org.apache.http.conn.HttpHostConnectException"))
						{
							CommonTools.showShortToast(getApplicationContext(),
									"无法连接到服务器");
						}
					}

				});
	}

	/**
	 * Sends row taps to the choosers. Each row is blocked, with a toast, until the choice it
	 * depends on exists.
	 */
	public void onViewClick(View view)
	{
		switch (view.getId())
		{
		case R.id.rect1:
			// When opened from a station, the brand is fixed and tapping the brand row does
			// nothing.
			if (stationInfo == null)
			{
				chooseBrand();
			}
			break;
		case R.id.rect2:
			// Opens with whatever lists getPCD has loaded, even while they are still empty.
			choosePCAWithData(pcodes, ccodes, acodes);
			break;
		case R.id.rect5:
			// 奶种

			if (milkstationid == null)
				CommonTools.showShortToast(getApplicationContext(), "请先选择服务奶站");
			else
				chooseSetMeal_Milk();
			break;
		case R.id.rect4:
			if (pcode == null)
			{
				CommonTools.showShortToast(getApplicationContext(), "请先选择送奶地区");
			} else
			{
				chooseStation();
			}
			break;
		case R.id.rect7:
			// 套餐
			if (varietiesid == null)
			{
				CommonTools.showShortToast(getApplicationContext(), "请先选择奶类");
			} else
			{
				chooseSetMeal_Set();
			}
			break;
		case R.id.rect12:
			// The gift chooser gets the whole tier list; its pick comes back with result code 256.
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("Gifts", (Serializable) mGifts);
			openActivityForResultDelay(_ChooseGiftActivity.class, 200,
					bundle1, 64);
			break;
		case R.id.rect9:

			// 送奶地址管理
			Bundle bundle2 = new Bundle();
			// The current address id is sent only when one is chosen.
			if (detailaddress != null)
			{
				bundle2.putLong("detailaddress", detailaddress);
			}
			openActivityForResultDelay(AddressManagerActivity.class, 200,
					bundle2, REQUEST_CODE_ADDRESS);
			break;
		case R.id.btn_orderMilk:
			order();
			break;
		default:
			break;
		}
	}

	private void chooseBrand()
	{
		// which = 1 tells update that the result is a brand; the brands are reduced to id and name
		// pairs for the shared chooser.
		which = 1;
		Bundle bundle = new Bundle();
		bundle.putInt("which", which);
		List<_ChooseInfo> chooseInfo = new ArrayList<_ChooseInfo>();
		for (BrandInfo info : mBrandInfos)
		{
			_ChooseInfo chooseinfo = new _ChooseInfo();
			chooseinfo.setId(info.getId());
			chooseinfo.setName(info.getBrand());
			chooseInfo.add(chooseinfo);
		}
		bundle.putSerializable("data", (Serializable) chooseInfo);
		openActivityForResultDelay(_ChooseActivity.class,
				200,
				bundle,
				REQUEST_CODE);
	}

	/**
	 * 选择送奶地区
	 * */
	private void choosePCA()
	{
		// Sends LEVEL 3 and the current province code to ProvinceActivity.
		Bundle bundle = new Bundle();
		bundle.putInt("LEVEL", 3);
		bundle.putString("pcode", pcode);
		openActivityDelay(ProvinceActivity.class, 200, bundle);
	}

	/**
	 * 根据源数据选择送奶地址
	 * */
	private void choosePCAWithData(List<ProvinceInfo> pinfos,
			List<CityInfo> cinfos, List<AreaInfo> ainfos)
	{
		// Passes the lists loaded by getPCD, so the chooser offers only the current brand's areas.
		Bundle bundle = new Bundle();
		bundle.putInt("LEVEL", 3);
		bundle.putSerializable("pinfos", (Serializable) pinfos);
		bundle.putSerializable("cinfos", (Serializable) cinfos);
		bundle.putSerializable("ainfos", (Serializable) ainfos);
		openActivityDelay(ProvinceWithSourceDataActivity.class, 200, bundle);
	}

	private void chooseStation()
	{
		// which = 4 marks a station pick; the list is built from the last getmilkstation reply.
		which = 4;
		Bundle bundle = new Bundle();
		bundle.putInt("which", which);
		List<_ChooseInfo> chooseInfo = new ArrayList<_ChooseInfo>();
		for (StationdInfo info : mStationdInfos)
		{
			_ChooseInfo chooseinfo = new _ChooseInfo();
			chooseinfo.setId(info.getId());
			chooseinfo.setName(info.getStation());
			chooseInfo.add(chooseinfo);
		}
		bundle.putSerializable("data", (Serializable) chooseInfo);
		openActivityForResultDelay(_ChooseActivity.class,
				200,
				bundle,
				REQUEST_CODE);
	}

	private void chooseSetMeal_Milk()
	{
		// which = 5 marks a variety pick; the chooser receives mSetMealInfo as loaded by
		// getmilktype.
		which = 5;
		Bundle bundle = new Bundle();
		bundle.putInt("which", which);
		bundle.putSerializable("data", (Serializable) mSetMealInfo);
		openActivityForResultDelay(_ChooseMilkKindActivity.class,
				200,
				bundle,
				REQUEST_CODE);
	}

	private void chooseSetMeal_Set()
	{
		// which = 7 marks a package pick; the chooser receives setData for the current variety.
		which = 7;
		Bundle bundle = new Bundle();
		bundle.putInt("which", which);
		bundle.putSerializable("data", (Serializable) setData);
		openActivityForResultDelay(_ChooseSetActivity.class,
				200,
				bundle,
				REQUEST_CODE);
	}

	/**
	 * setData holds the packages of the chosen variety and is refilled in place by setSetData.
	 * tmpSetData is filled from the station in initView and reassigned by getmilktype.
	 */
	List<SetMealInfo> setData = new ArrayList<SetMealInfo>();
	List<SetMealInfo> tmpSetData = new ArrayList<SetMealInfo>();
	/**
	 * URL extra returned by the variety chooser and forwarded to payment.
	 */
	private String varietiesUrl = "";

	/**
	 * Clears and refills the existing list instead of replacing it, so the setData reference stays
	 * the same.
	 */
	private void setSetData(List<SetMealInfo> infos)
	{
		setData.clear();
		setData.addAll(infos);
	}

	/**
	 * Applies a chooser's id and name to the selection named by which and clears every later
	 * choice that depended on it. It then drops all delivery schedules, since their bottle cap no
	 * longer holds.
	 */
	private void update(Intent data)
	{
		int id = data.getIntExtra("id", -1);
		String name = data.getStringExtra("name");
		// A brand change clears the area, the address id, the station, the variety, the package
		// and the totals, then reloads the area lists for the new brand. The receiver name, phone
		// and address stay.
		if (which == 1)
		{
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
			setNum = 0;
			packagesNum = null;
			tv_setMeal.setText("");
			totalbottles = -1;
			tv_total.setText("");
			totalprice = null;
			tv_price.setText("");
			price = null;
			milkbrandid = id + "";
			tv_brand.setText(name);
			// Clearing the field fires the count watcher, which sets packagesNum back to "0"; with
			// price null nothing else changes.
			et_setMeaNum.setText("");
			tv_onGift.setHint("有优惠活动了");
			getPCD();
		} else if (which == 4)
		{
			milkstationid = null;
			tv_milkStation.setText("");
			tv_kind.setText("");
			packageid = null;
			setNum = 0;
			packagesNum = null;
			tv_setMeal.setText("");
			totalbottles = -1;
			tv_price.setText("");
			price = null;
			tv_total.setText("");
			totalprice = null;
			milkstationid = id + "";
			tv_milkStation.setText(name);
			et_setMeaNum.setText("");
			tv_onGift.setHint("有优惠活动了");
			getmilktype();
		} else if (which == 5)
		{
			varietiesid = id + "";
			varietiesUrl = data.getStringExtra("url");
			tv_kind.setText(name);
			packageid = null;
			setNum = 0;
			packagesNum = null;
			tv_setMeal.setText("");
			totalbottles = -1;
			tv_price.setText("");
			price = null;
			tv_total.setText("");
			totalprice = null;
			et_setMeaNum.setText("");
			tv_onGift.setText("");
			tv_onGift.setHint("有优惠活动了");
			// Price and the package list come from the chosen variety; setNum stays 0 until a
			// package is picked, so totals stay 0 until then.
			for (MilTypeDataInfo milTypeDataInfo : mSetMealInfo)
			{
				if (milTypeDataInfo.getVid() == id)
				{
					price = milTypeDataInfo.getVprice();
					tv_price.setText("￥" + milTypeDataInfo.getVprice());
					setSetData(milTypeDataInfo.getPackages());
				}
			}
		} else if (which == 7)
		{
			packageid = id + "";
			tv_setMeal.setText(name);
			tv_total.setText("");
			totalprice = null;
			LogUtils.i("套餐,packageid=" + packageid + ",name=" + name
					+ ",totalprice=" + totalprice + ",");
			SetMealInfo info = (SetMealInfo) data
					.getSerializableExtra("ChooseSetInfo");
			// setNum is the bottle count per package used in totals, and totalbottles caps the
			// delivery schedules.
			totalbottles = info.getTotalbottles();
			setNum = info.getMilkbottles();
			// Setting the same text again fires the count watcher, so the total is recomputed with
			// the new setNum.
			et_setMeaNum.setText(et_setMeaNum.getText().toString());
			LogUtils.i("套餐,packageid=" + packageid + ",name=" + name
					+ ",totalprice=" + totalprice + ",totalbottles="
					+ totalbottles + ",setNum=" + setNum);
		}
		// Runs after every chooser result, so existing schedules never outlive a changed brand,
		// station, variety or package.
		mDatas.clear();
		mAdapter.refreshData(mDatas);
	}
}
