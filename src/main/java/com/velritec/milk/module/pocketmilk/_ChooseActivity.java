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
 * 通用选择列表：extra "data" 为 List&lt;_ChooseInfo&gt;（"which" 由调用方自己记着）。
 * 点一项返回 resultCode 128，带 "id"（int）与 "name"。
 */
public class _ChooseActivity extends BaseFragmentActivity {
	private ListView lv_choose;
	private List<_ChooseInfo> mDatas;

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
		mDatas = (List<_ChooseInfo>) getIntent().getSerializableExtra("data");
		List<String> names = new ArrayList<String>();
		for (_ChooseInfo info : mDatas) {
			names.add(info.getName());
		}
		lv_choose.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("id", mDatas.get(position).getId());
				data.putExtra("name", mDatas.get(position).getName());
				setResult(128, data);
				finish();
			}
		});
	}
}
