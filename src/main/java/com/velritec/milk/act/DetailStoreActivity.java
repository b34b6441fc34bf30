/*
 * Shows one store's details and its product grid, and lets the user call the store, toggle it as a
 * favorite, read its notice, open its info page or browse its goods by category. initData reads
 * storeid and storename from the launching intent, registers a receiver for the refresh action and
 * calls loadData. loadData posts to the store detail endpoint, fills mData and listGoods, and then
 * loadUI draws them. mData is the state every click handler checks: until the first load succeeds,
 * the call, notice, info and category actions do nothing. Collecting and uncollecting only change
 * the collect flag in mData and redraw the screen.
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
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.velritec.milk.model.StoreDataBean;
import com.velritec.milk.model.StoreDataParser;
import com.velritec.milk.model.StoreProductData;
import com.velritec.milk.model.StoreProductDataParser;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.NoticeDialog;
import com.velritec.milk.utils.URLCollection;
import com.velritec.view.FullGridView;
import com.velritec.milk.widget.SpinnerMenuView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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

public class DetailStoreActivity extends KJActivity {

	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;

	@BindView(id = R.id.store_tv_txt1)
	private TextView name_txt;

	@BindView(id = R.id.store_tv_txt2)
	private TextView address_tv;

	@BindView(id = R.id.store_tv_txt3)
	private TextView store_tv3;

	@BindView(click = true, id = R.id.titlebar_ll_left)
	private LinearLayout titlebar_left;

	@BindView(id = R.id.goods_gridview1)
	private FullGridView goods_gridview;

	@BindView(id = R.id.item_img_tag)
	private ImageView img_tag;
	@BindView(id = R.id.item_img)
	private ImageView storeImg;

	@BindView(id = R.id.collect_tv)
	private TextView collect_tv;

	private StoreGoodsListAdapter adapter1;

	@BindView(click = true, id = R.id.rect2)
	private LinearLayout rectbtn1;
	@BindView(click = true, id = R.id.rect3)
	private LinearLayout rectbtn2;

	@BindView(click = true, id = R.id.rect_ll2)
	private RelativeLayout rect_ll2;

	@BindView(click = true, id = R.id.detail_shop_notice_ll)
	private RelativeLayout notice_ll;

	@BindView(id = R.id.spinner_btn1)
	private SpinnerMenuView spinnerbtn;

	/**
	 * Image loader used by loadUI to show the store's head image.
	 */
	private final KJBitmap kjb = new KJBitmap();
	private HttpParams params;
	private KJHttp kjh;
	/**
	 * Store id taken from the intent's "storeid" extra. It is sent with the detail and collect
	 * requests and passed on to the info and goods screens.
	 */
	private String storeId = "";
	private String storeName = "";
	/**
	 * Parsed store detail. It stays null until loadData succeeds, or when parsing fails, so every
	 * action that reads it checks for null first.
	 */
	private StoreDataBean mData = null;
	/**
	 * Products parsed from mData's product array, handed to the grid adapter by loadUI.
	 */
	private List<StoreProductData> listGoods;
	private ArrayList<String> spinnerMenudata1 = null;
	
	private MyApplication mMyApplication;

	private NoticeDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_detail_shop);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with registerReceiver in initData, so the receiver does not outlive the activity.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void initData() {
		super.initData();
		
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(this);
		Intent intent = getIntent();
		storeId = intent.getStringExtra("storeid");
		storeName = intent.getStringExtra("storename");
		IntentFilter filterD = new IntentFilter();
		filterD.addAction(Constant.ACTION_REFRESH_DATA);
		// Any ACTION_REFRESH_DATA broadcast while this screen lives either redraws it or reloads
		// it; see mBroadcastReceiver.
		registerReceiver(mBroadcastReceiver, filterD);
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		params = new HttpParams();
		loadData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_tv_center.setText(storeName);
		goods_gridview.setFocusable(false);

		spinnerMenudata1 = new ArrayList<String>();
		String[] item1 = { "鲜奶", "常温奶", "奶粉", "其他", "全部分类" };
		// The five labels are added in this order, and the selection listener maps positions 0 to
		// 4 onto type codes by this same order. Reordering the labels here changes which type each
		// label opens.
		for (int i = 0; i < 5; i++) {
			spinnerMenudata1.add(item1[i]);
		}

		spinnerbtn.setState(true);
		spinnerbtn.setData(spinnerMenudata1);
		spinnerbtn.setOnItemSelectedListener(spinnerMenuItemClickListener1);

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.rect2:
			if (mData != null) {
				// ACTION_CALL places the call at once to mData's phone, rather than opening the
				// dialer with the number filled in.
				Intent intentphone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mData.getPhone()));
				startActivity(intentphone);
			}
			break;
		case R.id.rect3:
			// A non-empty saved token counts as logged in. Without one, the user is sent to
			// LoginActivity instead.
			String token = PreferenceHelper.readString(this, "name", "token", "");
			if (token != null && !token.equals("")) {
				if (mData != null) {
					// The collect flag chooses the request: 0 means not collected, so the store is
					// collected; any other value uncollects it.
					if (mData.getCollect() == 0) {
						loadCollectData();
					} else {
						loadUnCollectData();
					}
				}
				// The collect-refresh broadcast is sent immediately, before the collect request's
				// reply has arrived.
				Intent intentC = new Intent();
				intentC.setAction(Constant.ACTION_REFRESH_COLLECTDATA);
				sendBroadcast(intentC);
			} else {
				Intent toLog = new Intent();
				toLog.setClass(DetailStoreActivity.this, LoginActivity.class);
				startActivity(toLog);
			}
			break;
		case R.id.titlebar_ll_left:
			finish();
			break;
		case R.id.rect_ll2:
			if (mData != null) {
				Intent _intent = new Intent(this, StoreInfoActivity.class);
				_intent.putExtra("storeid", storeId + "");
				_intent.putExtra("phone", mData.getPhone() + "");
				startActivity(_intent);
			}
			break;
		case R.id.detail_shop_notice_ll:
			if(mData != null){
				mDialog = new NoticeDialog(DetailStoreActivity.this);
				mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);

				mDialog.setContent1(mData.getNotice());
				mDialog.showButton1(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});

				// Neither a touch outside the dialog nor the back key closes the notice; only the
				// button's listener dismisses it.
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setCancelable(false);
				mDialog.show();
				
			}
			
			break;
		}

	}

	private AdapterView.OnItemSelectedListener spinnerMenuItemClickListener1 = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Category picks are ignored until store data has loaded, because the goods screen is
			// given the phone number and collect flag from mData.
			if(mData != null){
			Intent intent = new Intent(DetailStoreActivity.this, DetailStoreGoodsActivity.class);
			intent.putExtra("storeid", storeId + "");
			intent.putExtra("phone", mData.getPhone() + "");
			intent.putExtra("collect", mData.getCollect());
			intent.putExtra("storename", storeName);
			// the last menu entry ("all categories") maps to type "0"
			if (position == 0) {
				intent.putExtra("type", "1");
			} else if (position == 1) {
				intent.putExtra("type", "2");
			} else if (position == 2) {
				intent.putExtra("type", "3");
			} else if (position == 3) {
				intent.putExtra("type", "4");
			} else if (position == 4) {
				intent.putExtra("type", "0");
			}
			startActivity(intent);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	private void loadUI() {
		if (mData != null) {
			// The label follows the collect flag, so a successful collect or uncollect reply flips
			// it when loadUI redraws.
			if (mData.getCollect() == 0) {
				collect_tv.setText("收藏店铺");
			} else {
				collect_tv.setText("取消收藏");
			}
			name_txt.setText(mData.getName() + "");
			address_tv.setText(mData.getAddress() + "");
			kjb.display(storeImg, mData.getHeadimgurl());
			store_tv3.setText(mData.getDeliverydetail());
			// The adapter is created on the first successful load and only refreshed with the new
			// list on later loads.
			if (adapter1 == null) {
				adapter1 = new StoreGoodsListAdapter(aty, listGoods);
				goods_gridview.setAdapter(adapter1);
			} else {
				adapter1.refresh(listGoods);
			}
		} else {
			ViewInject.toast("获取商品信息失败!");
		}
	}

	private void loadData() {
		String token = PreferenceHelper.readString(this, "name", "token", "");
		// When no token is saved, the key is still sent with an empty value, so the detail request
		// is made for logged-out users too.
		if (token != null && !token.equals("")) {
			params.put("token", token + "");
		} else {
			params.put("token", "");
		}

		params.put("storeid", storeId + "");
		// The loading dialog cannot be cancelled by the user. It is dismissed in both onSuccess
		// and onFailure.
		DialogUtil.showLoading(this, "loading...", false);
		kjh.post(URLCollection.StoreDetail, params, new HttpCallBack() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				ResultBean resultData = gson.fromJson(response, ResultBean.class);
				// Only code "200" leads to parsing the body. Other codes show the server's detail
				// text and leave mData and listGoods unchanged.
				if (resultData.getResult().getCode().equals("200")) {
					mData = parserStoreData(response);
					// Products come from the JSONArray held by the parsed StoreDataBean, so they
					// are parsed only after mData exists.
					listGoods = parserStoreProductData(mData.getProducts());
					loadUI();
				} else {
					ViewInject.toast(resultData.getResult().getDetail() + "");
				}
				DialogUtil.dimissLoading();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				DialogUtil.dimissLoading();
				ViewInject.toast("无法连接至服务器!");
				super.onFailure(errorNo, strMsg);
			}
		});
		kjh.cleanCache();
	}

	/**
	 * Reads the "data" member of the response and passes its text to StoreDataParser. Any
	 * exception is printed and the method returns null.
	 */
	private StoreDataBean parserStoreData(String strJson) {
		StoreDataBean bean = null;
		try {
			JSONObject j1 = new JSONObject(strJson);
			bean = StoreDataParser.parser(j1.getString("data"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Turns the array back into text for StoreProductDataParser. A parse failure, or a null array
	 * (caught as an exception), yields null.
	 */
	private List<StoreProductData> parserStoreProductData(JSONArray strJson) {
		List<StoreProductData> list = null;
		try {
			list = StoreProductDataParser.parserArray(strJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When data is already loaded, the screen is only redrawn from mData. A fresh load
			// happens only when nothing was loaded and a store id is known.
			if (action.equals(Constant.ACTION_REFRESH_DATA)) {
				if (mData != null) {
					loadUI();
				} else {
					if (storeId != null && storeId.length() > 0) {
						loadData();
					} else {
						ViewInject.toast("获取店铺信息失败");
					}

				}
			}
		}
	};

	/**
	 * Posts a collect request for storeId. On code "200" it sets the collect flag to 1 and
	 * redraws, so the label changes to the uncollect text.
	 */
	private void loadCollectData() {

		params.put("id", storeId + "");
		String token = PreferenceHelper.readString(this, "name", "token", "");
		if (token != null && !token.equals("")) {
			params.put("token", token + "");
			kjh.post(URLCollection.CollectStore, params, new HttpCallBack() {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					ResultBean resultData = gson.fromJson(response, ResultBean.class);
					if (resultData.getResult().getCode().equals("200")) {
						ViewInject.toast("已收藏成功!");
						mData.setCollect(1);
						loadUI();
					} else {
						ViewInject.toast(resultData.getResult().getDetail() + "");
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					ViewInject.toast("无法连接至服务器!");
					super.onFailure(errorNo, strMsg);
				}
			});
			kjh.cleanCache();
		} else {
			ViewInject.toast("登录已过期，请重新登录");
		}
	}

	/**
	 * Works like loadCollectData but posts to the remove endpoint. On success it sets the collect
	 * flag back to 0 and redraws.
	 */
	private void loadUnCollectData() {

		params.put("id", storeId + "");
		String token = PreferenceHelper.readString(this, "name", "token", "");
		if (token != null && !token.equals("")) {
			params.put("token", token + "");
			kjh.post(URLCollection.DelCollectStore, params, new HttpCallBack() {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					ResultBean resultData = gson.fromJson(response, ResultBean.class);
					if (resultData.getResult().getCode().equals("200")) {
						ViewInject.toast("已取消收藏!");
						mData.setCollect(0);
						loadUI();
					} else {
						ViewInject.toast(resultData.getResult().getDetail() + "");
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					ViewInject.toast("无法连接至服务器!");
					super.onFailure(errorNo, strMsg);
				}
			});
			kjh.cleanCache();
		} else {
			ViewInject.toast("登录已过期，请重新登录");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity. Returning false for every key reports it as
		// unhandled by this method.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
}
