/*
 * Shows the user's income and expense records for a time range picked from a dropdown under the
 * title bar. Picking an entry calls payCenter with that entry's index, which is posted together
 * with the token. On a 200 result, the response fills the income and expense totals and its list
 * goes to the adapter. count tracks whether the dropdown is open, and the title's arrow icon is
 * switched along with it. Tapping a row opens BudgetDetailActivity with that record passed as a
 * Serializable extra.
 */
package com.velritec.milk.module.personcenter.paycenter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.PopupWindowTool;
import com.velritec.view.superlistview.SuperListview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BudgetActivity extends BaseFragmentActivity {
	private SuperListview lv_list;
	private LinearLayout titlebar_ll_left;
	private RelativeLayout titlebar_rl_titlebar;
	private TextView titlebar_tv_center;
	private TextView tv_income,tv_expend;

	private BudgetAdapter mAdapter;
	private List<BudgetContentInfo> mDatas;
	/**
	 * 0 means the dropdown is closed and 1 that it is open; the title click sets it to 1, and both
	 * the dismiss and item-click listeners put it back to 0.
	 */
	int count = 0;
	Bitmap icon_zhifubao,icon_yilian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_budget);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout)findViewById(R.id.titlebar_ll_left);
		titlebar_rl_titlebar=(RelativeLayout)findViewById(R.id.titlebar);
		titlebar_tv_center = (TextView)findViewById(R.id.titlebar_tv_center);
		titlebar_tv_center.setText("全部收支明细");

		final Drawable rightdown = getResources().getDrawable(R.drawable.title_bar_namedown2);
		// setCompoundDrawables draws nothing without bounds, so each arrow is sized to its
		// intrinsic size once here.
		rightdown.setBounds(0, 0, rightdown.getIntrinsicWidth(), rightdown.getIntrinsicHeight());
		final Drawable rightup = getResources().getDrawable(R.drawable.title_bar_nameup2);
		rightup.setBounds(0, 0, rightup.getIntrinsicWidth(), rightup.getIntrinsicHeight());
		// The index of each label is the time value sent to the server: 0 all records, 1 this
		// month, 2 half a year, 3 this year.
		final String[] lists = {"全部收支明细", "本月收支明细", "半年收支明细", "本年收支明细"};

		final PopupWindowTool popupWindowTool=new PopupWindowTool(this);
		popupWindowTool.init(lists, titlebar_rl_titlebar);
		popupWindowTool.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				titlebar_tv_center.setCompoundDrawables(null, null, rightup, null);
				count = 0;
			}
		});
		popupWindowTool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				count = 0;
				titlebar_tv_center.setText(lists[position]);
				popupWindowTool.dimiss();
				// The position is passed straight through as the time parameter, so reordering
				// lists changes which range is requested.
				payCenter(position);
			}
		});
		titlebar_tv_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When count is already 1, the tap only swaps the arrow back to the up icon and
				// resets count.
				if (count == 0) {
					titlebar_tv_center.setCompoundDrawables(null, null, rightdown, null);
					popupWindowTool.showDown();
					count = 1;
				} else {
					titlebar_tv_center.setCompoundDrawables(null, null, rightup, null);
					count = 0;
				}
			}
		});
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BudgetActivity.this.finish();
			}
		});


		lv_list = (SuperListview)findViewById(R.id.lv_list);
		tv_income = (TextView)findViewById(R.id.tv_income);
		tv_expend = (TextView)findViewById(R.id.tv_expend);
	}

	@Override
	protected void initView() {
		mDatas = new ArrayList<BudgetContentInfo>();
		mAdapter = new BudgetAdapter(getApplicationContext());
		lv_list.setAdapter(mAdapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Bundle data = new Bundle();
				// The cast requires BudgetContentInfo to be Serializable; otherwise it throws
				// ClassCastException here.
				data.putSerializable("BudgetDetail", (Serializable) mDatas.get(position));
				openActivity(BudgetDetailActivity.class, data);
			}
		});
		//默认查全部
		payCenter(0);
	}

	/**
	 * 按时间范围查询收支明细
	 */
	private void payCenter(int time) {
		// The loading dialog opened here is closed in both onSuccess and onFailure, so every
		// completed request dismisses it.
		DialogUtil.showLoading(this, "正在加载...", true);
		RequestParams params= new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("time", time+"");
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.payCenter, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result);
				GsonBuilder builder = new GsonBuilder();
				// 只解析带Expose注解的字段
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = builder.create();
				_BudgeResultInfo resultInfo = gson.fromJson(responseInfo.result, _BudgeResultInfo.class);
				// Dismissed before the result code is checked, so the dialog also closes when the
				// server reports an error.
				DialogUtil.dimissLoading();
				if (resultInfo.getResult().getCode().equals("200")) {
					tv_income.setText("收入："+resultInfo.getData().getIncome());
					tv_expend.setText("支出："+resultInfo.getData().getExpend());
					// mDatas is replaced by the response list, the same list given to the adapter,
					// so row clicks index into the latest result rather than the empty list from
					// initView.
					mDatas=resultInfo.getData().getContent();
					mAdapter.refreshData(mDatas);
				}else {
					CommonTools.showShortToast(getApplicationContext(), resultInfo.getResult().getCode()+", "+resultInfo.getResult().getDetail());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.dimissLoading();
				// Only a refused connection gets a message; other failures just close the dialog.
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
				}
			}
		});
	}
}
