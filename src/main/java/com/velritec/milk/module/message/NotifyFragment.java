/*
 * Loads the signed-in user's grouped notifications and lists them by category, opening a detail
 * screen when a row is tapped. onCreateView wires the list in findViewById and then calls
 * initView, which either shows an empty list for a guest or POSTs the user's token to PortURL.msg.
 * A successful response fills mDatas and hands it to NotifyAdapter. A tap clears that category's
 * counter in MilkApplication, and the refresh in onResume then redraws the badge without it.
 */
package com.velritec.milk.module.message;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.utils.CommonTools;
import com.velritec.utils.ListUtils;
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: NotifyFragment
 */
@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class NotifyFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
	private SuperListview lv_list;
	private NotifyAdapter mAdapter;
	/**
	 * Fragment-side copy of the server entries; row positions in the list index straight into it,
	 * both in the click listener and in the adapter.
	 */
	private List<MessageInfo> mDatas;
	public View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.fragment_notify, null);
		// findViewById must run before initView, because initView uses lv_list.
		findViewById();
		initView();
		return mRootView;
	}

	@Override
	protected void findViewById() {
		lv_list = (SuperListview) mRootView.findViewById(R.id.lv_list);
		lv_list.setRefreshListener(this);
		lv_list.setRefreshingColor(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		lv_list.setupMoreListener(this, 1);
		// Both flags are false, so image loading keeps running while the list scrolls or flings.
		lv_list.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, false));
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Each message type opens its own detail screen, with that type's messages passed
				// under "MessageDetails". The cast works only if the runtime list object is
				// Serializable.
				if (mDatas.get(position).getType() == 1) {
					List<MessageDetailInfo> infos = mDatas.get(position)
							.getMsgs();
					Bundle bl = new Bundle();
					bl.putSerializable("MessageDetails",
							(Serializable) infos);
					openActivity(AttentionMessageActivity.class, bl);
					// Setting the counter to 0 makes the badge for this category hide the next
					// time the adapter draws, which happens in onResume after the detail screen
					// closes.
					MilkApplication.getInstance().setMessageCount("Guangzhu_Str", 0);
				} else if (mDatas.get(position).getType() == 4) {
					List<MessageDetailInfo> infos = mDatas.get(position)
							.getMsgs();
					Bundle bl = new Bundle();
					bl.putSerializable("MessageDetails",
							(Serializable) infos);
					openActivity(FabuMessageActivity.class, bl);
					MilkApplication.getInstance().setMessageCount("Fabu_Str", 0);
				} else if (mDatas.get(position).getType() == 3) {
					List<MessageDetailInfo> infos = mDatas.get(position)
							.getMsgs();
					Bundle bl = new Bundle();
					bl.putSerializable("MessageDetails",
							(Serializable) infos);
					// Types 3 and 6 open the same screen, so the "type" extra tells
					// PayMessageActivity which kind of row is shown; only type 6 rows there
					// respond to taps.
					bl.putInt("type", 3);
					openActivity(PayMessageActivity.class, bl);
					MilkApplication.getInstance().setMessageCount("Zhifu_Str", 0);
				} else if (mDatas.get(position).getType() == 6) {
					List<MessageDetailInfo> infos = mDatas.get(position)
							.getMsgs();
					Bundle bl = new Bundle();
					bl.putInt("type", 6);
					bl.putSerializable("MessageDetails",
							(Serializable) infos);
					openActivity(PayMessageActivity.class, bl);
					MilkApplication.getInstance().setMessageCount(
							"Preferential_Str", 0);
				} else if (mDatas.get(position).getType() == 5) {
					List<MessageDetailInfo> infos = mDatas.get(position)
							.getMsgs();
					Bundle bl = new Bundle();
					bl.putSerializable("MessageDetails",
							(Serializable) infos);
					openActivity(DingnaiMessageActivity.class, bl);
					MilkApplication.getInstance().setMessageCount("Dingnai_Str", 0);
				} else if (mDatas.get(position).getType() == 2) {
					List<MessageDetailInfo> infos = mDatas.get(position)
							.getMsgs();
					Bundle bl = new Bundle();
					bl.putSerializable("MessageDetails",
							(Serializable) infos);
					openActivity(CommentMessageActivity.class, bl);
					MilkApplication.getInstance().setMessageCount("Pinglun_Str", 0);
				}
			}
		});
	}

	@Override
	protected void initView() {
		mDatas = new ArrayList<MessageInfo>();
		mAdapter = new NotifyAdapter(getActivity().getApplicationContext());
		// With no user info there is no token to send, so a guest gets an empty adapter right
		// away. A signed-in user's adapter is attached only after a successful response.
		if (MilkApplication.getInstance().getUserInfo() == null) {
			lv_list.setAdapter(mAdapter);
			mAdapter.refreshData(mDatas);
		} else {
			requestSystemMessage();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onCreateView, so mAdapter already exists here. Redrawing from mDatas
		// picks up any counters that were reset while a detail screen was open.
		mAdapter.refreshData(mDatas);
	}

	/**
	 * Needs non-null user info, because the token is read from it; initView and onRefresh check
	 * this before calling.
	 */
	private void requestSystemMessage() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.msg, params,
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
						// Gson then fills only fields marked with @Expose, so any other fields of
						// the response classes stay at their defaults.
						gsonb.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gsonb.create();
						_MessageResultInfo info = gson.fromJson(
								responseInfo.result, _MessageResultInfo.class);
						// The result code is compared as the string "200"; any other code shows a
						// toast with the code and detail instead of changing the list.
						if (info.getResult().getCode().equals("200")) {
							if (!ListUtils.isEmpty(info.getData())) {
								lv_list.hideMoreProgress();
								mDatas.clear();
								mDatas.addAll(info.getData());
								// Walking backwards means removing index i never shifts an index
								// still to be checked. For example, with three entries where index
								// 1 is empty, removal leaves index 0 in place. Once every empty
								// entry is gone, the adapter's count matches mDatas.
								for (int i = mDatas.size() - 1; i >= 0; i--) {
									if (ListUtils
											.isEmpty(mDatas.get(i).getMsgs())) {
										mDatas.remove(i);
									}
								}
								// The adapter is attached again on each successful load, including
								// the first time for a signed-in user.
								lv_list.setAdapter(mAdapter);
								mAdapter.refreshData(mDatas);
							} else {
								lv_list.hideMoreProgress();
							}
						} else if (getActivity() != null) {
							CommonTools.showShortToast(getActivity()
									.getApplicationContext(),
									info.getResult().getCode() + ", "
											+ info.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a failed connection to the host produces a toast; other failures
						// leave the list as it was without any message.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")
								&& getActivity() != null) {
							CommonTools.showShortToast(getActivity()
									.getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		// No paging: the more-progress indicator is hidden as soon as it is asked for.
		lv_list.hideMoreProgress();
	}

	@Override
	public void onRefresh() {
		// A guest's pull-to-refresh just redraws the local list, because there is no token to
		// send.
		if (MilkApplication.getInstance().getUserInfo() == null) {
			mAdapter.refreshData(mDatas);
			return;
		}
		requestSystemMessage();
	}

}
