/*
 * Loads the home screen. initData first shows the last home data kept in the app, then asks for
 * network location fixes. The first callback records latitude and longitude if the fix succeeded,
 * stops location updates and posts token, lat and lng to the home-page URL. A reply with code
 * "200" is parsed, stored as a one-element list in the app and drawn by setUI. That data fills the
 * advert banner, the product rows and the store rows. Taps open the search, nearby-store,
 * type-search, goods-detail and store-detail screens.
 */
package com.velritec.milk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.google.gson.Gson;
import com.velritec.milk.R;
import com.velritec.milk.act.DetailGoodsActivity;
import com.velritec.milk.act.DetailStoreActivity;
import com.velritec.milk.act.NearStoreActivity;
import com.velritec.milk.act.SearchActivity;
import com.velritec.milk.act.SearchTypeActivity;
import com.velritec.milk.adapter.MainStoreListAdapter;
import com.velritec.milk.model.AdvertsBean;
import com.velritec.milk.model.AdvertsParse;
import com.velritec.milk.model.HomeProductDataBean;
import com.velritec.milk.model.HomeProductDataParser;
import com.velritec.milk.model.HomeStoreDataBean;
import com.velritec.milk.model.HomeStoreDataParser;
import com.velritec.milk.model.MainBeanParser;
import com.velritec.milk.model.MainDataBean;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.utils.URLCollection;
import com.velritec.milk.widget.imgscroll.MyImgScroll;
import com.velritec.milk.widget.linearlayoutlistview.LinearLayoutBaseAdapter;
import com.velritec.milk.widget.linearlayoutlistview.MyLinearLayoutForListView;
import com.velritec.milk.widget.linearlayoutlistview.MyLinearLayoutForListView.OnListItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 首页：定位后（MyApplication.setLat/setLng，搜索页用它）取首页数据（广告、推荐商品、附近店铺），
 * 并进入搜索（热门品牌）、分类、附近店铺页面
 */
public class HomeFragment extends BaseFragment implements AMapLocationListener {

	@BindView(id = R.id.home_search, click = true)
	private TextView home_search;
	@BindView(id = R.id.home_near, click = true)
	private TextView home_near;
	@BindView(id = R.id.home_type1, click = true)
	private TextView home_type1;
	@BindView(id = R.id.home_type2, click = true)
	private TextView home_type2;
	@BindView(id = R.id.home_type3, click = true)
	private TextView home_type3;
	@BindView(id = R.id.home_type4, click = true)
	private TextView home_type4;
	@BindView(id = R.id.home_adverts)
	private MyImgScroll home_adverts;
	@BindView(id = R.id.home_dots)
	private LinearLayout home_dots;
	@BindView(id = R.id.home_products)
	private MyLinearLayoutForListView home_products;
	@BindView(id = R.id.home_stores)
	private MyLinearLayoutForListView home_stores;

	/**
	 * Set in inflaterView before initData and the click handlers use it. Those later steps rely on
	 * that order.
	 */
	private Activity aty;
	private KJHttp kjh;
	/**
	 * One image loader serves both the advert banner and the product rows.
	 */
	private final KJBitmap kjb = new KJBitmap();
	/**
	 * Set to null by stopLocation, which makes a second stop call do nothing.
	 */
	private LocationManagerProxy mAMapLocationManager;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		this.aty = getActivity();
		return View.inflate(aty, R.layout.act_home, null);
	}

	@Override
	protected void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		// With cacheTime set to 0, and cleanCache called after each success, every load asks the
		// server again.
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		// 先显示上次取到的首页数据，定位后再刷新
		if (app.getMainData() != null && app.getMainData().size() > 0) {
			// The saved data is shown at once, so the screen is not empty while location and the
			// request are pending.
			setUI(app.getMainData().get(0));
		}
		mAMapLocationManager = LocationManagerProxy.getInstance(aty);
		// Updates are asked for at most every 60 000 ms. The first callback stops them, so at most
		// one fix is used per creation.
		mAMapLocationManager.requestLocationData(LocationProviderProxy.AMapNetwork, 60 * 1000, 10, this);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		home_products.setOnItemClickListener(new OnListItemClickListener() {
			@Override
			public void onListItemClicked(View v, Object item, int position) {
				Intent intent = new Intent(aty, DetailGoodsActivity.class);
				// The numeric id becomes a string extra. cartordetail "1" is passed to the detail
				// screen.
				intent.putExtra("id", ((HomeProductDataBean) item).getId() + "");
				intent.putExtra("cartordetail", "1");
				startActivity(intent);
			}
		});
		home_stores.setOnItemClickListener(new OnListItemClickListener() {
			@Override
			public void onListItemClicked(View v, Object item, int position) {
				Intent intent = new Intent(aty, DetailStoreActivity.class);
				intent.putExtra("storeid", ((HomeStoreDataBean) item).getId() + "");
				intent.putExtra("storename", ((HomeStoreDataBean) item).getName() + "");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops updates if the fragment is destroyed before any fix has arrived.
		stopLocation();
	}

	private void stopLocation() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
			mAMapLocationManager = null;
		}
	}

	/** 一次定位：成功时记下经纬度，成败都取首页数据 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Only error code 0 updates lat and lng. On failure, loadData sends whatever values the
		// app already holds.
		if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
			app.setLat(aMapLocation.getLatitude() + "");
			app.setLng(aMapLocation.getLongitude() + "");
		}
		// Updates are stopped before loading, so later fixes cannot start duplicate requests.
		stopLocation();
		loadData();
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	private void loadData() {
		HttpParams params = new HttpParams();
		// The token is read from preference file "name" under key "token", and "" is sent when
		// none has been saved.
		params.put("token", PreferenceHelper.readString(aty, "name", "token", ""));
		params.put("lat", app.getLat());
		params.put("lng", app.getLng());
		kjh.post(URLCollection.Homepage, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				ResultBean resultData = new Gson().fromJson(t, ResultBean.class);
				// Any code other than "200" shows the server's detail in a toast. A null detail
				// shows as "null" because of the appended empty string.
				if (resultData.getResult().getCode().equals("200")) {
					try {
						// The "data" subtree is parsed from the raw reply. If parsing throws, the
						// stored data and the screen stay as they were.
						MainDataBean data = MainBeanParser.parser(new JSONObject(t).getString("data"));
						List<MainDataBean> list = new ArrayList<MainDataBean>();
						list.add(data);
						app.setMainData(list);
						setUI(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ViewInject.toast(resultData.getResult().getDetail() + "");
				}
				// The cache is cleared after every successful reply, whatever its code.
				kjh.cleanCache();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("无法连接至服务器!");
			}
		});
	}

	private void setUI(MainDataBean data) {
		// A single try covers all three sections, so an exception in a later section leaves the
		// earlier ones already drawn.
		try {
			if (data.getAdverts() != null) {
				List<View> views = new ArrayList<View>();
				// Each advert's name is used as the image address. The ad_banner background shows
				// until the image loads.
				for (AdvertsBean ad : AdvertsParse.parserArray(data.getAdverts().toString())) {
					ImageView imageView = new ImageView(aty);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setBackgroundResource(R.drawable.ad_banner);
					kjb.display(imageView, ad.getName());
					views.add(imageView);
				}
				// The scroller is started only when at least one advert view was built.
				if (views.size() > 0) {
					home_adverts.start(aty, views, 4000, home_dots, R.layout.ad_bottom_item, R.id.ad_item_v,
							R.drawable.dot_focused, R.drawable.dot_normal);
				}
			}
			if (data.getProducts() != null) {
				// A new adapter is created on each call, so a refresh replaces the rows instead of
				// adding to them.
				home_products.setAdapter(new ProductAdapter(HomeProductDataParser.parserArray(data.getProducts().toString())));
			}
			if (data.getStores() != null) {
				home_stores.setAdapter(new MainStoreListAdapter(aty, HomeStoreDataParser.parserArray(data.getStores().toString())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.home_search:
			// 热门品牌页
			intent = new Intent(aty, SearchActivity.class);
			// Search type "0" with an empty keystr opens the search screen with no keyword.
			intent.putExtra("searchtype", "0");
			intent.putExtra("keystr", "");
			startActivity(intent);
			break;
		case R.id.home_near:
			startActivity(new Intent(aty, NearStoreActivity.class));
			break;
		case R.id.home_type1:
		case R.id.home_type2:
		case R.id.home_type3:
		case R.id.home_type4:
			// 商品类型 1 鲜奶, 2 常温奶, 3 奶粉, 4 其他（与店铺页的分类相同）
			intent = new Intent(aty, SearchTypeActivity.class);
			intent.putExtra("producttype", v.getId() == R.id.home_type1 ? "1" : v.getId() == R.id.home_type2 ? "2"
					: v.getId() == R.id.home_type3 ? "3" : "4");
			// The tapped view is one of the four TextViews, so its label becomes the title of the
			// next screen.
			intent.putExtra("title", ((TextView) v).getText().toString());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 推荐商品行（名称、价格、销量、图片） */
	private class ProductAdapter extends LinearLayoutBaseAdapter {
		/**
		 * The same list is given to the parent adapter. getView inflates a fresh row for each
		 * position, with no recycling.
		 */
		private final List<HomeProductDataBean> datas;

		ProductAdapter(List<HomeProductDataBean> datas) {
			super(aty, datas);
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public View getView(int position) {
			HomeProductDataBean data = datas.get(position);
			View v = View.inflate(aty, R.layout.item_goods_listview, null);
			((TextView) v.findViewById(R.id.goods_tv_txt1)).setText(data.getName());
			((TextView) v.findViewById(R.id.goods_tv_txt2)).setText("￥" + data.getPrice());
			((TextView) v.findViewById(R.id.goods_tv_txt4)).setText("已售:" + data.getSale());
			// The product's image field is used as the address of the row picture.
			kjb.display(v.findViewById(R.id.item_img), data.getImage());
			return v;
		}
	}
}
