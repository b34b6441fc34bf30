/*
 * Shows a map of stores near the user: the first location fix drops a pin at the map centre,
 * reverse-geocodes that spot and posts its coordinates to the server, whose store list is drawn as
 * markers. Location updates then stop, and panning drives the flow: camera movement drags the pin,
 * and when movement ends the pin bounces, old store markers are removed and stores around the new
 * centre are fetched. Store markers are mapped by marker id to an image URL and a store id, so the
 * custom info window can show a picture and a click opens the store detail screen. Typing in the
 * title bar runs a keyword POI search in the located city and swaps the map for a result list;
 * picking a result pans the map there.
 */
package com.velritec.milk.act;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.adapter.SearchPoiAdapter;
import com.velritec.milk.model.NearStoreData;
import com.velritec.milk.model.NearStoreDataParser;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.URLCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * The activity is itself the listener for the map, the locator, the geocoder and the POI search,
 * so every callback lands on this one instance and shares the fields below.
 */
public class NearStoreActivity extends KJActivity implements GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener, AMapLocationListener, LocationSource, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, PoiSearch.OnPoiSearchListener {
    @BindView(id = R.id.titlebar_edt_center)
    private EditText etMLCityPoi;
    @BindView(click = true, id = R.id.titlebar_ll_left)
    private LinearLayout titlebar_left;
    @BindView(click = true, id = R.id.ivDeleteText)
    private ImageView btnDeleteText;
    @BindView(id = R.id.llMLMain)
    private LinearLayout llMLMain;
    @BindView(id = R.id.lvMLCityPoi)
    private ListView lvSearchPoi;

    /**
     * Values passed to showMapOrSearch; any value other than SHOW_SEARCH_RESULT shows the map.
     */
    private static final int SHOW_SEARCH_RESULT = 1;
    public static final int SHOW_MAP = 0;

    @BindView(id = R.id.mMapView)
    private com.amap.api.maps.MapView mMapView;
    private AMap aMap;

    private MyApplication mMyApplication;
    private PoiSearch search;

    /**
     * Main-thread handler used by addMarker to delay the initial zoom.
     */
    private Handler handler = new Handler();
    /**
     * Centre pin, null until the first location fix; the camera callbacks check it so nothing
     * happens before a fix.
     */
    private Marker locationMarker;
    /**
     * Created lazily by animMarker on first use and restarted on later calls, so its pixel range
     * comes from the map height at that first call.
     */
    private ValueAnimator animator = null;
    /**
     * True while the pin shows the moving icon; setMovingMarker sets it and animMarker clears it
     * so the next drag swaps the icon again.
     */
    private boolean isMovingMarker = false;
    private BitmapDescriptor chooseDescripter;
    private BitmapDescriptor successDescripter;
    private BitmapDescriptor movingDescriptor;

    private LocationManagerProxy mAMapLocationManager;

    private LatLng locationLatLng;

    /**
     * Set by activate and cleared by deactivate.
     */
    private LocationSource.OnLocationChangedListener mListener;

    private GeocodeSearch geocodeSearch;

    PoiSearch.Query query;

    private SearchPoiAdapter mSearchPoiAdapter;

    /**
     * Created on the first POI result and handed to the adapter, so it is cleared and refilled in
     * place rather than replaced, keeping the adapter on the same list.
     */
    private List<PoiItem> searchPoiList;

    private KJHttp kjh;
    private HttpParams params;
    private final KJBitmap kjb = new KJBitmap();

        /**
         * Keyed by map marker id, filled by getAMap after each load; render reads the image URL
         * and onMarkerClick uses its presence to tell store markers from the pin.
         */
        Map<String, String> markerUrl = new HashMap<String, String>();
        Map<String, String> markerStoreId = new HashMap<String, String>();

    /**
     * Null until a load succeeds, and null again if parserData fails.
     */
    List<NearStoreData> mListData = null;

    private ArrayList<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();

    /**
     * Empty until the first fix, then the fix's city, which restricts keyword searches.
     */
    private String strCity = "";
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Stops location updates whenever the screen leaves the foreground.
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
        // Forwards saved state to the map view; the bound mMapView field must already be set when
        // this runs after super.onCreate.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.act_near_stores);
    }

    @Override
    public void initData() {
        super.initData();

        mMyApplication = (MyApplication) getApplicationContext();
        mMyApplication.addActivity(this);

        // A cache time of 0 makes each nearby-store request go to the server rather than reuse a
        // stored response.
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        kjh = new KJHttp(config);

        initAmap();
    }

    @Override
    public void initWidget() {
        super.initWidget();

        etMLCityPoi.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Each change with non-blank text starts a new search; blank text clears results,
                // returns to the map and hides the keyboard.
                if (arg0.toString().trim().length() > 0) {
                    search(etMLCityPoi.getText().toString().trim());
                } else {
                    if (searchPoiList != null)
                        searchPoiList.clear();
                    showMapOrSearch(SHOW_MAP);
                    hideSoftinput(NearStoreActivity.this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        lvSearchPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (searchPoiList != null) {
                    hideSoftinput(NearStoreActivity.this);
                    // arg2 indexes searchPoiList, the same list the adapter displays, so the
                    // tapped row maps to its POI.
                    LatLng latlng = new LatLng(searchPoiList.get(arg2).getLatLonPoint().getLatitude(), searchPoiList.get(arg2).getLatLonPoint()
                            .getLongitude());
                    CameraUpdate update = CameraUpdateFactory.changeLatLng(latlng);
                    // Once addMarker has attached the camera listener, this pan ends in
                    // onCameraChangeFinish, which reloads stores around the chosen place.
                    aMap.animateCamera(update);
                    showMapOrSearch(SHOW_MAP);
                }
            }
        });

    }

    /**
     * 初始化amap
     */
    private void initAmap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // Registering this class as location source makes the map call activate to start locating.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // Initial zoom level 17; addMarker and onLocationChanged use the same level.
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(17);
        aMap.moveCamera(cameraUpdate);
        // The moving icon shows during a drag; the choose and success icons share one drawable and
        // mark a settled pin.
        movingDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.unsel_location);
        chooseDescripter = BitmapDescriptorFactory.fromResource(R.drawable.sel_location);
        successDescripter = BitmapDescriptorFactory.fromResource(R.drawable.sel_location);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        showMapOrSearch(SHOW_MAP);
    }

    /**
     * 关键字查询
     *
     * @param newText
     */
    private void search(String newText) {
        // Keyword query with no category, limited to strCity, asking for the first page of 20
        // results; onPoiSearched receives the answer.
        query = new PoiSearch.Query(newText, null, strCity);
        query.setPageSize(20);
        query.setPageNum(1);
        search = new PoiSearch(this, query);
        search.searchPOIAsyn();
        search.setOnPoiSearchListener(this);
    }

    /**
     * 显示地图或者搜索结果
     *
     * @param show_map_or_search 0：map , 1:search result
     */
    private void showMapOrSearch(int show_map_or_search) {
        // Switching back to the map also empties searchPoiList, so stale results never show when
        // the list reappears.
        if (show_map_or_search == SHOW_SEARCH_RESULT) {
            llMLMain.setVisibility(View.GONE);
            lvSearchPoi.setVisibility(View.VISIBLE);
        } else {
            lvSearchPoi.setVisibility(View.GONE);
            llMLMain.setVisibility(View.VISIBLE);
            if (searchPoiList != null)
                searchPoiList.clear();
        }
    }

    private void updateCityPoiListAdapter() {
        // The adapter is built once over searchPoiList; later results refill that same list, so
        // notifying it is enough.
        if (mSearchPoiAdapter == null) {
            mSearchPoiAdapter = new SearchPoiAdapter(NearStoreActivity.this, searchPoiList);
            lvSearchPoi.setAdapter(mSearchPoiAdapter);
        } else {
            mSearchPoiAdapter.notifyDataSetChanged();
        }
        showMapOrSearch(SHOW_SEARCH_RESULT);
    }

    // 隐藏软键盘
    private void hideSoftinput(Context mContext) {
        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the search box whatever context is passed, so this hides the
        // keyboard only for that window.
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(etMLCityPoi.getWindowToken(), 0);
        }

    }

    /**
     * 设置当前地图的定位为可拖动状态
     */
    private void setMovingMarker() {
        // The guard swaps the icon once per drag instead of on every camera frame.
        if (isMovingMarker == false) {
            // 当前地图是定位状态，并且需要改成可移动状态
            isMovingMarker = true;
            locationMarker.setIcon(movingDescriptor);
        }
    }

    // 添加marker
    private void addMarker(LatLng latLng, String desc) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("[我的位置]");
        markerOptions.snippet(desc);
        markerOptions.icon(chooseDescripter);
        locationMarker = aMap.addMarker(markerOptions);
        // Fixes the new pin at the pixel centre of the map view, e.g. (360, 400) for a 720×800
        // view.
        locationMarker.setPositionByPixels(mMapView.getWidth() / 2, mMapView.getHeight() / 2);
        // Waits 1000 ms, animates a 1000 ms zoom, and only when it finishes attaches the camera
        // listener, so the opening camera moves trigger no drag or reload; onCancel does nothing,
        // leaving the listener unattached in that case.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 缩放完成后设置地图移动监听
                CameraUpdate update = CameraUpdateFactory.zoomTo(17);
                aMap.animateCamera(update, 1000, new AMap.CancelableCallback() {

                    @Override
                    public void onFinish() {
                        aMap.setOnCameraChangeListener(NearStoreActivity.this);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }, 1000);
    }

    /**
     * 屏幕中心marker 跳动
     */
    private void animMarker() {
        // Clearing the flag lets the next drag switch to the moving icon again.
        isMovingMarker = false;
        if (animator != null) {
            animator.start();
        } else {
            // Moves the pin's pixel y from half the map height up 30 px and back (one reverse
            // repeat, 150 ms each way, 300 ms total); for an 800 px map it goes 400 → 370 → 400.
            animator = ValueAnimator.ofFloat(mMapView.getHeight() / 2, mMapView.getHeight() / 2 - 30);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(150);
            animator.setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    locationMarker.setPositionByPixels(mMapView.getWidth() / 2, Math.round(value));

                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the bounce ends the pin gets the settled icon.
                    locationMarker.setIcon(chooseDescripter);
                }
            });
            animator.start();
        }
    }

    /**
     * 结束远点跳动效果
     */
    private void endAnim() {
        // end() jumps to the final value and fires onAnimationEnd, so the pin lands at centre
        // before the success icon is set below.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only rCode 0 is treated as success; anything else shows a network error toast.
        if (rCode == 0) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                endAnim();
                locationMarker.setIcon(successDescripter);
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                String province = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                // Strips province, city and district from the formatted address in turn, so an
                // address made of province, city, district and street leaves just the street part.
                String currentProvince = province.replace(regeocodeAddress.getProvince(), "");
                String currentCity = currentProvince.replace(regeocodeAddress.getCity(), "");
                currentCity = currentCity.replace(regeocodeAddress.getDistrict(), "");
            }
        } else {
            ViewInject.toast("网络异常");
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Each camera frame moves the pin to the new target and, on the first frame of a drag,
        // switches it to the moving icon.
        if (locationMarker != null) {
            LatLng target = position.target;
            locationMarker.setPosition(target);
            setMovingMarker();
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // When movement stops: reverse-geocode the new centre within 500 m, bounce the pin, remove
        // old store markers, then fetch stores around the centre.
        if (locationMarker != null) {
            // 返回地址描述信息
            LatLonPoint llp = new LatLonPoint(position.target.latitude, position.target.longitude);
            RegeocodeQuery query = new RegeocodeQuery(llp, 500, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
            animMarker();
            clearAMap();
            loadData(position.target.latitude + "", position.target.longitude + "");
        }
    }

    @Override
    public void onLocationChanged(Location arg0) {

    }

    @Override
    public void onProviderDisabled(String arg0) {

    }

    @Override
    public void onProviderEnabled(String arg0) {

    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix is used only when present and its error code is 0; other updates are ignored.
        if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
            locationLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            // Stored for later keyword searches, which pass it as the city.
            strCity = aMapLocation.getCity();
            addMarker(locationLatLng, aMapLocation.getAddress());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, 17));
            // 返回地址描述信息
            LatLonPoint llp = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            RegeocodeQuery query = new RegeocodeQuery(llp, 500, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
            // Stopping the locator right after this fix means one fix per activation; later
            // position changes come only from panning.
            deactivate();
            aMap.setMyLocationEnabled(false);
            loadData(aMapLocation.getLatitude() + "", aMapLocation.getLongitude() + "");

        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
        }
        // Requests network-provider updates at most every 60000 ms or 10 m of movement, with GPS
        // turned off.
        mAMapLocationManager.requestLocationData(LocationProviderProxy.AMapNetwork, 60 * 1000, 10, this);
        mAMapLocationManager.setGpsEnable(false);
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        // The null check lets this run again when already stopped, as onPause may do after a fix;
        // nulling the manager makes activate build a new one.
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;

    }

    @Override
    public View getInfoContents(Marker arg0) {

        // The whole window comes from getInfoWindow, so no contents view is supplied here.
        return null;
    }

    @Override
    public View getInfoWindow(Marker arg0) {
        // A fresh layout is inflated on each call and filled by render.
        View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);

        render(arg0, infoWindow);
        return infoWindow;
    }

    @Override
    public void onInfoWindowClick(Marker arg0) {
        KJLoger.debug("你点击了infoWindow窗口" + arg0.getTitle());
        // A marker with no entry, such as the centre pin, gives a null id, and the extra becomes
        // the text "null".
        String id = markerStoreId.get(arg0.getId());
        System.out.println("你点击了infoWindow 获取店铺ID" + id);
        Intent intent = new Intent(this, DetailStoreActivity.class);
        intent.putExtra("storeid", id + "");
        intent.putExtra("storename", arg0.getTitle() + "");
        startActivity(intent);
    }

    /**
     * Last highlighted store marker, kept so its icon can be reset when another is tapped.
     */
    private Marker tempMarker = null;

    public boolean onMarkerClick(Marker marker) {
        // Only store markers react: the previous one gets the unselected icon, the tapped one the
        // selected icon and its info window; returning true consumes every click, so the map's
        // default handling never runs.
        if (markerUrl.get(marker.getId()) != null) {
            if (tempMarker != null) {
                tempMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.unsle_shop_icon)));
            }
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sle_shop_icon)));
            marker.showInfoWindow();
            tempMarker = marker;
        }
        return true;
    }

    public void render(Marker marker, View view) {

        ImageView badge = (ImageView) view.findViewById(R.id.badge);
        String imgurl = markerUrl.get(marker.getId());
        // The badge image loads from the marker's URL entry.
        kjb.display(badge, imgurl);

        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        // Null title or snippet is shown as empty text.
        if (title != null) {
            titleUi.setText(title);
        } else {
            titleUi.setText("");
        }

        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        if (snippet != null) {
            snippetUi.setText(snippet);
        } else {
            snippetUi.setText("");
        }
    }

    /**
     * 添加店铺标记
     */
    private void addMarkerList() {
        markerOptionsList.clear();
        for (int i = 0; i < mListData.size(); i++) {
            // Coordinates arrive as strings; Double.valueOf throws NumberFormatException on text
            // that is not a number.
            double lat = Double.valueOf(mListData.get(i).getLat());
            double lng = Double.valueOf(mListData.get(i).getLng());
            LatLng latLng = new LatLng(lat, lng);
            markerOptionsList.add(new MarkerOptions().position(latLng).title(mListData.get(i).getName() + "").snippet("已售：" + mListData.get(i).getSales())
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.unsle_shop_icon))));
        }

        // false keeps the camera where it is while the markers are added.
        aMap.addMarkers(markerOptionsList, false);
    }

    /**
     * 获取地图中的所有标记
     */
    private void getAMap() {
        List<Marker> saveMarkerList = aMap.getMapScreenMarkers();
        if (saveMarkerList != null && saveMarkerList.size() > 0) {
            // Markers are paired with stores when a marker title contains the store name; if one
            // name contains another, e.g. "A" and "AB", marker "AB" matches both and the store
            // later in mListData writes the final entry.
            for (int i = 0; i < mListData.size(); i++) {
                for (int j = 0; j < saveMarkerList.size(); j++) {
                    if (saveMarkerList.get(j).getTitle().contains(mListData.get(i).getName())) {
                        markerUrl.put(saveMarkerList.get(j).getId(), mListData.get(i).getHeadimgurl());
                        markerStoreId.put(saveMarkerList.get(j).getId(), mListData.get(i).getId() + "");
                    }
                }
            }
        }
    }

    /**
     * 清空标记
     */
    private void clearAMap() {
        List<Marker> saveMarkerList = aMap.getMapScreenMarkers();
        if (saveMarkerList != null && saveMarkerList.size() > 0) {
            for (Marker m : saveMarkerList) {
                // Every listed marker except the centre pin is removed.
                if (!m.equals(locationMarker)) {
                    m.remove();
                }
            }
        }
    }

    /**
     * 获取附近店铺列表
     */
    private void loadData(String lat, String lng) {
        params = new HttpParams();
        params.put("lat", lat + "");
        params.put("lng", lng + "");

        // The loading dialog cannot be dismissed by the user; both callbacks close it.
        DialogUtil.showLoading(this, "loading...", false);
        kjh.post(URLCollection.NearStoreList, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                DialogUtil.dimissLoading();

                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                ResultBean resultData = gson.fromJson(t, ResultBean.class);
                // The body must carry code "200"; otherwise the server's detail text is shown as a
                // toast.
                if (resultData.getResult().getCode().equals("200")) {
                    System.out.println("附近店铺：" + t);
                    mListData = parserData(t);
                    // Markers must be on the map before getAMap reads them back to fill the id
                    // maps.
                    addMarkerList();
                    getAMap();
                } else {
                    ViewInject.toast(resultData.getResult().getDetail() + "");
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                ViewInject.toast("无法连接至服务器!");
                super.onFailure(errorNo, strMsg);
                DialogUtil.dimissLoading();
            }
        });
        // Clears the HTTP cache after each request, in addition to the zero cache time.
        kjh.cleanCache();
    }

    private List<NearStoreData> parserData(String json) {
        List<NearStoreData> lstData = null;
        try {
            JSONObject object = new JSONObject(json);
            // Reads the "data" field as a string and hands it to the parser; any exception is
            // printed and null is returned.
            lstData = NearStoreDataParser.parserArray(object.getString("data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstData;
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // The list is created even on a failed search, so later clear calls have a list; a failed
        // search leaves earlier results in place.
        if (searchPoiList == null) {
            searchPoiList = new ArrayList<PoiItem>();
        }
        if (rCode != 0 || poiResult == null || poiResult.getPois() == null) {
            return;
        }
        List<PoiItem> locationList = poiResult.getPois();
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
                // Clearing the text fires onTextChanged with blank text, which switches back to
                // the map.
                etMLCityPoi.setText("");
                hideSoftinput(this);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen; every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
