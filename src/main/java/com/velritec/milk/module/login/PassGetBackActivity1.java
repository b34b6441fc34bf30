/*
 * The first step of password recovery: it collects a phone number and, when the number passes a
 * length check, opens PassGetBackActivity2 with it. All setup happens in findViewById, called from
 * onCreate; initView is empty and is not called here.
 */
package com.velritec.milk.module.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.utils.CommonTools;
import com.velritec.utils.StringUtils;

public class PassGetBackActivity1 extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private EditText ed_phone;
	private Button btn_next;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.act_phone_getback);
		addActivity(this);
		findViewById();
	}

	@Override
	protected void findViewById() {
		
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		// The right title slot is hidden, which is why its click listener below does nothing.
		titlebar_ll_right.setVisibility(View.GONE);
		TextView titlebar_tv_right = (TextView) findViewById(R.id.titlebar_tv_right);
		titlebar_tv_right.setText("");
		TextView titlebar_tv_center = (TextView) findViewById(R.id.titlebar_tv_center);
		titlebar_tv_center.setText("找回密码");

		// Bounds are set because setCompoundDrawables draws the drawable at its bounds; without
		// them the back icon would not appear.
		Drawable drawable = getResources().getDrawable(
				R.drawable.back);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());

		TextView textView = (TextView) findViewById(R.id.titlebar_tv_left);
		textView.setCompoundDrawables(drawable, null, null, null);
		
		titlebar_ll_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	
		titlebar_ll_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty input gets its own toast; otherwise only the length is checked, and only
				// fewer than 11 characters is rejected, so an entry of 11 or 12 characters goes
				// ahead.
				if(StringUtils.isEmpty(ed_phone.getText().toString())){
					CommonTools.showShortToast(PassGetBackActivity1.this, "请输入手机号！");
				}else{
					if(ed_phone.getText().toString().length()<11){
						CommonTools.showShortToast(PassGetBackActivity1.this, "请输入正确的手机号！");
					}else{
						// The number is passed to the next step under the "phone" key, and that
						// step opens after 500 ms.
						Bundle bundle = new Bundle();
						bundle.putString("phone", ed_phone.getText().toString());
						openActivityDelay(PassGetBackActivity2.class, 500,bundle);
					}
				}
			}
		});
		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {

	}

}
