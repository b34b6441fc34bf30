/*
 * Shows the user's Tencent Weibo friends in a paged, pull-to-refresh list and lets the user follow
 * or unfollow friends who have an account on the app's server, or open an invite screen for
 * friends who don't. Once the platform is authorized, each friend page comes from the ShareSDK
 * TencentWeibo platform into platformActionListener. That callback stores the Weibo user name in
 * the local AccountInfo table, binds the Weibo id and auth JSON on the server, and posts the
 * page's openids to the server to learn each friend's registration and follow state. Checked rows
 * are appended to mDats, which backs the adapter. List refreshes and follow results are routed
 * through mHandler, which ignores messages once the fragment has no activity.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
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
import com.velritec.milk.base.BaseFragment;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.login.AccountInfo;
import com.velritec.milk.module.login.TecentWeiboIdoInfo;
import com.velritec.milk.module.login.TecentWeiboIdoInfo.Info;
import com.velritec.milk.module.personcenter.invitefriend.TencentFriendsViewAdapter.ClickListener;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.third.ThirdAuthUtil;
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list's refresh and load-more callbacks both fetch through platformActionListener, so every
 * page takes the same parse, bind and check path. HandlerLeak is suppressed because mHandler is an
 * anonymous inner Handler.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
@SuppressLint({ "ResourceAsColor", "HandlerLeak" })
public class TencentFriendsFragment extends BaseFragment implements
		OnRefreshListener, OnMoreListener {

	private SuperListview lv_list;
	private Button bt_bindAccount;
	private TencentFriendsViewAdapter mAdapter;
	// Number of friends asked for in each listFriend call, the same for the first load, refresh
	// and load-more.
	private int pageSize = 20;
	// Zero-based page index. onRefresh resets it to 0 and onMoreAsked increments it before asking,
	// so after two load-mores the next request is for page 2.
	private int currentPage = 0;
	// Every friend row loaded so far, in display order. Adapter positions index into this list, so
	// click positions and refreshPosition refer to it. It is created in onCreateView and emptied
	// by onRefresh.
	List<TecentWeiboIdoInfo.Info> mDats;
	// Set when a page comes back empty. While it is true, onMoreAsked only hides the progress
	// indicator, until onRefresh clears it.
	private boolean noMore;
	// Handler what value 1 shows the already-bound toast.
	private final static int ACTION_SINAWEIBO = 1;
	// Position of the row last tapped for follow or unfollow. The click listener sets it just
	// before the request starts.
	private int refreshPosition;
	// Target attstatus for that tapped row, computed by the click listener from the row's current
	// attstatus.
	private int refreshttstatus;
	// Opened in initView and used by the friend-list callback to record the Weibo user name for
	// the current user.
	DbUtils db;

	// 腾讯微博实例
	TencentWeibo tencentWeibo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops each loaded friend's avatar from the in-memory LRU cache, keyed by head URL. mDats
		// must already exist, which onCreateView ensures.
		for (Info user : mDats) {
			LruHelper.clearMemoryCahce(user.getHead());
		}
	}

	public void clear() {
		// Passing null removes every pending message and posted runnable, so no queued list
		// refresh or toast runs afterward.
		mHandler.removeCallbacksAndMessages(null);
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter is not attached here. initView attaches it when the platform is not yet
		// authorized; otherwise the first successful check or bind answer attaches it.
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_invite_friend_tencent, null);
		lv_list = (SuperListview) mView.findViewById(R.id.lv_list);
		lv_list.setRefreshListener(this);

		bt_bindAccount = (Button) mView.findViewById(R.id.bt_bindAccount);
		bt_bindAccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Authorization starts only if the platform is not yet valid, so tapping the
				// button while authorized does nothing.
				if (!tencentWeibo.isValid()) {
					auth();
				}
			}
		});
		lv_list.setRefreshingColor(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);

		lv_list.setupMoreListener(this, 1);

		mDats = new ArrayList<TecentWeiboIdoInfo.Info>();
		mAdapter = new TencentFriendsViewAdapter(getActivity()
				.getApplicationContext());
		mAdapter.setClickListner(new ClickListener() {
			@Override
			public void onClick(View v, int position, int attstatus) {

				// A status of 0 from the server check means the friend has no account on the
				// server. Tapping such a row opens the invite activity with the friend's name and
				// sends no follow request.
				Info ido = mDats.get(position);
				if (ido.getStatus() == 0) {
					String name = ((Info) mAdapter.getItem(position)).getName();
					Bundle data = new Bundle();
					data.putString("name", name);
					openActivity(SinaWeiBoInviteIdoFragmentActivity.class, data);
					return;
				}

				// Following moves attstatus 1 to 2 and 3 to 4. Cancelling moves 2 to 1 and 4 to 3.
				// The new value is kept in refreshttstatus, the request takes it and the row with
				// it, and the handler writes it to that row once the server answers 200.
				if (attstatus == 1 || attstatus == 3) {// 加关注
					refreshPosition = position;
					if (attstatus == 1) {
						refreshttstatus = 2;

					} else if (attstatus == 3) {
						refreshttstatus = 4;
					}
					requestAddAttention(ido.getIdInVelritecServer());

				} else {
					refreshPosition = position;
					if (attstatus == 2) {
						refreshttstatus = 1;
					} else if (attstatus == 4) {
						refreshttstatus = 3;
					}
					cancelAttention(ido.getIdInVelritecServer());
				}

			}
		});

		return mView;
	}

	protected void sendWeiBo(String content) {
		// Posts content as a status through Sina Weibo's statuses/update endpoint using ShareSDK's
		// customerProtocol. The outcome is reported only by toast.
		SinaWeibo sinaWeibo = new SinaWeibo(getActivity());
		sinaWeibo.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				LogUtils.i("onError" + arg1);
				arg2.printStackTrace();
				// The callback runs on an SDK thread, so the toast is shown through mHandler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CommonTools.showShortToast(getActivity()
								.getApplicationContext(), "邀请失败！");
					}
				});
			}

			@Override
			public void onComplete(Platform weibo, int action,
					HashMap<String, Object> res) {
				LogUtils.i(res.toString());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CommonTools.showShortToast(getActivity()
								.getApplicationContext(), "邀请成功！");
					}
				});
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				// A cancel is only logged; no toast is shown.
				LogUtils.i("onError" + arg1);
			}
		});
		String url = "https://api.weibo.com/2/statuses/update.json";
		String method = "POST";
		short customerAction = 1;
		HashMap<String, Object> values = new HashMap<String, Object>();

		// The request body holds only the status text under the key status.
		values.put("status", content);
		sinaWeibo.customerProtocol(url, method, customerAction, values, null);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the handler queue so no message reaches handleMessage after destruction.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

		// Runs from onActivityCreated, after onCreateView, so lv_list and mAdapter already exist
		// here.
		db = DbUtils.create(getActivity().getApplicationContext(),
				Constant.dbName);

		tencentWeibo = new TencentWeibo(getActivity().getApplicationContext());
		LogUtils.i("tencentWeibo.isValid()-->" + tencentWeibo.isValid());
		// When already authorized, the first page is fetched at once. Otherwise the empty adapter
		// is attached so the list can show, and the user must tap the bind button.
		if (tencentWeibo.isValid()) {
			listFriend();
		} else {
			lv_list.setAdapter(mAdapter);
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging and empties mDats before asking for page 0 again. The answer then rebuilds
		// the list from scratch through the same callback.
		noMore = false;
		currentPage = 0;
		mDats.clear();
		tencentWeibo.setPlatformActionListener(platformActionListener);
		tencentWeibo.listFriend(pageSize, currentPage, null);
	}

	/**
	 * there is more items need to be load
	 * 
	 * @param numberOfItems
	 * @param numberBeforeMore
	 * @param currentItemPos
	 */
	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		// The three counts from SuperListview are not used. The next page is requested only while
		// noMore is false.
		if (!noMore) {
			currentPage++;
			tencentWeibo.setPlatformActionListener(platformActionListener);
			tencentWeibo.listFriend(pageSize, currentPage, null);
		} else {
			lv_list.hideMoreProgress();
		}

	}

	/**
	 * 授权，成功后拉取好友列表
	 */
	public void auth() {
		// This one-off listener loads the first page on success; errors and cancels are only
		// logged. listFriend then installs platformActionListener, so later page answers do not
		// come back through here.
		tencentWeibo.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable res) {
				LogUtils.e("授权onError" + res.toString());
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> res) {
				listFriend();
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				LogUtils.e("授权onCancel");
			}
		});
		tencentWeibo.authorize();
	}

	private void listFriend() {
		// Replaces the instance made in initView with one built on the activity context. onRefresh
		// and onMoreAsked reuse this new instance.
		tencentWeibo = new TencentWeibo(getActivity());
		tencentWeibo.setPlatformActionListener(platformActionListener);
		tencentWeibo.listFriend(pageSize, currentPage, null);
	}

	// 腾讯微博好友列表回调
	PlatformActionListener platformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			arg2.printStackTrace();
		}

		@Override
		public void onComplete(Platform weibo, int action,
				HashMap<String, Object> res) {
			LogUtils.e(res.toString());

			// A parse error is only printed. The method still goes on to the database and binding
			// steps.
			TecentWeiboIdoInfo info = new TecentWeiboIdoInfo();
			try {
				info.mapToInfo(res);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				// Looks up the local AccountInfo by the current user's id. If there is none, it
				// inserts a row with phone, Weibo user name and user id; otherwise it updates only
				// the tencentWeibo column. This runs on every page answer, load-more pages
				// included.
				AccountInfo isExits = db.findFirst(Selector.from(
						AccountInfo.class).where("_id", "=",
						MilkApplication.getInstance().getUserInfo().getId()));

				if (isExits == null) {
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.setPhone(MilkApplication.getInstance()
							.getUserInfo().getPhone());
					accountInfo.setTencentWeibo(weibo.getDb().getUserName());
					accountInfo.setUserid(MilkApplication.getInstance()
							.getUserInfo().getId());
					db.saveBindingId(accountInfo);
				} else {
					isExits.setTencentWeibo(weibo.getDb().getUserName());
					db.update(
							isExits,
							WhereBuilder.b(
									"_id",
									"=",
									MilkApplication.getInstance().getUserInfo()
											.getId()), "tencentWeibo");
				}

			} catch (DbException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The binding request is also sent for every page, with the Weibo user id and the auth
			// JSON built from the platform's stored data.
			String id = weibo.getDb().getUserId();
			String json = ThirdAuthUtil.tencentJsonAuth(weibo.getDb());
			bindToVelritec(id, json);

			List<Info> newDatas = info.getInfos();
			// A non-empty page goes to the server check, which appends it to mDats. An empty page
			// marks the end and sends message 0, which refreshes the list and hides the load-more
			// progress.
			if (!ListUtils.isEmpty(newDatas)) {
				checkWetherRegisted(newDatas);
			} else {
				noMore = true;
				mHandler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
		}
	};

	/**
	 * 检验是否已经注册account
	 * 
	 * @param idos
	 */
	private void checkWetherRegisted(final List<Info> idos) {
		// Builds a JSON array with one {"weibo": openid} object per friend, in list order. The
		// server's answer is matched back to idos by that order.
		JSONArray array = new JSONArray();
		for (Info info : idos) {
			JSONObject job = new JSONObject();
			try {
				job.put("weibo", info.getOpenid());
				array.put(job);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String content = array.toString();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		params.addBodyParameter("content", content);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.checkQqweibo, params,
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
						// Expose the custom field
						builder.excludeFieldsWithoutExposeAnnotation();
						// Now build an instance of GSON
						Gson gson = builder.create();
						_WeiboUserInTransuerResultInfo resultInfo = gson
								.fromJson(
										responseInfo.result,
										_WeiboUserInTransuerResultInfo.class);

						// On code 200, the i-th entry of the answer sets status, attstatus and
						// server id on the i-th friend. This relies on the server answering in
						// request order with no more entries than were sent. A non-200 answer
						// leaves the whole page out of mDats.
						if (resultInfo.getResult().getCode().equals("200")) {
							int i = 0;
							for (WeiboUserInTransuerInfo info : resultInfo
									.getData()) {
								idos.get(i).setStatus(info.getStatus());
								idos.get(i).setAttstatus(info.getAttstatus());
								idos.get(i).setIdInVelritecServer(info.getId());
								i++;
							}
							// Rows reach mDats only after the server check. The adapter is
							// attached on the first success, and message 0 refreshes the list and
							// hides the load-more progress.
							mDats.addAll(idos);
							if (lv_list.getAdapter() == null) {
								lv_list.setAdapter(mAdapter);
							}
							mHandler.sendMessage(mHandler
									.obtainMessage(0));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a connection failure shows a toast, and only while an activity
						// exists. No handler message is sent here, so the list is not refreshed.
						if (getActivity() != null && msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools
									.showShortToast(getActivity()
											.getApplicationContext(),
											"无法连接到服务器");
						}
					}
				});
	}

	/**
	 * 绑定腾讯微博uid和授权信息
	 * 
	 * @param uid
	 * @param weiboCode
	 */
	private void bindToVelritec(String uid, String weiboCode) {
		// Runs alongside checkWetherRegisted for the same page, so the two answers can arrive in
		// either order. Each answer only refreshes with whatever mDats holds at that moment.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		params.addBodyParameter("weibo", uid);
		params.addBodyParameter("weiboCode", weiboCode);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.bindingQqweibo, params,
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
						// Expose the custom field
						builder.excludeFieldsWithoutExposeAnnotation();
						// Now build an instance of GSON
						Gson gson = builder.create();
						SimpleResultInfo resultInfo = gson.fromJson(
								responseInfo.result, SimpleResultInfo.class);

						if (resultInfo.getResult().getCode().equals("200")) {
							// A successful binding attaches the adapter if needed and refreshes the
							// list with the current mDats.
							if (lv_list.getAdapter() == null) {
								lv_list.setAdapter(mAdapter);
							}
							mHandler.sendMessage(mHandler
									.obtainMessage(0));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null && msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools
									.showShortToast(getActivity()
											.getApplicationContext(),
											"无法连接到服务器");
						}
					}
				});
	}

	/**
	 * 请求关注
	 */
	private void requestAddAttention(int userid) {
		// Called from the click listener right after refreshPosition and refreshttstatus are set.
		// The loading dialog shown here is closed by handler message 2 or 22, or directly after a
		// non-200 answer.
		DialogUtil.showLoading(getActivity(), "正在加关注", true);
		// A later tap or a refresh changes the fields, so this request keeps its own row and state.
		final Info row = mDats.get(refreshPosition);
		final int status = refreshttstatus;
		RequestParams params = new RequestParams();

		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());

		// The server-side id is sent as a decimal string; for example, 57 becomes "57".
		params.addBodyParameter("userid", new StringBuilder().append(userid)
				.toString());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.addAttention, params,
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
						_AddAttentionResultInfo resultInfo = gson.fromJson(
								responseInfo.result,
								_AddAttentionResultInfo.class);

						if (resultInfo.getResult().getCode().equals("200")) {

							// The application-wide following count goes up by one on success, for
							// example from 10 to 11.
							int curAtt = MilkApplication.getInstance()
									.getUserInfo().getAttentions();
							curAtt++;
							MilkApplication.getInstance().getUserInfo()
									.setAttentions(curAtt);
							Message mess = mHandler.obtainMessage();
							mess.what = 2;
							mess.obj = row;
							mess.arg1 = status;
							mHandler.sendMessage(mess);
						} else if (getActivity() != null) {
							// A non-200 answer shows the server's code and detail while the screen is
							// there, and no handler message is sent.
							CommonTools.showShortToast(getActivity()
									.getApplicationContext(), resultInfo
									.getResult().getCode()
									+ ", "
									+ resultInfo.getResult().getDetail());
							DialogUtil.dimissLoading();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Message 22 closes the dialog and shows the follow-failure toast. The
						// connection-failure toast below may also appear.
						mHandler.sendEmptyMessage(22);
						if (getActivity() != null && msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools
									.showShortToast(getActivity()
											.getApplicationContext(),
											"无法连接到服务器");
						}
					}
				});
	}

	/**
	 * 取消关注
	 */
	private void cancelAttention(int userid) {

		// Mirrors requestAddAttention, but uses the cancel URL and sends handler messages 6 and
		// 62.
		DialogUtil.showLoading(getActivity(), "正在取消关注", true);
		final Info row = mDats.get(refreshPosition);
		final int status = refreshttstatus;

		RequestParams params = new RequestParams();

		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());

		params.addBodyParameter("userid", new StringBuilder().append(userid)
				.toString());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.cancelAttention, params,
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
						_AddAttentionResultInfo resultInfo = gson.fromJson(
								responseInfo.result,
								_AddAttentionResultInfo.class);

						if (resultInfo.getResult().getCode().equals("200")) {
							int curAtt = MilkApplication.getInstance()
									.getUserInfo().getAttentions();
							// The count goes down by one, for example from 11 to 10, with no lower
							// bound applied.
							curAtt--;
							MilkApplication.getInstance().getUserInfo()
									.setAttentions(curAtt);

							Message mess = mHandler.obtainMessage();
							mess.what = 6;
							mess.obj = row;
							mess.arg1 = status;
							mHandler.sendMessage(mess);
						} else if (getActivity() != null) {
							CommonTools.showShortToast(getActivity()
									.getApplicationContext(), resultInfo
									.getResult().getCode()
									+ ", "
									+ resultInfo.getResult().getDetail());
							DialogUtil.dimissLoading();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Message 62 closes the dialog and shows the unfollow-failure toast.
						mHandler.sendEmptyMessage(62);
						if (getActivity() != null && msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools
									.showShortToast(getActivity()
											.getApplicationContext(),
											"无法连接到服务器");
						}
					}
				});
	}

	// Created as a field, so it is bound to the Looper of the thread that constructs the fragment.
	// Network callbacks and SDK callbacks post here to touch views and show toasts.
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message is dropped once the fragment has no activity, so no view or toast is
			// touched after detach.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// Sent after a page is checked, a binding succeeds or an empty page marks the end.
				// It pushes mDats into the adapter and stops the load-more spinner.
				mAdapter.refreshData(mDats);
				lv_list.hideMoreProgress();
				break;
			case ACTION_SINAWEIBO:
				CommonTools.showShortToast(getActivity()
						.getApplicationContext(), "该帐号已经绑定过了");
				break;
			case 2:

				DialogUtil.dimissLoading();
				CommonTools.showShortToast(getActivity()
						.getApplicationContext(), "关注成功！");
				// Applies the attstatus chosen in the click listener to the row that was clicked,
				// both carried by the message.
				((Info) msg.obj).setAttstatus(msg.arg1);
				mAdapter.refreshData(mDats);
				break;
			case 6:

				DialogUtil.dimissLoading();
				CommonTools.showShortToast(getActivity()
						.getApplicationContext(), "取消关注成功");
				((Info) msg.obj).setAttstatus(msg.arg1);
				mAdapter.refreshData(mDats);

				break;
			case 22: {
				DialogUtil.dimissLoading();
				CommonTools.showShortToast(getActivity()
						.getApplicationContext(), "关注失败！");
				break;
			}
			case 62: {
				DialogUtil.dimissLoading();
				CommonTools.showShortToast(getActivity()
						.getApplicationContext(), "取消关注失败");
				break;
			}
			// Closes the loading dialog and shows the network-error string from resources.
			case 100: {
				DialogUtil.dimissLoading();
				CommonTools.showShortToast(getActivity()
						.getApplicationContext(),
						getResources().getString(R.string.network_bad_erro));
			}
				break;
			default:
				break;
			}
		}

	};

}
