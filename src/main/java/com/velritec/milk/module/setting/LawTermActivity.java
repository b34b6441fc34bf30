/*
 * Shows the service agreement, a local HTML page from the app's assets, in a WebView. Its title
 * bar's left button closes the screen and its right button is hidden. All setup happens in
 * findViewById; initView is empty.
 */
package com.velritec.milk.module.setting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;

/**
 * 法律条款
 *
 */
public class LawTermActivity extends BaseFragmentActivity {

	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lawterm);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		// titleBar
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("口袋牛奶服务协议");
		// 设置back图样和文字图样的大小一致
		Drawable drawable = getResources().getDrawable(R.drawable.back);
		// setCompoundDrawables uses the drawable's current bounds, so they are set to its
		// intrinsic size or the back icon would not be drawn.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_left))
				.setCompoundDrawables(drawable, null, null, null);
		// The right button has no action on this screen, so it is removed from the layout along
		// with its emptied label.
		titlebar_ll_right.setVisibility(View.GONE);
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView web_lawterm = (WebView) findViewById(R.id.web_lawterm);
		WebSettings webSettings = web_lawterm.getSettings();
		// SINGLE_COLUMN moves the page content into one column as wide as the WebView.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		/**离线使用，load本地模板资源*/
		web_lawterm.loadUrl("file:///android_asset/html/lawterm.html"); //load本地模板

	}

	@Override
	protected void initView() {

	}
	

}
