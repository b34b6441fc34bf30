/*
 * Shows the delivery packages of one order, each with an on/off switch, using the order id, brand,
 * variety and package list passed in the intent. The adapter reports each switch change to onoff,
 * which POSTs the new state. On success it writes the state into the shared package object, and on
 * failure it rebinds the list. onButtonClick sends three buttons to the add screen, the delete
 * screen or a toast.
 */
package com.velritec.milk.module.pocketmilk;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.velritec.milk.base.PortURL;
import com.velritec.utils.CommonTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MilkOrderDetailActivity_bak extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private ListView  lv_list;

	private MilkOrderDetailAdapter mAdapter;
	private List<OrderPackageInfo> mDatas;
	private int orderid;
	private String brand;
	private String varieties;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_detali_bak);
		// initView attaches the adapter to lv_list, so findViewById must run before it.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("");

		Drawable left = getResources().getDrawable(
				R.drawable.back);
		left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(left, null, null, null);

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
		lv_list = (ListView) findViewById(R.id.lv_list);

		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		mDatas = new ArrayList<>();
		mAdapter = new MilkOrderDetailAdapter(this);
		lv_list.setAdapter(mAdapter);
		// The packages arrive serialized under "packages". orderid falls back to -1 when absent,
		// and a missing brand or variety is printed as "null" in the title.
		mDatas = (List<OrderPackageInfo>) getIntent().getSerializableExtra("packages");
		orderid = getIntent().getIntExtra("orderid",-1);
		brand = getIntent().getStringExtra("brand");
		varieties = getIntent().getStringExtra("varieties");

		//标题
		((TextView) findViewById(R.id.titlebar_tv_center)).setText(brand+"-"+varieties);
		
		mAdapter.setOnCheckboxChangeListener(new MilkOrderDetailAdapter.OnCheckboxChangeListener() {
			
			@Override
			public void onChange(int position,boolean isCheck) {
				// A checked switch sends 1 and an unchecked one sends 0. The position is passed
				// along so the reply updates the matching package.
				if(isCheck){
					//调用接口
					onoff(position,mDatas.get(position).getOsid(), 1);
				}else{
					//调用接口
					onoff(position,mDatas.get(position).getOsid(), 0);
				}
			}
		});
		
		mAdapter.setOnItemClickListener(new MilkOrderDetailAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClicked(View view, int position) {
				Bundle data = new Bundle();
				// Any row click opens the delete screen with the whole package list, not just the
				// clicked row.
				data.putSerializable("packages",(Serializable) mDatas);
				openActivityDelay(DeleteOrderActivity.class, 500,data);
			}
		});

		mAdapter.refreshData(mDatas);

	}
	
	/**
	 * onoff
	 * onoff:0关 1开
	 */
	public void onoff(final int position,int id, final int onoff) {
		// The package id and new state are sent as string body fields; position and onoff are
		// final so that the callback can use them.
		String url = PortURL.onoff;
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id+"");
		params.addBodyParameter("onoff", onoff+"");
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
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = gsonBuilder.create();
				
				_OrderResultInfo _resultInfo= gson.fromJson(responseInfo.result, _OrderResultInfo.class);
				
				if (_resultInfo.getResult().getCode().equals("200")) {
					// The adapter copies element references into its own list, so setting osonoff
					// here also changes the object the adapter binds, and later rebinds show the
					// new state.
					mDatas.get(position).setOsonoff(onoff);
				}else{
					// A non-200 reply is toasted as "code,detail", and the model is left
					// unchanged.
					CommonTools.showShortToast(getApplicationContext(), _resultInfo.getResult().getCode()+","+_resultInfo.getResult().getDetail());
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Rebinding shows the switch as the server still has it.
				mAdapter.refreshData(mDatas);
				// A host-connect failure gets its own message, and every other failure gets a
				// generic one.
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
				} else {
					CommonTools.showShortToast(getApplicationContext(), "请求失败");
				}
			}
		});

	}
	
	/**
	 * 按钮的监听事件
	 * @param view
	 */
	 public void onButtonClick(View view){
		 switch (view.getId()) {
		 	case R.id.rect1:
		 		Bundle bundle = new Bundle();
                // The add screen receives only the order id.
                bundle.putInt("orderid",orderid);
		 		openActivityDelay(AddOrderActivity.class, 500, bundle);
		 		break;
		 	case R.id.rect2:	
		 		CommonTools.showShortToast(getApplicationContext(), "删除");

				Bundle bundle2 = new Bundle();
				// As with a row click, the delete screen receives the full package list.
				bundle2.putSerializable("packages",(Serializable) mDatas);
				
		 		openActivityDelay(DeleteOrderActivity.class, 500, bundle2);
		 		break;
		 	case R.id.rect3:
		 		CommonTools.showShortToast(getApplicationContext(), "item3");
		 		break;
	
		 	default:
		 		break;
		 }
	 }

}
