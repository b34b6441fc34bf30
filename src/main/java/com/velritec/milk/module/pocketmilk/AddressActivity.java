/*
 * Edits or creates a milk delivery address. initView fills the three fields from an AddressInfo
 * passed as the intent extra "AddressInfo", and the Save button validates them and calls save.
 * save posts name, phone, address and the user's token to PortURL.orderhisAddress, adding an id
 * only when an AddressInfo was passed, and on server code "200" sets result code 4 and finishes.
 * findViewById must run before initView, which writes into the EditTexts it assigns.
 */
package com.velritec.milk.module.pocketmilk;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.StringUtils;

public class AddressActivity extends BaseFragmentActivity {
	private LinearLayout titlebar_ll_left, titlebar_ll_right;
	private TextView tv_addAddress;
	private EditText et_name, et_phone, et_address;
	private ListView lv_list;
	/**
	 * Non-null only when the caller passed an address; its id then goes to save, otherwise save
	 * gets null.
	 */
	private AddressInfo addressInfo;

	/**
	 * Result code set after a successful save; the result carries no data intent.
	 */
	public static final int resultCode = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_address_add);
		findViewById();
		initView();
	}

	/**
	 * 获取控件
	 * 
	 */
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		TextView tv_sets = (TextView) findViewById(R.id.titlebar_tv_right);
		tv_sets.setText("保存");
		TextView tv_title = (TextView) findViewById(R.id.titlebar_tv_center);
		tv_title.setText("收奶地址编辑");
		// 返回图标
		Drawable img_off = getResources().getDrawable(R.drawable.back);
		img_off.setBounds(0, 0, img_off.getIntrinsicWidth(),
				img_off.getIntrinsicHeight());
		TextView textView = (TextView) findViewById(R.id.titlebar_tv_left);
		textView.setCompoundDrawables(img_off, null, null, null);

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are checked in the order name, phone, address; the first empty one toasts
				// and nothing is sent.
				if (StringUtils.isEmpty(et_name.getText().toString())) {
					CommonTools.showShortToast(getApplicationContext(), "请输入姓名");
				} else if (StringUtils.isEmpty(et_phone.getText().toString())) {
					CommonTools.showShortToast(getApplicationContext(), "请输入手机号码");
				} else if (StringUtils.isEmpty(et_address.getText().toString())) {
					CommonTools.showShortToast(getApplicationContext(), "请输入地址");
				} else {
					// 有地址就是更新地址反之就是保存
					if (addressInfo != null) {
						save(addressInfo.getId());
					} else {
						save(null);
					}
				}
			}
		});

		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address);
	}

	/**
	 * 初始化数据
	 * 
	 */
	protected void initView() {
		// 获取地址
		addressInfo = (AddressInfo) getIntent().getSerializableExtra(
				"AddressInfo");
		// Without the extra the fields keep their layout contents and Save sends no id.
		if (addressInfo != null) {
			et_name.setText(addressInfo.getName());
			et_phone.setText(addressInfo.getPhone());
			et_address.setText(addressInfo.getAddress());
		}
	}

	public void save(Long addressId) {
		// The loading dialog is dismissed in both onSuccess and onFailure, so any new reply path
		// must also call dimissLoading.
		DialogUtil.showLoading(this, "正在保存...", false);
		RequestParams params = new RequestParams();
		// The id parameter is added only for an existing address; a new one is posted without it.
		if (addressId != null) {
			params.addBodyParameter("id", "" + addressId);
		}
		params.addBodyParameter("name", et_name.getText().toString());
		params.addBodyParameter("phone", et_phone.getText().toString());
		params.addBodyParameter("address", et_address.getText().toString());
		// Reads the token from the user held by MilkApplication, so a user must be set there
		// before saving.
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.orderhisAddress, params,
				new RequestCallBack<String>() {

					public void onStart() {

					}

					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						// 只解析带Expose注解的字段
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						// Dismissed before parsing, so the dialog closes whatever code the server
						// returns.
						DialogUtil.dimissLoading();
						_AddressResultInfo addressResultInfo = gson.fromJson(
								responseInfo.result, _AddressResultInfo.class);
						if (addressResultInfo.getResult().getCode()
								.equals("200")) {
							// 设置成功，返回4
							setResult(AddressActivity.resultCode);
							finish();
						} else {
							CommonTools.showShortToast(getApplicationContext(),
									addressResultInfo.getResult().getCode()
											+ ","
											+ addressResultInfo.getResult()
													.getDetail());
						}
					}

					// Only a refused connection gets a toast; other failures just close the dialog
					// and leave the form as it was.
					public void onFailure(HttpException error, String msg) {
						DialogUtil.dimissLoading();
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(),
									"无法连接到服务器");
						}
					}
				});
	}

}
