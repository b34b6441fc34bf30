/*
 * Shows the user's balance as the entry point of the pay center. The right title item opens
 * BudgetActivity. A click on the view with id rect opens RechargeActivity and passes on any
 * "FromActivity" extra this screen was started with.
 */
package com.velritec.milk.module.personcenter.paycenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.MilkApplication;

public class PayCenterActivity extends BaseFragmentActivity {

	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private int finishMyself = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_center);
		findViewById();
		initView();
	}

	@Override
	protected void onResume() {
		// The balance is set again on every resume, so returning from a recharge screen shows the
		// current value held by the global user info.
		super.onResume();

		((TextView) findViewById(R.id.tv_balance)).setText(MilkApplication.getInstance()
				.getUserInfo().getBalance());
		
		
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("收支明细");

		((TextView) findViewById(R.id.titlebar_tv_center)).setText("支付中心");

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				PayCenterActivity.this.finish();
			}
		});
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				openActivity(BudgetActivity.class);
			}
		});

		((TextView) findViewById(R.id.tv_balance)).setText(MilkApplication.getInstance()
				.getUserInfo().getBalance());

		// Back-gesture support is switched on through the base class.
		setNeedBackGesture(true);

	}

	@Override
	protected void initView() {

	}

	/**
	 * Public, with a single View argument, which is the form an XML onClick handler needs. Only
	 * the rect id does anything.
	 */
	public void onViewClick(View view) {
		switch (view.getId()) {

		case R.id.rect:
			
			String FromActivity = getIntent().getStringExtra("FromActivity");
			Bundle data = new Bundle();
			// The extra is copied only when present, so RechargeActivity sees it exactly when this
			// screen received it.
			if (FromActivity != null) {
				data.putString("FromActivity", FromActivity);
			}
			// Passes 200 and the bundle to the base class's delayed launch.
			openActivityDelay(RechargeActivity.class,200,data);
			
			break;
		default:
			break;
		}
	}

}
