/*
 * Shows the signed-in user's saved addresses in a swipeable list. Swiping a row deletes it, the
 * add button opens the address editor, and when the screen is opened for choosing, tapping a row
 * hands that address back. initData sets up the HTTP client and registers the receiver, then loads
 * the list from the server if a token is stored, or opens the login screen if not. New or edited
 * addresses do not come back as activity results: when a refresh broadcast arrives, the receiver
 * reads a bean and a row index stored on MyApplication and merges them into mListAddress. loadUI
 * then redraws the list.
 */
package com.velritec.milk.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.adapter.MyAddressListAdapter;
import com.velritec.milk.model.MyAddressListBean;
import com.velritec.milk.model.MyAddressListDataParser;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.URLCollection;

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
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * @类描述：我的地址主页面
 * @功能描述:添加,编辑,删除,查看我的地址
 */
public class MyAddressActivity extends KJActivity {

	@BindView(id = R.id.titlebar_ll_left, click = true)
	private LinearLayout titlebar_left;// 顶部栏返回
	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;// 标题

	/**
	 * Its view id R.id.rect1 is the id widgetClick matches to start adding an address; the list
	 * field below, named rect1, is a different view.
	 */
	@BindView(id = R.id.rect1, click = true)
	private RelativeLayout rectbtn;// 添加常用地址
	@BindView(id = R.id.edit1)
	private EditText edit1;// 输入搜索地址

	@BindView(id = R.id.ll_list)
	private SwipeMenuListView rect1;// 地址list
	@BindView(id = R.id.nulldata_ll)
	private RelativeLayout nulldata_ll;// 无数据

	/**
	 * Backing list for the adapter. loadData replaces it with a new object, while deletion and the
	 * receiver change it in place, so loadUI must hand the current reference to the adapter.
	 */
	private List<MyAddressListBean> mListAddress;
	private MyAddressListAdapter adapter1;
	private final KJBitmap kjb = new KJBitmap();// 图片缓存
	/**
	 * Created once in initData and reused by loadData and DelAddressData. Each puts a token,
	 * DelAddressData also puts an id, and nothing here removes keys.
	 */
	private HttpParams params;
	private KJHttp kjh;

	private MyApplication mMyApplication;
	/**
	 * Read from the "user" extra. The value "0" makes the list view-only; any other value makes a
	 * tap select an address and close the screen.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData, which runs whether or not the user is logged
		// in, so there is always a receiver to remove.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_my_address);
	}

	@Override
	public void initData() {
		super.initData();
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(this);
		HttpConfig config = new HttpConfig();
		// A zero cache time makes each list request reach the server instead of reusing an earlier
		// reply.
		config.cacheTime = 0; // 缓存过期时间
		kjh = new KJHttp(config);
		params = new HttpParams();

		IntentFilter filterD = new IntentFilter();
		filterD.addAction(Constant.ACTION_REFRESH_ADDRESSDATA);
		filterD.addAction(Constant.ACTION_REFRESH_DATA);
		// ACTION_REFRESH_ADDRESSDATA merges one address in locally, while ACTION_REFRESH_DATA
		// reloads the whole list from the server.
		registerReceiver(mBroadcastReceiver, filterD);
		mListAddress = new ArrayList<>();
		type = getIntent().getStringExtra("user");// 0 仅查看, 其他为选择地址
		// The token is read from preference file "name", key "token", and defaults to an empty
		// string.
		String token = PreferenceHelper.readString(MyAddressActivity.this,
				"name", "token", "");
		if (token != null && !token.equals("")) {// 已经登陆
			loadData();// 加载数据
		} else {
			// Without a token nothing is loaded and this activity stays open under the login
			// screen; the list stays empty until an ACTION_REFRESH_DATA broadcast calls loadData.
			Intent toLog = new Intent();
			toLog.setClass(MyAddressActivity.this, LoginActivity.class);
			startActivity(toLog);
		}

	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_tv_center.setText("我的地址");
		titlebar_tv_center.setTextColor(getResources().getColor(R.color.white));
		nulldata_ll.setVisibility(View.GONE);

		rect1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (adapter1 != null) {
					KJLoger.debug("第" + arg2 + "个");
					// 选择地址时, 把选中的地址交给地址选择页面并返回
					if (!type.equals("0")) {
						// Index -1 is set before the selected bean is stored, so the next address
						// refresh broadcast appends rather than overwriting a row.
						mMyApplication.setAddressListIndex(-1);
						mMyApplication.setMyAddressListBean(mListAddress
								.get(arg2));
						// The choose-address screen reads the bean stored on MyApplication when it
						// receives this broadcast; finish then returns the user to it.
						Intent intentC = new Intent();
						intentC.setAction(Constant.ACTION_REFRESH_CHOOSEADDRESSDATA);
						sendBroadcast(intentC);
						finish();
					}

				}

			}
		});

		/******* 侧滑多按钮点线 ***********/
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("删除");
				// set item title font color
				deleteItem.setTitleColor(getResources()
						.getColor(R.color.white));
				// set item title fontsize
				deleteItem.setTitleSize(25);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		rect1.setMenuCreator(creator);

		rect1.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// delete
					DelAddressData(new StringBuilder(String.valueOf(mListAddress.get(position).getId())).toString());
					mListAddress.remove(position);
					adapter1.notifyDataSetChanged();
					break;
				}
			}
		});

		// set SwipeListener
		rect1.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		/******* 侧滑多按钮点线 ***********/
	}

	/**
	 * @方法描述：加载UI
	 */
	private void loadUI() {
		// The first call creates the adapter around the list. Later calls pass the list to
		// refresh, which is needed because loadData swaps in a new list object.
		if (adapter1 == null) {
			adapter1 = new MyAddressListAdapter(MyAddressActivity.this,
					mListAddress);
			rect1.setAdapter(adapter1);
		} else {
			adapter1.refresh(mListAddress);
		}
	}

	/**
	 * @方法描述：加载地址列表
	 */
	private void loadData() {
		String token = PreferenceHelper.readString(MyAddressActivity.this,
				"name", "token", "");
		if (token != null && !token.equals("")) {// 已经登陆
			params.put("token",
					new StringBuilder(String.valueOf(token)).toString());
		} else {
			ViewInject.toast("登录已过期，请重新登录");
			return;
		}

		// The dialog cannot be cancelled by the user, so both callbacks dismiss it.
		DialogUtil.showLoading(MyAddressActivity.this, "loading...", false);
		kjh.post(URLCollection.MyAddressList, params, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {// result为返回结果
				DialogUtil.dimissLoading();
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				ResultBean resultData = gson.fromJson(result, ResultBean.class);
				// Only code "200" counts as success; any other code shows the server's detail text
				// as a toast.
				if (resultData.getResult().getCode().equals("200")) {// 正常返回结果
					// 得到返回结果
					mListAddress = parserData(result);
					if (mListAddress != null && !mListAddress.isEmpty()) {// 有数据
						nulldata_ll.setVisibility(View.GONE);
						rect1.setVisibility(View.VISIBLE);
						// 加载UI
						loadUI();
					} else {// 无数据
						nulldata_ll.setVisibility(View.VISIBLE);
						rect1.setVisibility(View.GONE);
					}
				} else {
					ViewInject.toast(new StringBuilder(String.valueOf(resultData.getResult().getDetail())).toString());
				}
				super.onSuccess(result);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast("无法连接至服务器!");
				super.onFailure(errorNo, strMsg);
				DialogUtil.dimissLoading();
			}
		});
		// This cleanup runs right after the request is queued, not when it completes.
		kjh.cleanCache();// 清除缓存

	}

	/**
	 * @方法描述：删除地址
	 */
	private void DelAddressData(String addressid) {
		String token = PreferenceHelper.readString(MyAddressActivity.this,
				"name", "token", "");
		if (token != null && !token.equals("")) {// 已经登陆
			params.put("token",
					new StringBuilder(String.valueOf(token)).toString());
		} else {
			ViewInject.toast("登录已过期，请重新登录");
			return;
		}

		params.put("id", new StringBuilder(String.valueOf(addressid)).toString());

		DialogUtil.showLoading(MyAddressActivity.this, "loading...", false);
		kjh.post(URLCollection.DelAddress, params, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {// result为返回结果
				DialogUtil.dimissLoading();
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				ResultBean resultData = gson.fromJson(result, ResultBean.class);
				// Success needs no UI update because the row was already removed when the swipe
				// menu was tapped.
				if (!resultData.getResult().getCode().equals("200")) {// 非正常返回结果
					ViewInject.toast(new StringBuilder(String.valueOf(resultData.getResult().getDetail())).toString());
				}
				super.onSuccess(result);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast("无法连接至服务器!");
				super.onFailure(errorNo, strMsg);
				DialogUtil.dimissLoading();
			}
		});
		kjh.cleanCache();// 清除缓存

	}

	/**
	 * @方法描述：获取数据
	 */
	private List<MyAddressListBean> parserData(String strJson) {
		// Stays null if the reply has no "data" key or if parsing throws, so callers must check
		// for null as well as for an empty list.
		List<MyAddressListBean> list = null;
		try {
			JSONObject json = new JSONObject(strJson);
			String str = json.getString("data");
			list = MyAddressListDataParser.parserArray(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/****************** 侧滑多按钮点线 ***********/
	private int dp2px(int dp) {
		// Converts density-independent pixels to screen pixels; for example, 90 dp on a screen
		// with density 2.0 gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/****************** 侧滑多按钮点线 ***********/
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(Constant.ACTION_REFRESH_ADDRESSDATA)) {
				if (mMyApplication == null) {
					mMyApplication = (MyApplication) getApplicationContext();
				}
				int index = mMyApplication.getAddressListIndex();
				MyAddressListBean temp = mMyApplication.getMyAddressListBean();
				// With no rows there is nothing to overwrite, so the bean is appended whatever the
				// stored index is.
				if (mListAddress == null || mListAddress.isEmpty()) {
					if (mListAddress == null) {
						mListAddress = new ArrayList<>();
					}
					mListAddress.add(temp);
				} else {
					// A negative index (set by "add") appends the new address; a row index overwrites
					// that row in place.
					if (index >= 0) {
						// The seven fields are copied into the existing bean rather than replacing
						// it, so the adapter's row object stays the same. For example, index 2
						// updates the third row in place.
						mListAddress.get(index).setId(temp.getId());
						mListAddress.get(index).setName(temp.getName());
						mListAddress.get(index).setPhone(temp.getPhone());
						mListAddress.get(index).setLng(temp.getLng());
						mListAddress.get(index).setLat(temp.getLat());
						mListAddress.get(index).setLocation(temp.getLocation());
						mListAddress.get(index).setStreetno(temp.getStreetno());
					} else {
						mListAddress.add(temp);
					}
				}
				// The stored index and bean are reset after use so a later broadcast cannot apply
				// the same hand-off a second time.
				mMyApplication.setAddressListIndex(-1);
				mMyApplication.setMyAddressListBean(null);
				nulldata_ll.setVisibility(View.GONE);
				rect1.setVisibility(View.VISIBLE);
				loadUI();
			} else if (action.equals(Constant.ACTION_REFRESH_DATA)) {
				// A full reload from the server, which replaces mListAddress and resets the
				// empty-state views.
				loadData();
			}

		}
	};

	/*
	 * 监听点击某个视图
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_ll_left:
			finish();
			break;
		case R.id.rect1:// 新增地址
			// Index -1 marks the editor's result as a new address, so the refresh broadcast appends
			// it.
			mMyApplication.setAddressListIndex(-1);
			Intent intent = new Intent(MyAddressActivity.this,
					EditAddressActivity.class);
			// 0 新增地址
			intent.putExtra("addressTyp", "0");
			startActivity(intent);
			break;

		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KeyEvent.KEYCODE_BACK. The method returns false for every key, so other
		// keys keep their default handling.
		if (keyCode == 4) {
			finish();
		}
		return false;
	}

}
