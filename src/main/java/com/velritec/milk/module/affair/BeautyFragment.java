/*
 * Shows a paged image list in a pull-to-refresh list and opens the full-size images in a pager
 * when an item is tapped. The first load runs from setUserVisibleHint once the fragment is shown,
 * through initView, which builds the adapter and listeners and requests the first page. getImage
 * posts each request, and its callback appends the page to mDatas, redraws the adapter and
 * switches between the list and the empty text. Pull-down, pull-up and reload each reset or move
 * the shared page counter and call getImage again with start = pages * 20 + 1.
 */
package com.velritec.milk.module.affair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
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
import com.velritec.milk.base.BaseFragment;
import com.velritec.milk.base.PortURL;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.WindowManagerUtil;
import com.velritec.utils.photoview.PhotoViewViewPagerActivity;
import com.velritec.utils.pla.lib.internal.PLA_AdapterView;
import com.velritec.utils.pla.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an image list in a pull-to-refresh list, fetched 20 items per request. Data loads the
 * first time the fragment becomes visible (a second load while the first reply is due would list
 * every picture twice).
 */
public class BeautyFragment extends BaseFragment implements XListView.IXListViewListener {
	private BeautyAdapter mAdapter = null;// 适配器
	private XListView mXListView = null;// 下拉刷新控件
	private View mView;

	private List<BeautyInfo> mDatas;

	/**
	 * Gate read by getImage: no request is sent while it is 3. It starts at 0, onLoadMore sets it
	 * to 4, and every message handled by mHandler sets it to 3.
	 */
	public int RefreshOrMoreStatus = 0;
	/**
	 * Zero-based page counter. Page n asks for items from n * 20 + 1, so page 2 starts at item 41.
	 * Failed replies step it back by one so that the same page is asked for again.
	 */
	private int pages = 0;
	/**
	 * Sent as startTime with every request; nothing here changes it from its starting value.
	 */
	private String mStartTime = "";
	private int requestPage = 1;
	private String typeid="";
	/**
	 * Set once a reply carries no items, after which onLoadMore only closes its footer. Refresh
	 * and reload clear it.
	 */
	private boolean noMore;
	private TextView empty;
	/**
	 * Guards initView so that the list is built and fetched once per fragment instance.
	 */
	private boolean mHasLoadedOnce  = false;
	ProgressBar pb_progressbar;//加载图标

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.imageinformation_view, null);
		empty = (TextView) mView.findViewById(R.id.empty);
		mXListView = (XListView) mView.findViewById(R.id.imageinformation_xl_list);
		pb_progressbar = (ProgressBar) mView.findViewById(R.id.pb_progressbar);
		return mView;
	}
	
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
  	// Loads only when the fragment is visible, the hint says visible and no load has run yet. The
  	// flag is set before initView so that a repeated hint during setup cannot start a second load.
  	if (this.isVisible()) {
          // we check that the fragment is becoming visible
  				if (isVisibleToUser && !mHasLoadedOnce) {
  						mHasLoadedOnce = true;
  	          initView();
  	      }
      }
  }
  	
  @Override
  public void onDestroy() {
  	super.onDestroy();
  	// Drops pending messages so that handleMessage cannot touch the list after the fragment is
  	// gone.
  	mHandler.removeCallbacksAndMessages(null);
  	// mDatas is null when initView never ran, for example when the fragment was never shown.
  	if (mDatas != null) {
  		for(BeautyInfo item:mDatas){
  			 LruHelper.clearMemoryCahce(item.getSmallimg());
  		}
  	}
  	
  	LogUtils.e("onDestroy");
  }
  
  @Override
  public void onDestroyView() {
  	super.onDestroyView();
  	LogUtils.e("onDestroyView");
  }
	
	

	@Override
	protected void findViewById() {

	}

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {   
      super.onActivityCreated(savedInstanceState);
      // Passes true so that the load depends only on isVisible() and the flag, without waiting for
      // a hint from the container.
      setUserVisibleHint(true);
  
  }

	@Override
	protected void initView() {
		mDatas = new ArrayList<BeautyInfo>();
		 WindowManagerUtil managerUtil=new WindowManagerUtil(getActivity());
		//设置Adapter
		mAdapter = new BeautyAdapter(getActivity().getApplicationContext(),managerUtil);
		mXListView.setAdapter(mAdapter);
	
		mXListView.setPullLoadEnable(true);
		// 设置上下拉刷新回调
		mXListView.setXListViewListener(this);
		
		mXListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent,
					View view, int position, long id) {
				 Intent intent = new Intent(getActivity(),
						 PhotoViewViewPagerActivity.class);
					ArrayList<String> urls = new ArrayList<String>();
					for (BeautyInfo item : mDatas) {
						urls.add(item.getBigimg());
					}
				  // Positions are treated as one ahead of the mDatas index, so tapping position 1
				  // opens the first URL in the pager.
				  intent.putExtra("CurrentPosition", position-1);
				  intent.putStringArrayListExtra("ImageUris", urls);
				  startActivity(intent);
			}
		});
		 // pages is 0 here, so the first request starts at item 1.
		 getImage(pages * 20 + 1, mStartTime);
	
	}
	
	public void refreshData() {
	    if (mAdapter != null && mDatas != null) {
	    	mAdapter.reFreshData(mDatas);
	    }
	}

	// ///////////////////////////////////////////////////
	// 下拉刷新和上拉加载

	@Override
	public void onRefresh() {
		// Clears before the request, so the reply to page 0 replaces the list rather than
		// extending it.
		mDatas.clear();
		pages=0;
		noMore = false;
		getImage(pages * 20 + 1, mStartTime);
		
	}

	@Override
	public void onLoadMore() {
		if (!noMore) {
			RefreshOrMoreStatus = 4;
			pages++;
			getImage(pages * 20 + 1, mStartTime);
		} else {
			// Nothing is left to load, so only the loading footer is closed.
			mXListView.stopLoadMore();
		}
	}
	
	public void reload(String ids) {
		// The new type id goes with every later request. The loading dialog blocks input until
		// either callback dismisses it.
		typeid = ids+"";
	    pages = 0;
	    noMore = false;
	    mDatas.clear();
	    LogUtils.e("ids="+ids);
	    DialogUtil.showLoading(getActivity(), "正在加载...",false);
	    getImage(pages * 20 + 1, mStartTime);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mXListView.stopRefresh();
			mXListView.stopLoadMore();
			// Any message closes refresh and load-more and sets the gate to 3, which blocks
			// getImage until onLoadMore sets it to 4. Only what 8 also redraws the adapter.
			RefreshOrMoreStatus = 3;
			
			if (msg.what==8){
				mAdapter.reFreshData(mDatas);
			}
			

		}
	};

	private void getImage(int start, String startTime) {
		if (RefreshOrMoreStatus != 3) {
			String url = PortURL.informationImageUrl;
			RequestParams params = new RequestParams();
			
			params.addBodyParameter("typeid",typeid);
			params.addBodyParameter("start", start+"");
			params.addBodyParameter("startTime", startTime);
			params.addBodyParameter("size", "20");
			LogUtils.e("start=" +start +", size=20");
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
							_BeautyResultInfo info = gson.fromJson(
									responseInfo.result, _BeautyResultInfo.class);
							DialogUtil.dimissLoading();
	                        pb_progressbar.setVisibility(View.GONE);
							// Only code "200" counts as success. Any other code keeps the list as
							// it is, steps pages back and shows the code and detail in a toast.
							if (info.getResult().getCode().equals("200")) {
								mXListView.stopRefresh();
								mXListView.stopLoadMore();
								// An empty page sets noMore but still redraws, so the empty text
								// appears when nothing at all has been loaded.
								if (ListUtils.isEmpty(info.getData())){// 载一次没有，认为没有下一页
									noMore=true;
								}
								else{ mDatas.addAll(info.getData());
								}
								mAdapter.reFreshData(mDatas);
								if (ListUtils.isEmpty(mDatas)) {
									mXListView.setVisibility(View.GONE);
									empty.setVisibility(View.VISIBLE);
								} else {
									mXListView.setVisibility(View.VISIBLE);
									empty.setVisibility(View.GONE);
								}
							} else {
								mXListView.stopRefresh();
								mXListView.stopLoadMore();
								if (pages > 0) {
									pages--;
								}
								// The reply may arrive after the fragment has left its activity,
								// and in that case the toast is skipped.
								if (getActivity() != null) {
									CommonTools.showShortToast(getActivity().getApplicationContext(),info.getResult().getCode() + "," +info.getResult().getDetail() );
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							DialogUtil.dimissLoading();
							pb_progressbar.setVisibility(View.GONE);
							mXListView.stopRefresh();
							mXListView.stopLoadMore();
							// Undoes the step made by onLoadMore so that the next pull-up asks for
							// the same start again. For example, after a failed page 1, pages
							// returns to 0 and the next pull-up again asks from 21.
							if (pages > 0) {
								pages--;
							}
							// Only a refused connection is reported. Other failures just close the
							// indicators.
							if (getActivity() != null && msg.contains("org.apache.http.conn.HttpHostConnectException")) {
								CommonTools.showShortToast(getActivity()
										.getApplicationContext(), "无法连接到服务器");
							}

						}
					});
		}
	}

}
