/*
 * Shows follow messages passed in the Intent extra "MessageDetails" and lets the user follow or
 * unfollow each sender. Tapping a row opens FriendCenterActivity with that row's fans id. The
 * adapter's button callback reports the row's attstatus, which picks between the add and cancel
 * requests. Both requests POST the token and target id, parse the reply with Gson, and on code
 * "200" copy the server's new attstatus into mDatas and refresh the adapter. This keeps mDatas the
 * single list that the adapter and both click handlers index into.
 */
package com.velritec.milk.module.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.velritec.milk.module.personcenter.FriendCenterActivity;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;

import java.util.List;

public class AttentionMessageActivity extends BaseFragmentActivity {

	private AttentionMessageAdapter mAdapter;
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private ListView lv_list;
	/**
	 * The same list instance is given to the adapter; list-view and adapter positions index into
	 * it directly.
	 */
	private List<MessageDetailInfo> mDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_attention_message);
		// findViewById must run before initView, because initView attaches the adapter to lv_list.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);

		// 右侧
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		TextView tv1 = (TextView) findViewById(R.id.titlebar_tv_right);
		tv1.setText("");
		// 中间
		TextView tv = (TextView) findViewById(R.id.titlebar_tv_center);
		tv.setText("关注消息");
		titlebar_ll_right.setVisibility(View.GONE);

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv_list = (ListView) findViewById(R.id.lv_list);
		// 添加监听器
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The fans id is passed as a string under the key "userid", which
				// FriendCenterActivity reads from the bundle.
				String userid = "" + mDatas.get(position).getFansid();
				Bundle data = new Bundle();
				data.putString("userid", userid);
				openActivity(FriendCenterActivity.class, data);
			}
		});
		
		// Back navigation by gesture is enabled in addition to the title-bar back button above.
		setNeedBackGesture(true);
	}
	/**
	 * 初始化赋值
	 */
	@Override
	protected void initView() {
		
		mDatas = (List<MessageDetailInfo>) getIntent().getSerializableExtra("MessageDetails");
		mAdapter = new AttentionMessageAdapter(getApplicationContext());
		lv_list.setAdapter(mAdapter);
		mAdapter.refreshData(mDatas);

		mAdapter.setOnMessageClickListener(new AttentionMessageAdapter.OnMessageClickListener() {

			@Override
			public void onItenClick(View v, int position, int attstatus) {
				// Statuses 1 and 3 send a follow request and 2 and 4 send an unfollow request; any
				// other value does nothing.
				if (attstatus == 1) {
					addAttention(mDatas.get(position).getFansid(), position);
				} else if (attstatus == 2) {
					cancleAttention(mDatas.get(position).getFansid(), position);
				} else if (attstatus == 3) {
					addAttention(mDatas.get(position).getFansid(), position);
				} else if (attstatus == 4) {
					cancleAttention(mDatas.get(position).getFansid(), position);
				}
			}
		});
	}

	/**
	 * Follows userid and, on success, stores the returned attstatus at position so the row's
	 * button updates.
	 */
	protected void addAttention(Integer userid, final int position) {
		// The loading dialog cannot be cancelled by the user, so each outcome of the request below
		// has to dismiss it.
		DialogUtil.showLoading(this, "正在加关注", false);
		String url = PortURL.addAttention;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("userid", "" + userid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result);
				GsonBuilder builder = new GsonBuilder();
				// Only fields marked @Expose in _AttentionAddResultInfo are filled in from the
				// reply.
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = builder.create();
				_AttentionAddResultInfo resultInfo = gson.fromJson(responseInfo.result,
						_AttentionAddResultInfo.class);
				// The else-if tests the same code again, so there are only two outcomes: a toast
				// for any code other than "200", or an update.
				if (!resultInfo.getResult().getCode().equals("200")) {
					DialogUtil.dimissLoading();
					CommonTools.showShortToast(AttentionMessageActivity.this, "关注失败");
				} else if (resultInfo.getResult().getCode().equals("200")) {
					mDatas.get(position).setAttstatus(resultInfo.getData().getAttstatus());
					mAdapter.refreshData(mDatas);
					DialogUtil.dimissLoading();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.dimissLoading();
				// Only a refused connection gets a toast; any other failure just closes the
				// dialog.
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");

				}
			}
		});
	}

	/**
	 * Mirrors addAttention with the cancel endpoint, and also shows a success toast.
	 */
	protected void cancleAttention(Integer userid, final int position) {
		DialogUtil.showLoading(this, "正在取消关注", false);
		String url = PortURL.cancelAttention;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("userid", "" + userid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result);
				GsonBuilder builder = new GsonBuilder();
				builder.excludeFieldsWithoutExposeAnnotation();
				Gson gson = builder.create();
				_AttentionAddResultInfo resultInfo = gson.fromJson(responseInfo.result,
						_AttentionAddResultInfo.class);
				if (!resultInfo.getResult().getCode().equals("200")) {
					DialogUtil.dimissLoading();
					CommonTools.showShortToast(AttentionMessageActivity.this, "取消关注失败");
				} else if (resultInfo.getResult().getCode().equals("200")) {
					CommonTools.showShortToast(AttentionMessageActivity.this, "取消成功");
					// The server's attstatus replaces the local one instead of a value computed
					// here, so the next tap follows whatever state the server reports.
					mDatas.get(position).setAttstatus(resultInfo.getData().getAttstatus());
					mAdapter.refreshData(mDatas);
					DialogUtil.dimissLoading();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.dimissLoading();
				if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
					CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");

				}
			}
		});
	}

}
