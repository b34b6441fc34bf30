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
 * 选择优惠活动：extra "Gifts" 为 List&lt;_GiftInfo&gt;，每项显示名称与满额。
 * 点一项返回 resultCode 256，带 "GiftInfo"。
 */
public class _ChooseGiftActivity extends BaseFragmentActivity {
	private ListView lv_choose;
	private List<_GiftInfo> mDatas;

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
		mDatas = (List<_GiftInfo>) getIntent().getSerializableExtra("Gifts");
		List<String> names = new ArrayList<String>();
		for (_GiftInfo info : mDatas) {
			names.add(info.getName() + "  满￥" + info.getPrice());
		}
		lv_choose.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("GiftInfo", (Serializable) mDatas.get(position));
				setResult(256, data);
				finish();
			}
		});
	}
}
