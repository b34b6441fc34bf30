/*
 * Generic pick-one list screen built as a template. onCreate loads the layout and finds the
 * ListView, then initView reads a Serializable list from the starting Intent and shows one label
 * per item. Subclasses override dataExtra, label and result to change where the list comes from,
 * how a row reads and what is sent back. A tap builds a fresh result Intent, lets result fill it
 * and choose the code, and then finishes.
 */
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
 * 点一项返回 resultCode 128，带 "id"（int）与 "name"。其它选择页只改列表的 extra、每项的文字和返回的内容。
 */
public class _ChooseActivity extends BaseFragmentActivity {
	private ListView lv_choose;
	/**
	 * Kept in the order shown, so a tapped position is also the index into this list.
	 */
	private List<?> mDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before findViewById, or the lookup returns null.
		setContentView(R.layout.act_choose);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		lv_choose = (ListView) findViewById(R.id.lv_choose);
	}

	/** 列表所在的 extra */
	protected String dataExtra() {
		return "data";
	}

	/** 一项显示的文字 */
	protected String label(Object item) {
		return ((_ChooseInfo) item).getName();
	}

	/** 选中一项：写入返回的内容，返回 resultCode */
	protected int result(Intent data, Object item) {
		data.putExtra("id", ((_ChooseInfo) item).getId());
		data.putExtra("name", ((_ChooseInfo) item).getName());
		return 128;
	}

	@Override
	protected void initView() {
		// The caller must put a Serializable List under dataExtra() whose elements have the type
		// that label and result cast to; a wrong type fails with ClassCastException on the first
		// label.
		mDatas = (List<?>) getIntent().getSerializableExtra(dataExtra());
		List<String> names = new ArrayList<String>();
		for (Object info : mDatas) {
			names.add(label(info));
		}
		lv_choose.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// result runs before setResult, so its extras are already in the Intent that is
				// sent back.
				setResult(result(data, mDatas.get(position)), data);
				finish();
			}
		});
	}
}
