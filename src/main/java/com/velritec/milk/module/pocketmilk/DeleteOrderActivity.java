/*
 * Shows the order packages passed in as "packages" with one check box each, lets the user pick
 * some, and posts their ids for deletion. checkBoxStates holds one CheckBoxState per package at
 * the same index as mDatas and is shared with DeleteAdapter. Each row change rebuilds ids and
 * removePositions from those states. delSetting sends ids and, on success, removes the recorded
 * positions from both lists. A header check box and the adapter's OnTotalListener keep the
 * select-all state in step, and notSelectAll stops an automatic uncheck from clearing every row.
 */
package com.velritec.milk.module.pocketmilk;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.velritec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeleteOrderActivity extends BaseFragmentActivity{
	private ListView lv_list;
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private List<OrderPackageInfo> mDatas;
	private DeleteAdapter mAdapter;
	private List<CheckBoxState> checkBoxStates;
	/**
	 * Comma-joined osid values of the checked rows, each followed by a comma, for example "7,9,".
	 * It stays unset until the first row change.
	 */
	private String ids;
	/**
	 * Indexes of the checked rows in ascending order, rebuilt together with ids so the two
	 * describe the same selection.
	 */
	private List<Integer> removePositions;
	private CheckBox cb_checkbox;
	private int orderid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_delete_order);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		TextView titlebar_tv_right = (TextView)findViewById(R.id.titlebar_tv_right);
		titlebar_tv_right.setText("");
		TextView titlebar_tv_center = (TextView) findViewById(R.id.titlebar_tv_center);
		titlebar_tv_center.setText("我要订奶");
		Drawable backDrawable = getResources().getDrawable(R.drawable.back);
		backDrawable.setBounds(0, 0, backDrawable.getIntrinsicWidth(),
										backDrawable.getIntrinsicHeight());
		TextView titlebar_tv_left = (TextView) findViewById(R.id.titlebar_tv_left);
		titlebar_tv_left.setCompoundDrawables(backDrawable, null, null, null);
		cb_checkbox = (CheckBox) (TextView)findViewById(R.id.cb_checkbox);
		
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeleteOrderActivity.this.finish();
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
		mDatas = new ArrayList<OrderPackageInfo>();
		removePositions = new ArrayList<Integer>();
		mDatas = (List<OrderPackageInfo>) getIntent().getSerializableExtra("packages");
		mAdapter = new DeleteAdapter(getApplicationContext());
		checkBoxStates = new ArrayList<CheckBoxState>();
		// Every package starts checked, one state per entry, so indexes line up with mDatas.
		for (int i = 0; i < mDatas.size(); i++) {
			CheckBoxState state = new CheckBoxState();
			state.setCheck(true);
			checkBoxStates.add(state);
		}
		mAdapter.setCheckBoxStates(checkBoxStates);
		lv_list.setAdapter(mAdapter);
		// Falls back to -1 when the caller passes no order id. The value is forwarded unchanged to
		// AddOrderActivity.
		orderid = getIntent().getIntExtra("orderid", -1);
		mAdapter.setOnCheckboxChangeListener(new DeleteAdapter.OnCheckboxChangeListener() {
			
			@Override
			public void onChange(int position, boolean ischecked) {
				// Rebuilt from scratch on each change rather than patched, so position and
				// ischecked are not used. With rows 0 and 2 checked and osids 7 and 9, ids becomes
				// "7,9," and removePositions becomes [0, 2].
				ids = "";
				
				removePositions.clear();
				for (int i = 0; i < checkBoxStates.size(); i++) {
					if (checkBoxStates.get(i).isCheck()) {
						ids += mDatas.get(i).getOsid()+",";
						removePositions.add(i);//记录哪些项被删除了
					}
				}
				
				LogUtils.e(ids);
				String remove="";
				for (int i = 0; i < removePositions.size(); i++) {
					remove += removePositions.get(i)+",";
				}
				LogUtils.e("remove="+remove);
			}
		});
		mAdapter.setOnTotalListener(new DeleteAdapter.OnTotalListener() {

			@Override
			public void onTotal(boolean allselected) {
				// In the else branch the flag is set before the uncheck because setChecked fires
				// the header listener at once, and that listener must see notSelectAll as true to
				// leave the row states alone.
				if (allselected) {
					cb_checkbox.setChecked(true);
					notSelectAll = false;
				}else {
					notSelectAll = true;
					cb_checkbox.setChecked(false);
				}
			}
		});
		mAdapter.refreshData(mDatas);
		cb_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking the header selects every row. Unchecking clears every row only when
				// notSelectAll is false, not when onTotal reported a partial selection.
				if (isChecked) {
					for (int i = 0; i < checkBoxStates.size(); i++) {
						checkBoxStates.get(i).setCheck(true);
					}
				}else {
					if (!notSelectAll) {
						for (int i = 0; i < checkBoxStates.size(); i++) {
							checkBoxStates.get(i).setCheck(false);
						}
					}
				}
				mAdapter.refreshData(mDatas);
				
			}
		});
	}
	/**
	 * True while the header is unchecked because onTotal reported that not all rows are selected.
	 */
	boolean notSelectAll;
	
	/**
	 * Dispatches taps by view id. rect1 opens AddOrderActivity with the order id, and btn_delete
	 * starts delSetting.
	 */
	public void onButtonClick(View view) {
		Bundle bundle;
		switch (view.getId()) {
		case R.id.rect1:
			bundle = new Bundle();
			bundle.putInt("orderid", orderid);
			openActivityDelay(AddOrderActivity.class,500,bundle);
			break;
		case R.id.rect3:
			CommonTools.showShortToast(getApplicationContext(), "item3");
			break;
		case R.id.btn_delete:
			delSetting();
			// The toast appears right away, before the request answers.
			CommonTools.showShortToast(getApplicationContext(), "删除");
			break;
		default:
			break;
		}
	}

	/**
	 * Posts an on/off value for one package id. On a "200" code it stores the value in the package
	 * at position, and the adapter is not refreshed here.
	 */
	public void onoff(final int position, int id , final int onoff) {
		String url = PortURL.onoff;
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id+"");
		params.addBodyParameter("onoff", onoff+"");
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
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
			        // Only @Expose-marked fields are read from the JSON.
			        _OrderResultInfo resultInfo = gson.fromJson(responseInfo.result, _OrderResultInfo.class);
			        if (resultInfo.getResult().getCode().equals("200")) {
			        	mDatas.get(position).setOsonoff(onoff);
					}else {
			        	CommonTools.showShortToast(getApplicationContext(), resultInfo.getResult().getCode()+","+resultInfo.getResult().getDetail());
					}
			        
			        
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
			    	CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
			    	return;
			    }
			}
		});
	}
	
	/**
	 * ids is filled only by the row checkbox listener, so at least one row change must come first.
	 * The trailing comma stays in the posted value.
	 */
	public void delSetting() {
		if (StringUtils.isEmpty(ids)) {
			CommonTools.showShortToast(getApplicationContext(), "请选择删除项");
			return;
		}
		String url = PortURL.delSetting;
		RequestParams params = new RequestParams();
		params.addBodyParameter("ids", ids+"");
		LogUtils.e(ids);
		LogUtils.e(ids.substring(0, ids.length()-1));
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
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
			        _OrderResultInfo resultInfo = gson.fromJson(responseInfo.result, _OrderResultInfo.class);
			        if (resultInfo.getResult().getCode().equals("200")) {
			        	CommonTools.showShortToast(getApplicationContext(), "删除成功");
			        	//去掉数据源的位置，从后往前删以免下标移位
			        	for (int i = removePositions.size() - 1; i >= 0; i--) {
							mDatas.remove((int) removePositions.get(i));
							// checkBoxStates loses the same index as mDatas, which keeps the
							// one-to-one pairing the adapter relies on. For removePositions [1,
							// 3], index 3 is removed before 1.
							checkBoxStates.remove((int) removePositions.get(i));
						}
			        	// Resetting the selection ensures a later delete cannot reuse indexes that
			        	// no longer exist.
			        	removePositions.clear();
			        	ids = "";
			        	mAdapter.refreshData(mDatas);
					}else {
			        	CommonTools.showShortToast(getApplicationContext(), resultInfo.getResult().getCode()+","+resultInfo.getResult().getDetail());
					}
			
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only a refused connection is reported to the user.
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
			    	CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
			    	return;
			    }
			}
		});
	}

}
