/*
 * Collects an email address and feedback text and posts them to the feedback endpoint.
 * findViewById sets up the title bar. Its left button closes the screen. Its right button reads
 * both fields, shows a notice if either is empty, and otherwise calls commitFeedback.
 * commitFeedback shows a loading dialog and sends a POST with the current user's id, the email and
 * the content. When the reply arrives it dismisses the dialog, then either confirms success and
 * finishes, or shows the server's code and detail or a failure message.
 */
package com.velritec.milk.module.setting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;

/**
 * 意见反馈
 *
 */
public class FeedBackActivity extends BaseFragmentActivity {

	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private EditText about_us_et_content;
	private EditText about_us_et_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		// titleBar
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("发送");
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("意见反馈");
		// 设置back图样和文字图样的大小一致
		Drawable drawable = getResources().getDrawable(R.drawable.back);
		// setCompoundDrawables draws a drawable within its existing bounds, so the bounds are set
		// to the intrinsic size first; left at zero, the back icon would not show.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		((TextView) findViewById(R.id.titlebar_tv_left))
				.setCompoundDrawables(drawable, null, null, null);
		// The listener reads the two EditText fields only when clicked, by which time the
		// assignments at the end of this method have run.
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email=about_us_et_email.getText().toString();
				String content=about_us_et_content.getText().toString();
				// Only exact empty strings are rejected, so text of spaces passes. Email is
				// checked first, so with both fields empty only the email notice is shown.
				if(email!=null && !"".equals(email)){
					if(content!=null && !"".equals(content)){
						commitFeedback(email, content);
					}else{
						// 反馈内容为空
						CommonTools.showShortToast(getApplicationContext(),getResources().getString(R.string.About_us_Feedback_contentEmptyNotice));
					}
				}else{
					// 邮箱为空
					CommonTools.showShortToast(getApplicationContext(),getResources().getString(R.string.About_us_Feedback_emailEmptyNotice));
				}
			}
		});
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		about_us_et_content = (EditText) findViewById(R.id.about_us_et_content);
		about_us_et_email = (EditText) findViewById(R.id.about_us_et_email);
	}

	@Override
	protected void initView() {
		
	}
	
	/**意见反馈*/
	public void commitFeedback(String email,String content){
		// This dialog stays up until onSuccess or onFailure dismisses it.
		DialogUtil.showLoading(this, "正在提交反馈意见，请稍等...", true);
		RequestParams params = new RequestParams();
		// The id is turned into a string by concatenation and is read from the application's user
		// info when the request is built.
		params.addBodyParameter("userid", ""
				+ MilkApplication.getInstance().getUserInfo().getId());
		params.addBodyParameter("email", email);
		params.addBodyParameter("content", content);
		HttpUtils http = new HttpUtils();
		// send returns at once, so commitFeedback returns before any result; the callbacks below
		// run when the request completes.
		http.send(HttpRequest.HttpMethod.POST, PortURL.feedback, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);
						GsonBuilder gsonb = new GsonBuilder();
						// Only fields marked with the Gson Expose annotation are filled from the
						// reply; any other field of SimpleResultInfo keeps its default.
						gsonb.excludeFieldsWithoutExposeAnnotation();
						Gson g = gsonb.create();
						SimpleResultInfo info = g.fromJson(responseInfo.result,
								SimpleResultInfo.class);
						// The dialog is dismissed before the code check so it closes on both the
						// success and the error branch.
						DialogUtil.dimissLoading();
						// The code is compared as a string. For example, a reply with code "500"
						// and detail "busy" shows "500, busy" and leaves the screen open with the
						// typed text intact.
						if (info.getResult().getCode().equals("200")) {
							CommonTools.showShortToast(getApplicationContext(),"提交意见成功");
							finish();
						}
						else {
							CommonTools.showShortToast(getApplicationContext(),
									info.getResult().getCode() + ", "
											+ info.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtil.dimissLoading();
						// A failed host connection gets its own toast; it is found by the
						// exception class name inside msg.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
						} else {
							CommonTools.showShortToast(getApplicationContext(), "提交意见失败");
						}
					}
				});		
	}
	
}
