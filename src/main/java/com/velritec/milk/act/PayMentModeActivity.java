/*
 * Lets the user pick how to top up and passes the choice to BlancePayActivity as the int extra
 * "which": 0 when rect1 was tapped, 1 when rect2 was tapped. Tapping the title-bar back area just
 * closes the screen.
 */
package com.velritec.milk.act;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.MyApplication;
import com.velritec.milk.R;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 选择充值方式：支付宝（which=0）或银联（which=1），再到充值金额页面
 */
public class PayMentModeActivity extends KJActivity {

	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;

	@BindView(id = R.id.titlebar_ll_left, click = true)
	private LinearLayout titlebar_left;

	@BindView(id = R.id.rect1, click = true)
	private TextView rect1;

	@BindView(id = R.id.rect2, click = true)
	private TextView rect2;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_paymentmode);
	}

	@Override
	public void initData() {
		super.initData();
		((MyApplication) getApplicationContext()).addActivity(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_tv_center.setText("充值方式");
		titlebar_tv_center.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_ll_left:
			finish();
			break;
		// Both rows share one branch, and the tapped view's id picks the extra. For example, a tap
		// on rect2 sends which = 1.
		case R.id.rect1:
		case R.id.rect2:
			Intent intent = new Intent(this, BlancePayActivity.class);
			intent.putExtra("which", v.getId() == R.id.rect1 ? 0 : 1);
			// This screen is not finished, so going back from the amount screen returns here to
			// choose again.
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
