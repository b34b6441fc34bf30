/*
 * Shows a paged news list under a header image carousel. initView records a start time, then sends
 * one request for the carousel ads and one for the first page; pull-to-refresh and load-more
 * callbacks send further page requests. Each page request posts start, startTime and a fixed size
 * of 20, and successful responses are parsed with Gson, keeping only exposed fields, and appended
 * to mDatas before the adapter is refreshed. The fragment also remembers the last tapped row, so a
 * returning detail screen can raise that row's read count in place. initView runs from
 * onActivityCreated, so the views built in onCreateView exist before any callback uses them.
 */
package com.velritec.milk.module.affair;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;
import com.velritec.milk.base.PortURL;
import com.velritec.utils.CommonTools;
import com.velritec.utils.KYDateTimeUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.daimajia.slider.library.SliderLayout;
import com.velritec.utils.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.velritec.utils.daimajia.slider.library.SliderTypes.TextSliderView;
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AffairFragment extends BaseFragment implements
		BaseSliderView.OnSliderClickListener,
		SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
	/**
	 * Backing list for the adapter; each page is appended here, and the list is cleared only on
	 * pull-to-refresh.
	 */
	private List<AffairInfo> mDatas;
	private List<AddInfo> mAdds;
	private AffairAdapter mAdapter;
	/**
	 * Set when a page comes back empty; load-more then stops sending requests until onRefresh
	 * clears it.
	 */
	private boolean noMore;
	private ProgressBar progressBar;
	private View header;
	// 轮播控件
	private SliderLayout mDemoSlider;
	private SuperListview lv_list;
	/**
	 * Set once in initView and sent with every page request, so refresh and later pages all send
	 * this same value rather than the current time.
	 */
	private String mStartTime = "";

	public static final int requestCode = 11;

	/**
	 * Zero-based page index; callers compute the request start as pages * 20 + 1, so page 0 starts
	 * at 1 and page 2 at 41.
	 */
	public int pages = 0;

	/**
	 * The row view and data index of the last tapped item, kept so onActivityResult can update
	 * that row.
	 */
	private View clickView;
	private int clickPosition = -1;

	// 标记是否已经加载过数据
	private boolean mHasLoadedOnce = false;

	public AffairFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.e("onCreate");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i("----------------");
		// Only when the detail screen reports a read does the tapped item's readnum grow by one.
		// Its row text is then updated directly, without a full adapter refresh, using
		// clickPosition and clickView saved by the item click handler.
		if (data.hasExtra("readnumAddOne")
				&& data.getBooleanExtra("readnumAddOne", false)) {
			mDatas.get(clickPosition).setReadnum(
					mDatas.get(clickPosition).getReadnum() + 1);
			((TextView) clickView.findViewById(R.id.tv_readnum))
					.setText("浏览量" + mDatas.get(clickPosition).getReadnum());
		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.e("onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Evicts each loaded image URL, both the news thumbnails and the carousel images, from the
		// shared LRU memory cache when the fragment is destroyed.
		for (AffairInfo info : mDatas) {
			LruHelper.clearMemoryCahce(info.getSallimg());
		}
		for (AddInfo info : mAdds) {
			LruHelper.clearMemoryCahce(info.getUrl());
		}
		LogUtils.e("onDestroy");
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.e("onCreateView");
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_information_affair, null);

		// The header holds the carousel and is added to the list as a header view, which shifts
		// every data row's list position by the header count.
		header = inflater.inflate(R.layout.milk_station_list_add_header, null);
		lv_list = (SuperListview) mView.findViewById(R.id.lv_list);
		mDemoSlider = (SliderLayout) header.findViewById(R.id.slider);
		lv_list.addHeaderView(header);
		progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
		lv_list.setRefreshListener(this);
		lv_list.setRefreshingColor(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		// 设置上拉的回调
		lv_list.setupMoreListener(this, 1);

		lv_list.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, false));

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * 跳到详情
			 */
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// Converts the list position to a data index by subtracting the headers. With one
				// header, position 3 is mDatas index 2, and a tap on the header gives -1, which
				// the bounds check ignores.
				clickPosition = position - lv_list.getHeaderViewsCount();
				clickView = view;
				if (clickPosition >= 0
						&& position - lv_list.getHeaderViewsCount() < mDatas.size()) {
					Intent intent = new Intent(getActivity(),
							InformationDetailFrgmentActivity.class);
					intent.putExtra(
							"detailId",
							mDatas.get(
									position - lv_list.getHeaderViewsCount())
									.getId() + "");
					intent.putExtra("type", "1");
					// The detail screen is started through the host activity, so Android delivers
					// its result to the activity's onActivityResult.
					getActivity().startActivityForResult(intent, requestCode);
				}
			}
		});

		lv_list.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));

		return mView;
	}

	@Override
	protected void findViewById() {

	}

	/**
	 * 刷新列表数据
	 */
	public void refreshData() {
		// Pushes the current list to the adapter again without fetching anything; it does nothing
		// before initView has created the adapter and the list.
		if (mAdapter != null && mDatas != null) {
			mAdapter.refreshData(mDatas);
		}
	}

	@Override
	protected void initView() {
		// 获取当前的系统时间
		Date date = KYDateTimeUtil.getCurrentSystemTime();
		mStartTime = KYDateTimeUtil.ParseDateToString(date);
		mDatas = new ArrayList<AffairInfo>();
		mAdds = new ArrayList<AddInfo>();
		mAdapter = new AffairAdapter(getActivity().getApplicationContext());
		// Both requests are sent together; their callbacks may finish in either order, and either
		// one hides the progress bar.
		getAd();
		getAffair(pages * 20 + 1, mStartTime);
	}

	/**
	 * 获取新闻 start 开始 size 数量
	 */
	public void getAffair(int start, String startTime) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("start", start + "");
		params.addBodyParameter("startTime", startTime + "");
		// The page size is fixed at 20 to match the pages * 20 + 1 start offset that callers pass.
		params.addBodyParameter("size", 20 + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.informationAffairUrl,
				params, new RequestCallBack<String>() {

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
						_AffairResultInfo resultInfo = gson.fromJson(
								responseInfo.result, _AffairResultInfo.class);
						progressBar.setVisibility(View.GONE);
						lv_list.hideMoreProgress();
						// A result code of "200" with a non-empty data list appends the page; an
						// empty list marks the end by setting noMore. Any other code shows the
						// code and detail in a toast, but only while the fragment still has an
						// activity.
						if (resultInfo.getResult().getCode().equals("200")) {
							if (!ListUtils.isEmpty(resultInfo.getData())) {
								lv_list.hideMoreProgress();
								mDatas.addAll(resultInfo.getData());

								// The adapter is attached on the first successful page, so the
								// list has no adapter until data arrives.
								if (lv_list.getAdapter() == null) {
									lv_list.setAdapter(mAdapter);
								}
								mAdapter.refreshData(mDatas);
							} else {
								noMore = true;
								lv_list.hideMoreProgress();
							}
						} else if (getActivity() != null) {
							CommonTools.showShortToast(
									getActivity(),
									new StringBuilder(String
											.valueOf(resultInfo.getResult()
													.getCode()))
											.append(", ")
											.append(resultInfo.getResult()
													.getDetail()).toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressBar.setVisibility(View.GONE);
						lv_list.hideMoreProgress();
						// Undoes the page increment made by onMoreAsked, so the next load-more
						// asks for the same page again; pages never drops below 0.
						if (pages > 0) {
							pages--;
						}
						// Only connection failures produce a toast, and only while the fragment
						// has an activity; other failures show nothing.
						if (getActivity() != null && msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getActivity(),
									"无法连接到服务器");
						}
					}

				});
	}

	/**
	 * 获取轮播新闻信息
	 */
	public void getAd() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				PortURL.informationAffairHeadAdd, params,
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
						_AddResultInfo resultInfo = gson.fromJson(
								responseInfo.result, _AddResultInfo.class);
						progressBar.setVisibility(View.GONE);
						if (resultInfo.getResult().getCode().equals("200")) {
							mAdds.addAll(resultInfo.getData());
							updateAds(mAdds);
						} else if (getActivity() != null) {
							CommonTools.showShortToast(
									getActivity(),
									new StringBuilder(String.valueOf(resultInfo
											.getResult().getCode()))
											.append(", ")
											.append(resultInfo.getResult()
													.getDetail()).toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null && msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getActivity(),
									"无法连接到服务器");
						}
					}

				});
	}

	/**
	 * 更新轮播数据
	 * 
	 * @param adds
	 */
	protected void updateAds(List<AddInfo> adds) {
		// Keys are the ads' indexes as strings, such as "0", "1" and "2". Each key becomes both
		// the slide's description and its "extra" bundle value, and the map value is the image
		// URL.
		HashMap<String, String> url_maps = new HashMap<String, String>();
		int i = 0;
		for (AddInfo add : adds) {
			url_maps.put(i + "", add.getUrl());
			i++;
		}

		for (String name : url_maps.keySet()) {
			TextSliderView textSliderView = new TextSliderView(getActivity());
			textSliderView.description(name).image(url_maps.get(name))
					.setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(this);
			textSliderView.getBundle().putString("extra", name);
			mDemoSlider.addSlider(textSliderView);
		}

		mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
		mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		mDemoSlider.setDuration(4000);
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {

	}

	@Override
	public void onRefresh() {
		// Resets paging and the end flag and empties mDatas, then requests page 0 again with the
		// original start time.
		noMore = false;
		pages = 0;
		mDatas.clear();
		getAffair(pages * 20 + 1, mStartTime);
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		// When noMore is set, the method only hides the progress indicator, so reaching the end of
		// the list sends no request.
		if (!noMore) {
			pages++;
			getAffair(pages * 20 + 1, mStartTime);
		} else {
			lv_list.hideMoreProgress();
		}
	}

}
