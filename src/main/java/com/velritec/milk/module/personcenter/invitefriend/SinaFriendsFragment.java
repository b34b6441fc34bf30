/*
 * Shows the signed-in user's Sina Weibo friends, asks the app server which of them are registered
 * and what the follow state is, and lets the user follow, unfollow or invite each one. initView
 * starts ShareSDK and opens the local database, then either requests a page of friends or waits
 * for authorization. A finished page goes to platformActionListener, which stores the Weibo name
 * in the local AccountInfo row, binds the account on the server, and hands the page to
 * checkWetherRegisted. checkWetherRegisted merges the server answer into mDats. Network and SDK
 * callbacks reach the screen through mHandler message codes, and follow taps pass the row and
 * target state through refreshPosition and refreshttstatus.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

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
import com.velritec.milk.module.login.SinaIdoInfo;
import com.velritec.milk.module.login._SinaUserInfo;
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
 * 新浪微博好友
 */
@SuppressLint({ "ResourceAsColor", "HandlerLeak" })
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SinaFriendsFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
	
	// The one list behind the adapter: created in onCreateView, cleared by onRefresh, appended by
	// checkWetherRegisted, and redrawn through refreshData(mDats).
	List<_SinaUserInfo> mDats;
	private SuperListview lv_list;
	private SinaFriendsViewAdapter mAdapter;
	// Set when a friends page comes back with no users, so onMoreAsked stops asking; onRefresh
	// resets it.
	private boolean noMore;
	// Paging state passed to sinaWeibo.listFriend; currentPage is reset to 0 on refresh and goes
	// up by one on each load-more, with 20 entries asked per page.
	private int pageSize = 20,currentPage = 0;
	private static final int ACTION_SINAWEIBO = 1;
	SinaWeibo sinaWeibo;
	// Written by the row click listener just before a follow or unfollow request, which copies
	// both values at its start.
	private int refreshPosition, refreshttstatus;
	private DbUtils db;
	private Button bt_bindAccount;

	// Message codes: 0 attaches the adapter if needed and redraws the list, 10 only hides the
	// load-more spinner, 2 and 6 apply a follow or unfollow success using obj as the row and arg1
	// as its new state, 22 and 62 report failures, and 1 and 100 only show toasts; every message
	// is dropped once the fragment has no activity.
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// The adapter is attached lazily because initView attaches it only on the
				// unauthorized path.
				if (lv_list.getAdapter() == null) {
					lv_list.setAdapter(mAdapter);
				}
				mAdapter.refreshData(mDats);
				lv_list.hideMoreProgress();
				break;
			case 1:
				CommonTools.showShortToast(getActivity().getApplicationContext(), "该帐号已经绑定过了");
				break;
			case 100:
				DialogUtil.dimissLoading();
				CommonTools.showShortToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.network_bad_erro));
				break;
			case 10:
				lv_list.hideMoreProgress();
				break;
			case 2:
				DialogUtil.dimissLoading();
				CommonTools.showShortToast(getActivity().getApplicationContext(), "关注成功！");
				// The row and state were taken by the request when it started.
				((_SinaUserInfo) msg.obj).setAttstatus(msg.arg1);
				mAdapter.refreshData(mDats);
				break;
			case 22:
				DialogUtil.dimissLoading();
				CommonTools.showShortToast(getActivity().getApplicationContext(), "关注失败！");
				break;
			case 6: // cancel
				DialogUtil.dimissLoading();
				CommonTools.showShortToast(getActivity().getApplicationContext(),"取消关注成功");
				((_SinaUserInfo) msg.obj).setAttstatus(msg.arg1);
				mAdapter.refreshData(mDats); //刷新数据
				break;
			case 62: // cancel
				DialogUtil.dimissLoading();
				CommonTools.showShortToast(getActivity().getApplicationContext(),"取消关注失败");
				break;
			default:
				break;
			}
		};
	};
	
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
		// Frees each loaded friend's large avatar from the memory cache, keyed by its URL; mDats
		// exists here because onCreateView created it.
		for (_SinaUserInfo user : mDats) {
			LruHelper.clearMemoryCahce(user.getAvatar_large());
		}
	}
	
	public void clear() {
		// Drops all pending messages and posted runnables, the same step onDestroy takes, so a
		// caller can stop pending UI updates early.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = LayoutInflater.from(getActivity())
				.inflate(R.layout.fragment_invite_friend_sina, null);
		
		bt_bindAccount = (Button) mView.findViewById(R.id.bt_bindAccount);
		bt_bindAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sinaWeibo is set in initView, which runs from onActivityCreated after this view
				// is built, so it exists before a tap; an already authorized user gets no action.
				if (!sinaWeibo.isValid()) {//如果未授权，跳转至授权页面
					auth();
				}
			}
		});
		
		lv_list = (SuperListview) mView.findViewById(R.id.lv_list);
	    lv_list.setRefreshListener(this);
		lv_list.setRefreshingColor(android.R.color.holo_orange_light, android.R.color.holo_blue_light, 
				                   android.R.color.holo_green_light, android.R.color.holo_red_light);
		lv_list.setupMoreListener(this, 1);
		
		// Created here so the adapter and every later step share this same list instance.
		mDats = new ArrayList<_SinaUserInfo>();
		mAdapter = new SinaFriendsViewAdapter(
				getActivity().getApplicationContext(), mDats);
		mAdapter.setClickListner(new SinaFriendsViewAdapter.ClickListener() {
			@Override
			public void onClick(View v, int position, int attstatus) {
				_SinaUserInfo ido = mDats.get(position);
				// Unregistered friends get the invite screen with their Weibo name; registered
				// ones toggle their follow state.
				if(ido.getStatus() == 0) {//0 未注册
					String name = ((_SinaUserInfo) mAdapter.getItem(position)).getName();
					Bundle data = new Bundle();
					data.putString("name", name);
					
					openActivity(SinaWeiBoInviteIdoFragmentActivity.class, data);
				} else {
					// States 1 and 3 mean a follow is sent, moving 1 to 2 and 3 to 4; the other
					// branch unfollows, moving 2 to 1 and 4 to 3. For example, tapping a row at
					// state 3 sends requestAddAttention, and on success the handler sets that row
					// to 4.
					if(attstatus == 1 || attstatus == 3) {
						// The tapped position and target state are stored for the request, which
						// takes the row and state with it so the handler can apply them once it
						// succeeds.
						refreshPosition = position;
						if(attstatus == 1) {
							refreshttstatus = 2;
						} else if(attstatus == 3) {
							refreshttstatus = 4;
						}
						requestAddAttention(ido.getIdInVelritecServer());
					} else {
						refreshPosition = position;
						if(attstatus == 2) {
							refreshttstatus = 1;
						} else if(attstatus == 4) {
							refreshttstatus = 3;
						}
						cancelAttention(ido.getIdInVelritecServer());
					}
				}
			}
		});
		
		return mView;
	}
	
	//发微博
	protected void sendWeiBo(String content) {
		// Replaces the shared sinaWeibo field with a new activity-bound instance that carries this
		// method's own listener, so later paging calls set platformActionListener again before
		// use.
		sinaWeibo = new SinaWeibo(getActivity());
		sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onCancel(Platform platform, int action) {
				LogUtils.i("onError" + action);
			}
			
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				LogUtils.i("onError" + action);
				throwable.printStackTrace();
				// The callback runs on an SDK thread, so the toast is shown through mHandler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CommonTools.showShortToast(getActivity().getApplicationContext(),
								"邀请失败！");
					}
				});
			}
			
			@Override
			public void onComplete(Platform weibo, int action,HashMap<String, Object> res) {
				LogUtils.i(res.toString());
				
				// Success is shown the same way as failure, through mHandler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CommonTools.showShortToast(getActivity().getApplicationContext(),
								"邀请成功！");
					}
				});
			}
		});
	
		String url = "https://api.weibo.com/2/statuses/update.json"; // 接口地址
		String method = "POST"; // 发送的HTTP的请求方法
		short customerAction = 1;
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("status", content);
		// The content goes as the "status" value of a POST to the Weibo status update endpoint,
		// with the result reported to the listener above.
		sinaWeibo.customerProtocol(url, method, customerAction, values, null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending messages are removed first so none touch the views after destruction; ShareSDK
		// is stopped here because initView started it.
		mHandler.removeCallbacksAndMessages(null);
		ShareSDK.stopSDK(); //停止ShareSDK
	}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initView() {
		// Runs from onActivityCreated, after onCreateView, so lv_list and mAdapter already exist
		// when used below.
		ShareSDK.initSDK(getActivity()); //初始化ShareSDK
		db = DbUtils.create(getActivity().getApplicationContext(), Constant.dbName);
		
		sinaWeibo = new SinaWeibo(getActivity().getApplicationContext());
		LogUtils.i("sinaWeibo.isValid()-->"+sinaWeibo.isValid());
		if(sinaWeibo.isValid()) {//authed, initial the list
			listFriend();
		} else {//to do auth
			// Without authorization the empty adapter is attached so the list shows nothing until
			// the bind button starts auth.
			lv_list.setAdapter(mAdapter);
		}
	}

	@Override
	public void onRefresh() {
		// A refresh restarts from page 0 with an empty list; the page returned comes back through
		// platformActionListener and is appended again by checkWetherRegisted.
		noMore = false;
		currentPage = 0;
		mDats.clear();
		sinaWeibo.setPlatformActionListener(platformActionListener);
		sinaWeibo.listFriend(pageSize, currentPage, null);
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		// Each load-more asks for the next page; once an empty page has set noMore, only the
		// spinner is hidden.
		if (!noMore) {
			currentPage++;
			sinaWeibo.setPlatformActionListener(platformActionListener);
			LogUtils.i("currentPage=" + currentPage + ", pageSize=" + pageSize);
			sinaWeibo.listFriend(pageSize, currentPage, null);
		} else {
			lv_list.hideMoreProgress();
		}
	}
	
	public void auth() {
		// On success the friend list is loaded right away; errors and cancellation are only
		// logged, so the list stays empty.
		sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				LogUtils.e("授权onError" + throwable.toString());
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				listFriend();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				LogUtils.e("授权onCancel");
			}
		});
		sinaWeibo.authorize();
	}
	
	// Shared by listFriend, onRefresh and onMoreAsked; each friends page passes through onComplete
	// here.
	PlatformActionListener platformActionListener = new PlatformActionListener() {
		
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			throwable.printStackTrace();
		}
		
		@Override
		public void onComplete(Platform weibo, int action, HashMap<String, Object> res) {
			LogUtils.e(res.toString());
			
			SinaIdoInfo info = new SinaIdoInfo();
			// Parses the SDK result map into the page's friend entries.
			info.mapToInfo(res);
			try {
				// Finds the local account row for the current user by phone and id; a missing row
				// is inserted with the Weibo user name, and an existing one gets only its "sina"
				// column updated. This runs for every page received.
				AccountInfo isExits = db.findFirst(Selector
						.from(AccountInfo.class)
						.where("phone", "=",
								MilkApplication.getInstance().getUserInfo()
										.getPhone())
						.and(WhereBuilder.b("_id", "=", MilkApplication
								.getInstance().getUserInfo().getId())));
				if (isExits == null) {
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.setPhone(MilkApplication.getInstance().getUserInfo().getPhone());
					accountInfo.setSina(weibo.getDb().getUserName());
					accountInfo.setUserid(MilkApplication.getInstance().getUserInfo().getId());
					db.saveBindingId(accountInfo);
				} else {
					isExits.setSina(weibo.getDb().getUserName());
					db.update(isExits,
							WhereBuilder.b("_id", "=", MilkApplication
									.getInstance().getUserInfo().getId()),
							"sina");
				}
				
				// The Weibo user id and the auth data built from the platform's stored credentials
				// are sent to the server on every page as well.
				String id = weibo.getDb().getUserId();
				String weiboCode = ThirdAuthUtil.sinaJsonAuth(weibo.getDb());
				bindToVelritec(id,weiboCode);
				
				List<_SinaUserInfo> newDatas = info.getUsers();
				// A non-empty page goes to the server check; an empty page marks the end of paging
				// and sends message 10 to stop the spinner.
				if (!ListUtils.isEmpty(newDatas))
					checkWetherRegisted(newDatas);
				else {
					noMore = true;
					mHandler.sendMessage(mHandler.obtainMessage(10));
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onCancel(Platform platform, int action) {
			
		}
	};
	
	/**
	 * 获取新浪微博好友列表
	 * */
	private void listFriend() {
		sinaWeibo = new SinaWeibo(getActivity());
		sinaWeibo.setPlatformActionListener(platformActionListener);
		sinaWeibo.listFriend(pageSize, currentPage, null);
	}

	/**
	 * 检查新浪微博好友是否已在服务器注册
	 * */
	private void checkWetherRegisted(List<_SinaUserInfo> idos) {
		// Builds one {"weibo": idstr} object per friend, in the same order as idos, so the server
		// reply can be matched by position.
		JSONArray array = new JSONArray();
		for (_SinaUserInfo info : idos) {
			JSONObject job = new JSONObject();
			try {
				job.put("weibo", info.getIdstr());     //第三方信息的Id
				array.put(job);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		String content = array.toString();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("content",content);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				PortURL.checkSinaweibo,
				params,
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
						//保存服务器返回数据的顺序跟本地从新浪微博获取数据顺序是一致的
						//分别保存在两个集合里，然后进行组装
						GsonBuilder builder = new GsonBuilder();
					    builder.excludeFieldsWithoutExposeAnnotation();
					    Gson gson = builder.create();
					    // Entry i of the reply is paired with idos.get(i): the server supplies id,
					    // status and attstatus, and the Weibo page supplies avatar and name. For
					    // example, the third reply entry gets the third friend's name. A reply
					    // longer than idos would run past its end.
					    _WeiboUserInTransuerResultInfo resultInfo = gson.fromJson(responseInfo.result, _WeiboUserInTransuerResultInfo.class);
					    if (resultInfo.getResult().getCode().equals("200")) {
					    	int i = 0;
					    	for(WeiboUserInTransuerInfo info: resultInfo.getData()) {
					    		_SinaUserInfo user = new _SinaUserInfo();
					    		user.setAttstatus(info.getAttstatus());
					    		user.setId(info.getId());
					    		user.setAvatar_large(idos.get(i).getAvatar_large());
					    		user.setStatus(info.getStatus());
					    		user.setName(idos.get(i).getName());
					    		
					    		mDats.add(user);
					    		i++;
					    	}
					    	
					    	mHandler.sendMessage(mHandler.obtainMessage(0));
					    } else {
					    	// On a non-200 code nothing is appended; the adapter is only attached
					    	// so the list can show.
					    	if(lv_list.getAdapter() == null) {
					    		lv_list.setAdapter(mAdapter);
					    	}
					    }
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure is shown to the user only when it is a failed connection to
						// the host; other failures are silent.
						if (getActivity() != null && msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getActivity().getApplicationContext(),
									"无法连接到服务器");
						}
					}
				});

	}
	
	/**
	 * 向服务器绑定账号
	 */
	private void bindToVelritec(String uid,String weiboCode) {
		RequestParams params = new RequestParams();
		LogUtils.i("sina:"+"weiboCode-->"+weiboCode);
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		params.addBodyParameter("weibo", uid);
		params.addBodyParameter("weiboCode", weiboCode);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				PortURL.bindingSinaweibo, 
				params , 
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
						SimpleResultInfo resultInfo = gson.fromJson(responseInfo.result,SimpleResultInfo.class);
						// On a 200 code the list is redrawn with the current mDats, and message 0
						// redraws it again and hides the load-more spinner.
						if(resultInfo.getResult().getCode().equals("200")) {
							if(lv_list.getAdapter() == null) {
					    		lv_list.setAdapter(mAdapter);
					    	}
							mAdapter.refreshData(mDats);
							mHandler.sendMessage(mHandler.obtainMessage(0));
					    }
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// As in the registration check, only a host connection failure shows a
						// toast.
						if (getActivity() != null && msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getActivity().getApplicationContext(),
									"无法连接到服务器");
						}
					}
				});
	}
	
	/**
	 * 关注好友
	 * */
	private void requestAddAttention(int userid) {
		// The loading dialog is closed by handler case 2 or 22, or by the non-200 branch below.
		DialogUtil.showLoading(getActivity(), "正在加关注", true);
		// A later tap or a refresh changes the fields, so this request keeps its own row and state.
		final _SinaUserInfo row = mDats.get(refreshPosition);
		final int status = refreshttstatus;

		RequestParams params = new RequestParams();
		params.addBodyParameter("token",
				MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("userid", userid + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				PortURL.addAttention, 
				params , 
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
						_AddAttentionResultInfo resultInfo = gson.fromJson(responseInfo.result,_AddAttentionResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200")) {//关注成功
							// The app-wide follow count goes up by one before the row update is
							// posted.
							int attentions = MilkApplication.getInstance().getUserInfo().getAttentions()+1;  //更新自己的关注数
							MilkApplication.getInstance().getUserInfo().setAttentions(attentions);
							Message mess = mHandler.obtainMessage();
							mess.what = 2;
							mess.obj = row;
							mess.arg1 = status;
							mHandler.sendMessage(mess);
						} else if (getActivity() != null) {
							// A failed request shows the server code and detail instead of the
							// handler message, while the screen is there.
							CommonTools.showShortToast(getActivity().getApplicationContext(),
									"" + resultInfo.getResult().getCode() + ", "+ resultInfo.getResult().getDetail());
							DialogUtil.dimissLoading();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure always sends code 22, which closes the dialog and
						// shows the failure toast, and a connection failure adds a second toast.
						mHandler.sendEmptyMessage(22);
						if (getActivity() != null && msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getActivity().getApplicationContext(),
									"无法连接到服务器");
						}
					}
				});
	}
	
	/**
	 * 取消关注好友(自己不再关注别人)
	 * */
	private void cancelAttention(int userid) {
		// Mirrors requestAddAttention: the row and the target state are copied now so the success
		// message applies them even after later taps or a refresh.
		DialogUtil.showLoading(getActivity(), "正在取消关注", true);
		final _SinaUserInfo row = mDats.get(refreshPosition);
		final int status = refreshttstatus;
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",
				MilkApplication.getInstance().getUserInfo().getToken());
		params.addBodyParameter("userid", userid + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, 
				PortURL.cancelAttention, 
				params , 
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
						_AddAttentionResultInfo resultInfo = gson.fromJson(responseInfo.result,_AddAttentionResultInfo.class);
						if (resultInfo.getResult().getCode().equals("200")) {//取消关注成功
							// The app-wide follow count goes down by one on success.
							int attentions = MilkApplication.getInstance().getUserInfo().getAttentions()-1;  //更新自己的关注数
							MilkApplication.getInstance().getUserInfo().setAttentions(attentions);
							Message mess = mHandler.obtainMessage();
							mess.what = 6;
							mess.obj = row;
							mess.arg1 = status;
							mHandler.sendMessage(mess);
						} else if (getActivity() != null) {
							// A non-200 code shows the server code and detail and closes the
							// dialog itself, without a handler message.
							CommonTools.showShortToast(getActivity().getApplicationContext(),
									"" + resultInfo.getResult().getCode() + ", "+ resultInfo.getResult().getDetail());
							DialogUtil.dimissLoading();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Code 62 closes the dialog and shows the unfollow failure toast.
						mHandler.sendEmptyMessage(62);
						if (getActivity() != null && msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getActivity().getApplicationContext(),
									"无法连接到服务器");
						}
					}
				});
	}
}
