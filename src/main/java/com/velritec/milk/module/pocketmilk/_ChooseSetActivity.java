package com.velritec.milk.module.pocketmilk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择套餐：extra "data" 为 List&lt;SetMealInfo&gt;。点一项返回 resultCode 128，带 "id"（pid）、
 * "name"（pcontent）与整个套餐 "ChooseSetInfo"。
 */
public class _ChooseSetActivity extends BaseFragmentActivity {
	private ListView lv_choose;
	private List<SetMealInfo> mDatas;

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
		mDatas = (List<SetMealInfo>) getIntent().getSerializableExtra("data");
		List<String> names = new ArrayList<String>();
		for (SetMealInfo info : mDatas) {
			names.add(info.getPcontent());
		}
		lv_choose.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SetMealInfo info = mDatas.get(position);
				Intent data = new Intent();
				data.putExtra("id", info.getPid());
				data.putExtra("name", info.getPcontent());
				data.putExtra("ChooseSetInfo", (Serializable) info);
				setResult(128, data);
				finish();
			}
		});
	}
}
