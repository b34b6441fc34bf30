/*
 * Lets the user pick one of two recharge options. Each option starts AlipayActivity with a "which"
 * value and any "FromActivity" extra received from PayCenterActivity. The title only offers a back
 * action, since the right item is hidden and its listener is empty.
 */
package com.velritec.milk.module.personcenter.paycenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.view.CircleImageView;

public class RechargeActivity extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;

	private CircleImageView cv_head;
	private TextView tv_fansNum;
	private TextView tv_favNum;
	private TextView tv_interestNum;

	private TextView tv_publishNum;
	private TextView tv_wallet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rechare);
		// Registers this instance through the base class's addActivity before the views are bound.
		addActivity(this);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("支付中心");

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				RechargeActivity.this.finish();
			}
		});
		// Hidden, so its empty listener is never reached through a visible control.
		titlebar_ll_right.setVisibility(View.GONE);
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
	}

	public void onViewClick(View view) {
		
		// The bundle is built before the switch so both options carry the same forwarded extra. An
		// id other than rect1 or rect2 builds it and then opens nothing.
		Bundle data = new Bundle();
		String FromActivity = getIntent().getStringExtra("FromActivity");
		if (FromActivity != null) {
			data.putString("FromActivity", FromActivity);
		}
		switch (view.getId()) {

		case R.id.rect1:
			// rect1 maps to which 0 and rect2 to which 1. Both go to the same activity, which
			// tells them apart by this value.
			data.putInt("which",0);
			openActivityDelay(AlipayActivity.class, 200,data);
			break;
		case R.id.rect2:
			data.putInt("which",1);
			openActivityDelay(AlipayActivity.class, 200,data);
			break;

		default:
			break;
		}
	}

}
