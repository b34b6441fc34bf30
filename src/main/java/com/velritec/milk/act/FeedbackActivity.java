/*
 * Lets the user type feedback and send it from the title bar's right button. The button only sends
 * when the text has non-whitespace content; otherwise it shows a toast. getData posts the stored
 * token and the text with KJHttp, with caching off, and shows a loading dialog. Both callbacks
 * dismiss that dialog, and a reply whose result code is "200" closes the screen.
 */
package com.velritec.milk.act;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.R;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.URLCollection;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class FeedbackActivity extends KJActivity {
	@BindView(click = true, id = R.id.titlebar_ll_left)
	private LinearLayout linear_left;
	@BindView(click = true, id = R.id.titlebar_ll_right)
	private LinearLayout linear_right;
	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;
	@BindView(id = R.id.titlebar_tv_right)
	private TextView titlebar_tv_right;
	@BindView(id = R.id.edt_feedback)
	private EditText edt_feedback;
	// 网络访问
	private KJHttp kjh;
	/**
	 * Created once in initWidget and reused by every getData call.
	 */
	private HttpParams params;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_feedback);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_tv_center.setText("意见反馈");
		titlebar_tv_center.setTextColor(getResources()
				.getColor(R.color.white));
		linear_right.setVisibility(View.VISIBLE);
		titlebar_tv_right.setText("发送");
		titlebar_tv_right.setTextColor(getResources()
				.getColor(R.color.white));

		// 网络访问
		HttpConfig config = new HttpConfig();
		// 不需要缓存
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		params = new HttpParams();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_ll_left:
			finish();
			break;
		case R.id.titlebar_ll_right:
			// Whitespace-only text counts as empty, so "   " shows the toast instead of sending.
			if (edt_feedback.getText() != null
					&& edt_feedback.getText().toString().trim().length() > 0)
				getData();
			else
				ViewInject.toast("反馈内容不能为空!");
			break;

		default:
			break;
		}
	}

	public void getData() {
		// The token is read from the "name" preference store under the "token" key.
		params.put("token",
				PreferenceHelper.readString(this, "name", "token"));
		// The text is sent as typed, not trimmed; appending "" turns the Editable into a String.
		params.put("content", edt_feedback.getText()+"");
		DialogUtil.showLoading(this, "正在提交.....", false);
		kjh.post(URLCollection.FeedBack,
				params,
				new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						ViewInject.toast("无法连接服务器!");
						super.onFailure(errorNo, strMsg);
						DialogUtil.dimissLoading();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						GsonBuilder builder = new GsonBuilder();
						Gson gson = builder.create();
						ResultBean resultData = gson.fromJson(t,
								ResultBean.class);
						// On any code other than "200" the screen stays open with no message, but
						// the dialog below is still dismissed.
						if (resultData.getResult().getCode().equals("200")) {
							ViewInject.toast("提交成功!");
							finish();
						}
						DialogUtil.dimissLoading();
					}
				});
	}
}
