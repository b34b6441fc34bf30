/*
 * An Android screen that shows search results for one product type, either as a paged product list
 * or as a store list, in a single pull-to-refresh ListView. initData reads the "producttype" and
 * "title" extras, copies the app's latitude and longitude as strings, registers a receiver for the
 * refresh action and requests the brand list. initWidget wires the list and requests product page
 * 1. Each fetch posts through one KJHttp instance, checks the result code, parses the "data" field
 * and calls setUI, which builds or refreshes the adapter of whichever list holds data. Picking a
 * brand in the popup ends in a broadcast whose receiver reloads the current list. The mode, sort
 * flags, brand and page number are shared fields that every fetch reads.
 */
package com.velritec.milk.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.adapter.BrandListAdapter;
import com.velritec.milk.adapter.SearchProductListAdapter;
import com.velritec.milk.adapter.SearchStoreListAdapter;
import com.velritec.milk.model.BrandData;
import com.velritec.milk.model.BrandDataParser;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.model.SearchProductDataBean;
import com.velritec.milk.model.SearchProductDataParser;
import com.velritec.milk.model.SearchStoreDataBean;
import com.velritec.milk.model.SearchStoreDataParser;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.URLCollection;
import com.velritec.view.SideBar;
import com.velritec.milk.widget.listview.FooterLoadingLayout;
import com.velritec.milk.widget.listview.PullToRefreshBase;
import com.velritec.milk.widget.listview.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;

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

public class SearchTypeActivity extends KJActivity {

	/**
	 * KJFrame injects these views from the layout; the ones marked click = true send their taps to
	 * widgetClick.
	 */
	@BindView(id = R.id.titlebar_ll_left, click = true)
	private LinearLayout searchbar_ll_left;
	@BindView(id = R.id.titlebar_ll_right, click = true)
	private LinearLayout searchbar_ll_right;
	@BindView(id = R.id.titlebar_ll_right2, click = true)
	private LinearLayout titlebar_ll_right2;
	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;
	@BindView(id = R.id.titlebar_img_right)
	private ImageView titlebar_img_right;
	/**
	 * search_middle2 is visible exactly while type is 0: initWidget shows it with type 0, and the
	 * right title button swaps the two rows and the mode together.
	 */
	@BindView(id = R.id.search_middle1)
	private LinearLayout search_middle2;
	@BindView(id = R.id.search_middle2)
	private LinearLayout search_middle3;
	@BindView(id = R.id.empty_img)
	private ImageView empty_img;
	@BindView(id = R.id.empty_tv)
	private TextView empty_tv;
	
	//中间顶部按钮
	@BindView(id = R.id.product_btn1,click = true)
	private Button product1;
	@BindView(id = R.id.product_btn2,click = true)
	private Button product2;
	@BindView(id = R.id.product_btn3,click = true)
	private Button product3;
	@BindView(id = R.id.product_btn4,click = true)
	private Button product4;
	
	//门店
	@BindView(id = R.id.store_btn1,click = true)
	private Button store1;
	@BindView(id = R.id.store_btn2,click = true)
	private Button store2;
	@BindView(id = R.id.store_btn3,click = true)
	private Button store3;
	
	@BindView(id = R.id.nulldata_ll)
	private RelativeLayout nulldata_ll;
	
	
	/**
	 * Built on the first tap of product1 or store1 and then kept, so the brand list inside it is
	 * built only once per activity.
	 */
	private PopupWindow popupWindow;
	
	// 品牌列表
	private List<BrandData> mBrandListData;
	private BrandListAdapter brandlistAdapter;
	ExpandableListView mEListView;
	
	///商品列表
	@BindView(id = R.id.search_listview)
	private PullToRefreshList mRefreshLayout;
	/**
	 * The single ListView inside mRefreshLayout; the product and store lists take turns as its
	 * adapter.
	 */
	private ListView mListView;
	private KJBitmap kjb = new KJBitmap();
	/**
	 * A null adapter tells setUI to create a new one and attach it to mListView; a non-null one is
	 * only refreshed. Each fetch method nulls the other list's adapter to switch lists.
	 */
	private SearchStoreListAdapter adapter2 = null;
	private SearchProductListAdapter adapter3  = null;

	/**
	 * Replaced by each store response; null until the first store response and after switching to
	 * products.
	 */
	private List<SearchStoreDataBean> mStroeListData;//门店列表
	/**
	 * Holds all loaded product pages: page 1 replaces it, later pages are appended.
	 */
	private List<SearchProductDataBean> mProductListData;//商品列表
	
	private MyApplication mMyApplication;

	/**
	 * Built in initData with a cache time of 0; used for the brand, product and store requests.
	 */
	private KJHttp kjh;
	private HttpParams params;

	/**
	 * The brand sent with every product and store request; an empty string shows the buttons as
	 * "全部", all brands.
	 */
	private String brandType = "";
	
	private String titleStr = "";
	
	/**
	 * Product page requested last; pull-up moves it 1→2→3→4, and every reload sets it back to 1.
	 */
	private int productPageNo = 1;
	
	//0表示商品 1表示门店
	private int type = 0;
	
	//排序类型
	private int saletype = 1;
	/**
	 * Sort flags are sent as strings. Sale and price switch between 1 and 2 on each tap of their
	 * button; the button that is chosen sets the other flags to 0. Example: saletype 1, tap → 2
	 * with price and distance 0, tap again → 1.
	 */
	private int distancetype = 1;
	private int pricetype = 1;
	
	/**
	 * The "producttype" extra, sent as the "type" parameter of every product request.
	 */
	private String producttype = "";//商品类型
	
	/**
	 * Copied once in initData, so later location changes in MyApplication don't reach this
	 * screen's requests.
	 */
	private String lat = "";
	private String lng = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Pairs with the registerReceiver call in initData.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);

	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_type_search);
	}

	@Override
	public void initData() {
		super.initData();
		
		// The activity is registered with the application, which keeps a list of open activities.
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(this);
		
		// With a cache time of 0, KJHttp gets each list fresh from the server instead of from its
		// cache.
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		params = new HttpParams();
		// The receiver listens for the action that the popup's "all" button sends, so the popup
		// can trigger a reload without calling the fetch methods itself.
		IntentFilter filterD = new IntentFilter();
		filterD.addAction(Constant.ACTION_REFRESH_SEARCHDATA);
		registerReceiver(mBroadcastReceiver, filterD);
		
		Intent intentD = getIntent();
    	producttype = intentD.getStringExtra("producttype");
    	titleStr = intentD.getStringExtra("title");
    	
    	mBrandListData = new ArrayList<BrandData>();
    	// Appending "" turns the application's coordinates into the strings the requests send.
    	lat = mMyApplication.getLat()+"";
    	lng = mMyApplication.getLng()+"";
		// Brand data loads in the background; the popup is only filled if this response has
		// arrived before the first brand button tap.
		getBrandListData();
		
	}

	@Override
	public void initWidget() {
		super.initWidget();
		//中间部分有两种情况，一个是左右两个按钮，再一个就是中间两个按钮
		titlebar_tv_center.setText(titleStr+"");
		search_middle2.setVisibility(View.VISIBLE);
		search_middle3.setVisibility(View.GONE);
		
		nulldata_ll.setVisibility(View.GONE);
		
		//拉动列表
		mListView = mRefreshLayout.getRefreshView();
		mListView.setDivider(new ColorDrawable(
				android.R.color.transparent));
		// Turns on pull-up loading, which onPullUpToRefresh uses to ask for the next product page.
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
		.setNoMoreDataText("已经没有了喔~");
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					final PullToRefreshBase<ListView> refreshView) {// 初始化要清空表
				// Only a product list reloads on pull-down; in store mode adapter3 is null and the
				// pull just completes.
				if(adapter3!=null){
					productPageNo = 1;
					getProductListData(producttype, brandType, saletype+"", pricetype+"", distancetype+"", "", lat, lng, productPageNo);
					// The page-1 request clears the rows and refreshes adapter3 first; nulling it
					// afterwards makes the response's setUI create and attach a fresh product
					// adapter.
					adapter3 = null;
				}
				mRefreshLayout.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<ListView> refreshView) {//当门店的时候不可刷新
				// Pull-up pages only products that are already shown. Example: at page 2 a pull
				// asks for page 3; at page 4 no request is sent.
				if (adapter3 != null && mProductListData != null&& type ==0) {
					if (productPageNo ==1) {
						productPageNo = 2;
						getProductListData(producttype, brandType, saletype+"", pricetype+"", distancetype+"", "", lat, lng, productPageNo);
					}else if (productPageNo ==2) {
						productPageNo = 3;
						getProductListData(producttype, brandType, saletype+"", pricetype+"", distancetype+"", "", lat, lng, productPageNo);
					}else if (productPageNo ==3) {
						productPageNo = 4;
						getProductListData(producttype, brandType, saletype+"", pricetype+"", distancetype+"", "", lat, lng, productPageNo);
					}
					
					
				}
				// Runs after every pull-up, so the footer then shows its no-more-data text.
				mRefreshLayout.setHasMoreData(false);
				mRefreshLayout.onPullUpRefreshComplete();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 详情
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// type picks which list backs the rows, and position indexes that list:
						// products open DetailGoodsActivity with "id" and "cartordetail" "1",
						// stores open DetailStoreActivity with their id and name.
						if (type == 0) {
							if (adapter3 != null) {// 获取列表项时对于的id
								KJLoger.debug("第" + position + "个");
								Intent intent = new Intent(SearchTypeActivity.this,
										DetailGoodsActivity.class);
								intent.putExtra("id",mProductListData.get(position).getId()+"");
								intent.putExtra("cartordetail", "1");
								startActivity(intent);
							}
						}else{
								if (adapter2 != null) {// 获取列表项时对于的id
									KJLoger.debug("第" + position + "个");
									Intent intent = new Intent(SearchTypeActivity.this,
											DetailStoreActivity.class);
									intent.putExtra("storeid",mStroeListData.get(position).getId()+"");
									intent.putExtra("storename",mStroeListData.get(position).getName()+"");
									startActivity(intent);
								}
						}
					}
				});
		
		// First product request, with page 1 and the starting sort flags, all 1, and an empty
		// brand.
		getProductListData(producttype, brandType, saletype+"", pricetype+"", distancetype+"", "", lat, lng, productPageNo);
		
	}
	
	/**
	 * Both branches are checked on each call. Because a fetch nulls the other list's data when
	 * that list's adapter exists, after a switch normally only the fetched list's branch runs.
	 */
	private void setUI() {
		if(mStroeListData!=null){
			// A new adapter hides the empty view without looking at the size. Only a refresh of an
			// existing adapter decides between the empty view and the list.
			if (adapter2 == null) {
				nulldata_ll.setVisibility(View.GONE);
				adapter2 = new SearchStoreListAdapter(SearchTypeActivity.this, mStroeListData);
				mListView.setAdapter(adapter2);
			} else {
				// Example: an existing store adapter refreshed with 0 stores shows nulldata_ll and
				// hides the list; 3 stores do the opposite.
				adapter2.refresh(mStroeListData);
				if(mStroeListData.size()==0){
					nulldata_ll.setVisibility(View.VISIBLE);
					mRefreshLayout.setVisibility(View.GONE);
				}else{
					nulldata_ll.setVisibility(View.GONE);
					mRefreshLayout.setVisibility(View.VISIBLE);
				}
				
			}
		}
		if(mProductListData!=null){
			if (adapter3 == null) {
				nulldata_ll.setVisibility(View.GONE);
				adapter3 = new SearchProductListAdapter(SearchTypeActivity.this, mProductListData);
				mListView.setAdapter(adapter3);
			} else {
				adapter3.refresh(mProductListData);
				if(mProductListData.size()==0){
					nulldata_ll.setVisibility(View.VISIBLE);
					mRefreshLayout.setVisibility(View.GONE);
				}else{
					nulldata_ll.setVisibility(View.GONE);
					mRefreshLayout.setVisibility(View.VISIBLE);
				}
				
			}
		}
	}
	
	/** 初始化品牌列表popupWindow. */
	protected void initBrandPopuptWindow() {
		// 获取自定义布局文件pop_brandview.xml的视图
		View popupWindow_view = getLayoutInflater()
				.inflate(R.layout.pop_brandview, null, false);
		// The popup is screen width minus 50 pixels wide and full screen height, taken from the
		// default display.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth(); // 屏幕宽度（像素）
		int screenHeight = display.getHeight(); // 屏幕高度（像素）
		// 创建PopupWindow实例，宽度比屏幕窄50像素，高度为屏幕高度
		popupWindow = new PopupWindow(popupWindow_view, screenWidth - 50,
				screenHeight, true);
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// 点击其他地方消失
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			// A touch that reaches the popup's root view closes it and resets product1's color.
			// Returning false leaves the touch unhandled for other listeners.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					product1.setTextColor(getResources().getColor(
							R.color.black));
					popupWindow.dismiss();
				}
				return false;
			}
		}); // 监听触屏事件
		/*-----------------------------处理popuwindow声明控件----------------s*/
		
		SideBar right_letter;
		right_letter = (SideBar) popupWindow_view.findViewById(R.id.right_letter);
		mEListView = (ExpandableListView) popupWindow_view.findViewById(R.id.brand_list);
		LinearLayout brand_ll_left= (LinearLayout) popupWindow_view.findViewById(R.id.brand_ll_left);
		RelativeLayout brand_ll_all = (RelativeLayout) popupWindow_view.findViewById(R.id.all_brandbtn);
		
		
		
		/*-----------------------------数据加载以及设置-------------------------*/
		
		if (brandlistAdapter == null) {
			// Brand names are copied only when no adapter exists and brands have loaded; with no
			// brands the adapter stays null and the toast below is shown.
			List<String> datas = new ArrayList<String>();
			if(mBrandListData.size()>0){
				for (int i = 0; i <mBrandListData.size(); i++) {
					datas.add(mBrandListData.get(i).getName());
				}
				brandlistAdapter = new BrandListAdapter(SearchTypeActivity.this, datas);
				mEListView.setAdapter(brandlistAdapter);
			}
		}else{
			brandlistAdapter.notifyDataSetChanged();
		}
		
		if (brandlistAdapter!=null) {
			// Every group is expanded, so the list opens with all brands showing.
			int groupCount = brandlistAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				mEListView.expandGroup(i);
			}
			right_letter.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
						@Override
						public void onTouchingLetterChanged(String s) {
							// 和右侧分类字母，点击时展开到指定的 group
							int index = brandlistAdapter.getAssort()
									.getHashList().indexOfKey(s);
							// indexOfKey gives -1 for a letter that has no group, so a touch on
							// that letter does not move the list.
							if (index != -1) {
								mEListView.setSelectedGroup(index);
							}
						}
					});
			brand_ll_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					product1.setTextColor(getResources().getColor(R.color.black));
					popupWindow.dismiss();
				}
			});
			brand_ll_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty brand name makes the receiver read brandType as "" and load all
					// brands.
					brandlistAdapter.setBrandNAme("");
					product1.setText("全部");
					product1.setTextColor(getResources().getColor(R.color.black));
					
					
					// The broadcast goes to this activity's own receiver, which dismisses nothing
					// more here and reloads whichever list is current.
					Intent intentC = new Intent();
					intentC.setAction(Constant.ACTION_REFRESH_SEARCHDATA);
					sendBroadcast(intentC);
					popupWindow.dismiss();
				}
			});
		}else{
			ViewInject.toast("获取品牌列表失败");
		}
		
	}

	/** 已创建则先关闭弹出框，否则初始化弹出框. */
	private void getPopupWindow() {
		// On later taps an open popup is only dismissed, and widgetClick then shows it again below
		// the tapped button; initBrandPopuptWindow runs only while popupWindow is null.
		if (null != popupWindow) {
			popupWindow.dismiss();
		} else {
			initBrandPopuptWindow();
		}
	}

	/**
	 * Reloads the current list after a brand choice. The product path resets the page to 1; the
	 * store path has no paging.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.ACTION_REFRESH_SEARCHDATA)) {
				
				if (mMyApplication == null) {
					mMyApplication = (MyApplication) getApplicationContext();
				}
				
				// In product mode product1 shows the chosen brand; in store mode store1 does.
				if (type ==0) {
					if (popupWindow != null && popupWindow.isShowing()) {
						product1.setTextColor(getResources().getColor(R.color.black) );
						popupWindow.dismiss();
					}
					if (brandlistAdapter!=null) {
						brandType = brandlistAdapter.getBrandName();
					} else {
						brandType = "";
					}
					// A new brand reloads from page 1, which clears rows of the old brand before
					// the new page arrives.
					productPageNo = 1;
					getProductListData(producttype, brandType, saletype+"", pricetype+"", distancetype+"", "", lat, lng, productPageNo);
					if (brandType.equals("")) {
						product1.setText("全部");
					} else {
						product1.setText(brandType);
					}
				}else{
					if (popupWindow != null && popupWindow.isShowing()) {
						store1.setTextColor(getResources().getColor(R.color.black) );
						popupWindow.dismiss();
					}
					if (brandlistAdapter!=null) {
						brandType = brandlistAdapter.getBrandName();
					} else {
						brandType = "";
					}
					store1.setText(brandType.equals("") ? "全部" : brandType);
					getStoreListData(brandType, saletype+"", distancetype+"", "", lat, lng);
				}
				
			}
		}
	};
	
	//获取品牌列表
	private void getBrandListData() {
		// The brand request sends the shared params, which the product request then fills further.
		params.put("", "");
		kjh.post(URLCollection.BrandList, params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						GsonBuilder builder = new GsonBuilder(); 
						Gson gson = builder.create();
						ResultBean resultData = gson.fromJson(response, ResultBean.class);
						// The response is read twice: first into ResultBean for the status, where
						// "200" means success, then as JSON for its "data" field.
						if (resultData.getResult().getCode().equals("200")) {
							List<BrandData> brands = parserData(response);
							// A parse failure returns null and keeps the previous brands, at first
							// the empty list from initData, so the popup's size check still works.
							if (brands != null) {
								mBrandListData = brands;
							}
							// setUI re-renders only the product or store list; brand data is read
							// only when the popup is built.
							setUI();
						} else {
							ViewInject.toast(resultData.getResult().getDetail() + "");
						}

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						ViewInject.toast("无法连接至服务器!");
						super.onFailure(errorNo, strMsg);
					}

				});
		kjh.cleanCache();
	}
	
	//获取商品列表
		private void getProductListData(String type,String strBrand,String strSale,
				String strPrice,String strDistance,String strKeyword,String strLat,String strLng,final int index) {
			// Switching to products drops the store adapter and rows, so setUI's store branch is
			// skipped.
			if(adapter2!=null){
				adapter2 = null;
				mStroeListData = null;
			}
			// Page 1 empties the shown rows right away; later pages keep them and append the
			// response.
			if(index==1){
				if(mProductListData!=null&&mProductListData.size()>0){
					mProductListData.clear();
					if (adapter3 != null) {
						adapter3.refresh(mProductListData);
					}
				}
			}
			// The loading dialog cannot be cancelled; both callbacks dismiss it.
			DialogUtil.showLoading(SearchTypeActivity.this, "正在loading...", false);
			// params is one HttpParams shared by every request in this activity; the store list
			// starts a fresh one, so a product page number does not page the stores.
			params.put("type", type+"");
			params.put("price", strPrice+"");
			params.put("pageNo",index+"");
			params.put("brand", strBrand+"");
			params.put("sale", strSale+"");
			params.put("distance", strDistance+"");
			params.put("keyword", strKeyword+"");
			params.put("lat", strLat+"");
			params.put("lng", strLng+"");
			// With 20 rows per page, page n holds rows 20(n−1)+1 to 20n; page 4 ends at row 80,
			// the most that pull-up can show.
			params.put("pageSize", "20");
			kjh.post(URLCollection.SearchProductList, params,
					new HttpCallBack() {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							DialogUtil.dimissLoading();
							GsonBuilder builder = new GsonBuilder(); 
							Gson gson = builder.create();
							ResultBean resultData = gson.fromJson(response, ResultBean.class);
							if (resultData.getResult().getCode().equals("200")) {
								KJLoger.debug("获取商品列表:" + response);
								// A later page is appended to the rows already shown.
								List<SearchProductDataBean> page = parserProductData(response);
								// Otherwise the list becomes page, which is null when parsing
								// failed; setUI then skips the product branch.
								if (index > 1 && mProductListData != null && page != null) mProductListData.addAll(page);
								else mProductListData = page;
								setUI();
							} else {
								ViewInject.toast(resultData.getResult().getDetail() + "");
							}

						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							ViewInject.toast("无法连接至服务器!");
							super.onFailure(errorNo, strMsg);
							DialogUtil.dimissLoading();
						}

					});
			kjh.cleanCache();
		}

	//获取门店列表
	private void getStoreListData(String strBrand,String strSale,
			String strDistance,String strKeyword,String strLat,String strLng) {
		// Mirrors the product fetch: switching to stores drops the product adapter and rows.
		if(adapter3!=null){
			adapter3 = null;
			mProductListData = null;
		}
		if(mStroeListData!=null&&mStroeListData.size()>0){
			mStroeListData.clear();
		}
		DialogUtil.showLoading(SearchTypeActivity.this, "正在loading...", false);
		// The store request sends no page or type, so the full store list comes back in one
		// response.
		params = new HttpParams();
		params.put("brand", strBrand+"");
		params.put("sale", strSale+"");
		params.put("distance", strDistance+"");
		params.put("keyword", strKeyword+"");
		params.put("lat", strLat+"");
		params.put("lng", strLng+"");
		kjh.post(URLCollection.SearchStoreList, params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						DialogUtil.dimissLoading();
						GsonBuilder builder = new GsonBuilder(); 
						Gson gson = builder.create();
						ResultBean resultData = gson.fromJson(response, ResultBean.class);
						if (resultData.getResult().getCode().equals("200")) {
							// Stores are replaced, never appended, since store mode has no paging.
							mStroeListData = parserStoreData(response);
							setUI();
						} else {
							ViewInject.toast(resultData.getResult().getDetail() + "");
						}

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						ViewInject.toast("无法连接至服务器!");
						super.onFailure(errorNo, strMsg);
						DialogUtil.dimissLoading();
					}

				});
		kjh.cleanCache();
	}

	/**
	 * The "data" value is read with getString, which gives JSON array text for the parser. Any
	 * failure is printed and the method returns null, which the caller must handle.
	 */
	private List<BrandData> parserData(String strJson) {
		List<BrandData> list = null;
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			strJson = jsonObject.getString("data");
			list = BrandDataParser.parserArray(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same parsing as parserData for stores; returns null on any failure.
	 */
	private List<SearchStoreDataBean> parserStoreData(String strJson) {
		List<SearchStoreDataBean> list = null;
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			strJson = jsonObject.getString("data");
			list = SearchStoreDataParser.parserArray(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Same parsing for one product page; returns null on any failure, which getProductListData
	 * treats as a page that replaces the list.
	 */
	private List<SearchProductDataBean> parserProductData(String strJson) {
		List<SearchProductDataBean> list = null;
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			strJson = jsonObject.getString("data");
			list = SearchProductDataParser.parserArray(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	
	/**
	 * Each sort button highlights itself in green and resets the other buttons of its row to
	 * black. Product sorts reload from page 1; store sorts reload the whole store list.
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		Intent intent = null;
		switch (v.getId()) {
		// 商品
		case R.id.product_btn1:
			product1.setTextColor(getResources().getColor(R.color.green_4cc8a3));
			product2.setTextColor(getResources().getColor(R.color.black));
			product3.setTextColor(getResources().getColor(R.color.black));
			product4.setTextColor(getResources().getColor(R.color.black));
			// After getPopupWindow popupWindow is never null, because initBrandPopuptWindow
			// assigns it before anything else.
			getPopupWindow();
			popupWindow.showAsDropDown(v);
			break;
		case R.id.product_btn2://销量排序
			product1.setTextColor(getResources().getColor(R.color.black));
			product2.setTextColor(getResources().getColor(R.color.green_4cc8a3));
			product3.setTextColor(getResources().getColor(R.color.black));
			product4.setTextColor(getResources().getColor(R.color.black));
			if (saletype ==0 ||saletype ==1) {
				saletype = 2;
			}else{
				saletype = 1;
			}
			distancetype = 0;
			pricetype = 0;
			productPageNo = 1;
			getProductListData(producttype, brandType, saletype+"", pricetype+"", distancetype+"", "", lat, lng, productPageNo);
			break;
		case R.id.product_btn3://价格
			product1.setTextColor(getResources().getColor(R.color.black));
			product2.setTextColor(getResources().getColor(R.color.black));
			product3.setTextColor(getResources().getColor(R.color.green_4cc8a3));
			product4.setTextColor(getResources().getColor(R.color.black));
			saletype = 0;
			distancetype = 0;
			// Example: from pricetype 1 the first tap sends price 2 with sale and distance 0; the
			// next tap sends price 1.
			if (pricetype ==0 ||pricetype ==1) {
				pricetype = 2;
			}else{
				pricetype = 1;
			}
			productPageNo = 1;
			getProductListData(producttype, brandType, saletype+"", pricetype+"", distancetype+"", "", lat, lng, productPageNo);
			break;
		case R.id.product_btn4:
			product1.setTextColor(getResources().getColor(R.color.black));
			product2.setTextColor(getResources().getColor(R.color.black));
			product3.setTextColor(getResources().getColor(R.color.black));
			product4.setTextColor(getResources().getColor(R.color.green_4cc8a3));
			// Distance sort always sends distance 1 and does not toggle.
			saletype = 0;
			distancetype = 1;
			pricetype = 0;
			productPageNo = 1;
			getProductListData(producttype, brandType, saletype+"", pricetype+"", distancetype+"", "", lat, lng, productPageNo);
			break;
		case R.id.store_btn1:
			store1.setTextColor(getResources().getColor(R.color.green_4cc8a3));
			store2.setTextColor(getResources().getColor(R.color.black));
			store3.setTextColor(getResources().getColor(R.color.black));
			getPopupWindow();
			popupWindow.showAsDropDown(v);
			break;
		case R.id.store_btn2:
			store1.setTextColor(getResources().getColor(R.color.black));
			store2.setTextColor(getResources().getColor(R.color.green_4cc8a3));
			store3.setTextColor(getResources().getColor(R.color.black));
			// The store sale sort leaves pricetype as it is; store requests don't send it.
			if (saletype ==0 ||saletype ==1) {
				saletype = 2;
			}else{
				saletype = 1;
			}
			distancetype = 0;
			getStoreListData(brandType,saletype+"", distancetype+"", "", lat, lng);
			break;
		case R.id.store_btn3://距离
			store1.setTextColor(getResources().getColor(R.color.black));
			store2.setTextColor(getResources().getColor(R.color.black));
			store3.setTextColor(getResources().getColor(R.color.green_4cc8a3));
			saletype = 0;
			distancetype = 1;
			getStoreListData(brandType,saletype+"", distancetype+"", "", lat, lng);
			break;
		case R.id.titlebar_ll_left:
			finish();
			break;
		// Toggles the button row, the mode and the title icon together, keeping the list visible
		// in both modes. The new mode's list is loaded with the current brand and sort flags.
		case R.id.titlebar_ll_right:
			if(search_middle2.getVisibility()==View.VISIBLE){
				search_middle2.setVisibility(View.GONE);
				search_middle3.setVisibility(View.VISIBLE);
				mRefreshLayout.setVisibility(View.VISIBLE);
			}else{
				search_middle3.setVisibility(View.GONE);
				search_middle2.setVisibility(View.VISIBLE);
				mRefreshLayout.setVisibility(View.VISIBLE);
			}
			// Going back to products resets the page to 1, since the product rows were dropped
			// when stores were loaded.
			if (type==0) {
				type = 1;
				titlebar_img_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.commodity_show_icon));
				getStoreListData(brandType,saletype+"", distancetype+"", "", lat, lng);
			}else{
				type = 0;
				titlebar_img_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.store_show_icon));
				productPageNo = 1;
				getProductListData(producttype, brandType, saletype+"", pricetype+"", distancetype+"", "", lat, lng, productPageNo);
			}
			break;
		case R.id.titlebar_ll_right2:
			// Opens SearchActivity with searchtype "1" and an empty keyword.
			intent = new Intent(SearchTypeActivity.this,SearchActivity.class);
			intent.putExtra("searchtype", 1+"");
			intent.putExtra("keystr", "");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Back finishes the activity directly. Returning false for every key reports the event as not
	 * handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
