/*
 * Shows one store's products in a grid, lets the user filter them by category, call the store, and
 * collect or uncollect it. initData reads the store's id, type, name, phone and collect flag from
 * the launching intent, registers for ACTION_REFRESH_DATA and makes the first product request
 * through loadData. initWidget then fills in the title and the category spinner. Each response is
 * parsed into listGoods and drawn by loadUI, which reuses one adapter and sets a label from the
 * collect field. The collect and uncollect requests change collect only after the server answers
 * with code "200", and then call loadUI again.
 */
package com.velritec.milk.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.adapter.StoreGoodsListAdapter;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.model.StoreProductData;
import com.velritec.milk.model.StoreProductDataParser;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.URLCollection;
import com.velritec.milk.widget.SpinnerMenuView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 店铺信息页面
 */
public class DetailStoreGoodsActivity extends KJActivity {

	private final KJBitmap kjb = new KJBitmap();
	private MyApplication mMyApplication;
	
	/**
	 * Shown when the product list has entries; nulldata_ll below takes its place when the list is
	 * empty or could not be parsed.
	 */
	@BindView(id = R.id.middle_ll_2)
	private LinearLayout middle_ll_2;

	@BindView(id = R.id.nulldata_ll)
	private RelativeLayout nulldata_ll;
	@BindView(id = R.id.empty_img)
	private ImageView empty_img;
	@BindView(id = R.id.empty_tv)
	private TextView empty_tv;

	@BindView(id = R.id.goods_gridview2)
	private GridView goods_gridview;

	/**
	 * Both buttons are click-bound so that widgetClick receives them: rect2 dials the store and
	 * rect3 toggles collection.
	 */
	@BindView(click = true, id = R.id.rect2)
	private LinearLayout rectbtn1;
	@BindView(click = true, id = R.id.rect3)
	private LinearLayout rectbtn2;

	@BindView(click = true, id = R.id.titlebar_ll_left)
	private LinearLayout titlebar_left;

	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;
	
	@BindView(id=R.id.tv_type)
	private TextView tv_type;
	
	
	/**
	 * One client with cacheTime 0 and one HttpParams object are shared by every request in this
	 * activity, so a key put for one request stays set for later ones.
	 */
	private KJHttp kjh;
	private HttpParams params;

	/**
	 * Stays null until a product response with code "200" arrives, and a failed parse also leaves
	 * it null, which loadUI reports with a toast.
	 */
	private List<StoreProductData> listGoods;
	private String storeId = "";
	private String type="";
	private String phone="";
	private String storeName="";
	/**
	 * 0 means the store is not collected and any other value means it is; the value picks which
	 * request rect3 sends and which label loadUI shows.
	 */
	private int collect=0;
	
	@BindView(id = R.id.spinner_btn1)
	private SpinnerMenuView spinnerbtn;
	private StoreGoodsListAdapter adapter1;
	
	/**
	 * Filled in initWidget; its index order is what the spinner listener maps to a request type.
	 */
	private ArrayList<String> spinnerMenudata1=null;
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// If goods are already loaded the list is only redrawn; otherwise a new request is
			// made, but only when a non-empty store id came with the intent.
			if (action.equals(Constant.ACTION_REFRESH_DATA)) {
				if(listGoods!=null){
					loadUI();
				}else{
					if((storeId !=null) && (storeId.length()>0)){
						loadData(type);
					}else{
						ViewInject.toast("获取店铺商品信息失败");
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_detail_shop_goods);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		unregisterReceiver(mBroadcastReceiver);
		
	}
	
	@Override
	public void initData() {
		super.initData();
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(this);
		
		Intent intent = getIntent();
		storeId = intent.getStringExtra("storeid");
		type=intent.getStringExtra("type");
		storeName=intent.getStringExtra("storename");
		phone=intent.getStringExtra("phone");
		// An absent collect extra defaults to 0, so the store starts out as not collected.
		collect=intent.getIntExtra("collect", 0);
		
		IntentFilter filterD = new IntentFilter();
		filterD.addAction(Constant.ACTION_REFRESH_DATA);
		registerReceiver(mBroadcastReceiver, filterD);

		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		params = new HttpParams();
		
		// The first request uses the type extra from the intent; later ones use the type chosen in
		// the spinner.
		loadData(type);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_tv_center.setText(storeName);
		
		goods_gridview.setFocusable(false);
		
		spinnerMenudata1 = new ArrayList<String>();
		// The five labels must stay in this order because onItemSelected maps positions, not text,
		// to request types.
		String[] item1 = { "鲜奶", "常温奶", "奶粉", "其他" , "全部分类" };
		for (int i = 0; i < 5; i++) {
			spinnerMenudata1.add(item1[i]);
		}
		spinnerbtn.setState(true);
		spinnerbtn.setData(spinnerMenudata1);
		spinnerbtn.setOnItemSelectedListener(spinnerMenuItemClickListener1);
		
	}
	
	private AdapterView.OnItemSelectedListener spinnerMenuItemClickListener1 = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			System.out.println("Data1--->" + spinnerMenudata1.get(position));
			tv_type.setText(spinnerMenudata1.get(position));
			
			// Positions 0 to 3 send types "1" to "4", and the last entry, position 4, sends "0".
			// For example, choosing the third label (position 2) sends type "3".
			if(position==0){
				loadData("1");
			}else if(position==1){
				loadData("2");
			}else if(position==2){
				loadData("3");
			}else if(position==3){
				loadData("4");
			}else if(position==4){
				loadData("0");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.rect2:
			//拨打电话
			Intent intentphone = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
			startActivity(intentphone);
			break;
		case R.id.rect3:
			//收藏店铺
			String token = PreferenceHelper.readString(this, "name", "token", "");
			// A stored token is required; without one the user is sent to LoginActivity instead.
			if(token!=null&&!token.equals("")){
				if(collect==0){
					loadCollectData();
				}else{
					loadUnCollectData();
				}
				
				// ACTION_REFRESH_COLLECTDATA is broadcast as soon as the request is started, not
				// after the server replies.
				Intent intentC = new Intent(); 
				intentC.setAction(Constant.ACTION_REFRESH_COLLECTDATA);
				sendBroadcast(intentC);
			}else{
				Intent toLog =new Intent();
		  		toLog.setClass(this, LoginActivity.class);
		  		startActivity(toLog);
			}
			
			break;
		case R.id.titlebar_ll_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void loadUI() {
		if (listGoods != null) {
			
				// The adapter is built once and then given each new list through refresh, so the
				// grid keeps the same adapter across category changes.
				if (adapter1 == null) {
					adapter1 = new StoreGoodsListAdapter(aty, listGoods);
					goods_gridview.setAdapter(adapter1);
				} else {
					adapter1.refresh(listGoods);
				}
				
				// The label follows collect, so it flips as soon as a collect or uncollect request
				// succeeds.
				if(collect==0){
					tv_type.setText("收藏店铺");
				}else{
					tv_type.setText("取消收藏");
				}
		}else{
			ViewInject.toast("获取商品信息失败!");
		}
		
	}
	
	private void loadData(String type) {
		// Concatenating with an empty string turns a null store id or type into the text "null"
		// instead of throwing.
		params.put("storeid", "" + storeId);
		params.put("type", "" + type);
		// The dialog cannot be cancelled by the user; it is dismissed in both onSuccess and
		// onFailure.
		DialogUtil.showLoading(this, "正在加载...", false);
		kjh.post(URLCollection.StoreProductList, params,new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						GsonBuilder builder = new GsonBuilder();
						Gson gson = builder.create();
						ResultBean resultData = gson.fromJson(t, ResultBean.class);
						// Only code "200" counts as success; any other code shows the server's
						// detail text and leaves listGoods as it was.
						if (resultData.getResult().getCode().equals("200")) {
							listGoods = parserStoreProductData(t);
							// An empty list and a null list both switch to the empty view.
							if(listGoods!=null && listGoods.size()>0){
								middle_ll_2.setVisibility(View.VISIBLE);
								nulldata_ll.setVisibility(View.GONE);
							}else{
								middle_ll_2.setVisibility(View.GONE);
								nulldata_ll.setVisibility(View.VISIBLE);
							}
							// Called even when the list is null, so that the failure toast in
							// loadUI is shown.
							loadUI();
							
						} else {
							ViewInject.toast("" +resultData.getResult().getDetail());
						}
						DialogUtil.dimissLoading();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						ViewInject.toast("无法连接至服务器!");
						super.onFailure(errorNo, strMsg);
						DialogUtil.dimissLoading();
					}
				});

		kjh.cleanCache();
	}
	
	private void loadCollectData() {
		// The store id goes under the key "id" here, while loadData sends the same value under
		// "storeid".
		params.put("id", "" + storeId);
		String token = PreferenceHelper.readString(this, "name", "token", "");
		if(token!=null&&!token.equals("")){
			params.put("token", "" + token);
			kjh.post(URLCollection.CollectStore, params,new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							GsonBuilder builder = new GsonBuilder();
							Gson gson = builder.create();
							ResultBean resultData = gson.fromJson(t, ResultBean.class);
							if (resultData.getResult().getCode().equals("200")) {
								ViewInject.toast("收藏成功!");
								// Set to 1 only after a "200" reply, and then loadUI relabels the
								// button.
								collect=1;
								loadUI();
							} else {
								ViewInject.toast("" +resultData.getResult().getDetail());
							}
							
							super.onSuccess(t);
						}
	
						@Override
						public void onFailure(int errorNo, String strMsg) {
							ViewInject.toast("无法连接至服务器!");
							super.onFailure(errorNo, strMsg);
						}
					});
	
			kjh.cleanCache();
		}else{
			ViewInject.toast("登录已过期，请重新登录");
		}
	}

	private void loadUnCollectData() {
		params.put("id", "" + storeId);
		String token = PreferenceHelper.readString(this, "name", "token", "");
		if(token!=null&&!token.equals("")){
			params.put("token", "" + token);
	
			kjh.post(URLCollection.DelCollectStore, params,new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							GsonBuilder builder = new GsonBuilder();
							Gson gson = builder.create();
							ResultBean resultData = gson.fromJson(t, ResultBean.class);
							if (resultData.getResult().getCode().equals("200")) {
								ViewInject.toast("已取消收藏!");
								collect=0;
								loadUI();
							} else {
								ViewInject.toast("" +resultData.getResult().getDetail());
							}
						}
						
						@Override
						public void onFailure(int errorNo, String strMsg) {
							ViewInject.toast("无法连接至服务器!");
							super.onFailure(errorNo, strMsg);
						}
					});
	
			kjh.cleanCache();
		}else{
			ViewInject.toast("登录已过期，请重新登录");
		}
	}
	
	private List<StoreProductData> parserStoreProductData(String strJson){
		List<StoreProductData> list;
		try {
			// The response's "data" member is read as a string and handed to the array parser; any
			// exception, such as a missing member, gives null rather than an empty list.
			strJson = new JSONObject(strJson).getString("data");
			list = StoreProductDataParser.parserArray(strJson);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity, and every key event returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

}
