package com.velritec.milk.module.pocketmilk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择品种：extra "data" 为 List&lt;MilTypeDataInfo&gt;，每项显示品种名与单价。
 * 点一项返回 resultCode 128，带 "id"（vid）与 "name"（vname）。
 */
public class _ChooseMilkKindActivity extends BaseFragmentActivity {
	private ListView lv_choose;
	private List<MilTypeDataInfo> mDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		lv_choose = (ListView) findViewById(R.id.lv_choose);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		mDatas = (List<MilTypeDataInfo>) getIntent().getSerializableExtra("data");
		List<String> names = new ArrayList<String>();
		for (MilTypeDataInfo info : mDatas) {
			names.add(info.getVname() + "  ￥" + info.getVprice());
		}
		lv_choose.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("id", mDatas.get(position).getVid());
				data.putExtra("name", mDatas.get(position).getVname());
				setResult(128, data);
				finish();
			}
		});
	}
}
