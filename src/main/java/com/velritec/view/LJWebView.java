/*
 * Wraps a NotifyWebView in a RelativeLayout and overlays a page-load progress indicator that is
 * inflated on demand. init creates the web view from the application context and fills the layout
 * with it. It also installs a WebChromeClient that adds either a horizontal bar or a circle layout
 * on the first progress value below 100, and hides it at 100. The remaining methods forward
 * settings, loading and lifecycle calls to the inner web view. Style and bar height are read when
 * the indicator is first inflated, so they must be set before loading starts.
 */
package com.velritec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velritec.milk.R;
import com.velritec.view.quickreturn.NotifyWebView;
import com.velritec.view.quickreturn.QuickReturnWebViewOnScrollChangedListener;

import java.lang.ref.WeakReference;

public class LJWebView extends RelativeLayout {
	private NotifyWebView mWebView = null;
	private ProgressBar progressBar = null;
	private RelativeLayout progressBar_circle = null;
	/**
	 * barHeight is the horizontal bar's height in pixels as passed to addView; progressStyle holds
	 * Circle or Horizontal.
	 */
	private int barHeight = 8, progressStyle = 0;
	private boolean isAdd = false;
	private Context context;
	/**
	 * Style constants for setProgressStyle; any value other than Horizontal behaves as Circle.
	 */
	public static int Circle = 1, Horizontal = 2;
	WeakReference<Context> wr ;
	/**
	 * 
	 * @param context
	 */
	public LJWebView(Context context) {
		super(context);
		wr = new WeakReference<Context>(context);
		this.context = wr.get();
		this.progressStyle = Horizontal; // 默认进度条是水平
		init();
	}

	/**
	 * 
	 * @param context
	 * @param attrs
	 */
	public LJWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		wr = new WeakReference<Context>(context);
		this.context = wr.get();
		this.progressStyle = Horizontal; // 默认进度条是水平
		init();
	}

	/**
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public LJWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.progressStyle = Horizontal; // 默认进度条是水平
		init();
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void init() {
		// The inner web view gets the application context rather than the context passed to the
		// constructor.
		mWebView = new NotifyWebView(context.getApplicationContext());
		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		addView(mWebView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setPadding(-20, -20, -20, -20);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// 如果进度到了100%就不用显示在进度条了
				if (newProgress == 100) {
					if (progressStyle == Horizontal && progressBar != null) {
						progressBar.setVisibility(GONE);
					} else if (progressBar_circle != null) {
						progressBar_circle.setVisibility(GONE);
					}
				} else {
					// 只需要添加一次
					if (progressStyle == Horizontal ? progressBar == null : progressBar_circle == null) {
						if (progressStyle == Horizontal) {
							progressBar = (ProgressBar) LayoutInflater.from(
									context).inflate(R.layout.progress_horizontal,
									null);
							progressBar.setMax(100);
							progressBar.setProgress(0);
							addView(progressBar, LayoutParams.MATCH_PARENT, barHeight);
						} else {
							progressBar_circle = (RelativeLayout) LayoutInflater
									.from(context).inflate(R.layout.progress_circle,
											null);
							addView(progressBar_circle, LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
						}
						isAdd = true;
					}
					// The horizontal bar tracks the exact percentage, so 45 sets it to 45 of 100;
					// the circle is only made visible.
					if (progressStyle == Horizontal) {
						progressBar.setVisibility(VISIBLE);
						progressBar.setProgress(newProgress);
					} else {
						progressBar_circle.setVisibility(VISIBLE);
					}
				}
			}
		});

	}

	/**
	 * 
	 * @return QuickReturnWebViewOnScrollChangedListener
	 */
	public QuickReturnWebViewOnScrollChangedListener getOnScrollChangedListener() {
		return onScrollChangedListener;
	}

	/**
	 * 
	 * @param onScrollChangedListener
	 */
	public void setOnScrollChangedListener(
			QuickReturnWebViewOnScrollChangedListener onScrollChangedListener) 
	{
		// Over-scroll is turned off before the scroll listener is attached to the inner web view;
		// the listener is also kept in onScrollChangedListener for the getter.
		this.onScrollChangedListener = onScrollChangedListener;
		mWebView.setOverScrollEnabled(false);
		mWebView.setOnScrollChangedListener(onScrollChangedListener);
	}

	public QuickReturnWebViewOnScrollChangedListener onScrollChangedListener;

	/**
	 * 
	 * @param value
	 */
	public void setBarHeight(int value) {
		// Takes effect only for a bar not yet inflated.
		this.barHeight = value;
	}

	/**
	 * 
	 * @param value
	 *            progressStyle
	 */
	public void setProgressStyle(int value) {
		// Same timing rule as setBarHeight.
		this.progressStyle = value;
	}

	/**
	 * 
	 * @param value boolean
	 */
	@Override
	public void setClickable(boolean value) {
		// Forwards to the inner web view and leaves this layout's own clickable state unchanged.
		mWebView.setClickable(value);
	}

	/**
	 * 
	 * @param value
	 *            boolean
	 */
	public void setUseWideViewPort(boolean value) {
		mWebView.getSettings().setUseWideViewPort(value);
	}

	/**
	 * 
	 * @param value  boolean
	 */
	public void setSupportZoom(boolean value) {
		mWebView.getSettings().setSupportZoom(value);
	}

	/**
	 * 
	 * @param value  boolean
	 */
	public void setBuiltInZoomControls(boolean value) {
		mWebView.getSettings().setBuiltInZoomControls(value);
	}

	/**
	 * 
	 * @return WebSettings
	 */
	public WebSettings getSettings() {
		return mWebView.getSettings();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setJavaScriptEnabled(boolean value) {
		mWebView.getSettings().setJavaScriptEnabled(value);
	}

	public void setCacheMode(int value) {
		mWebView.getSettings().setCacheMode(value);
	}

	public void setWebViewClient(WebViewClient value) {
		mWebView.setWebViewClient(value);
	}

	/**
	 * 
	 * @param url
	 *            String
	 */
	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	/**
	 * 暂停webview,不是webview.pause(),切记!!!
	 */
	public void pauseTimers() {
		mWebView.pauseTimers();
	}

	/**
	 * 停止webview 切记不是webview.stop
	 */
	public void stopLoading() {
		// A null web view is ignored, and any exception from stopLoading is swallowed.
		if (mWebView != null) {
			try {
				mWebView.stopLoading();
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void removeAllViews() {
		// Removes only the web view and clears its children; any inflated progress indicator stays
		// in this layout.
		this.removeView(mWebView);
		mWebView.removeAllViews();
	}

	public void destroy() {
		mWebView.destroy();
	}

	public void loadData(String html, String mime, String code) {
		// As in stopLoading, failures are swallowed.
		if (mWebView != null) {
			try {
				mWebView.loadData(html, mime, code);
			} catch (Exception e) {

			}
		}
	}

	public interface JavascriptInterface {

	}

	/**
	 * 
	 * @param object
	 * @param tagName
	 */
	public void addJavascriptInterface(JavascriptInterface object, String tagName) {
		mWebView.addJavascriptInterface(object, tagName);
	}

	/**
	 * 
	 * @param flag
	 */
	public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(flag);
	}

	public void setPluginsEnabled(boolean enable) {
		mWebView.getSettings().setPluginsEnabled(enable);
	}

	public void setLayoutAlgorithm(
			WebSettings.LayoutAlgorithm layoutAlgorithm) {
		mWebView.getSettings().setLayoutAlgorithm(layoutAlgorithm);
	}

	public void setLoadWithOverviewMode(boolean overview) {
		mWebView.getSettings().setLoadWithOverviewMode(overview);
	}

	public void clearCache(boolean disk) {
		mWebView.clearCache(disk);
	}

	/**
	 * 
	 * @param baseUrl
	 *            String
	 * @param data
	 *            String
	 * @param mimeType
	 *            String
	 * @param encoding
	 *            String
	 * @param historyUrl
	 *            String
	 */
	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl) {
		mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding,
				historyUrl);
	}

	/**
	 * 
	 * @param arg0
	 */
	public void setWebChromeClient(WebChromeClient arg0) {
		// Replaces the client installed by init, so the built-in progress indicator stops
		// updating.
		mWebView.setWebChromeClient(arg0);
	}

	/**
	 * 
	 * @return WebView
	 */
	public NotifyWebView getWebView() {
		return mWebView;
	}

}
