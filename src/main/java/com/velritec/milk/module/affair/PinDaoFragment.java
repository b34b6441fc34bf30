/*
 * Shows a server-backed list of items, 20 per page, under a header slider of ads. Once the
 * fragment is resumed and visible, initView creates the item list, the ad list, the adapter and a
 * Handler, then after 5000 ms requests the ads and the first page. Pull-to-refresh, load-more and
 * reload all go through getProduct; they differ only in the start index and in the iid and ipid
 * filters held in fields. Each reply is appended to mDatas and the whole list is handed to the
 * adapter. Tapping an item opens a detail screen for a result, and a returned flag raises that
 * row's read count in place. onDestroy cancels the delayed request and drops the cached images of
 * both lists.
 */
package com.velritec.milk.module.affair;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.velritec.utils.DialogUtil;
import com.velritec.utils.KYDateTimeUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.velritec.utils.daimajia.slider.library.SliderLayout;
import com.velritec.utils.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.velritec.utils.daimajia.slider.library.SliderTypes.TextSliderView;
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@TargetApi(14)
public class PinDaoFragment extends BaseFragment implements
		BaseSliderView.OnSliderClickListener, SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
	/**
	 * Request code used when the detail screen is started from an item click.
	 */
	public static final int requestCode = 10;
	/**
	 * Stamped once in initView and sent unchanged as startTime with every page request, including
	 * refresh and reload.
	 */
	private String mStartTime = "";
	private String ipid = "";
	private String iid = "";
	/**
	 * 当前第几页
	 */
	public int pages = 0;
	/**
	 * Set by reload; while true, a successful reply is appended without the empty-page check that
	 * sets noMore.
	 */
	boolean reload;
	/**
	 * Set when a non-reload reply returns no items; onMoreAsked then stops paging until onRefresh
	 * clears it.
	 */
	private boolean noMore;
	private SuperListview lv_list;

	/**
	 * Created in initView; every page reply is appended here and the full list is passed to the
	 * adapter.
	 */
	private List<AffairInfo> mDatas;

	private View header;
	/**
	 * 广告
	 */
	private List<AddInfo> mAdds;
	private SliderLayout mDemoSlider;
	private AffairAdapter mAdapter;
	private ProgressBar progressBar;
	/**
	 * Index into mDatas of the last tapped row (-1 before any tap); kept with clickView so
	 * onActivityResult can update that row.
	 */
	private int clickPosition = -1;
	private View clickView;
	/**
	 * Created in initView to delay the first requests; onDestroy removes its pending callbacks so
	 * they do not run after the fragment is gone.
	 */
	private Handler mHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i("----------------");
		// Only a true readnumAddOne extra changes anything. The count is raised on the cached item
		// and written straight into the tapped row's view, so the list need not be re-bound. This
		// relies on clickPosition and clickView from the last item click.
		if (data.hasExtra("readnumAddOne")&&data.getBooleanExtra("readnumAddOne", false)) {
			mDatas.get(clickPosition).setReadnum(mDatas.get(clickPosition).getReadnum() + 1);
			TextView tv_readnum = (TextView) clickView.findViewById(R.id.tv_readnum);
			tv_readnum.setText("浏览量"+ mDatas.get(clickPosition).getReadnum());
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Triggers the one-time load in setUserVisibleHint once the fragment is resumed;
		// isVisible() there is false until the view is attached and shown.
		setUserVisibleHint(true);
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
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		// Evicts each item image and each ad image from the LruHelper memory cache.
		if (mDatas != null) {
			for (AffairInfo info : mDatas) {
				LruHelper.clearMemoryCahce(info.getSallimg());
			}
		}
		if (mAdds != null) {
			for (AddInfo info : mAdds) {
				LruHelper.clearMemoryCahce(info.getUrl());
			}
		}
		
		LogUtils.e("onDestroy");
	}
	private boolean mHasLoadedOnce = false;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Loads only while the view is visible, and only the first time: a second initView while the
		// first reply is still due would add both replies to the list.
		if (this.isVisible() && isVisibleToUser
				&& !mHasLoadedOnce) {
			mHasLoadedOnce = true;
			initView();
		}
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_information_affair, null);
		header = inflater.inflate(R.layout.milk_station_list_add_header, null);
		lv_list = (SuperListview) mView.findViewById(R.id.lv_list);
		mDemoSlider = (SliderLayout) header.findViewById(R.id.slider);
		// The ad slider sits in a list header, so list positions are offset by
		// getHeaderViewsCount() in the click handler.
		lv_list.addHeaderView(header);
		progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
		lv_list.setRefreshListener(this);
		lv_list.setRefreshingColor(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		lv_list.setupMoreListener(this, 1);
		lv_list.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到详情

				clickPosition = position - lv_list.getHeaderViewsCount();
				 clickView = view;
				if (position - lv_list.getHeaderViewsCount() >= 0
						&& position - lv_list.getHeaderViewsCount() < mDatas.size()) {
					Intent intent = new Intent(getActivity(),
							InformationDetailFrgmentActivity.class);
					intent.putExtra("detailId", mDatas.get(position - lv_list.getHeaderViewsCount()).getId()
							+ "");
					intent.putExtra("type", "2");
					// Started through the host activity with requestCode 10, passing the item id
					// as text and type "2".
					getActivity().startActivityForResult(intent, requestCode);
				}
			}
		});
		lv_list.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

		return mView;
	}

	public void refreshData() {
		// Does nothing until initView has created the adapter and the list.
		if (mAdapter != null && mDatas != null) {
			mAdapter.refreshData(mDatas);
		}
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {
		Date date = KYDateTimeUtil.getCurrentSystemTime();
		mStartTime = KYDateTimeUtil.ParseDateToString(date);
		mDatas = new ArrayList<AffairInfo>();
		mAdds = new ArrayList<AddInfo>();
		mAdapter = new AffairAdapter(getActivity().getApplicationContext());
		mHandler = new Handler() {
		};
		// The ads and the first page are requested together after the 5000 ms delay; the first
		// page asks from item 0 * 20 + 1 = 1.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getAd();
				getProduct(pages * 20 + 1, mStartTime);
			}
		}, 5000);
		

	}

	/**
	 * Replaces both filters, empties the list and shows a blocking loading dialog, which
	 * getProduct's callbacks dismiss. It then requests from item 1.
	 */
	public void reload(String iids, String pids) {
		this.iid = iids;
		this.ipid = pids;
		LogUtils.e("iid=" + iid + ", pids=" + ipid);
		mDatas.clear();
		reload = true;
		DialogUtil.showLoading(getActivity(), "正在加载...", false);
		pages = 0;
		getProduct(pages * 20 + 1, mStartTime);

	}

	/**
	 * 
	 * @param start
	 *            从第n条开始
	 * @param startTime
	 *            时间
	 */
	public void getProduct(int start, String startTime) {
		// Posts start, startTime, a fixed size of 20 and the current iid and ipid filters, all as
		// text; the size matches the pages * 20 + 1 arithmetic used by callers. The callbacks run
		// later, so results are added to whatever mDatas holds at that time.
		RequestParams params = new RequestParams();
		params.addBodyParameter("start", start + "");
		params.addBodyParameter("startTime", startTime + "");
		params.addBodyParameter("size", "20");
		params.addBodyParameter("iid", iid + "");
		params.addBodyParameter("ipid", ipid + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.informationProductUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);
						GsonBuilder gb = new GsonBuilder();
						// Only fields marked with @Expose are read from the JSON.
						gb.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gb.create();

						_AffairResultInfo mResultInfo = gson.fromJson(
								responseInfo.result, _AffairResultInfo.class);
						// The progress bar, loading dialog and load-more spinner are hidden before
						// the code check, so they also clear on error replies.
						progressBar.setVisibility(View.GONE);
						DialogUtil.dimissLoading();
						lv_list.hideMoreProgress();
						// Server code "200" means success. Any other code is shown as "code,
						// detail" in a toast while the fragment is attached.
						if (mResultInfo.getResult().getCode().equals("200")) {
							if (reload) {
								mDatas.addAll(mResultInfo.getData());
								// The adapter is attached on the first successful reply, so the
								// list has no adapter until then.
								if (lv_list.getAdapter() == null) {
									lv_list.setAdapter(mAdapter);
								}
								mAdapter.refreshData(mDatas);
							} else {
								if (!ListUtils.isEmpty(mResultInfo.getData())) {
									lv_list.hideMoreProgress();
									mDatas.addAll(mResultInfo.getData());
								
									if (lv_list.getAdapter() == null) {
										lv_list.setAdapter(mAdapter);
									}
									mAdapter.refreshData(mDatas);
									

								} else {
									 // An empty page ends load-more paging; onRefresh clears the
									 // flag.
									 noMore = true;
								}
							}

						} else if (getActivity() != null) {
							CommonTools.showShortToast(getActivity(),
									mResultInfo.getResult().getCode() + ", "
											+ mResultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						progressBar.setVisibility(View.GONE);
						DialogUtil.dimissLoading();
						lv_list.hideMoreProgress();
						// Only a failed connection, recognised by the exception class name inside
						// msg, is reported to the user. Other failures only stop the spinners.
						if (getActivity() != null && msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getActivity(),
									"无法连接到服务器");
						}
					}
				});
	}

	/**
	 * 加载网络上的广告
	 */
	public void getAd() {
		// Sends an empty POST. On success the ads are appended to mAdds and the slides are built
		// from that whole list.
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.informationProductHeadAdd, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);
						GsonBuilder gb = new GsonBuilder();
						gb.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gb.create();

						_AddResultInfo mResultInfo = gson.fromJson(
								responseInfo.result,  _AddResultInfo.class);
						progressBar.setVisibility(View.GONE);
						if (mResultInfo.getResult().getCode().equals("200")) {
							mAdds.addAll(mResultInfo.getData());
							updateAds(mAdds);

						} else if (getActivity() != null) {
							CommonTools.showShortToast(getActivity(),
									mResultInfo.getResult().getCode() + ", "
											+ mResultInfo.getResult().getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						if (getActivity() != null && msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getActivity(),
									"无法连接到服务器");
						}
					}
				});

	}

	protected void updateAds(List<AddInfo> mAdds) {
		// Each ad is keyed by its index as text ("0", "1" and so on). That index also becomes the
		// slide's description and its "extra" bundle value.
		HashMap<String, String> url_maps = new HashMap<String, String>();
		int i = 0;
		for (AddInfo addInfo : mAdds) {
			url_maps.put(i + "", addInfo.getUrl());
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
		mDemoSlider
				.setPresetTransformer(SliderLayout.Transformer.Default);
		mDemoSlider
				.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		// Each hook hides description_layout when the slide view has one, so the index text stays
		// hidden during transitions.
		mDemoSlider.setCustomAnimation(new BaseAnimationInterface() {

			@Override
			public void onPrepareNextItemShowInScreen(View descriptionLayoutNext) {
				View v = descriptionLayoutNext
						.findViewById(R.id.description_layout);
				if (v != null) {
					descriptionLayoutNext.findViewById(R.id.description_layout)
							.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPrepareCurrentItemLeaveScreen(View descriptionLayoutPre) {
				View v = descriptionLayoutPre
						.findViewById(R.id.description_layout);
				if (v != null) {
					descriptionLayoutPre.findViewById(R.id.description_layout)
							.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onNextItemAppear(View descriptionLayoutNext) {
				View v = descriptionLayoutNext
						.findViewById(R.id.description_layout);
				if (v != null) {
					descriptionLayoutNext.findViewById(R.id.description_layout)
							.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onCurrentItemDisappear(View view) {

			}
		});
		mDemoSlider.setDuration(3000);
	}

	// 广告的监听
	@Override
	public void onSliderClick(BaseSliderView slider) {

	}

	@Override
	public void onRefresh() {
		// Resets paging and the noMore flag, empties the list and requests again from item 1.
		noMore = false;
		pages = 0;
		mDatas.clear();
		getProduct(pages * 20 + 1, mStartTime);
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		// Page n requests from item n * 20 + 1; for example, pages 2 asks from item 41.
		if (!noMore) {
			pages++;
			getProduct(pages * 20 + 1, mStartTime);
		} else {
			// With noMore set, only the spinner is hidden and no request is sent.
			lv_list.hideMoreProgress();
		}
	}

	/**
	 * 菜单发来的信息
	 * 
	 * @param ids
	 */
	public void onMenuSelected(String ids) {
		// Updates only the iid filter. Nothing is requested until the next refresh, page or
		// reload.
		LogUtils.e("--------------------" + ids);
		this.iid = ids;
	}
}
