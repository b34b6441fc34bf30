/*
 * Shows the publish messages from the "MessageDetails" intent extra in a list backed by
 * PayMessageAdapter. Tapping a row opens PersonCenterActivity when the row's fansid equals the
 * logged-in user's id. Otherwise it opens FriendCenterActivity with that id as "userid". The left
 * title-bar button and the back gesture close the screen.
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
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.module.personcenter.FriendCenterActivity;
import com.velritec.milk.module.personcenter.PersonCenterActivity;

import java.util.List;

public class FabuMessageActivity extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left, titlebar_ll_right;
	private ListView lv_list;
	private PayMessageAdapter mAdapter;
	private List<MessageDetailInfo> mDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_attention_message);
		// findViewById runs first, because initView sets the adapter on the lv_list it finds.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {

		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);

		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("发布消息");
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FabuMessageActivity.this.finish();
			}
		});
		titlebar_ll_right.setVisibility(View.GONE);
		lv_list = (ListView) findViewById(R.id.lv_list);

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Compares the row's fansid and the user's id as strings. For example, with fansid
				// 42 and logged-in id 42, both become "42" and the own profile opens.
				String userid = mDatas.get(position).getFansid() + "";
				if (MilkApplication.getInstance().getUserInfo() != null
						&& userid.equals(MilkApplication.getInstance()
								.getUserInfo().getId()
								+ "")) {
					openActivity(PersonCenterActivity.class);
				} else {
					Bundle data = new Bundle();
					data.putString("userid", userid);
					openActivity(FriendCenterActivity.class, data);
				}
			}
		});
		this.setNeedBackGesture(true);
	}

	@Override
	protected void initView() {

		// Kept as a field so the click handler can read the id for the tapped position from the
		// same list the adapter shows.
		mDatas = (List<MessageDetailInfo>) getIntent().getSerializableExtra(
				"MessageDetails");
		mAdapter = new PayMessageAdapter(getApplicationContext());
		lv_list.setAdapter(mAdapter);
		mAdapter.refreshData(mDatas);
	}
}
