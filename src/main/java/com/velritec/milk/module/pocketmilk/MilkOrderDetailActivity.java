/*
 * Shows one milk order, loaded from the server by the "orderid" intent extra, and lets the user
 * switch, delete and add its delivery time entries. orderdetail fills the views and mDatas, which
 * backs the adapter of the FullListView; onoff and delSetting change entries on the server, then
 * mirror the change in mDatas. A second flow builds a new order step by step: brand, area
 * (delivered by a broadcast from the city picker), station, milk kind and package, each step
 * clearing what depends on it. order() then posts the collected fields as JSON. The field which
 * records the open chooser so onActivityResult can route its result to update.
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

import com.andexert.library.RippleView;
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
import com.velritec.milk.module.message.chat.ChatActivity;
import com.velritec.milk.module.milkstation.StationDetailActivity;
import com.velritec.milk.module.splash.AreaInfo;
import com.velritec.milk.module.splash.CityInfo;
import com.velritec.milk.module.splash.ProvinceInfo;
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

public class MilkOrderDetailActivity extends BaseFragmentActivity {

	/**
	 * Request code for the _ChooseActivity pickers; onActivityResult dispatches on the result code
	 * alone, so this value is not checked when the picker returns.
	 */
	public static final int REQUEST_CODE = 4;
	public static final int RESULT_CODE = 8;

	/**
	 * Used when opening AddOrderActivity; a RESULT_CODE_ADD_TIME result makes onActivityResult
	 * reload the order from the server.
	 */
	public static final int REQUEST_CODE_ADD_TIME = 16;
	public static final int RESULT_CODE_ADD_TIME = 32;
	
	public static final int REQUEST_CODE_ADDRESS = 64;
	
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	
	private TextView tv_brand;
	private TextView tv_area;
	private TextView tv_milkStation;
	private TextView tv_kind;
	private TextView tv_price;
	private TextView tv_setMeal;
	private TextView tv_total;
	private FullListView lv_times;
	private RippleView tv_addTime;
	private TextView tv_addressOfMy;
	private TextView tv_time, tv_setMeaNum,tv_onGift;
	private TextView tv_totalprice;
	private TextView tv_nameOfMy;

	/**
	 * Order id from the launching intent, -1 if the extra is absent; sent as the id in orderdetail
	 * and passed on to AddOrderActivity.
	 */
	private int orderid;
	/**
	 * Bottle count of the loaded order (the server's num), passed to AddOrderActivity as
	 * totalbottles.
	 */
	private int totalbottles;
	/**
	 * Marks which chooser was last opened: 1 brand, 4 station, 5 milk kind, 7 package. update
	 * reads it to know what the returned id and name refer to.
	 */
	private int which;
	private List<BrandInfo> mBrandInfos;
	PCABroadcastReciver reciver;
	
	/**
	 * Province, city and district codes, set by PCABroadcastReciver and cleared by update when a
	 * new brand is chosen.
	 */
	private String  pcode       = null;
	private String  ccode       = null;
	private String  dcode       = null;
	/**
	 * Must be non-null for order() to go ahead; update clears it on a brand change.
	 */
	private Integer detailaddress = null;
	
	private List<StationdInfo> mStationdInfos;
	private String  milkstationid = null;
	
	private String  varietiesid = null;
	private List<MilTypeDataInfo> mSetMealInfo;
	/**
	 * Unit price of the chosen milk kind, set in update for which 5 and multiplied by the
	 * package's bottle count to give totalprice.
	 */
	private Float   price = null;
	
	private String packageid = null;
	private Float   totalprice = null;
	private Integer packagesNum = null;
	private String   ordesetting = null;
	private Integer  num = null;	
	private String   time = null;
	private Float     copy = null;
	private String    copytimes = null;
	
	/**
	 * Delivery time entries of the order, backing mAdapter; positions here match list rows, which
	 * onoff and delSetting rely on.
	 */
	private List<OrderPackageInfo> mDatas;
	private MilkOrderDetailAdapter mAdapter;
	private String milkbrandid;
	/**
	 * Set only after a successful orderdetail; the chat button and the station row read it.
	 */
	OrderDetailInfo mOrderDetailInfo;

	/**
	 * Builds the area label from the province, city and area objects in the broadcast intent,
	 * skipping any that are null and joining the rest with tabs. For example, all three present
	 * give province name, tab, city name, tab, area name. The receiver posts the intent here
	 * instead of setting tv_area itself.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent data = (Intent) msg.obj;
			ProvinceInfo p = (ProvinceInfo) data.getSerializableExtra("province");
			CityInfo c = (CityInfo) data.getSerializableExtra("city");
			AreaInfo a = (AreaInfo) data.getSerializableExtra("area");
			String tmp = "";
			if (p != null) {
				tmp += p.getPname();
			}
			if (c != null) {
				tmp += "\t" + c.getCname();
			}
			if (a != null) {
				tmp += "\t" + a.getAname();
			}
			tv_area.setText(tmp);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		setContentView(R.layout.act_order_detali);

		// findViewById must run before initView, which attaches the adapter to lv_times and starts
		// the detail request.
		findViewById();
		initView();
		
		// Listens for the area picker's broadcast, since choosePCA starts ProvinceActivity without
		// asking for a result.
		IntentFilter inf = new IntentFilter();
        inf.addAction("cn.velritec.milk.action.broadcast");
        reciver = new PCABroadcastReciver();
        registerReceiver(reciver, inf);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration in onCreate; clearing the handler drops any queued area
		// message so it can't reach views after destruction.
		unregisterReceiver(reciver);
		mHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the result code only. 128 carries a chooser selection for update, and
		// RESULT_CODE_ADD_TIME means times were added, so the order is reloaded. Anything else,
		// including a cancelled picker, is ignored.
		switch (resultCode) {
		case 128:
			update(data);
			break;
		case RESULT_CODE_ADD_TIME:
			orderdetail(orderid);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) this.findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) this.findViewById(R.id.titlebar_ll_right);
		
		((TextView) this.findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) this.findViewById(R.id.titlebar_tv_center)).setText("订奶详情");
		// Bounds must be set before setCompoundDrawables, which draws the drawable at its existing
		// bounds.
		Drawable drawable = getResources().getDrawable(R.drawable.back);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		((TextView) this.findViewById(R.id.titlebar_tv_left))
				.setCompoundDrawables(drawable, null, null, null);
		
		Drawable drawable2 = getResources().getDrawable(R.drawable.icon_talk);
		drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(),
				drawable2.getIntrinsicHeight());
		((TextView) this.findViewById(R.id.titlebar_tv_right))
				.setCompoundDrawables(null, null, drawable2, null);
		
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any exception, such as mOrderDetailInfo still being null before orderdetail
				// succeeds, is swallowed, so the tap then does nothing.
				try {
					Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
					intent.putExtra("FormName", mOrderDetailInfo.getStationUserName());
					intent.putExtra("FormPic", mOrderDetailInfo.getStationUserPic());
					intent.putExtra("FormID", "" + mOrderDetailInfo.getXmppsid());
					startActivity(intent);
					
				} catch (Exception e) {
				}
			}
		});
		
		tv_brand = (TextView) this.findViewById(R.id.tv_brand);
		
		tv_area = (TextView) this.findViewById(R.id.tv_area);
		
		tv_milkStation = (TextView) this.findViewById(R.id.tv_milkStation);
		
		tv_kind = (TextView) this.findViewById(R.id.tv_kind);
		
		tv_price = (TextView) this.findViewById(R.id.tv_price);
		tv_setMeal = (TextView) this.findViewById(R.id.tv_setMeal);
		
		tv_total = (TextView) this.findViewById(R.id.tv_total);
		lv_times = (com.velritec.view.FullListView) this.findViewById(R.id.lv_times);
		tv_time = (TextView) this.findViewById(R.id.tv_time);
		tv_onGift = (TextView) this.findViewById(R.id.tv_onGift);
		tv_setMeaNum = (TextView) this.findViewById(R.id.tv_setMeaNum);
		
		// Long-pressing a row offers to delete that one time or all of them; option indexes 0, 1
		// and 2 match the three strings in order.
		lv_times.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
				DialogUtil.showCustomListDialog(MilkOrderDetailActivity.this, new String[]{"删除该送奶时间", "删除全部送奶时间", "取消"}, true, true, new DialogUtil.OnDialogItemClickListener() {
					@Override
					public void onItemClick(int which) {
						String ids = "";
						List<Integer> removePositions = new ArrayList<Integer>();
						switch (which) {
						case 0:
							// A single delete sends one osid with no trailing comma and removes
							// only the pressed row.
							ids += mDatas.get(position).getOsid();
							removePositions.add(position);
							delSetting(ids, removePositions);
							break;
						case 1:
							int i = 0;
							for (OrderPackageInfo orderPackageInfo : mDatas) {
								ids += orderPackageInfo.getOsid() + ",";
								// highest index first so removals don't shift the remaining ones
								removePositions.add(0, i);
								i ++;
							}
							// Drops the trailing comma, so osids 5, 6 and 7 become "5,6,7".
							ids = ids.substring(0, ids.length() - 1);
							delSetting(ids, removePositions);
							break;
						case 2:
							break;
						}
						
					}
				});
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		
		tv_addTime = (RippleView) this.findViewById(R.id.tv_addTime);
		tv_addTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("FromeActivity", "MilkOrderDetailActivity");
				bundle.putInt("orderid", orderid);
				bundle.putInt("totalbottles", totalbottles);
				// Opens the add-time screen after 200 ms; its RESULT_CODE_ADD_TIME result triggers
				// a reload in onActivityResult.
				openActivityForResultDelay(AddOrderActivity.class, 200, bundle, REQUEST_CODE_ADD_TIME);
			}
		});
		
		tv_addressOfMy = (TextView) this.findViewById(R.id.tv_addressOfMy);
		
		tv_totalprice = (TextView) this.findViewById(R.id.tv_totalprice);
		tv_nameOfMy = (TextView) this.findViewById(R.id.tv_nameOfMy);
		
		setNeedBackGesture(true);		
	}

	@Override
	protected void initView() {
		mBrandInfos = new ArrayList<BrandInfo>();
		mStationdInfos = new ArrayList<StationdInfo>();
		mSetMealInfo = new ArrayList<MilTypeDataInfo>();
		mDatas = new ArrayList<OrderPackageInfo>();
		mAdapter = new MilkOrderDetailAdapter(getApplicationContext());
		// The adapter reports checkbox changes by row; checked sends onoff 1 and unchecked sends
		// 0, with that row's osid.
		mAdapter.setOnCheckboxChangeListener(new MilkOrderDetailAdapter.OnCheckboxChangeListener() {
			
			@Override
			public void onChange(int position, boolean isChecked) {
				if (isChecked) {
					onoff(position, mDatas.get(position).getOsid(), 1);
				} else {
					onoff(position, mDatas.get(position).getOsid(), 0);
				}
				
			}
		});
		lv_times.setAdapter(mAdapter);
		// A missing extra yields -1, which is still sent to the server.
		orderid = getIntent().getIntExtra("orderid", -1);
		orderdetail(orderid);
	}
	
	/**
	 * Loads one order and fills every detail view. On code "200" it replaces mDatas with the
	 * returned packages, refreshes the list and records num as totalbottles for the add-time
	 * screen. Other codes show the code and detail in a toast; on failure only a connection error
	 * is reported.
	 */
	public void orderdetail(int id){
		String url = PortURL.orderdetail;
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {// POST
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
						GsonBuilder gb = new GsonBuilder();
						// Only fields annotated with @Expose are filled from the JSON.
						gb.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gb.create();
						_OrderDetaiResultlInfo result = gson.fromJson(responseInfo.result,
								_OrderDetaiResultlInfo.class);
						if (result.getResult().getCode().equals("200")) {
							mOrderDetailInfo = result.getData();
							tv_brand.setText(result.getData().getBrand());
							tv_milkStation.setText(result.getData().getStation() + "");
							tv_kind.setText(result.getData().getVarieties() + "");
							tv_price.setText("￥" + result.getData().getPrice());
							tv_setMeal.setText(result.getData().getContent() + "");
							num = result.getData().getNum();
							tv_total.setText(result.getData().getNum() + "瓶");
							// Clearing before addAll keeps a reload after adding times from
							// duplicating rows.
							mDatas.clear();
							mDatas.addAll(result.getData().getPackages());
							mAdapter.refreshData(mDatas);
							tv_totalprice.setText("￥" + result.getData().getTotalPrice());
							tv_addressOfMy.setText(result.getData().getReceiveaddress());
							tv_addressOfMy.setVisibility(View.VISIBLE);
							tv_nameOfMy.setText(result.getData().getReceiveuser() + " " + result.getData().getReceivephone());
							
							totalbottles = result.getData().getNum();
							packagesNum = result.getData().getPackagesNum();
							tv_time.setText(result.getData().getCrtime());
							tv_onGift.setText(result.getData().getActTitle());
							tv_setMeaNum.setText(result.getData().getPackagesNum()+"");
						} else {
							CommonTools.showShortToast(getApplicationContext(), result
									.getResult().getCode()
									+ ","
									+ result.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(MilkOrderDetailActivity.this.getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}
	
	/**
	 * Sends the on/off flag for one time entry. Only a "200" reply updates osonoff in mDatas, so
	 * the local state follows the server.
	 */
	public void onoff(final int position, int id, final int onoff){
		String url = PortURL.onoff;
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id + "");
		params.addBodyParameter("onoff", onoff + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {// POST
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
						GsonBuilder gb = new GsonBuilder();
						gb.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gb.create();
						_OrderResultInfo result = gson.fromJson(responseInfo.result,
								_OrderResultInfo.class);
						if (result.getResult().getCode().equals("200")) {
							mDatas.get(position).setOsonoff(onoff);
						} else {
							CommonTools.showShortToast(getApplicationContext(), result
									.getResult().getCode()
									+ ","
									+ result.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Refreshing with the unchanged mDatas redraws each checkbox from the
						// stored osonoff, which undoes the user's toggle after a failed request.
						mAdapter.refreshData(mDatas);
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(MilkOrderDetailActivity.this.getApplicationContext(), "无法连接到服务器");
						} else {
							CommonTools.showShortToast(getApplicationContext(), "请求失败");
						}
					}
				});
	}
	
	/**
	 * Deletes the comma-separated osids on the server; an empty string shows a toast and sends
	 * nothing. On "200" it removes removePositions from mDatas in the given order and redraws the
	 * list.
	 */
	private void delSetting(String ids, final List<Integer> removePositions) {
		if (StringUtils.isEmpty(ids)) {
			CommonTools.showShortToast(getApplicationContext(), "请选择删除项");
		} else {
			String url = PortURL.delSetting;
			RequestParams params = new RequestParams();
			params.addBodyParameter("ids", ids + "");
			LogUtils.e(ids);
			LogUtils.e(ids.substring(0, ids.length() - 1));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {// POST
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
							GsonBuilder gb = new GsonBuilder();
							gb.excludeFieldsWithoutExposeAnnotation();
							Gson gson = gb.create();
							_OrderResultInfo result = gson.fromJson(responseInfo.result,
									_OrderResultInfo.class);
							if (result.getResult().getCode().equals("200")) {
								CommonTools.showShortToast(getApplicationContext(), "删除成功");
								// Each removal shifts later rows down, which is why the order of
								// removePositions matters: removing 0 and then 1 from three rows
								// would drop the first and third.
								for (int removePosition : removePositions) {
									mDatas.remove(removePosition);
								}
								mAdapter.refreshData(mDatas);
							} else {
								CommonTools.showShortToast(getApplicationContext(), result
										.getResult().getCode()
										+ ","
										+ result.getResult().getDetail());
							}
						}
	
						@Override
						public void onFailure(HttpException error, String msg) {
							if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
								CommonTools.showShortToast(MilkOrderDetailActivity.this.getApplicationContext(), "无法连接到服务器");
							}
						}
					});
		}
	}

	/**
	 * 订奶接口
	 */
	protected void order() {
		/*认证全部信息*/
		if(StringUtils.isEmpty(milkbrandid)){
			CommonTools.showShortToast(getApplicationContext(), "请选择品牌");
			return;
		}else if(StringUtils.isEmpty(pcode) == true || StringUtils.isEmpty(ccode) == true || StringUtils.isEmpty(dcode) == true){
			CommonTools.showShortToast(getApplicationContext(), "请选择送奶地区");
			return;
		}else if(StringUtils.isEmpty(milkstationid)){
			CommonTools.showShortToast(getApplicationContext(), "请选择服务奶站");
			return;
		}else if(StringUtils.isEmpty(varietiesid)){
			CommonTools.showShortToast(getApplicationContext(), "请选择奶类");
			return;
		}else if(price == null){
			CommonTools.showShortToast(getApplicationContext(), "price == null");
			return;
		}else if(StringUtils.isEmpty(packageid)){
			CommonTools.showShortToast(getApplicationContext(), "请填选择套餐");
			return;
		}else if(totalprice == null){
			CommonTools.showShortToast(getApplicationContext(), "totalprice = null");
			return;
		}else if(detailaddress == null){
			CommonTools.showShortToast(getApplicationContext(), "请填写收奶地址");
			return;
		}
		// Reached only when every check passed. The checks run in selection order (brand, area,
		// station, kind, price, package, total price, address), and the first missing value stops
		// with its toast.
		LogUtils.d("milkbrandid=" + milkbrandid +
				", pcode=" + pcode +
				", ccode=" + ccode +
				", dcode=" + dcode +
				", detailaddress=" + detailaddress +
				", milkstationid=" + milkstationid +
				", varietiesid=" + varietiesid +
				", price=" + price +
				", packageid=" + packageid +
				", totalprice=" + totalprice );
		String url = PortURL.order;
		RequestParams params = new RequestParams();
		// The body is raw JSON rather than form fields; numeric values such as price and
		// totalprice are sent as strings through concatenation.
		JSONObject obj = new JSONObject();
		try {
			
			obj.put("token", MilkApplication.getInstance().getUserInfo().getToken());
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
			
			JSONArray jarray = new JSONArray();
			// Each delivery time becomes one ordesetting entry with num, time, copy and a
			// copytimes string.
			for (OrderPackageInfo time : mDatas) {
				JSONObject job = new JSONObject();
				job.put("num", time.getOsnum());
				job.put("time", time.getOstime());
				job.put("copy", time.getOscopy());
				String copytimes = "";
				// Keeps only osday values other than "0", joined with commas. For example, days
				// "1", "0" and "3" give "1,3,", and the substring below trims that to "1,3".
				for (OscotyTimes time1 : time.getOscotytimes()) {
					if(!time1.getOsday().equals("0")){
						copytimes = copytimes + time1.getOsday() + ",";
					}
				}
				copytimes = copytimes.substring(0, copytimes.length()-1);
				job.put("copytimes", copytimes);
				jarray.put(job);
			};
			obj.put("ordesetting", jarray);
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		} 
		
		// A JSONException or charset exception above is only printed; the request below is sent
		// either way.
		LogUtils.e(obj.toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				url,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}
					@Override
					public void onLoading(long total, long current,boolean isUploading) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);
						GsonBuilder gb = new GsonBuilder();
						gb.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gb.create();
						OrderMilkResultInfo result = gson.fromJson(responseInfo.result,
								OrderMilkResultInfo.class);
						if (result.getResult().getCode().equals("200")) {
							// Marks the user as having an order, then broadcasts
							// Constant.Action_OrderSucceed before opening payment with the total
							// and the new order id.
							MilkApplication.getInstance().getUserInfo().setHavaOrder(1);
							
							/*广播下单成功*/
							Intent intent = new Intent(Constant.Action_OrderSucceed);
							sendBroadcast(intent);
							
							/*跳转至付款界面*/
							Bundle data = new Bundle();
							// totalprice is non-null here because order() returns early otherwise.
							data.putFloat("money",totalprice);
							data.putLong("orderid", result.getData().getOrderid());
							openActivity(PayActivity.class, data);
						} else {
							CommonTools.showShortToast(getApplicationContext(), result.getResult().getCode() + "," + result.getResult().getDetail());
						}
						
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(MilkOrderDetailActivity.this.getApplicationContext(), "无法连接到服务器");
						} else {
							CommonTools.showShortToast(getApplicationContext(), "订单提交失败");
						}
					}
				});
	}
	
	/**
	 * Fetches brands with the user's token and preselects the first one: its name goes to tv_brand
	 * and its id to milkbrandid. An empty list leaves both unchanged.
	 */
	public void getbrand(){
		String url = PortURL.getbrand;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {// POST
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
						GsonBuilder gb = new GsonBuilder();
						gb.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gb.create();
						_BrandResultInfo result = gson.fromJson(responseInfo.result,
								_BrandResultInfo.class);
						mBrandInfos = result.getData().getBrand();
						if (ListUtils.isEmpty(mBrandInfos) == false) {
							tv_brand.setText(mBrandInfos.get(0).getBrand());
							milkbrandid = mBrandInfos.get(0).getId() + "";
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(MilkOrderDetailActivity.this.getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}
	
	/**
	 * Loads stations for the chosen brand and area codes into mStationdInfos, which chooseStation
	 * turns into the picker list; the receiver calls it once area codes arrive.
	 */
	private void getmilkstation() {
		String url = PortURL.getmilkstation;
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", milkbrandid);
		params.addBodyParameter("pcode", pcode);
		params.addBodyParameter("ccode", ccode);
		params.addBodyParameter("dcode", dcode);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {// POST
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
						GsonBuilder gb = new GsonBuilder();
						gb.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gb.create();
						_StationResultInfo result = gson.fromJson(responseInfo.result,
								_StationResultInfo.class);
						mStationdInfos = result.getData();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(MilkOrderDetailActivity.this.getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}
	
	/**
	 * Loads milk kinds for milkstationid into mSetMealInfo. update uses that list for the price
	 * and package lookup, so this request must finish before a kind is picked.
	 */
	private void getmilktype() {
		String url = PortURL.getmilktype;
		RequestParams params = new RequestParams();
		params.addBodyParameter("stationid", milkstationid);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {// POST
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
						GsonBuilder gb = new GsonBuilder();
						gb.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gb.create();
						_MilkTypeResultInfo result = gson.fromJson(responseInfo.result,
								_MilkTypeResultInfo.class);
						mSetMealInfo = result.getData();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(MilkOrderDetailActivity.this.getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}
	
	/**
	 * Deletes a saved address by id and only reports the outcome in a toast; no local list is
	 * touched.
	 */
	public void delhisAddress(Integer id){
		String url = PortURL.delhisAddress;
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, 
				new RequestCallBack<String>() {// POST
					@Override
					public void onStart() {
					}	
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {			
						LogUtils.e(responseInfo.result);
						GsonBuilder gb = new GsonBuilder();
						gb.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gb.create();
						SimpleResultInfo result = gson.fromJson(responseInfo.result,
								SimpleResultInfo.class);
						if (result.getResult().getCode().equals("200")) {
							CommonTools.showShortToast(MilkOrderDetailActivity.this.getApplicationContext(), "删除成功");
						} else {
							CommonTools.showShortToast(MilkOrderDetailActivity.this.getApplicationContext(), result.getResult().getCode() + "," + result.getResult().getDetail());
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(MilkOrderDetailActivity.this.getApplicationContext(), "无法连接到服务器");
						}
					} });
	}
	
	/**
	 * rect4 opens the station page with the loaded order's station id under the key "brandid", so
	 * it needs orderdetail to have succeeded; btn_orderMilk submits a new order.
	 */
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.rect4:
			Bundle bundle = new Bundle();
			bundle.putString("brandid", mOrderDetailInfo.getMilkstationid() + "");
			openActivity(StationDetailActivity.class, bundle);
			break;
		case R.id.btn_orderMilk: /*订奶*/
			order();
			break;
		default:
			break;
		}
	}
	/**
	 * Each choose method sets which before launching _ChooseActivity with a list of id/name pairs,
	 * because update reads which when the result comes back.
	 */
	private void chooseBrand() {
		which = 1;
		Bundle bundle = new Bundle();
		bundle.putInt("which", which);
		List<_ChooseInfo> chooseInfo = new ArrayList<_ChooseInfo>();
		for (BrandInfo brandInfo : mBrandInfos) {
			_ChooseInfo _ChooseInfo = new _ChooseInfo();
			_ChooseInfo.setId(brandInfo.getId());
			_ChooseInfo.setName(brandInfo.getBrand());
			chooseInfo.add(_ChooseInfo);
		}
		bundle.putSerializable("data",(Serializable) chooseInfo);
		openActivityForResultDelay(_ChooseActivity.class, 500, bundle, REQUEST_CODE);
	}
	/**
	 * Opens the three-level area picker without asking for a result; its selection returns through
	 * the broadcast that PCABroadcastReciver handles.
	 */
	private void choosePCA() {
		Bundle bundle = new Bundle();
		bundle.putInt("LEVEL", 3);
		openActivityDelay(ProvinceActivity.class, 500, bundle);
	}
	private void chooseStation() {
		
		which = 4;
		Bundle bundle = new Bundle();
		bundle.putInt("which", which);
		List<_ChooseInfo> chooseInfo = new ArrayList<_ChooseInfo>();
		for (StationdInfo stationdInfo : mStationdInfos) {
			_ChooseInfo _ChooseInfo = new _ChooseInfo();
			_ChooseInfo.setId(stationdInfo.getId());
			_ChooseInfo.setName(stationdInfo.getStation());
			chooseInfo.add(_ChooseInfo);
		}
		bundle.putSerializable("data", (Serializable)chooseInfo);
		openActivityForResultDelay(_ChooseActivity.class, 500, bundle, REQUEST_CODE);
	}
	private void chooseSetMeal_Milk() {
		which = 5;
		Bundle bundle = new Bundle();
		bundle.putInt("which", which);
		List<_ChooseInfo> chooseInfo = new ArrayList<_ChooseInfo>();
		for (MilTypeDataInfo milTypeDataInfo : mSetMealInfo) {
			_ChooseInfo _ChooseInfo = new _ChooseInfo();
			_ChooseInfo.setId(milTypeDataInfo.getVid());
			_ChooseInfo.setName(milTypeDataInfo.getVname());
			chooseInfo.add(_ChooseInfo);
		}
		bundle.putSerializable("data",(Serializable) chooseInfo);
		openActivityForResultDelay(_ChooseActivity.class, 500, bundle, REQUEST_CODE);
	}
	
	/**
	 * Package choices for the currently chosen milk kind, rebuilt by setSetData; tmpSetData keeps
	 * the originals so update can look up bottle counts by id.
	 */
	List<_ChooseInfo> setData = new ArrayList<_ChooseInfo>();
	List<SetMealInfo> tmpSetData = new ArrayList<SetMealInfo>();
	private void chooseSetMeal_Set() {
		which = 7;
		Bundle bundle = new Bundle();
		bundle.putInt("which", which);
		bundle.putSerializable("data", (Serializable)setData);
		openActivityForResultDelay(_ChooseActivity.class, 500, bundle, REQUEST_CODE);
	}
	/**
	 * Assigns a fresh list each time a kind is picked, turning each package's pid and pcontent
	 * into an id/name pair.
	 */
	private void setSetData(List<SetMealInfo> setInfos) {
		setData = new ArrayList<_ChooseInfo>();
		tmpSetData = setInfos;
		for (SetMealInfo setDataInfo : setInfos) {
			_ChooseInfo _ChooseInfo = new _ChooseInfo();
			_ChooseInfo.setId(setDataInfo.getPid());
			_ChooseInfo.setName(setDataInfo.getPcontent());
			setData.add(_ChooseInfo);
		}
	}

	/**
	 * Applies a chooser result: id defaults to -1, and its meaning depends on which. Each level
	 * clears everything below it before storing the new choice, so station, kind or price values
	 * from an earlier choice never survive a change higher up.
	 */
	private void update(Intent data) {
		int id = data.getIntExtra("id", -1);
		String name = data.getStringExtra("name");
		// A brand change resets area, address, station, kind, package, price and total.
		if (which == 1) {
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
		} else if (which == 4) {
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
			// Fetching kinds here keeps mSetMealInfo in step with the new station.
			getmilktype();
		} else if (which == 5) {
			varietiesid = id + "";
			tv_kind.setText(name);
			packageid = null;
			tv_setMeal.setText("");
			tv_price.setText("");
			price = null;
			tv_total.setText("");
			totalprice = null;
			
			// Matches the picked kind by vid to take its price and build the package choices.
			for (MilTypeDataInfo milTypeDataInfo : mSetMealInfo) {
				if (milTypeDataInfo.getVid() == id) {
					price = milTypeDataInfo.getVprice();
					tv_price.setText("￥:" + milTypeDataInfo.getVprice());
					setSetData(milTypeDataInfo.getPackages());
				}
			}
		} else if (which == 7) {
			packageid = id + "";
			tv_setMeal.setText(name);
			tv_total.setText("");
			totalprice = null;
			
			for (SetMealInfo setMealInfo : tmpSetData) {
				if (setMealInfo.getPid() == id) {
					// The total is unit price times bottles: price 3.5 with 30 bottles gives
					// 105.0. price comes from the which 5 step, so a kind must be chosen before a
					// package.
					totalprice = price * setMealInfo.getMilkbottles();
					tv_total.setText("￥:" + totalprice);
				}
			}
		}

	}
	
	/**
	 * Receives the area picker's selection: it stores whichever of pcode, ccode and dcode are
	 * present, reloads stations for them, then hands the intent to mHandler to update tv_area.
	 */
	private class PCABroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.velritec.milk.action.broadcast")) {
				ProvinceInfo p = (ProvinceInfo) intent.getSerializableExtra("province");
				CityInfo c = (CityInfo) intent.getSerializableExtra("city");
				AreaInfo a = (AreaInfo) intent.getSerializableExtra("area");
				String tmp = "";
				if (p != null) {
					pcode = p.getPcode();
					tmp += p.getPname();
				}
				if (c != null) {
					ccode = c.getCcode();
					tmp += " " + c.getCname();
				}
				if (a != null) {
					dcode = a.getAcode();
					tmp += " " + a.getAname();
				}
				// Runs even when some codes are absent, using whatever values those fields held
				// before.
				getmilkstation();
				Message msg = mHandler.obtainMessage();
				msg.obj = intent;
				mHandler.sendMessage(msg);
			}
		}
	}
}
