/*
 * Lets a logged-in user change their password. initData takes the session token from the
 * application object, or closes the screen when no user data is held. initWidget caps the three
 * fields at 20 characters. The submit button runs local checks before sendPw posts the change. The
 * old password is compared with the copy kept in preferences rather than checked by the server,
 * and that stored copy is also what is sent as oldpassword. On a 200 result the stored copy is
 * replaced with the new password and control moves to ChangeSuccessActivity.
 */
package com.velritec.milk.act;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.utils.URLCollection;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class ChangePassWrodActivity extends KJActivity {

	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;

	@BindView(id = R.id.edit1)
	private EditText edit1;
	@BindView(id = R.id.edit2)
	private EditText edit2;
	@BindView(id = R.id.edit3)
	private EditText edit3;

	@BindView(click = true, id = R.id.titlebar_ll_left)
	private LinearLayout titlebar_left;

	@BindView(click = true, id = R.id.btn1)
	private Button btn1;

	/**
	 * Request body filled by sendPw with token, oldpassword and password.
	 */
	private HttpParams params;
	private KJHttp kjh;

	private MyApplication mMyApplication;
	/**
	 * Session token sent with the change request. It stays empty when no user data was found, and
	 * in that case the activity is already finishing.
	 */
	private String token = "";

	@Override
	public void setRootView() {
		setContentView(R.layout.act_changepw);
	}

	@Override
	public void initData() {
		super.initData();
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(this);

		HttpConfig config = new HttpConfig();
		// A zero cache time means each post reaches the server instead of being answered from a
		// cached response.
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		params = new HttpParams();
		if (mMyApplication.getUserData() != null) {
			// Appending an empty string turns a null token into the text "null" instead of
			// throwing.
			token = mMyApplication.getUserData().getToken() + "";
		} else {
			ViewInject.toast("获取用户资料失败，请重新登录");
			mMyApplication.deleteBindAct();
			finish();
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_tv_center.setText(R.string.setting_text14);
		titlebar_tv_center.setTextColor(getResources().getColor(R.color.white));
		// Input is capped at 20 characters. Together with the 6-character minimum in widgetClick,
		// an accepted password is 6 to 20 characters long.
		edit1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		edit2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		edit3.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_ll_left:
			finish();
			break;
		case R.id.btn1:
			// Lengths are measured after trimming, so "  abc  " counts as 3 and is rejected. The
			// three checks run in field order and stop at the first short field.
			if (edit1.getText().toString().trim().length() < 6) {
				ViewInject.toast("最少6位密码");
				return;
			}
			if (edit2.getText().toString().trim().length() < 6) {
				ViewInject.toast("最少6位密码");
				return;
			}
			if (edit3.getText().toString().trim().length() < 6) {
				ViewInject.toast("最少6位密码");
				return;
			}
			// The entered old password must equal the copy saved under "password" in the "name"
			// preferences. An empty stored copy can never match, because every field already has
			// at least 6 characters.
			String pwTemp = PreferenceHelper.readString(aty, "name", "password", "");
			if (!edit1.getText().toString().trim().equals(pwTemp)) {
				ViewInject.toast("输入旧密码不正确");
				return;
			}
			// The new password and its confirmation must match after trimming before anything is
			// sent.
			if (!edit2.getText().toString().trim().equals(edit3.getText().toString().trim())) {
				ViewInject.toast("输入密码不一致");
				return;
			}
			sendPw();
			break;
		default:
			break;
		}
	}

	public void sendPw() {
		PreferenceHelper.readString(this, "name", "account", "");
		String pwTemp = PreferenceHelper.readString(this, "name", "password", "");
		params.put("token", token);
		params.put("oldpassword", pwTemp);
		params.put("password", edit2.getText().toString().trim());
		kjh.post(URLCollection.EditPassWord, params, new HttpCallBack() {

			@Override
			public void onSuccess(String response) {
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				ResultBean resultData = null;
				// Malformed JSON is caught and treated like a missing result, so both cases show
				// the same error toast.
				try {
					resultData = gson.fromJson(response, ResultBean.class);
				} catch (JsonParseException e) {
					resultData = null;
				}
				if (resultData == null || resultData.getResult() == null) {
					ViewInject.toast("服务器返回数据异常");
					super.onSuccess(response);
					return;
				}
				// Only the string code "200" counts as success. Any other code shows the server's
				// detail text.
				if ("200".equals(resultData.getResult().getCode())) {
					ViewInject.toast("修改密码成功！");
					
					// The stored password is replaced with the trimmed new one, so the next
					// old-password check compares against it.
					PreferenceHelper.remove(ChangePassWrodActivity.this, "name", "password");
					PreferenceHelper.write(ChangePassWrodActivity.this, "name", "password", edit2.getText().toString()
							.trim());
					
					Intent intent = new Intent(ChangePassWrodActivity.this,
							ChangeSuccessActivity.class);
					startActivity(intent);
					finish();
				} else {
					ViewInject.toast(resultData.getResult().getDetail() + "");
				}
				super.onSuccess(response);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast("无法连接至服务器!");
				super.onFailure(errorNo, strMsg);
			}
		});
		kjh.cleanCache();
	}
}
