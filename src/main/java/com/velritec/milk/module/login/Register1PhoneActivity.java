/*
 * First registration step: collects a phone number and, once it passes a basic check, opens
 * Register2PassActivity with the number in a bundle under "phone". onCreate sets the layout,
 * registers the screen with addActivity and then wires the title bar and the next button in
 * findViewById, which must come after setContentView.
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

public class Register1PhoneActivity extends BaseFragmentActivity {
	// 顶部
	private LinearLayout titlebar_ll_left, titlebar_ll_right;
	private EditText ed_phone;
	private Button btn_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_phone_getback);
		addActivity(this);
		findViewById();

	}

	@Override
	protected void findViewById() {
		// 顶部导航须放在setContentView()方法后面
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		// The right title bar area is GONE, so it takes no taps and its empty listener never runs.
		titlebar_ll_right.setVisibility(View.GONE);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		// 设置drawableLeft
		Drawable drawable = getResources().getDrawable(R.drawable.back);
		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(
				drawable, null, null, null);
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("输入手机");
		titlebar_ll_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titlebar_ll_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		
		ed_phone= (EditText) this.findViewById(R.id.ed_phone);
		btn_next=(Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new OnClickListener(){


			@Override
			public void onClick(View v) {
				// The entered text must be non-empty and at least 11 characters long, so a
				// 10-character entry gets the error toast while any 11-character entry goes on.
				if(!StringUtils.isEmpty(ed_phone.getText().toString())){
					if(ed_phone.getText().toString().length()<11){
						CommonTools.showShortToast(Register1PhoneActivity.this, "请输入正确的手机号！");
					}else{
						Bundle bundle=new Bundle();
						bundle.putString("phone", ed_phone.getText().toString());
						// The key "phone" is what the next screen reads, and 500 is passed to
						// openActivityDelay as the delay.
						openActivityDelay(Register2PassActivity.class, 500,bundle);
					}
				}else{
					CommonTools.showShortToast(Register1PhoneActivity.this, "请输入手机号！");
				}
			}});
		
		
		
		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {

	}
	
}
