/*
 * Confirms that a password change or recovery worked and gives two ways on: the title-bar back
 * area closes the screen, and btn1 opens the login screen. Both views are bound with click = true,
 * so their taps reach widgetClick.
 */
package com.velritec.milk.act;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.MyApplication;
import com.velritec.milk.R;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 密码修改（找回）成功页面：返回或重新登录
 */
public class ChangeSuccessActivity extends KJActivity {

	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;

	@BindView(id = R.id.titlebar_ll_left, click = true)
	private LinearLayout titlebar_left;

	@BindView(id = R.id.btn1, click = true)
	private Button btn1;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_changesuccess);
	}

	@Override
	public void initData() {
		// The framework's own setup runs first. The screen then registers with MyApplication,
		// which keeps it among the activities the app tracks.
		super.initData();
		((MyApplication) getApplicationContext()).addActivity(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_tv_center.setText("修改成功");
		titlebar_tv_center.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_ll_left:
			finish();
			break;
		// Login is started before finish, so leaving the login screen does not return here.
		case R.id.btn1:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
