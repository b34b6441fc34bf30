/*
 * Lists the user's saved milk-delivery addresses and hands one back to the calling screen.
 * hisAddresslist posts the login token and refills mDatas, the single list shared with
 * AddressAdapter. deleteAddress posts an entry id and drops that row locally on success. Adding or
 * editing opens AddressActivity under REQUESTCODE, and a matching result reloads the list. Tapping
 * a row, pressing back or tapping the title-bar back button finishes with RESULT_CODE_ADDRESS,
 * carrying the chosen or matching AddressInfo and, after any delete, a deleted flag.
 */
package com.velritec.milk.module.pocketmilk;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.velritec.milk.base.OnAdaperClickListener;
import com.velritec.milk.base.PortURL;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.view.FullListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 
 * 收奶地址管理
 *
 */
public class AddressManagerActivity extends BaseFragmentActivity {
	private FullListView lv_list;
	private AddressAdapter mAdapter;
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private List<AddressInfo> mDatas;
	/**
	 * Set once any delete succeeds and never reset within this activity. It is added as the
	 * "deleted" extra when the screen closes through either back path.
	 */
	private boolean deleted;
	private TextView tv_addAddress;
	private static final int REQUESTCODE = 5;
	/**
	 * Id of the address the caller passed as "detailaddress". initView stores that extra, or -1
	 * when it is absent, and closing the screen returns the entry with this id.
	 */
	private Long detailaddress;
	/**
	 * Result code for every result this screen sets, whether a row was picked or the screen was
	 * closed.
	 */
	public static final int RESULT_CODE_ADDRESS = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_address_manager);
		findViewById();
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only AddressActivity.resultCode from the address screen opened with REQUESTCODE reloads the
		// list. Any other result leaves the list as it is.
		if (requestCode == REQUESTCODE && resultCode == AddressActivity.resultCode) {
			hisAddresslist();
		}
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		TextView titlebar_tv_center = (TextView) findViewById(R.id.titlebar_tv_center);
		titlebar_tv_center.setText("收奶地址管理");
		Drawable backDrawable = getResources().getDrawable(R.drawable.back);
		backDrawable.setBounds(0, 0, backDrawable.getIntrinsicWidth(),
				backDrawable.getIntrinsicHeight());
		TextView titlebar_tv_left = (TextView) findViewById(R.id.titlebar_tv_left);
		titlebar_tv_left.setCompoundDrawables(backDrawable, null, null, null);
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors onBackPressed so the title-bar arrow and the system back key return the
				// same extras.
				if (detailaddress != null) {
					Intent intent = new Intent();
					// Scans the whole list. If no row has the id, the intent carries no
					// AddressInfo, only the deleted flag if it is set.
					for (AddressInfo info : mDatas) {
						if (info.getId() == detailaddress) {
							intent.putExtra("AddressInfo", info);
						}
					}
					if (deleted) {
						intent.putExtra("deleted", deleted);
					}
					setResult(RESULT_CODE_ADDRESS, intent);
				}
				finish();
			}
		});
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		lv_list = (FullListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Returns the tapped row itself, regardless of detailaddress, and closes at once.
				Intent intent = new Intent();
				intent.putExtra("AddressInfo", mDatas.get(position));
				setResult(RESULT_CODE_ADDRESS, intent);
				finish();
			}
		});
		lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Offers delete or cancel, and only choice 0 deletes.
				final String[] items = new String[] { "删除", "取消" };
				DialogUtil.showCustomListDialog(AddressManagerActivity.this,
						items, true, true, new DialogUtil.OnDialogItemClickListener() {

							@Override
							public void onItemClick(int which) {
								switch (which) {
								case 0:// 删除
									// position was captured when the long press happened, so the
									// id sent and the index removed later refer to the same row as
									// long as the list is unchanged in between.
									Long id = mDatas.get(position).getId();
									deleteAddress(id, position);
									break;
								default:// 取消
									break;
								}
							}
						});
				// Returning true consumes the long press so the regular item click does not also
				// pick the row and close the screen.
				return true;
			}
		});

		tv_addAddress = (TextView) findViewById(R.id.tv_addAddress);
		tv_addAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new entry comes back through onActivityResult, which reloads the list.
				openActivityForResultDelay(AddressActivity.class,
						200, REQUESTCODE);
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (detailaddress != null) {
			Intent intent = new Intent();
			for (AddressInfo info : mDatas) {
				if (info.getId() == detailaddress) {
					intent.putExtra("AddressInfo", info);
				}
			}
			if (deleted) {
				intent.putExtra("deleted", deleted);
			}
			setResult(RESULT_CODE_ADDRESS, intent);
			
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initView() {
		mAdapter = new AddressAdapter(getApplicationContext());
		mDatas = new ArrayList<AddressInfo>();
		detailaddress = getIntent().getLongExtra("detailaddress", -1);
		// The adapter is bound to the still-empty list, so the view shows nothing until
		// hisAddresslist fills it.
		lv_list.setAdapter(mAdapter);
		mAdapter.refreshData(mDatas);
		mAdapter.setAdaperClickListener(new OnAdaperClickListener() {

			@Override
			public void onViewClicked(View v, int position) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("AddressInfo", mDatas.get(position));
				// Editing an entry also returns under REQUESTCODE, so
				// AddressActivity.resultCode reloads the list here too.
				openActivityForResultDelay(AddressActivity.class,
						200, bundle, REQUESTCODE);

			}

			@Override
			public void onItemClicked(View v, int position) {

			}
		});
		// Starts the first load only after mAdapter exists, because the success callback refreshes
		// it.
		hisAddresslist();
	}

	/**
	 * Posts the address id for deletion. On a "200" code it removes the row at position from
	 * mDatas instead of refetching, and marks deleted so the caller learns of it on close.
	 */
	private void deleteAddress(Long id, final int position) {
		DialogUtil.showLoading(AddressManagerActivity.this, "正在删除...", false);
		String url = PortURL.delhisAddress;
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id+"");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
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
						GsonBuilder gsonBuilder = new GsonBuilder();
						// Only fields marked with Gson's @Expose annotation are filled from the
						// response JSON.
						gsonBuilder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gsonBuilder.create();
						_AddressResultInfo resultInfo = gson.fromJson(
								responseInfo.result, _AddressResultInfo.class);
						// Dismissed before the code check so the loading dialog closes on both the
						// success and the error branch.
						DialogUtil.dimissLoading();
						if (resultInfo.getResult().getCode().equals("200")) {
							CommonTools.showShortToast(
									getApplicationContext(), "删除成功");
							deleted = true;
							mDatas.remove(position);
							mAdapter.refreshData(mDatas);
						} else {
							// A non-200 result shows the server's code and detail joined as
							// "code,detail" and keeps the row.
							CommonTools.showShortToast(
									getApplicationContext(),
									resultInfo.getResult().getCode()
											+ ","
											+ resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtil.dimissLoading();
						// Only a refused connection shows a message. The loading dialog was
						// already dismissed above for any failure.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(
									getApplicationContext(), "无法连接到服务器");
							return;
						}
					}
				});
	}

	/**
	 * Fetches every saved address for the logged-in user by posting the token held by
	 * MilkApplication. It runs again whenever AddressActivity returns its result code.
	 */
	public void hisAddresslist() {
		DialogUtil.showLoading(AddressManagerActivity.this, "正在加载...", false);
		String url = PortURL.hisAddresslist;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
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
						GsonBuilder gsonBuilder = new GsonBuilder();
						gsonBuilder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gsonBuilder.create();
						_AddressResultInfo resultInfo = gson.fromJson(
								responseInfo.result, _AddressResultInfo.class);
						DialogUtil.dimissLoading();
						if (resultInfo.getResult().getCode().equals("200")) {

							// Clearing and refilling keeps the same list instance that the adapter
							// and the click handlers read by position.
							mDatas.clear();
							mDatas.addAll(resultInfo.getData());
							mAdapter.refreshData(mDatas);
						} else {
							CommonTools.showShortToast(
									getApplicationContext(),
									resultInfo.getResult().getCode()
											+ ","
											+ resultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtil.dimissLoading();
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(
									getApplicationContext(), "无法连接到服务器");
							return;
						}
					}
				});
	}

}
