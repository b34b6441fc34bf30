/*
 * Map screen for choosing a location, with a marker pinned to the centre of the map. Enabling the
 * location layer makes the map call activate, which starts location updates. The first good fix
 * adds the marker, records the city, starts a reverse geocode and stops updates. After the opening
 * zoom, camera moves drag the marker and show a spinner, and each finished move geocodes the new
 * centre, bounces the marker and fills the nearby list. Tapping a nearby item stores it on the
 * application and broadcasts a refresh. Typed keywords run a city POI search whose results replace
 * the map panel; tapping one moves the camera.
 */
package com.velritec.milk.act;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.adapter.AroundPoiAdapter;
import com.velritec.milk.adapter.SearchPoiAdapter;
import com.velritec.milk.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 地图显示
 */
public class LocationMapActivity extends KJActivity implements
		GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener,
		AMapLocationListener, LocationSource,
		PoiSearch.OnPoiSearchListener {
	@BindView(click = true, id = R.id.titlebar_ll_left)
	private LinearLayout titlebar_left;
	@BindView(id = R.id.titlebar_edt_center)
	private EditText etMLCityPoi;
	@BindView(click = true, id = R.id.ivDeleteText)
	private ImageView btnDeleteText;
	@BindView(id = R.id.mMapView)
	private MapView mMapView;
	@BindView(click = true, id = R.id.ibMLLocate)
	private ImageButton ibMLLocate;
	@BindView(id = R.id.lvPoiList)
	private ListView lvAroundPoi;
	@BindView(id = R.id.llMLMain)
	private LinearLayout llMLMain;
	@BindView(id = R.id.ivMLPLoading)
	private ImageView ivMLPLoading;
	@BindView(id = R.id.lvMLCityPoi)
	private ListView lvSearchPoi;

	/**
	 * Reverse geocoder; its answers arrive in onRegeocodeSearched.
	 */
	private GeocodeSearch geocodeSearch;

	/**
	 * Null until the first location fix; only the camera callbacks check for null, while the
	 * animation and geocode code assume it is set.
	 */
	private Marker locationMarker; // 选择的点
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch search;

	private MyApplication mMyApplication;
	/**
	 * Icons for dragging, after the bounce, and after a geocode; chooseDescripter and
	 * successDescripter load the same drawable.
	 */
	private BitmapDescriptor movingDescriptor, chooseDescripter,
			successDescripter;
	private AMap aMap;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Last location fix; the locate button recentres on it and does nothing while it is null.
	 */
	private LatLng locationLatLng;
	// 网络访问
	private HttpParams params;
	private KJHttp kjh;
	private final KJBitmap kjb = new KJBitmap();
	private Handler handler = new Handler();
	/**
	 * Built on the first animMarker call and restarted on later calls.
	 */
	private ValueAnimator animator = null;
	/**
	 * Makes setMovingMarker swap the icon once per drag; animMarker resets it.
	 */
	private boolean isMovingMarker = false;
	// 周边数据列表
	private List<PoiItem> locationPoiList;

	private AroundPoiAdapter mAroundPoiAdapter; // 周边地址适配器
	private static Animation hyperspaceJumpAnimation = null;

	private SearchPoiAdapter mSearchPoiAdapter;
	private List<PoiItem> searchPoiList;

	/**
	 * Milliseconds (30 s) after which the spinner is hidden even if no geocode result arrives.
	 */
	private static final int DELAY_DISMISS = 30000;
	/**
	 * These two codes also serve as loadingHandler message codes: 0 hides the spinner and 1 shows
	 * it.
	 */
	public static final int SHOW_MAP = 0;
	private static final int SHOW_SEARCH_RESULT = 1;
	/**
	 * Empty until a fix supplies the city, and passed as the city of every keyword search.
	 */
	private String strCity = ""; // 当前定位城市

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity lifecycle forwarded to it: create with saved state, resume,
		// pause and destroy.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		// Stops location updates while the screen is not in front.
		deactivate();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMapView.onCreate(savedInstanceState);// 此方法必须重写
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_mapview_location_poi);
	}

	@Override
	public void initData() {
		super.initData();
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(this);
		// 网络访问
		HttpConfig config = new HttpConfig();
		// 不需要缓存
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		initAmap();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// 添加edittext监听
		etMLCityPoi.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// 检索
				if (cs.toString().trim().length() > 0) {
					// Every edit that leaves non-blank text starts a new async search; clearing
					// the field empties the results, returns to the map panel and hides the
					// keyboard.
					search(etMLCityPoi.getText().toString().trim());
				} else {
					if (searchPoiList != null) {
						searchPoiList.clear();
					}
					showMapOrSearch(SHOW_MAP);
					hideSoftinput(LocationMapActivity.this);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 增加监听事件
		lvAroundPoi.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (locationPoiList != null) {
					// The chosen item is handed over through the application object, and the
					// broadcast lets a listener pick it up before this screen closes.
					mMyApplication.setPoiTem(locationPoiList.get(arg2));
					Intent intentC = new Intent();
					intentC.setAction(Constant.ACTION_REFRESH_LOCATIONDATA);
					sendBroadcast(intentC);
					finish();
				}
			}
		});
		lvSearchPoi.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (searchPoiList != null) {
					hideSoftinput(LocationMapActivity.this);
					// This only moves the camera; the camera callbacks then move the marker,
					// geocode the new centre and switch back to the map panel.
					LatLng latlng = new LatLng(searchPoiList.get(arg2)
							.getLatLonPoint().getLatitude(), searchPoiList.get(
							arg2).getLatLonPoint().getLongitude());
					CameraUpdate update = CameraUpdateFactory
							.changeLatLng(latlng);
					aMap.animateCamera(update);
				}
			}
		});
	}

	private void initAmap() {
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		aMap.setLocationSource(this);// 设置定位监听
		// Together with setLocationSource above, this makes the map call activate() to start
		// locating.
		aMap.setMyLocationEnabled(true);// 显示定位层并且可以触发定位,默认是flase
		aMap.getUiSettings().setZoomControlsEnabled(false);// 是否显示默认的放大缩小空间
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		// 初始化地图的放大倍数
		CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(15.0f);
		aMap.moveCamera(cameraUpdate);
		movingDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.unsel_location);
		chooseDescripter = BitmapDescriptorFactory
				.fromResource(R.drawable.sel_location);
		successDescripter = BitmapDescriptorFactory
				.fromResource(R.drawable.sel_location);

		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		// Shows the spinner at start by posting the show message with no delay.
		if (ivMLPLoading != null && ivMLPLoading.getVisibility() == View.GONE) {
			// 开始加载
			loadingHandler.sendEmptyMessageDelayed(SHOW_SEARCH_RESULT, 0);
		}
		showMapOrSearch(SHOW_MAP);
	}

	// 切换控制
	private void showMapOrSearch(int showWhich) {
		// Showing results hides the whole map panel; showing the map also clears the search
		// results without notifying their adapter.
		if (showWhich == SHOW_SEARCH_RESULT) {
			llMLMain.setVisibility(View.GONE);
			lvSearchPoi.setVisibility(View.VISIBLE);
		} else {
			lvSearchPoi.setVisibility(View.GONE);
			llMLMain.setVisibility(View.VISIBLE);
			if (searchPoiList != null) {
				searchPoiList.clear();
			}
		}
	}

	/**
	 * Called on every camera change; the flag limits the icon swap to the first one of a drag.
	 */
	private void setMovingMarker() {
		if (!isMovingMarker) {
			// 正在移动过程中地图上点的样式
			isMovingMarker = true;
			locationMarker.setIcon(movingDescriptor);
		}
	}

	// 添加Marker
	private void addMarker(LatLng latLng, String address) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.title("[我的位置]");
		markerOptions.snippet(address);
		markerOptions.icon(chooseDescripter);
		locationMarker = aMap.addMarker(markerOptions);
		// Pins the marker to screen pixels at the map centre so it stays centred while the map
		// pans, e.g. a 1080×1920 map gives (540, 960).
		locationMarker.setPositionByPixels(mMapView.getWidth() / 2,
				mMapView.getHeight() / 2);
		// 设置地图放大比例
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CameraUpdate update = CameraUpdateFactory.zoomTo(15.0f);
				aMap.animateCamera(update, 1000, new AMap.CancelableCallback() {
					@Override
					public void onFinish() {
						aMap.setOnCameraChangeListener(LocationMapActivity.this);
					}

					@Override
					public void onCancel() {
					}
				});
			}
		}, 1000);
	}

	private void animMarker() {
		// 选择marker后,地图点击样式
		isMovingMarker = false;
		if (this.animator != null) {
			this.animator.start();
		} else {
			// Bounces the marker from the centre y up 30 px and back. With a height of 1920 it
			// goes 960 → 930 → 960, taking 150 ms each way. The heights are captured when the
			// animator is first built.
			this.animator = ValueAnimator.ofFloat(mMapView.getHeight() / 2,
					mMapView.getHeight() / 2 - 30);
			this.animator.setInterpolator(new DecelerateInterpolator());
			this.animator.setDuration(150L);
			this.animator.setRepeatCount(1);
			this.animator.setRepeatMode(ValueAnimator.REVERSE);
			this.animator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							Float value = (Float) animation.getAnimatedValue();
							locationMarker.setPositionByPixels(mMapView
									.getWidth() / 2, Math.round(value
									.floatValue()));
						}
					});
			// The bounce ends with the chosen icon; endAnim from a geocode result jumps to this
			// end before the success icon is set.
			this.animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					locationMarker.setIcon(chooseDescripter);
				}
			});
			this.animator.start();
		}
	}

	private void endAnim() {
		if (this.animator != null && this.animator.isRunning()) {
			this.animator.end();
		}
	}

	/**
	 * Drives the spinner over the nearby list: SHOW_SEARCH_RESULT hides the list and starts the
	 * spinner, then schedules SHOW_MAP as a 30 s timeout that hides it.
	 */
	Handler loadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_MAP:
				if (ivMLPLoading != null) {
					ivMLPLoading.clearAnimation();
					ivMLPLoading.setVisibility(View.GONE);
				}
				break;
			case SHOW_SEARCH_RESULT:
				hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
						LocationMapActivity.this,
						R.anim.dialog_loading_animation);
				lvAroundPoi.setVisibility(View.GONE);
				ivMLPLoading.setVisibility(View.VISIBLE);
				ivMLPLoading.startAnimation(hyperspaceJumpAnimation);
				if (ivMLPLoading != null
						&& ivMLPLoading.getVisibility() == View.VISIBLE) {
					loadingHandler.sendEmptyMessageDelayed(SHOW_MAP,
							DELAY_DISMISS);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 根据输入的关键字开始搜索数据
	 * 
	 * @param keywords
	 *            关键词
	 */
	private void search(String keywords) {
		// Searches keywords with no category inside strCity, asking for page 1 with at most 20
		// items.
		query = new PoiSearch.Query(keywords, null, strCity);
		// 设置每页最多返回多少条poiitem
		query.setPageSize(20);
		// 设置查第一页
		query.setPageNum(1);
		search = new PoiSearch(LocationMapActivity.this, query);
		search.searchPOIAsyn();// 异步搜索
		search.setOnPoiSearchListener(this);
	}

	/**
	 * 更新周边列表显示地址列表及状态
	 */
	private void updatePoiListAdapter(List<PoiItem> poiList, int selectIndex) {
		// Replaces the spinner with the list. The first call creates the adapter; later calls pass
		// the list and selection index (-1 from geocoding) to setNewList.
		ivMLPLoading.clearAnimation();
		ivMLPLoading.setVisibility(View.GONE);
		lvAroundPoi.setVisibility(View.VISIBLE);
		if (mAroundPoiAdapter == null) {
			mAroundPoiAdapter = new AroundPoiAdapter(LocationMapActivity.this,
					poiList);
			lvAroundPoi.setAdapter(mAroundPoiAdapter);
		} else {
			mAroundPoiAdapter.setNewList(poiList, selectIndex);
		}
	}

	/**
	 * 更新城市搜索地址列表
	 */
	private void updateCityPoiListAdapter() {
		// searchPoiList is refilled in place by onPoiSearched, so notifying the existing adapter
		// is enough.
		if (mSearchPoiAdapter == null) {
			mSearchPoiAdapter = new SearchPoiAdapter(LocationMapActivity.this,
					searchPoiList);
			lvSearchPoi.setAdapter(mSearchPoiAdapter);
		} else {
			mSearchPoiAdapter.notifyDataSetChanged();
		}
		showMapOrSearch(SHOW_SEARCH_RESULT);
	}

	/**
	 * 隐藏键盘
	 */
	private void hideSoftinput(Context context) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager.isActive()) {
			manager.hideSoftInputFromWindow(etMLCityPoi.getWindowToken(), 0);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}

	// 解析定位结果
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only code 0 is treated as success; any other code shows a network error toast.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null) {
				// 显示解析后的地址
				endAnim();
				locationMarker.setIcon(successDescripter);
				RegeocodeAddress regeocodeAddress = result
						.getRegeocodeAddress();
				String allAddress = result.getRegeocodeAddress()
						.getFormatAddress();
				// Strips the province, city and district names from the full address, so "Province
				// City District Street 1" becomes "Street 1" in the marker's info window.
				String address = allAddress.replace(
						regeocodeAddress.getProvince(), "").replace(
						regeocodeAddress.getCity(), "");
				String shortAddress = address.replace(
						regeocodeAddress.getDistrict(), "");
				locationMarker.setSnippet(shortAddress);
				locationMarker.showInfoWindow();
				// 显示周边热点
				List<PoiItem> poiItems = result.getRegeocodeAddress().getPois();
				if (poiItems != null) {
					for (PoiItem poiItem : poiItems) {
						KJLoger.debug(poiItem.getTitle());
					}
				}
				// The list is created once and then cleared and refilled, so the adapter keeps a
				// valid reference; with no POIs it ends up empty and a toast explains why.
				if (locationPoiList == null) {
					locationPoiList = new ArrayList<PoiItem>();
				}
				locationPoiList.clear();
				if (poiItems != null) {
					locationPoiList.addAll(poiItems);
				} else {
					ViewInject.toast("查询不到该周边的热点");
				}
				updatePoiListAdapter(locationPoiList, -1);
			} else {
				ViewInject.toast("没有结果");
			}
		} else {
			ViewInject.toast("网络异常");
		}
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		// Fires repeatedly while the map moves; the marker follows the target, and the GONE check
		// starts the spinner only once per move.
		if (locationMarker != null) {
			LatLng target = position.target;
			locationMarker.setPosition(target);
			setMovingMarker();
			if (ivMLPLoading != null
					&& ivMLPLoading.getVisibility() == View.GONE) {
				// 开始加载
				loadingHandler.sendEmptyMessageDelayed(SHOW_SEARCH_RESULT, 0);
			}
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		if (locationMarker != null) {
			// Reverse geocodes the final centre within a 500 m radius, bounces the marker and
			// returns to the map panel.
			LatLonPoint latLonPoint = new LatLonPoint(position.target.latitude,
					position.target.longitude);
			final RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500,
					GeocodeSearch.AMAP);
			geocodeSearch.getFromLocationAsyn(query);
			animMarker();
			showMapOrSearch(SHOW_MAP);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation loction) {
		// Only a fix with error code 0 is used; anything else is ignored and updates continue.
		if (loction != null && loction.getAMapException().getErrorCode() == 0) {
			System.out.println("have data" + loction.getAddress());
			locationLatLng = new LatLng(loction.getLatitude(), loction
					.getLongitude());
			// 城市
			strCity = loction.getCity();
			addMarker(locationLatLng, loction.getAddress());
			locationMarker.showInfoWindow();
			// Centres the map on the fix at zoom 15.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng,
					15));

			LatLonPoint latLonPoint = new LatLonPoint(loction.getLatitude(),
					loction.getLongitude());
			final RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500,
					GeocodeSearch.AMAP);
			geocodeSearch.getFromLocationAsyn(query);
			// Stops location updates, so normally only one fix is handled per activation.
			deactivate();
			ivMLPLoading.setVisibility(View.GONE);
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(LocationMapActivity.this);
		}
		// Network-based location at most every 60 s (60 × 1000 ms) or 10 m, with GPS turned off.
		mAMapLocationManager.requestLocationData("lbs",
				60 * 1000, 10, LocationMapActivity.this);
		mAMapLocationManager.setGpsEnable(false); // 取消GPS定位
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(LocationMapActivity.this);
			// The manager is destroyed and nulled so the next activate obtains a fresh instance.
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// A failed or empty search returns early, leaving the previous results on screen.
		if (rCode != 0 || result == null || result.getPois() == null) {
			return;
		}
		if (searchPoiList == null) {
			searchPoiList = new ArrayList<PoiItem>();
		}
		List<PoiItem> locationList = result.getPois();
		searchPoiList.clear();
		searchPoiList.addAll(locationList);

		updateCityPoiListAdapter();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_ll_left:
			finish();
			break;
		case R.id.ivDeleteText:
			etMLCityPoi.setText("");
			hideSoftinput(LocationMapActivity.this);
			break;
		case R.id.ibMLLocate:
			// Does nothing before the first fix; otherwise it recentres and falls through to
			// default, which only breaks.
			if (locationLatLng == null) {
				break;
			}
			CameraUpdate update = CameraUpdateFactory
					.changeLatLng(locationLatLng);
			aMap.animateCamera(update);
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back closes the screen; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
