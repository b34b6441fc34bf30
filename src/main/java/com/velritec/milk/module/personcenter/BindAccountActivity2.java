/*
 * Collects the phone number for the account-binding flow and hands it to BindAccountActivity3,
 * which sets the password and confirms a code sent to that number. The title bar offers only a
 * back action, and the next button checks the input before moving on.
 */
package com.velritec.milk.module.personcenter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.utils.CommonTools;
import com.velritec.utils.StringUtils;

/** 
 * 描述 :手机绑定 
 * 1.输入手机号 
 */
public class BindAccountActivity2 extends BaseFragmentActivity {

	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private EditText ed_phone;
	private Button btn_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_phone_getback);
		// Registers this screen through addActivity; after a successful bind, BindAccountActivity3
		// calls finishActivity with this class so the whole flow closes.
		addActivity(this);
		findViewById();
	}

	@Override
	protected void findViewById() {
		// titlebar
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		titlebar_ll_right.setVisibility(View.GONE);

		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");

		// 左按钮返回
		Drawable drawable1 = getResources().getDrawable(R.drawable.back);
		drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(),
				drawable1.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_left))
				.setCompoundDrawables(drawable1, null, null, null);
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("绑定账号");

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		ed_phone = (EditText) findViewById(R.id.ed_phone);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field asks for a number. Any input of 11 or more characters goes ahead,
				// and only length is checked: "1381234567" (10 characters) is rejected, while 11
				// or 12 characters pass.
				if (!StringUtils.isEmpty(ed_phone.getText().toString())) {
					if (ed_phone.getText().toString().length() < 11) {
						CommonTools.showShortToast(BindAccountActivity2.this,
								"请输入正确的手机号！");
					} else {
						// The number travels under the key "phone", which BindAccountActivity3
						// reads back with getStringExtra("phone") in its initView.
						Bundle bundle = new Bundle();
						bundle.putString("phone", ed_phone.getText().toString());
						openActivityDelay(BindAccountActivity3.class, 500,
								bundle);
					}
				} else
					CommonTools.showShortToast(BindAccountActivity2.this,
							"请输入手机号！");
			}
		});

		setNeedBackGesture(true);

	}

	@Override
	protected void initView() {
	}

}
