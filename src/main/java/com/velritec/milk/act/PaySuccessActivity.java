/*
 * Shows the payment-success screen and decides, when the user leaves, whether the cart should be
 * refreshed. initWidget reads the "cartact" intent extra. Tapping btn1 broadcasts
 * ACTION_CART_REFRESH_DATA before closing, but only when that extra is "yes". The back arrow and
 * the hardware back key just close the screen.
 */
package com.velritec.milk.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.utils.Constant;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 支付成功页面
 * 
 */
public class PaySuccessActivity extends KJActivity {

	// 标题区域
	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;

	@BindView(id = R.id.titlebar_ll_left, click = true)
	private LinearLayout titlebar_left;

	@BindView(id = R.id.btn1, click = true)
	private RelativeLayout rectBtn;

	private MyApplication mMyApplication;
	/**
	 * Replaced in initWidget by the intent extra, which is null when the caller did not supply
	 * one.
	 */
	private String isCartAct = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_paysuccess);
	}

	@Override
	public void initData() {
		super.initData();
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(this);

	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_tv_center.setText("支付成功");
		titlebar_tv_center.setTextColor(getResources().getColor(R.color.white));
		isCartAct = getIntent().getStringExtra("cartact");

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_ll_left:
			finish();
			break;
		case R.id.btn1:
			// The null check covers a launch without the extra, and any value other than "yes"
			// skips the broadcast.
			if (isCartAct != null && isCartAct.equals("yes")) {
				KJLoger.debug("回去刷新购物车");
				Intent intentC = new Intent();
				intentC.setAction(Constant.ACTION_CART_REFRESH_DATA);
				sendBroadcast(intentC);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly, without the cart broadcast that btn1 may send.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return false;
	}

}
