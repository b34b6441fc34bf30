/*
 * Shows the milk-order messages from the "MessageDetails" intent extra with PayMessageAdapter, in
 * the layout the other message screens also use. The title bar's right part is hidden, and the
 * left part closes the screen. Tapping a row does nothing.
 */
package com.velritec.milk.module.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;

import java.util.List;

public class DingnaiMessageActivity extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left, titlebar_ll_right;
	private ListView lv_list;
	private PayMessageAdapter mAdapter;
	private List<MessageDetailInfo> mDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_attention_message);
		// findViewById runs first, because initView needs lv_list to attach the adapter.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {

		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);

		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("订奶消息");
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DingnaiMessageActivity.this.finish();
			}
		});
		titlebar_ll_right.setVisibility(View.GONE);
		lv_list = (ListView) findViewById(R.id.lv_list);

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		this.setNeedBackGesture(true);
	}

	@Override
	protected void initView() {

		// The list comes only from the intent, so the screen shows what its caller passed in and
		// loads nothing itself.
		mDatas = (List<MessageDetailInfo>) getIntent().getSerializableExtra(
				"MessageDetails");
		mAdapter = new PayMessageAdapter(getApplicationContext());
		lv_list.setAdapter(mAdapter);
		mAdapter.refreshData(mDatas);
	}
}
