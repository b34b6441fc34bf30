/*
 * Shows a set of milk subscription packages in an embedded web view and lets the user order the
 * package that the current page selects. onCreate binds the title bar, web view and buy button in
 * findViewById, then initView configures the web view and loads the package list URL. Each page
 * start reads the type value from the new URL into the shared type field and shows or hides the
 * buy footer. The buy button hands that field to the order screen, and onDestroy tears the web
 * view down.
 */
package com.velritec.milk.module.milkstation.adds;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.pocketmilk.OrderMilkActivity;
import com.velritec.view.LJWebView;
import com.velritec.view.quickreturn.QuickReturnType;
import com.velritec.view.quickreturn.QuickReturnWebViewOnScrollChangedListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PreferentialAddActivity extends BaseFragmentActivity {
	private RelativeLayout rl_button;
	private LinearLayout titlebar_ll_left, titlebar_ll_right;
	private LJWebView wv_webView;
	private Button btn_buy;
	/**
	 * STANDARD to LUXURY match the URL values type=1 to type=4, and NONE stands for no package
	 * chosen yet.
	 */
	public enum PreferentialType {NONE,STANDARD,LOVERS,FAMILY,LUXURY}
	/**
	 * The page-start callback writes this field and the buy button reads it. It starts as NONE,
	 * and a page whose URL has no recognised type keeps whatever value was set before.
	 */
	private PreferentialType type=PreferentialType.NONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_milk_add);
		findViewById();
		initView();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the cache, detaches the inner WebView from its wrapper and removes the children,
		// so destroy is called last, on a view that is no longer attached.
		wv_webView.clearCache(true);
		wv_webView.removeView(wv_webView.getWebView());
		wv_webView.removeAllViews();
		wv_webView.getWebView().destroy();
		
	}
	@Override
	protected void findViewById() {

		this.titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		this.titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("");
		Drawable leftdrable = getResources().getDrawable(R.drawable.back);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		leftdrable.setBounds(0, 0, leftdrable.getIntrinsicWidth(), leftdrable.getIntrinsicHeight());

		((TextView) findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(leftdrable, null, null, null);

		this.titlebar_ll_left.setOnClickListener(new View.OnClickListener() {//返回
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		titlebar_ll_right.setVisibility(View.GONE);
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		wv_webView =(LJWebView)findViewById(R.id.wv_webView);
		rl_button = (RelativeLayout) this.findViewById(R.id.rl_button);
		btn_buy = (Button) this.findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				// Sends the enum as a Serializable under the key "PreferentialType", so the order
				// screen must read it with that same key.
				bundle.putSerializable("PreferentialType", type);
				openActivity(OrderMilkActivity.class,bundle);
			}
		});
		
		setNeedBackGesture(true);
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		wv_webView.setBarHeight(8);
		wv_webView.setClickable(true);
		wv_webView.getSettings().setJavaScriptEnabled(true);
		wv_webView.getSettings().setPluginsEnabled(true);
		wv_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv_webView.getSettings().setAppCacheEnabled(true); 
		wv_webView.getSettings().setDomStorageEnabled(true); 
		
		// 2*1024*1024 is 2,097,152 bytes.
		wv_webView.getSettings().setAppCacheMaxSize(2*1024*1024);//缓存2M
		
		wv_webView.getWebView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isback = false;
				// Back is consumed only on key-down and only while the page has history. Otherwise
				// this returns false, so the activity handles the key itself.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_BACK&&wv_webView.getWebView().canGoBack()) {
					wv_webView.getWebView().goBack();
					System.gc();
					isback = true;
				}
				return isback;
			}
		});
		wv_webView.setWebChromeClient(new WebChromeClient(){});
		
		int footerHeight = getResources().getDimensionPixelSize(R.dimen.quick_return_height);
		// A final copy of the footer height, so that the anonymous WebViewClient below can capture
		// it.
		final int footerTranslation = footerHeight;
		wv_webView.setWebViewClient(new WebViewClient(){
			 public boolean shouldOverrideUrlLoading(WebView view, String url) {
			  // Returning false lets this web view load every link itself instead of passing it to
			  // another app.
			  return false;
			 }

			 public void onPageStarted(WebView view, String url, Bitmap favicon) {
				 LogUtils.i("----------------urlChanged,url ="+url);
					
					//获取type字段的值
					Pattern r = Pattern.compile("type=[0-9]+");
					
					// The digits are matched greedily, so a URL containing "type=12" yields
					// "type=12" rather than "type=1".
					Matcher m = r.matcher(url);
					// Every match is appended to this buffer, which means a URL with two type
					// parameters never equals a single value.
					StringBuffer buffer = new StringBuffer();
					while(m.find()) {
						buffer.append(m.group());
					}
					// Only a URL with exactly one type match, 1 to 4, changes the package: "type=2"
					// gives LOVERS. "type=1&type=2" joins to "type=1type=2" and, like no match,
					// "type=5" or "type=12", keeps the previous type.
					if(buffer.toString().equals("type=1")){
						type=PreferentialType.STANDARD;
					}else if(buffer.toString().equals("type=2")){
						type=PreferentialType.LOVERS;
					}else if(buffer.toString().equals("type=3")){
						type=PreferentialType.FAMILY;
					}else if(buffer.toString().equals("type=4")){
						type=PreferentialType.LUXURY;
					}
					wv_webView.clearCache(true);
					// This is an exact string comparison. The list page, and only that exact URL,
					// hides the footer and stops the scroll tracking. Any other URL, including the
					// list URL with extra query text, shows the footer and links it to scrolling.
					if(url.equals(PortURL.milkAdds)){
						wv_webView.setOnScrollChangedListener(null);
						rl_button.setVisibility(View.GONE);
					}else{
						wv_webView.setOnScrollChangedListener(new QuickReturnWebViewOnScrollChangedListener(QuickReturnType.FOOTER, 
								null, 0, rl_button, footerTranslation));
						rl_button.setVisibility(View.VISIBLE);
					}
			  super.onPageStarted(view, url, favicon);
			 }
			 
			});
		// This first load triggers onPageStarted, which sets the initial footer state.
		wv_webView.loadUrl(PortURL.milkAdds);
	}
	
}
