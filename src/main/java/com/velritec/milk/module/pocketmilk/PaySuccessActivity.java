/*
 * Confirmation screen titled 支付成功, with a title-bar back arrow that finishes it. onCreate inflates
 * the layout and wires the title bar in findViewById; initView has no body and is not called here.
 */
package com.velritec.milk.module.pocketmilk;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;

public class PaySuccessActivity extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left, titlebar_ll_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_success);

		findViewById();
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("支付成功");

		// Bounds must be set before setCompoundDrawables, or the arrow would not be drawn.
		Drawable drawable = getResources().getDrawable(R.drawable.back);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(
				drawable, null, null, null);

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The right title text is blank, and its listener does nothing.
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
}
