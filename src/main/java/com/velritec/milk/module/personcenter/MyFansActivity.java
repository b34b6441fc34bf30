/*
 * Shows the signed-in user's fans in a SuperListview and lets each row follow or unfollow that
 * user. onCreate sets the layout, then findViewById wires the title bar, pull-to-refresh and row
 * clicks, and then initView builds the MyAttentionAdapter and mDatas and sends the first POST to
 * PortURL.myFansList. Replies are parsed by Gson, which reads only @Expose fields, appended to
 * mDatas and passed to the adapter through refreshData. The adapter is attached to the list when
 * the first reply arrives. A follow or unfollow request updates the row's attstatus from the
 * server's reply and changes the attention count kept in the application's user info.
 */
package com.velritec.milk.module.personcenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.message._AttentionAddResultInfo;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.ListUtils;
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
@TargetApi(14)
 public class MyFansActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener,OnMoreListener {

	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private MyAttentionAdapter mAdapter;
	private List<AttentionInfo> mDatas;
	/**
	 * Sent as the start parameter of every fans request. It is never reassigned in this class.
	 */
	private int statPage = 0;
	private SuperListview lv_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friend_indurstry);
		// This must run before initView, because initView starts a request whose callback uses
		// lv_list.
		findViewById();
		initView();

		
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);

		((TextView)findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView)findViewById(R.id.titlebar_tv_center)).setText("粉丝");
		
		// The right title-bar button is hidden, and the click handler set on it below is empty.
		titlebar_ll_right.setVisibility(View.GONE);

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();

			}
		});
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {

	
			}
		});
		
		lv_list = (SuperListview) findViewById(R.id.lv_list);
		lv_list.setRefreshListener(this);
		lv_list.setRefreshingColor(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
				android.R.color.holo_green_light, android.R.color.holo_red_light);
		lv_list.setupMoreListener(this, 1);
		
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Maps the tapped position straight into mDatas and turns the id into text by
				// concatenation, for example 42 becomes "42". It is then passed to
				// FriendCenterActivity under "userid".
				String userid = "" + mDatas.get(position).getUserid();
				Bundle data = new Bundle();
				data.putString("userid", userid);
				openActivity(FriendCenterActivity.class,data);
			} 
			
		});
		
		setNeedBackGesture(true);
	}

	@Override
	protected void initView() {
		mAdapter = new MyAttentionAdapter(getApplicationContext());
		// attstatus values 1 and 3 send a follow request, 2 and 4 send an unfollow request, and
		// any other value is ignored.
		mAdapter.setClickListner(new MyAttentionAdapter.ClickListener() {
			
			@Override
			public void onClick(View v, int position, int attstatus) {
				if (attstatus == 1) {
					addAttention(mDatas.get(position).getUserid(),position);
				} else if(attstatus == 2) {
					cancleAttention(mDatas.get(position).getUserid(),position);
				}else if (attstatus == 3) {
					addAttention(mDatas.get(position).getUserid(),position);
					 
				}  else if (attstatus == 4) {
					cancleAttention(mDatas.get(position).getUserid(),position);
				}
			}
		});
		// Created before requestFans so that the success callback has a list to append to.
		mDatas = new ArrayList<AttentionInfo>();
		requestFans(0);
	}

	/**
	 * request data from server
	 * @param page
	 */
	private void requestFans(int page) {
		RequestParams params = new RequestParams();
		String url = PortURL.myFansList;
		
		// Posts the session token, the start offset taken from statPage and a fixed page size of
		// 20.
		params.addBodyParameter("token",MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("start",statPage+"");
		params.addBodyParameter("size","20");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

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
				        builder.excludeFieldsWithoutExposeAnnotation(); //only fields marked with @Expose are parsed
				        Gson gson = builder.create();
						_AttentionResultInfo resultInfo = gson.fromJson(responseInfo.result, _AttentionResultInfo.class);
						// The adapter is attached once, on the first reply, so the list has no
						// adapter until the server answers.
						if (lv_list.getAdapter() == null) {
							lv_list.setAdapter(mAdapter);
						}
						// The result code is compared as the string "200". Any other code shows a
						// toast with the code and its detail text.
						if (resultInfo.getResult().getCode().equals("200")) {
							if (!ListUtils.isEmpty(resultInfo.getData())) {
								lv_list.hideMoreProgress();
								mDatas.addAll(resultInfo.getData());
								mAdapter.refreshData(mDatas);
								
							}else {
							
								// An empty page still refreshes the adapter and hides the
								// load-more spinner, so the spinner does not keep turning.
								mAdapter.refreshData(mDatas);
								lv_list.hideMoreProgress();
	
							}
							
						} else {
							CommonTools.showShortToast(getApplicationContext(), resultInfo.getResult().getCode()+", "+resultInfo.getResult().getDetail());
						}
					}
					@Override
					public void onFailure(HttpException error,String msg) {
						// Only a failure whose message names a host-connection exception shows a
						// toast. Other failures are silent.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}
	
	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
		// Only hides the progress indicator. No further page is requested.
		lv_list.hideMoreProgress();
	}

	@Override
	public void onRefresh() {
		// Clears the rows and shows the empty list before reloading, so stale rows are not mixed
		// with the new first page.
		mDatas.clear();
		mAdapter.refreshData(mDatas);
		requestFans(0);
	}

	protected void addAttention(Integer userid ,final int position) {
		
		// The loading dialog cannot be cancelled. Every branch of the callback below dismisses it.
		DialogUtil.showLoading(this, "正在加关注", false);
		String url = PortURL.addAttention;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("userid", userid +"");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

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
				        builder.excludeFieldsWithoutExposeAnnotation(); //only fields marked with @Expose are parsed
				        Gson gson = builder.create();
				        _AttentionAddResultInfo resultInfo = gson.fromJson(responseInfo.result, _AttentionAddResultInfo.class);
		
						if (! resultInfo.getResult().getCode().equals("200")) {
							DialogUtil.dimissLoading();
							CommonTools.showShortToast(MyFansActivity.this, "关注失败");
						}else if(resultInfo.getResult().getCode().equals("200")) {
							// position was captured when the row was tapped, and that entry's
							// attstatus is overwritten with the value from the server.
							mDatas.get(position).setAttstatus(resultInfo.getData().getAttstatus()); 
							// A successful follow raises the stored attention count by one.
							int i = MilkApplication.getInstance().getUserInfo().getAttentions();
							i++;
							MilkApplication.getInstance().getUserInfo().setAttentions(i);
							mAdapter.refreshData(mDatas);
							DialogUtil.dimissLoading();
						}
						
					}

					@Override
					public void onFailure(HttpException error,String msg) {
						DialogUtil.dimissLoading();
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}
	
	protected void cancleAttention(Integer userid ,final int position) {
				DialogUtil.showLoading(this, "正在取消关注", false);
				String url = PortURL.cancelAttention;
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
				params.addBodyParameter("userid",userid +"");
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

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
						        builder.excludeFieldsWithoutExposeAnnotation(); //only fields marked with @Expose are parsed
						        Gson gson = builder.create();
						        _AttentionAddResultInfo resultInfo = gson.fromJson(responseInfo.result, _AttentionAddResultInfo.class);
				
								if (! resultInfo.getResult().getCode().equals("200")) {
									DialogUtil.dimissLoading();
									CommonTools.showShortToast(MyFansActivity.this, "取消关注失败");
								}else if (resultInfo.getResult().getCode().equals("200")) {
									// The row takes the attstatus returned by the server rather
									// than a value worked out locally.
									mDatas.get(position).setAttstatus(resultInfo.getData().getAttstatus());
									int i = MilkApplication.getInstance().getUserInfo().getAttentions();
									i--;
									// Keeps the count from going negative. For example, 0 becomes
									// -1 and is then set back to 0.
									i = i <=0 ? 0 : i;
									MilkApplication.getInstance().getUserInfo().setAttentions(i);
									mAdapter.refreshData(mDatas);
									DialogUtil.dimissLoading();
								}
								
							}

							@Override
							public void onFailure(HttpException error,String msg) {
								DialogUtil.dimissLoading();

								if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
									CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
								}
							}
						});
			}
}
