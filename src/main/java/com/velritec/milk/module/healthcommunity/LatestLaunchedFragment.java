/*
 * Shows one tab of a paged list of launched products, picked by the "title" argument. onCreate
 * reads the title, onCreateView inflates the list and its empty notice, and onActivityCreated runs
 * initData, so initData can rely on both. initData takes the matching list from the arguments and
 * posts message 1 to the handler. The handler binds the list, switches between the list and the
 * empty notice, and broadcasts an Intent whose action is the title. onDestroy drops pending
 * messages and then clears the images cached for the list's URLs.
 */
package com.velritec.milk.module.healthcommunity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.utils.BitmapHelp;
import com.velritec.utils.HttpHelper;
import com.velritec.utils.ListUtils;
import com.velritec.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LatestLaunchedFragment extends Fragment {
	
	/**
	 * Comes from the fragment arguments in initData. clearImage sets it to null.
	 */
	private List<LatesLaunchedInfo> mDatas;
	private ListView mListView;
	private LatestLaunchedAdapter mAdapter;
	private TextView tv_empty;
	private static final String TAG = "LatestLaunchedFragment";
	/**
	 * These three values travel as the "whichFragment" extra of the broadcast.
	 */
	public static final int LATEST = 0;// 最新上线
	public static final int YESTERDAY = 1;// 昨日上线
	public static final int LAST = 2;// 最后抢购
	/**
	 * Holds the tab title. It selects the argument key and the request URL, and it is also the
	 * broadcast action.
	 */
	String which;
	String pid;
	String iid;
	public BitmapHelp bitmapHelp;
	Activity activity;
	boolean empty = true;
	public int whichFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If there is no "title" argument, which stays null and the equals calls in initData
		// throw.
		which = (String) getArguments().get("title");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Kept because initData and the handler's broadcast need the host activity.
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// For each item, its URL is removed from the ImageLoader memory cache and from
		// bitmapHelp's caches. The no-argument clearCache runs once per item.
		for (LatesLaunchedInfo info : mDatas) {
			MemoryCacheUtils.removeFromCache(info.getUrl(), ImageLoader
					.getInstance().getMemoryCache());
			bitmapHelp.getBitmapUtils().clearMemoryCache(info.getUrl());// 清楚内存中的图片
			bitmapHelp.getBitmapUtils().clearCache(info.getUrl());// 清除本地中的图片
			bitmapHelp.getBitmapUtils().clearCache();// 清除本地中的图片
		}
		mAdapter.clearMemoryCahce();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Both branches do the same thing: if the list is empty, post message 0, which only
		// rebinds the adapter.
		if (isVisibleToUser) {
			if (ListUtils.isEmpty(mDatas))
				handler.obtainMessage(0).sendToTarget();
		} else {
			if (ListUtils.isEmpty(mDatas))
				handler.obtainMessage(0).sendToTarget();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so it is never attached to container.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.latest_launched_fragment, null);
		mListView = (ListView) view
				.findViewById(R.id.lastest_launched_fragment_lv_items);
		tv_empty = (TextView) view.findViewById(R.id.emptyNotice);
		// Taps on rows do nothing.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		return view;
	}
	
	private void initData() {
		// If the title matches none of the three cases, this empty list stays, and message 1 shows
		// the empty notice.
		mDatas = new ArrayList<LatesLaunchedInfo>();
		// pid and iid are used only by newLine, sent as "ipid" and "iid".
		pid = activity.getIntent().getStringExtra("pid");
		iid = activity.getIntent().getStringExtra("id");
		bitmapHelp = BitmapHelp.getInstance(activity.getApplicationContext());
		mAdapter = new LatestLaunchedAdapter(activity, bitmapHelp);
		mListView.setAdapter(mAdapter);
		
		// The result is discarded.
		activity.getIntent().getStringExtra("pid");
		
		// "最新上线" maps to LATEST (0) and "mNewLineDatas". "昨日上线" maps to YESTERDAY (1) and
		// "mYesterLines". "最后疯抢" maps to LAST (2) and "mFinallyupLine".
		if (which.equals("最新上线")) {
			whichFragment = LATEST;
			// If the key is absent, mDatas becomes null.
			mDatas = (List<LatesLaunchedInfo>) getArguments()
					.getSerializable("mNewLineDatas");
		} else if (which.equals("昨日上线")) {
			whichFragment = YESTERDAY;
			mDatas = (List<LatesLaunchedInfo>) getArguments()
					.getSerializable("mYesterLines");
		} else if (which.equals("最后疯抢")) {
			whichFragment = LAST;
			mDatas = (List<LatesLaunchedInfo>) getArguments().getSerializable(
					"mFinallyupLine");
		}
		// Posting the work means the binding and broadcast run in a later pass of the handler's
		// looper, not inside onActivityCreated.
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}
	
	/**
	 * Only non-empty URLs are evicted, each from memory and from disk. The whole bitmapHelp memory
	 * cache is then cleared.
	 */
	public void clearImage() {
		if (!ListUtils.isEmpty(mDatas)) {
			for (int i = 0; i < mDatas.size(); i++) {
				if (!StringUtils.isEmpty(mDatas.get(i).getUrl())) {
					MemoryCacheUtils.removeFromCache(mDatas.get(i).getUrl(),
							ImageLoader.getInstance().getMemoryCache());
					bitmapHelp.getBitmapUtils()
							.clearMemoryCache(mDatas.get(i).getUrl());// 清楚内存中的图片
					bitmapHelp.getBitmapUtils().clearCache(
							mDatas.get(i).getUrl());// 清除本地中的图片
				}
			}
		}
		bitmapHelp.getBitmapUtils().clearMemoryCache();
		mDatas = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This runs before clearImage nulls mDatas, so a queued message 1 cannot rebind a null
		// list.
		handler.removeCallbacksAndMessages(null);
		clearImage();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Receivers registered for this title's action get the "empty" and "whichFragment"
			// extras.
			Intent intent = new Intent(which);
			switch (msg.what) {
				// Message 0 rebinds only. It does not change visibility or send a broadcast.
				case 0:
					mAdapter.refreshData(mDatas);
					break;
				
				case 1:
					mAdapter.refreshData(mDatas);
					if (!ListUtils.isEmpty(mDatas)) {
						tv_empty.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						tv_empty.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
					// The flag depends only on the message: 1 sends false and 12 sends true,
					// whatever the list size. whichFragment is set from the title in initData.
					empty = false;
					intent.putExtra("empty", empty);
					intent.putExtra("whichFragment", whichFragment);
					activity.sendBroadcast(intent);
					break;
				case 12:
					// A null list is replaced by an empty one, so the empty notice is shown.
					if (mDatas == null)
						mDatas = new ArrayList<LatesLaunchedInfo>();
					mAdapter.refreshData(mDatas);
					if (!ListUtils.isEmpty(mDatas)) {
						tv_empty.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						tv_empty.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
					empty = true;
					intent.putExtra("empty", empty);
					intent.putExtra("whichFragment", whichFragment);
					activity.sendBroadcast(intent);
					break;
				default:
					break;
			}
		};
	};
	
	/**
	 * Posts token, iid and ipid to the URL chosen by the title, and sets whichFragment the same
	 * way initData does. On failure it posts message 11.
	 */
	private void newLine() {
		HttpHelper httpHelper = new HttpHelper();
		Map<String, String> mapParams = new HashMap<String, String>();
		// Appending "" turns a null token into the text "null".
		mapParams.put("token",
				MilkApplication.getInstance().getUserInfo().getToken() + "");
		mapParams.put("iid", iid);
		mapParams.put("ipid", pid);
		if (which.equals("最新上线")) {
			whichFragment = LATEST;
			httpHelper.SetHttpParams(PortURL.newLine, mapParams, "UTF-8");
		} else if (which.equals("昨日上线")) {
			whichFragment = YESTERDAY;
			httpHelper.SetHttpParams(PortURL.yesterLine, mapParams, "UTF-8");
		} else if (which.equals("最后疯抢")) {
			whichFragment = LAST;
			httpHelper.SetHttpParams(PortURL.finallyupLine, mapParams, "UTF-8");
		}
		httpHelper
				.setOnHttpResultListener(new HttpHelper.onHttpResultListener() {
					
					@Override
					public void onFinishListenr(int StatusCode, String Result) {
					}
					
					@Override
					public void onFailListenr(int StatusCode) {
						Message msg = handler.obtainMessage();
						msg.what = 11;
						handler.sendMessage(msg);
					}
				});
		httpHelper.StartConnect("POST");
	}
	
}
