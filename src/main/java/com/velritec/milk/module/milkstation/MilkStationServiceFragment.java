/*
 * Shows a pull-to-refresh, paged list of milk stations under an ad slider header, loaded from the
 * brandlist endpoint. onCreateView builds the views, then initView starts a location request. The
 * location callback stores the coordinates and issues the first page request. Later requests come
 * from the search button, pull-to-refresh and the list's load-more callback. All of them share
 * mPage, mStart, keyword and noMore, and their rows go into mDatas, which backs both the adapter
 * and item clicks. brandlist's callback attaches the adapter when a response arrives and builds
 * the slider once from the response's adverts.
 */
package com.velritec.milk.module.milkstation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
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
import com.velritec.milk.module.milkstation.adds.PreferentialAddActivity;
import com.velritec.milk.module.milkstation.adds.PurifierAddActivity;
import com.velritec.utils.BaiduMapLocationUtil;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.daimajia.slider.library.SliderLayout;
import com.velritec.utils.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.velritec.utils.daimajia.slider.library.SliderTypes.TextSliderView;
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MilkStationServiceFragment extends BaseFragment implements
		BaseSliderView.OnSliderClickListener, SwipeRefreshLayout.OnRefreshListener,
		OnMoreListener{
	
	private EditText titlebar_et_search;

	private TextView titlebar_tv_center;
	private LinearLayout titlebar_ll_right;
	private LinearLayout  titlebar_ll_left;
	private RelativeLayout titlebar_ll_search;
	private Button titlebar_btn_search;

	private Context mContext;

	private String keyword;
	/**
	 * Set when a page returns no rows or the server answers 404, so onMoreAsked stops requesting;
	 * the search button and onRefresh clear it.
	 */
	private boolean noMore;
	/**
	 * Becomes true on the first updateAds call, so later pages never add the same slides again.
	 */
	private boolean addsAdded;
	private Drawable empty_TopDrawable;
	
	public View mRootView;
	public SuperListview lv_stations;
    private BaiduMapLocationUtil locationUtil;


	private List<StationInfo> mDatas;

	private SliderLayout mDemoSlider;
	private MilkStationAdapter mAdapter;


	/**
	 * mStart is the 1-based first row sent to the server, always recomputed as mPage * mSize + 1.
	 */
	private int mStart=1;
	private int mPage=0;
	private int mSize=20;
	/**
	 * Coordinates stay empty strings until the location callback fills them, so they are sent
	 * empty if a request runs before a fix.
	 */
	private String myLongitude = "";
	private String myLatitude = "";
	private	String mProvince="";
	private String mCity="";
	private String mDistrict="";
	        
	private View header;

	public static final String  air_purifier_008py_kj001 = "air_purifier_008py_kj001";
	public static final String  air_purifier_008py_kj401 = "air_purifier_008py_kj401";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.fragment_milkstation, null);
        // The ad header is inflated on its own and attached to the list at the end of
        // findViewById.
        header = inflater.inflate(R.layout.milk_station_list_add_header, null);
		findViewById();
		initView();
		setListener();

		dragLayout.setEnable(false);

		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}
    
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(empty_TopDrawable!=null){
			empty_TopDrawable.setCallback(null);
			empty_TopDrawable=null;
		}
		
		/*清除缓存*/
		for(StationInfo s : mDatas){
            LruHelper.clearMemoryCahce(s.getThumburl());
		}
	}

	private void refreshData() {

	}

	private void setListener() {

	}

	@Override
	@SuppressLint("ResourceAsColor")
	protected void findViewById() {
		mContext = getActivity();
		titlebar_ll_left=(LinearLayout)mRootView.findViewById(R.id.titlebar_ll_left);
		
		((TextView) mRootView.findViewById(R.id.titlebar_tv_right)).setText("");
		((TextView) mRootView.findViewById(R.id.titlebar_tv_right)).setText("");
		titlebar_tv_center = (TextView) mRootView
				.findViewById(R.id.titlebar_tv_center);
		titlebar_btn_search = (Button) mRootView
				.findViewById(R.id.titlebar_btn_search);
		// The button stays unclickable until the first list request ends.
		titlebar_btn_search.setClickable(false);
		titlebar_tv_center.setText("服务奶站");
		
		
		Drawable titlebar_left_nor_top = getResources().getDrawable(R.drawable.title_bar_left_nor);
		titlebar_left_nor_top.setBounds(0, 0, titlebar_left_nor_top.getIntrinsicWidth(), titlebar_left_nor_top.getIntrinsicHeight());
		((TextView) mRootView.findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(titlebar_left_nor_top, null, null, null);
		
		titlebar_ll_right = (LinearLayout) mRootView
				.findViewById(R.id.titlebar_ll_right);
		titlebar_ll_search = (RelativeLayout) mRootView
				.findViewById(R.id.titlebar_ll_search);
		titlebar_et_search = (EditText) mRootView
				.findViewById(R.id.titlebar_et_search);


		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dragLayout.open();
			}
		});

		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titlebar_tv_center.setVisibility(View.GONE);
				titlebar_ll_right.setVisibility(View.GONE);
				titlebar_ll_search.setVisibility(View.VISIBLE);
			}
		});

		titlebar_btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyword = titlebar_et_search.getText().toString();
				noMore=false;
				titlebar_tv_center.setVisibility(View.VISIBLE);
				titlebar_ll_right.setVisibility(View.VISIBLE);
				titlebar_ll_search.setVisibility(View.GONE);
				mPage=0;
				// A new search restarts at page 0, so mStart becomes 0 * 20 + 1 = 1.
				mStart=mPage*mSize+1;
				DialogUtil.showLoading(getActivity(), "正在请求...", true);
				InputMethodManager im = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(titlebar_et_search
						.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				/*search,搜索*/
				brandlist(true,keyword);
			}
		});

		
		TextView tv_empty=(TextView)mRootView.findViewById(R.id.tv_empty);
		tv_empty.setText("抱歉，该地区暂无奶站");
		empty_TopDrawable = getResources().getDrawable(R.drawable.no_milk_station_bg);
		empty_TopDrawable.setBounds(0, 0, empty_TopDrawable.getIntrinsicWidth(), empty_TopDrawable.getIntrinsicHeight());
		tv_empty.setCompoundDrawables(null, empty_TopDrawable, null, null);
		
		lv_stations = (SuperListview) mRootView
				.findViewById(R.id.lv_stations);
		
		lv_stations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ad slider header row holds no station.
				if (position - lv_stations.getHeaderViewsCount() < 0) {
					return;
				}
				// With one header view, a tap at list position 1 opens mDatas index 0.
				Bundle bundle = new Bundle();
				bundle.putSerializable("station",
						(Serializable) mDatas.get(position - lv_stations.getHeaderViewsCount()));
				openActivity(StationDetailActivity.class, bundle);
			}
		});
		
		lv_stations.setRefreshListener(this);
		lv_stations.setRefreshingColor(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		lv_stations.setupMoreListener(this, 1);
		// Both flags are false, so image loading keeps running while the list scrolls or flings.
		lv_stations.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, false));
		
		mDemoSlider = (SliderLayout) header.findViewById(R.id.slider);



		lv_stations.addHeaderView(header);
	}

	@Override
	protected void initView() {
		// mDatas and mAdapter are created after findViewById, so the list listeners only reach
		// them once a response has arrived.
		mDatas = new ArrayList<StationInfo>();
		mAdapter = new MilkStationAdapter(getActivity());


		//发送百度定位
		BaiduMapLocationUtil locationUtil = new BaiduMapLocationUtil(getActivity().getApplicationContext());
		locationUtil.setOnMyLocationListener(new BaiduMapLocationUtil.OnMyLocationListener() {

			@Override
			public void getMyLocation(String Longitude, String Latitude, String Address) {

				myLongitude = Longitude;
				myLatitude = Latitude;

			}

			@Override
			public void getBDLocation(BDLocation mBDLocation) {

				LogUtils.d("--------("+mBDLocation.getLongitude()+","+mBDLocation.getLatitude()+")," +
						mBDLocation.getAddrStr()+","+
						mBDLocation.getProvince()+","+
						mBDLocation.getCity()+","+
						mBDLocation.getDistrict()+"---------");

				myLongitude = mBDLocation.getLongitude()+"";
				myLatitude = mBDLocation.getLatitude()+"";
				mProvince= mBDLocation.getProvince();
				mCity=mBDLocation.getCity();
				mDistrict=mBDLocation.getDistrict();
				// The location-driven load is never a keyword search, and it does not clear the
				// existing rows.
				keyword="";
				brandlist(false,keyword);
			}
		});

		locationUtil.StartWithMyLocation();

	}

	/**
	 * Turns each advert into a slide whose description and "extra" value are its list index as a
	 * string, so onSliderClick can tell the slides apart.
	 */
	protected void updateAds(List<AdvertInfo> adds) {
		addsAdded = true;
        HashMap<String,String> url_maps = new HashMap<String, String>();
        int i=0;
        for(AdvertInfo ad:adds){
            // Keys are "0", "1", "2" and so on, one per advert in response order.
            url_maps.put(i+"",ad.getPicture());
            ++i;
        }

        for(String name : url_maps.keySet()){
        	TextSliderView textSliderView = new TextSliderView(getActivity());
        	textSliderView
        	.description(name)
        	.image(url_maps.get(name))
        	.setScaleType(BaseSliderView.ScaleType.Fit)
        	.setOnSliderClickListener(this);

        	//add your extra information
        	textSliderView.getBundle()
        	.putString("extra",name);

        	mDemoSlider.addSlider(textSliderView);
        }
        // The transformer, indicator and duration are set after all slides are added, with 3000
        // passed to setDuration.
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setDuration(3000);
    }


	@Override
	public void onSliderClick(BaseSliderView slider) {
		String position=(String) slider.getBundle()
				.get("extra");
		Bundle data=new Bundle();
		// The index stored by updateAds picks the target: "0" and "1" open PurifierAddActivity
		// with a different purifier constant each, "2" opens PreferentialAddActivity, and any
		// other index does nothing.
		if(position.equals("2")){
			openActivity(PreferentialAddActivity.class);
		}else if(position.equals("1")){
			data.putString("air_purifier", air_purifier_008py_kj401);
			openActivity(PurifierAddActivity.class, data);
		}else if(position.equals("0")){
			data.putString("air_purifier", air_purifier_008py_kj001);
			openActivity(PurifierAddActivity.class, data);
		}
	}

	/**
	 * Posts one page request starting at mStart with the current coordinates and keyword. When
	 * search is true, the list is cleared on success before the new rows are added.
	 */
	public void brandlist(final boolean search,String keyword) {
		String url = PortURL.brandlist;
		RequestParams params = new RequestParams();
		params.addBodyParameter("start", mStart + "");
		params.addBodyParameter("size", mSize + "");
		params.addBodyParameter("lng", myLongitude);
		params.addBodyParameter("lat", myLatitude);
		params.addBodyParameter("keyword", keyword);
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
						LogUtils.i(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						// Only fields marked with @Expose are read from the JSON, as in the data
						// classes such as SetMealInfo.
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();

						_MilkStationResultInfo resultInfo = gson.fromJson(
								responseInfo.result,
								_MilkStationResultInfo.class);
						// Every response, whatever its code, ends the load-more spinner,
						// re-enables search and closes the loading dialog.
						lv_stations.hideMoreProgress();
						titlebar_btn_search.setClickable(true);

						DialogUtil.dimissLoading();
						// Codes are compared as strings: "200" carries data, "404" means no more
						// rows, and any other code shows a toast with the code and detail.
						if (resultInfo.getResult().getCode().equals("200")) {
							if (search) {
								mDatas.clear();
							}
							// An empty page marks the end of the list but still refreshes the
							// adapter, which clears the display after a search with no hits.
							if(ListUtils.isEmpty(resultInfo.getData().getMilklist())){
								// The adapter is attached on the first response, whichever branch
								// runs.
								if(lv_stations.getAdapter()==null){
									lv_stations.setAdapter(mAdapter);
								}
								
								noMore = true;
								
								mAdapter.refreshData(mDatas);
								
								// Adverts are only read on a 200 response, and only until the
								// slider has been built once.
								if (!addsAdded) {
									updateAds(resultInfo.getData().getAdvert());
								}
								
							}else{
								if(!ListUtils.isEmpty(resultInfo.getData().getMilklist())){
									// Rows are appended, so load-more pages build up in mDatas in
									// arrival order.
									for (StationInfo station : resultInfo.getData().getMilklist())
										mDatas.add(station);
									if(lv_stations.getAdapter()==null){
										lv_stations.setAdapter(mAdapter);
									}
									if (!addsAdded) {
										updateAds(resultInfo.getData().getAdvert());
									}
									mAdapter.refreshData(mDatas);
								}
								else{
									return;
								}
							}

							
						} else if (resultInfo.getResult().getCode().equals("404")) {
							if(lv_stations.getAdapter()==null){
								lv_stations.setAdapter(mAdapter);
							}
							// A 404 keeps the rows already loaded and only stops further paging.
							noMore = true;
							mAdapter.refreshData(mDatas);
						}else{
							if(lv_stations.getAdapter()==null){
								lv_stations.setAdapter(mAdapter);
							}
							mAdapter.refreshData(mDatas);
							CommonTools
									.showShortToast(getActivity()
											.getApplicationContext(),
											resultInfo.getResult().getCode()
													+ ","
													+ resultInfo.getResult()
															.getDetail());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						lv_stations.hideMoreProgress();
						titlebar_btn_search.setClickable(true);
						DialogUtil.dimissLoading();
						// A failed host connection shows its own message, and other failures show
						// a general one.
						if (msg != null && msg.contains("org.apache.http.conn.HttpHostConnectException"))
							CommonTools
									.showShortToast(getActivity()
											.getApplicationContext(),
											"无法连接到服务器");
						else
							CommonTools
									.showShortToast(getActivity()
											.getApplicationContext(),
											"网络请求失败");
					}
				});
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		// When the end is reached, the spinner is hidden and nothing is sent; otherwise the next
		// page goes out with the current keyword.
		if (noMore) {
			lv_stations.hideMoreProgress();
		} else {
			mPage++;
			// For example, going from page 1 to page 2 gives mStart = 2 * 20 + 1 = 41.
			mStart = mPage * mSize + 1;
			brandlist(false,keyword);
		}

	}

	@Override
	public void onRefresh() {
		// Refresh empties the list at once and reloads from row 1.
		mPage = 0;
		mStart = mPage * mSize + 1;
		noMore = false;
		mDatas.clear();
		mAdapter.refreshData(mDatas);

		// Clearing the keyword means a refresh always drops the current search and reloads the
		// unfiltered list.
		keyword = "";

		brandlist(false,keyword);

	}

}
