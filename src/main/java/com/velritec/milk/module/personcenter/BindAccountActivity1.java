/*
 * Shows which phone, Sina Weibo and Tencent Weibo identities are bound to the signed-in user, and
 * lets the user bind or unbind each of them. getDataFoLV1 reads the user's AccountInfo row from
 * the local database and sets each row's label, button text, color and an Integer tag (1 bound, 0
 * not). onClick reads that tag to choose between starting a bind and confirming an unbind. Server
 * calls send the user token; only a "200" reply changes the stored row, after which getDataFoLV1
 * redraws the screen. ShareSDK is started in onCreate before initView builds the platform objects,
 * and it is stopped in onDestroy.
 */
package com.velritec.milk.module.personcenter;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.utils.dbutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.milk.utils.dbutils.db.sqlite.WhereBuilder;
import com.velritec.milk.utils.dbutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.login.AccountInfo;
import com.velritec.milk.module.login.PassGetBackActivity2;
import com.velritec.milk.module.login.SinaIdoInfo;
import com.velritec.milk.module.login.TecentWeiboIdoInfo;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.DialogUtil.OnDialogItemClickListener;
import com.velritec.utils.StringUtils;
import com.velritec.utils.third.ThirdAuthUtil;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Activity for the account-binding screen; the same instance handles clicks on the three bind
 * buttons and on the reset-password row.
 */
public class BindAccountActivity1 extends BaseFragmentActivity implements
		OnClickListener {

	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private TextView tv_phone;
	private Button bt_bindPhone;
	private TextView tv_sina;
	private Button bt_bindSina;
	private TextView tv_qq;
	private Button bt_bindQQ;
	private RelativeLayout rl_resetPass;
	/**
	 * Local database handle, created in initView. Every AccountInfo read and write in this class
	 * selects the row whose "_id" equals the current user's id.
	 */
	DbUtils db;
	private View divider1;
	private View divider2;
	private View divider3;
	/**
	 * The platform objects are kept as fields so that the listener set in bindSina or bindTecent,
	 * the getDb() user name read after the server confirms, and removeAccount all act on the same
	 * instance.
	 */
	SinaWeibo sinaWeibo;
	TencentWeibo tencentWeibo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initSDK runs before initView constructs SinaWeibo and TencentWeibo, and it is paired
		// with stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		setContentView(R.layout.act_bind_account);
		// Views must be looked up before initView, because getDataFoLV1 writes into them straight
		// away.
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	protected void findViewById() {

		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		// The right title-bar slot is hidden, so its empty click listener below is never reached.
		titlebar_ll_right.setVisibility(View.GONE);
		((TextView) findViewById(R.id.titlebar_tv_center)).setText("我的帐号");

		titlebar_ll_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BindAccountActivity1.this.finish();
			}
		});
		titlebar_ll_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		tv_phone = (TextView) findViewById(R.id.bindaccount_tv_phone);
		bt_bindPhone = (Button) findViewById(R.id.bindaccount_bt_bindPhone);
		bt_bindPhone.setOnClickListener(this);
		// If getDataFoLV1 finds no token or no stored row, these initial tags stay at 0 and every
		// button starts the bind flow.
		bt_bindPhone.setTag(0);
		divider1 = findViewById(R.id.bindaccount_divider1);
		tv_sina = (TextView) findViewById(R.id.bindaccount_tv_sina);
		bt_bindSina = (Button) findViewById(R.id.bindaccount_bt_bindSina);
		bt_bindSina.setOnClickListener(this);
		bt_bindSina.setTag(0);
		divider2 = findViewById(R.id.bindaccount_divider2);

		tv_qq = (TextView) findViewById(R.id.bindaccount_tv_qq);
		bt_bindQQ = (Button) findViewById(R.id.bindaccount_bt_bindQQ);
		bt_bindQQ.setOnClickListener(this);
		bt_bindQQ.setTag(0);
		divider3 = findViewById(R.id.bindaccount_divider3);

		rl_resetPass = (RelativeLayout) findViewById(R.id.bindaccount_rl_resetPass);
		rl_resetPass.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		// The database must exist before getDataFoLV1 runs its first query on the next lines.
		db = DbUtils.create(getApplicationContext(), Constant.dbName);
		sinaWeibo = new SinaWeibo(this);
		tencentWeibo = new TencentWeibo(this);
		tencentWeibo = new TencentWeibo(this);
		getDataFoLV1();
	}

	/**
	 * Rebuilds the three rows from the stored AccountInfo row. A non-empty value is shown in
	 * parentheses, the button becomes the unbind action and its tag is set to 1; otherwise the
	 * label is hidden and the tag is 0. Each successful bind or unbind calls this again to refresh
	 * the screen.
	 */
	private void getDataFoLV1() {

		String token = MilkApplication.getInstance().getUserInfo().getToken();
		try {
			// With no token nothing is read, and the views keep whatever state they already had.
			if (token != null) {
				// When no row matches the user id, findFirst gives null and the whole refresh is
				// skipped.
				AccountInfo bindInfo = db.findFirst(Selector.from(
						AccountInfo.class).where(
						"_id",
						"=",
						MilkApplication.getInstance().getUserInfo()
								.getId()));
				if (bindInfo != null) {

					if (!StringUtils.isEmpty(bindInfo.getPhone())) {
						tv_phone.setVisibility(View.VISIBLE);
						// For example, a stored phone of "123" is shown as "(123)".
						tv_phone.setText("(" + bindInfo.getPhone() + ")");
						bt_bindPhone.setText("取消绑定");
						bt_bindPhone.setTextColor(getResources().getColor(
								R.color.bind_accoutn_unbind));
						// onClick casts this tag to Integer; findViewById gives every button a
						// tag of 0 until this sets it.
						bt_bindPhone.setTag(1);
					} else {
						tv_phone.setVisibility(View.GONE);
						bt_bindPhone.setText("绑定");
						bt_bindPhone.setTextColor(getResources().getColor(
								R.color.bind_accoutn_bind));
						bt_bindPhone.setTag(0);
					}

					if (!StringUtils.isEmpty(bindInfo.getSina())) {
						tv_sina.setVisibility(View.VISIBLE);
						tv_sina.setText("(" + bindInfo.getSina() + ")");
						bt_bindSina.setText("取消绑定");
						bt_bindSina.setTextColor(getResources().getColor(
								R.color.bind_accoutn_unbind));
						bt_bindSina.setTag(1);
					} else {
						tv_sina.setVisibility(View.GONE);
						bt_bindSina.setText("绑定");
						bt_bindSina.setTextColor(getResources().getColor(
								R.color.bind_accoutn_bind));
						bt_bindSina.setTag(0);
					}

					if (!StringUtils.isEmpty(bindInfo.getTencentWeibo())) {
						tv_qq.setVisibility(View.VISIBLE);
						tv_qq.setText("(" + bindInfo.getTencentWeibo() + ")");
						bt_bindQQ.setText("取消绑定");
						bt_bindQQ.setTextColor(getResources().getColor(
								R.color.bind_accoutn_unbind));
						bt_bindQQ.setTag(1);
					} else {
						tv_qq.setVisibility(View.GONE);
						bt_bindQQ.setText("绑定");
						bt_bindQQ.setTextColor(getResources().getColor(
								R.color.bind_accoutn_bind));
						bt_bindQQ.setTag(0);
					}

					// The identity the user signed in with has its button hidden, so it cannot be
					// unbound from here. Its divider becomes INVISIBLE rather than GONE, so it
					// keeps its space in the layout. Any other login model leaves all three
					// buttons visible.
					if (MilkApplication.getInstance().getLoginModel() == 3) {// 手机登陆用户
						bt_bindPhone.setVisibility(View.GONE);
						divider1.setVisibility(View.INVISIBLE);
					} else if (MilkApplication.getInstance().getLoginModel() == 1) {// 微博登陆用户
						bt_bindSina.setVisibility(View.GONE);
						divider2.setVisibility(View.INVISIBLE);
					} else if (MilkApplication.getInstance().getLoginModel() == 2) {// 腾讯登陆
						bt_bindQQ.setVisibility(View.GONE);
						divider3.setVisibility(View.INVISIBLE);
					}
				}
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	protected void bindTel() {
		// Binding a phone is handed to BindAccountActivity2; this screen sends no request for it.
		openActivity(BindAccountActivity2.class);
	}

	protected void unBindTel() {

		// Both onSuccess and onFailure below dismiss this dialog, so every reply closes it.
		DialogUtil.showLoading(BindAccountActivity1.this, "正在解除绑定...", false);
		String url = PortURL.unbindingPhone;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		// The phone number sent is taken from the in-memory user info, not from the stored
		// AccountInfo row.
		params.addBodyParameter("phone", MilkApplication.getInstance()
				.getUserInfo().getPhone());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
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

						GsonBuilder builder = new GsonBuilder();
						// With this option, Gson fills only the SimpleResultInfo fields marked
						// with @Expose.
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						SimpleResultInfo resultInfo = gson.fromJson(
								responseInfo.result, SimpleResultInfo.class);
						// The dialog is dismissed before the branch, so both outcomes close it.
						DialogUtil.dimissLoading();
						// The result code is compared as the string "200", not as a number.
						if (resultInfo.getResult().getCode().equals("200")) {
							CommonTools.showShortToast(
									BindAccountActivity1.this, "解绑成功");
							// As with Sina and QQ, the stored row drops the phone and the rows
							// are rebuilt from it.
							try {
								AccountInfo isExits = db.findFirst(Selector
										.from(AccountInfo.class).where("_id", "=",
												MilkApplication.getInstance().getUserInfo().getId()));
								if (isExits != null) {
									isExits.setPhone("");
									db.update(isExits, WhereBuilder.b("_id", "=",
											MilkApplication.getInstance().getUserInfo().getId()), "phone");
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
							getDataFoLV1();
						} else {
							// Any other code is shown as "code,detail", for example "500,some
							// detail".
							CommonTools.showShortToast(
									BindAccountActivity1.this, resultInfo
											.getResult().getCode()
											+ ","
											+ resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						DialogUtil.dimissLoading();
						// Only a failure whose message names HttpHostConnectException gets a
						// toast; every other failure just closes the dialog.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(
									BindAccountActivity1.this
											.getApplicationContext(), "无法连接到服务器");
						}
					}
				});

	}

	/**
	 * The listener must be set before listFriend, because the platform result arrives only through
	 * its callbacks. The bind request is sent from onComplete.
	 */
	protected void bindSina() {

		sinaWeibo.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				// Errors are only printed; the user sees no message and the row keeps its tag 0.
				arg2.printStackTrace();
			}

			@Override
			public void onComplete(Platform weibo, int action,
					HashMap<String, Object> res) {
				SinaIdoInfo info = new SinaIdoInfo();
				info.mapToInfo(res);
				String id = weibo.getDb().getUserId();
				String json = ThirdAuthUtil.sinaJsonAuth(weibo.getDb());
				// The server receives the platform user id and the authorization data
				// serialized to JSON by ThirdAuthUtil. The local row is written only once
				// the server confirms the bind.
				bindSinaToVelritec(id, json);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {

			}
		});
		// listFriend(20, 0, null) is the call that starts the platform action; the friend list it
		// returns is not used.
		sinaWeibo.listFriend(20, 0, null);
	}
	
	/**
	 * Unbinds Sina on the server first. Local changes happen only after a "200" reply.
	 */
	protected void unBindSina() {

		DialogUtil.showLoading(BindAccountActivity1.this, "正在解除绑定...", false);
		String url = PortURL.unbindingSinaweibo;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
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

						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						SimpleResultInfo resultInfo = gson.fromJson(
								responseInfo.result, SimpleResultInfo.class);
						DialogUtil.dimissLoading();
						if (resultInfo.getResult().getCode().equals("200")) {
							CommonTools.showShortToast(
									BindAccountActivity1.this, "解绑成功");
							// Drops the Sina account data ShareSDK keeps on this device, so a
							// later bind starts a new authorization.
							sinaWeibo.removeAccount();
							try {
								AccountInfo isExits = db.findFirst(Selector
										.from(AccountInfo.class).where(
												"_id",
												"=",
												MilkApplication
														.getInstance()
														.getUserInfo().getId()));
								if (isExits != null) {
									// Only the "sina" column is cleared; the phone and Tencent
									// values in the same row are untouched.
									isExits.setSina("");
									db.update(
											isExits,
											WhereBuilder
													.b("_id",
															"=",
															MilkApplication
																	.getInstance()
																	.getUserInfo()
																	.getId()),
											"sina");
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
							getDataFoLV1();

						} else {
							CommonTools.showShortToast(
									BindAccountActivity1.this, resultInfo.getResult().getCode() + "," + resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						DialogUtil.dimissLoading();
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(BindAccountActivity1.this.getApplicationContext(),
									"无法连接到服务器");
						}
					}
				});

	}

	/**
	 * Unlike the unbind calls, this request shows no loading dialog. The platform user id goes in
	 * "weibo" and the JSON authorization in "weiboCode".
	 */
	private void bindSinaToVelritec(String uid, String weiboCode) {
		String url = PortURL.bindingSinaweibo;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		params.addBodyParameter("weibo", uid);
		params.addBodyParameter("weiboCode", weiboCode);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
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

						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						SimpleResultInfo resultInfo = gson.fromJson(
								responseInfo.result, SimpleResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200")) {
							CommonTools.showShortToast(
									BindAccountActivity1.this, "绑定成功");
							try {
								AccountInfo isExits = db.findFirst(Selector
										.from(AccountInfo.class).where(
												"_id",
												"=",
												MilkApplication
														.getInstance()
														.getUserInfo().getId()));
								if (isExits != null) {
									// The last argument to update limits the write to the
									// "sina" column.
									isExits.setSina(sinaWeibo.getDb().getUserName());
									db.update(
											isExits,
											WhereBuilder
													.b("_id",
															"=",
															MilkApplication
																	.getInstance()
																	.getUserInfo()
																	.getId()),
											"sina");
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
							getDataFoLV1();
						} else if (resultInfo.getResult().getCode()
								.equals("409")) {
							// Code 409 means the server already has this Sina account bound, as
							// the toast says. The local row is not changed.
							CommonTools.showShortToast(
									BindAccountActivity1.this, "该账号已经被绑定过了");
							// Drops the authorization just obtained, so the rejected account is
							// not kept by ShareSDK.
							sinaWeibo.removeAccount();
						} else {
							CommonTools.showShortToast(
									BindAccountActivity1.this, resultInfo
											.getResult().getCode()
											+ ","
											+ resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(
									BindAccountActivity1.this
											.getApplicationContext(), "无法连接到服务器");
						}
					}
				});

	}

	/**
	 * Follows the same listener-then-listFriend pattern as bindSina, here with a page size of 50.
	 */
	protected void bindTecent() {

		tencentWeibo.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				arg2.printStackTrace();
			}

			@Override
			public void onComplete(Platform weibo, int action,
					HashMap<String, Object> res) {
				try {

					TecentWeiboIdoInfo info = new TecentWeiboIdoInfo();
					info.mapToInfo(res);

					String id = weibo.getDb().getUserId();
					// tencentJsonAuth can throw JSONException. When it does, the catch below
					// prints it and no bind request is sent.
					String json = ThirdAuthUtil.tencentJsonAuth(weibo.getDb());

					bindTencentToVelritec(id, json);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {

			}
		});
		tencentWeibo.listFriend(50, 0, null);
	}
	
	/**
	 * Same flow as unBindSina, but with the Tencent URL, and it clears the "tencentWeibo" column.
	 */
	protected void unBindTecent() {

		DialogUtil.showLoading(BindAccountActivity1.this, "正在解除绑定...", false);
		String url = PortURL.unbindingQqweibo;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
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

						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						SimpleResultInfo resultInfo = gson.fromJson(
								responseInfo.result, SimpleResultInfo.class);
						DialogUtil.dimissLoading();
						if (resultInfo.getResult().getCode().equals("200")) {
							CommonTools.showShortToast(
									BindAccountActivity1.this, "解绑成功");
							// Drops the Tencent account data ShareSDK keeps on this device after
							// the server confirms the unbind.
							tencentWeibo.removeAccount();
							try {
								AccountInfo isExits = db.findFirst(Selector
										.from(AccountInfo.class).where(
												"_id",
												"=",
												MilkApplication
														.getInstance()
														.getUserInfo().getId()));
								if (isExits != null) {
									isExits.setTencentWeibo("");
									db.update(
											isExits,
											WhereBuilder
													.b("_id",
															"=",
															MilkApplication
																	.getInstance()
																	.getUserInfo()
																	.getId()),
											"tencentWeibo");
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
							getDataFoLV1();

						} else {
							CommonTools.showShortToast(
									BindAccountActivity1.this, resultInfo.getResult().getCode() + "," + resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						DialogUtil.dimissLoading();
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(BindAccountActivity1.this.getApplicationContext(),
									"无法连接到服务器");
						}
					}
				});

	}

	/**
	 * Sends the same "token", "weibo" and "weiboCode" fields as the Sina bind, but to the Tencent
	 * binding URL.
	 */
	protected void bindTencentToVelritec(String uid, String weiboCode) {
		String url = PortURL.bindingQqweibo;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		params.addBodyParameter("weibo", uid);
		params.addBodyParameter("weiboCode", weiboCode);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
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

						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						SimpleResultInfo resultInfo = gson.fromJson(
								responseInfo.result, SimpleResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200")) {
							CommonTools.showShortToast(
									BindAccountActivity1.this, "绑定成功");
							try {
								AccountInfo isExits = db.findFirst(Selector
										.from(AccountInfo.class).where(
												"_id",
												"=",
												MilkApplication
														.getInstance()
														.getUserInfo().getId()));
								if (isExits != null) {
									// Only the "tencentWeibo" column is written, with the
									// platform user name, after the server confirms.
									isExits.setTencentWeibo(tencentWeibo.getDb().getUserName());
									db.update(
											isExits,
											WhereBuilder
													.b("_id",
															"=",
															MilkApplication
																	.getInstance()
																	.getUserInfo()
																	.getId()),
											"tencentWeibo");
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
							getDataFoLV1();
						} else if (resultInfo.getResult().getCode()
								.equals("409")) {
							// On 409 only a toast is shown; this branch does not call
							// removeAccount, unlike the Sina path.
							CommonTools.showShortToast(
									BindAccountActivity1.this, "该账号已经被绑定过了");
						} else {
							CommonTools.showShortToast(
									BindAccountActivity1.this, resultInfo
											.getResult().getCode()
											+ ","
											+ resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(
									BindAccountActivity1.this
											.getApplicationContext(), "无法连接到服务器");
						}
					}
				});

	}

	/**
	 * Dispatches on the view id. For each bind button, tag 1 asks for confirmation before
	 * unbinding, and tag 0 starts the bind flow.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			this.finish();
			break;
		case R.id.bindaccount_bt_bindPhone:
			// The tag is always an Integer, set in findViewById and in getDataFoLV1, so this cast
			// holds for these buttons.
			if ((Integer) v.getTag() == 1) {
				DialogUtil.showDialog(this, "提示", "确定解绑？", "取消", "确定", true,
						new OnDialogItemClickListener() {

							@Override
							public void onItemClick(int which) {
								// Only a non-zero choice index runs the unbind; index 0 does
								// nothing.
								if (which != 0) {
									unBindTel();
								}
							}
						});
			} else {
				bindTel();
			}
			break;

		case R.id.bindaccount_bt_bindSina:
			if ((Integer) v.getTag() == 1) {
				DialogUtil.showDialog(this, "提示", "确定解绑？", "取消", "确定", true,
						new OnDialogItemClickListener() {

							@Override
							public void onItemClick(int which) {
								if (which != 0) {
									unBindSina();
								}
							}
						});
			} else {
				bindSina();
			}
			break;

		case R.id.bindaccount_bt_bindQQ:
			if ((Integer) v.getTag() == 1) {
				DialogUtil.showDialog(this, "提示", "确定解绑？", "取消", "确定", true,
						new OnDialogItemClickListener() {

							@Override
							public void onItemClick(int which) {
								if (which != 0) {
									unBindTecent();
								}
							}
						});
			} else {
				bindTecent();
			}
			break;

		case R.id.bindaccount_rl_resetPass:

			// Only a null phone in the in-memory user info blocks this action; any non-null value
			// is passed on.
			if (MilkApplication.getInstance().getUserInfo().getPhone() == null) {
				CommonTools.showShortToast(this.getApplicationContext(),
						"你还未绑定手机，不能设置密码");
				break;
			}

			Bundle data = new Bundle();
			// "from" set to "setPass" and the phone number are what PassGetBackActivity2 receives
			// in its bundle.
			data.putString("from", "setPass");
			data.putString("phone", MilkApplication.getInstance().getUserInfo()
					.getPhone());
			openActivity(PassGetBackActivity2.class, data);

			break;

		}

	}
}
