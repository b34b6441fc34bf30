/*
 * Lists payment-related messages passed in from NotifyFragment under "MessageDetails" and lets
 * certain entries open a purifier detail screen. findViewById sets up the title bar and the tap
 * handler, and initView then fills a PayMessageAdapter from the intent extras. Taps do anything
 * only when the intent's "type" extra is 6.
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
import com.velritec.milk.module.milkstation.adds.PurifierDetailActivity;

import java.io.Serializable;
import java.util.List;

public class PayMessageActivity extends BaseFragmentActivity {
	private List<MessageDetailInfo> mDatas;
	private PayMessageAdapter mAdapter;
	private ListView lv_list;
	private LinearLayout titlebar_ll_left, titlebar_ll_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the attention-message layout; only the centre title text tells the screens apart.
		setContentView(R.layout.act_attention_message);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		titlebar_ll_right.setVisibility(View.GONE);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("支付消息");
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_list = (ListView) findViewById(R.id.lv_list);
		// The extra defaults to 0 when it is missing, which turns off every tap action below;
		// NotifyFragment sends 3 or 6.
		final int type = getIntent().getIntExtra("type", 0);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (type == 6) {
					Bundle bl = new Bundle();
					// Content mentioning "KJ401" is checked first, so content containing both
					// codes opens as the KJ401 model. Content with neither code does nothing. The
					// tapped MessageDetailInfo itself is passed on as "PurifierInfo".
					if (mDatas.get(position).getContent().contains("KJ401")) {
						bl.putString("PurifierInf_KJ", "怡品空气净化器(YP-KJ401)");
						bl.putSerializable("PurifierInfo",
								(Serializable) mDatas.get(position));
						openActivity(PurifierDetailActivity.class, bl);
					} else if (mDatas.get(position).getContent()
							.contains("KJ001")) {
						bl.putString("PurifierInf_KJ", "怡品空气净化器(YP-KJ001)");
						bl.putSerializable("PurifierInfo",
								(Serializable) mDatas.get(position));
						openActivity(PurifierDetailActivity.class, bl);
					}
				}
			}
		});
		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		// The extra is cast without a check, so it must be the message list NotifyFragment put
		// under this key; lv_list must already exist, which is why findViewById runs first.
		mDatas = (List<MessageDetailInfo>) getIntent().getSerializableExtra(
				"MessageDetails");
		mAdapter = new PayMessageAdapter(getApplicationContext());
		lv_list.setAdapter(mAdapter);
		mAdapter.refreshData(mDatas);
	}

}
