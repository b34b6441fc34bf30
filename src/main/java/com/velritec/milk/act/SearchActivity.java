/*
 * Runs a search screen that looks up products or stores from a keyword, a brand and sort choices,
 * and shows the parsed results in one pull-to-refresh list. Every request goes through one shared
 * HTTP client and one shared parameter object. initData reads the launch extras and then either
 * shows the hot-brand tags or fetches a first page of products at once. Later searches come from
 * the search button, history rows, hot-brand tags, the type menu, the sort buttons, the brand
 * popup and a broadcast the activity sends to itself. Each product or store fetch first drops the
 * other kind's list and adapter, when that adapter exists, so setUI normally binds only one of
 * them. Search history is kept in a list in memory and mirrored to the default shared preferences
 * by saveArray and loadArray.
 */
package com.velritec.milk.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.velritec.milk.widget.KJScrollView;
import com.velritec.milk.widget.PopMenu;
import com.velritec.view.SideBar;
import com.velritec.view.SideBar.OnTouchingLetterChangedListener;
import com.velritec.milk.widget.XCFlowLayout;
import com.velritec.milk.widget.listview.FooterLoadingLayout;
import com.velritec.view.FullListView;
import com.velritec.milk.widget.listview.PullToRefreshBase;
import com.velritec.milk.widget.listview.PullToRefreshBase.OnRefreshListener;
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

public class SearchActivity extends KJActivity
{
	/**
	 * Hot-brand panel, visible only when the screen opens with search type "0". Once a search
	 * hides it, nothing in this class makes it visible again.
	 */
	@BindView(id = R.id.search_middle1)
	private KJScrollView search_middle1;
	/**
	 * Filter bar shown while products are the search type. search_middle3 is the matching bar for
	 * stores, and the two are swapped whenever the type changes.
	 */
	@BindView(id = R.id.search_middle2)
	private LinearLayout search_middle2;

	@BindView(id = R.id.search_middle3)
	private LinearLayout search_middle3;

	/**
	 * Shows saved search terms through HistroyListAdapter; tapping a row reruns that term as a
	 * product search.
	 */
	@BindView(id = R.id.search_histroy_list)
	private FullListView search_histroy_list;

	@BindView(id = R.id.titlebar_edt_search)
	private EditText searchbar_edt_search;

	@BindView(click = true, id = R.id.search_clean_ll)
	private RelativeLayout search_clean_ll;

	@BindView(click = true, id = R.id.titlebar_search_btn)
	private TextView titlebar_search_btn;

	@BindView(click = true, id = R.id.titlebar_ll_left)
	private LinearLayout searchbar_ll_left;

	@BindView(id = R.id.pop_btn_tv)
	private TextView typeTv;

	@BindView(click = true, id = R.id.pop_btn)
	private LinearLayout spinnerChoose;

	@BindView(id = R.id.flowlayout)
	private XCFlowLayout middleflow;

	@BindView(id = R.id.search_flow)
	private RelativeLayout search_flow;

	@BindView(click = true, id = R.id.product_btn1)
	private Button product1;

	@BindView(click = true, id = R.id.product_btn2)
	private Button product2;

	@BindView(click = true, id = R.id.product_btn3)
	private Button product3;

	@BindView(click = true, id = R.id.product_btn4)
	private Button product4;

	@BindView(click = true, id = R.id.store_btn1)
	private Button store1;

	@BindView(click = true, id = R.id.store_btn2)
	private Button store2;

	@BindView(click = true, id = R.id.store_btn3)
	private Button store3;

	@BindView(id = R.id.empty_img)
	private ImageView empty_img;

	@BindView(id = R.id.empty_tv)
	private TextView empty_tv;

	@BindView(id = R.id.nulldata_ll)
	private RelativeLayout nulldata_ll;

	/**
	 * Clear-text icon; the text watcher shows it only while the trimmed input is non-empty.
	 */
	@BindView(click = true, id = R.id.ivDeleteText)
	private ImageView ivDeleteText;

	private KJBitmap kjb = new KJBitmap();

	/**
	 * A menu position doubles as the value of type: index 0 selects the product search and index 1
	 * the store search.
	 */
	private String[] itemMenu = { "商品", "店铺" };

	/**
	 * Search history kept in memory; the history adapter reads this same list and saveArray writes
	 * it to preferences.
	 */
	private ArrayList<String> histroydata = null;

	private LayoutInflater inflater = null;

	private HistroyListAdapter adapter1 = null;

	/**
	 * Store adapter. Setting it to null makes the next setUI build a new adapter and attach it to
	 * mListView.
	 */
	private SearchStoreListAdapter adapter2 = null;

	/**
	 * Product adapter, reset the same way as adapter2. Several handlers test it for null to decide
	 * whether product results are on screen.
	 */
	private SearchProductListAdapter adapter3 = null;

	/**
	 * Last keyword searched. It is set from the launch extra, the search button, a history row or
	 * a hot-brand tag, and is reused by every later request.
	 */
	private String keyWord = "";

	/**
	 * Launch extra "searchtype"; the value "0" opens the hot-brand view instead of running a
	 * product search at once.
	 */
	private String searchType = "";

	/**
	 * Brand filter copied from the brand popup adapter. When it is empty, the brand button shows
	 * its "all" label.
	 */
	private String brandType = "";

	/**
	 * One-based page of product results. Every new search resets it to 1, and pull-up raises it to
	 * at most 4.
	 */
	private int productPageNo = 1;

	private int storePageNo = 1;

	/**
	 * 0 while searching products, 1 while searching stores; handlers branch on it to pick the
	 * fetch and the list to read.
	 */
	private int type = 0;

	/**
	 * 0 means sales sorting is off; the sales buttons then flip it between 2 and 1 on each tap.
	 */
	private int saletype = 0;

	/**
	 * Set to 1 only by the distance buttons, and back to 0 by the other sort buttons.
	 */
	private int distancetype = 0;

	/**
	 * 0 means price sorting is off; product_btn3 flips it between 2 and 1.
	 */
	private int pricetype = 0;

	/**
	 * Sent as the "type" parameter of every product query.
	 */
	private String producttype = "";

	/**
	 * Location as text, captured once in initData from the application object; later location
	 * changes are not picked up.
	 */
	private String lat = "";

	private String lng = "";

	/**
	 * Pull-to-refresh wrapper whose inner ListView (mListView) shows either store or product rows.
	 */
	@BindView(id = R.id.search_listview)
	private PullToRefreshList mRefreshLayout;

	/**
	 * Built the first time the brand popup is created; the selected brand name is read back from
	 * it.
	 */
	private BrandListAdapter brandlistAdapter;

	/**
	 * Shared HTTP client, created in initData with a cache time of 0.
	 */
	private KJHttp kjh;

	/**
	 * One parameter object reused by every request. Each fetch puts its own keys into it,
	 * overwriting keys with the same name.
	 */
	private HttpParams params;

	private MyApplication mMyApplication;

	boolean isNullData;

	/**
	 * Full brand list from getBrandListData; it starts empty and a null parse result leaves it
	 * unchanged.
	 */
	private List<BrandData> mBrandListData;

	/**
	 * Hot brands from getHotBrandData. Each entry's index is also the id of its tag view, which is
	 * how a tag click finds its brand.
	 */
	private List<BrandData> mHotBrandListData;

	/**
	 * Store results. It is null until a store reply parses, and set back to null when a product
	 * fetch runs.
	 */
	private List<SearchStoreDataBean> mStroeListData;

	/**
	 * Product results. It is null until a product reply parses; the list grows by appending as
	 * later pages arrive.
	 */
	private List<SearchProductDataBean> mProductListData;

	private ListView mListView;

	ExpandableListView mEListView;

	/**
	 * Brand popup, built lazily by getPopupWindow and kept for the life of the activity.
	 */
	private PopupWindow popupWindow;

	/**
	 * Drop-down that switches between product and store search.
	 */
	private PopMenu popMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in initData, so each instance removes the receiver
		// it added.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void setRootView()
	{
		setContentView(R.layout.act_search);
	}

	@Override
	public void initData()
	{
		super.initData();
		mMyApplication = (MyApplication) getApplicationContext();
		// Registers the activity with the application object.
		mMyApplication.addActivity(this);

		HttpConfig config = new HttpConfig();
		// A cache time of 0 makes each query hit the server again; cleanCache after each post also
		// clears stored responses.
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		params = new HttpParams();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ACTION_REFRESH_SEARCHDATA);
		// The receiver is live from here until onDestroy, so the brand popup's "all" button can
		// trigger a reload at any point in between.
		registerReceiver(mBroadcastReceiver, filter);
		histroydata = new ArrayList<String>();
		// loadArray clears and fills histroydata, so the list must be created on the line above
		// before this call.
		loadArray();
		Intent intent = getIntent();
		// The launcher must supply "searchtype", because equals is called on it below.
		searchType = intent.getStringExtra("searchtype");
		keyWord = intent.getStringExtra("keystr");

		mBrandListData = new ArrayList<BrandData>();

		lat = mMyApplication.getLat() + "";
		lng = mMyApplication.getLng() + "";
		// With "0", only the hot brands are fetched and the panel of tags is shown. With any other
		// value, the brand list is fetched for the popup and the first product page is requested
		// with the passed keyword.
		if (searchType.equals("0"))
		{
			getHotBrandData();

			search_middle1.setVisibility(View.VISIBLE);
			search_middle2.setVisibility(View.GONE);
			mRefreshLayout.setVisibility(View.GONE);

		} else
		{
			search_middle1.setVisibility(View.GONE);
			search_middle2.setVisibility(View.VISIBLE);
			mRefreshLayout.setVisibility(View.VISIBLE);

			getBrandListData();

			if (keyWord != null && keyWord.length() > 0)
			{
				searchbar_edt_search.setText(keyWord);
			}

			// A missing "keystr" extra becomes an empty keyword, so later string concatenation
			// sends text instead of the word "null".
			if (keyWord == null)
			{
				keyWord = "";
			}

			getProductListData(producttype, brandType, saletype + "", pricetype + "", distancetype + "", keyWord, lat,
					lng, productPageNo);
		}
	}

	private OnItemClickListener popmenuItemClickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Relies on the popup menu's items matching the order of itemMenu, since the position
			// becomes the search type.
			type = position;
			popMenu.dismiss();
			typeTv.setText(itemMenu[position]);

			// The filter bar shown follows the picked type.
			if (type == 1)
			{
				search_middle2.setVisibility(View.GONE);
				search_middle3.setVisibility(View.VISIBLE);
				mRefreshLayout.setVisibility(View.VISIBLE);
			} else
			{
				search_middle3.setVisibility(View.GONE);
				search_middle2.setVisibility(View.VISIBLE);
				mRefreshLayout.setVisibility(View.VISIBLE);
			}

			if (type == 0)
			{
				// A type switch always restarts at page 1 with the current keyword, brand and sort
				// state.
				productPageNo = 1;
				System.out.println("商品");
				if (keyWord == null || keyWord == null)
				{
					keyWord = "";
				}

				getProductListData(producttype, brandType, saletype + "", pricetype + "", distancetype + "", keyWord,
						lat, lng, productPageNo);
			} else
			{
				storePageNo = 1;
				System.out.println("店铺");

				if (keyWord == null || keyWord == null)
				{
					keyWord = "";
				}

				getStoreListData(brandType, saletype + "", distancetype + "", keyWord, lat, lng, storePageNo);
			}
		}
	};

	@Override
	public void initWidget()
	{
		super.initWidget();
		popMenu = new PopMenu(this);
		popMenu.addItems(itemMenu);
		// Two icons, one for each itemMenu entry, in the same order.
		popMenu.addImgItems(new int[] { R.drawable.commodity_show_icon, R.drawable.store_show_icon });
		popMenu.setOnItemClickListener(popmenuItemClickListener);

		search_flow.setVisibility(View.VISIBLE);
		inflater = LayoutInflater.from(this);
		search_middle1.smoothScrollTo(0, 0);

		nulldata_ll.setVisibility(View.GONE);

		// At this point only history is normally present, so this call mainly binds the saved
		// search terms.
		setUI();

		searchbar_edt_search.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

				// Whitespace alone does not count as text, so spaces keep the clear icon hidden.
				if (s.toString().trim().length() > 0)
				{
					ivDeleteText.setVisibility(View.VISIBLE);

				} else
				{
					ivDeleteText.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		mListView = mRefreshLayout.getRefreshView();
		mListView.setDivider(new ColorDrawable(android.R.color.transparent));
		// Enables the footer loader that calls onPullUpToRefresh.
		mRefreshLayout.setPullLoadEnabled(true);

		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout()).setNoMoreDataText("已经没有了喔~");

		mRefreshLayout.setOnRefreshListener(new OnRefreshListener<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Pull-down reloads only when product results are on screen; with store results it
				// just ends the refresh animation.
				if (adapter3 != null)
				{
					// 下拉刷新商品
					productPageNo = 1;
					getProductListData(producttype, brandType, saletype + "", pricetype + "", distancetype + "",
							keyWord, lat, lng, productPageNo);
					// The request is already sent. Clearing the adapter makes the reply's setUI
					// build a fresh product adapter and attach it.
					adapter3 = null;
				}
				mRefreshLayout.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{

				// Pages advance one per pull: 1 becomes 2, 2 becomes 3, 3 becomes 4. Once the page
				// is 4, a pull sends no request. For example, three pull-ups after a new search
				// fetch pages 2, 3 and 4 in turn.
				if (adapter3 != null && mProductListData != null && type == 0)
				{
					// 上拉加载更多商品
					if (productPageNo == 1)
					{
						productPageNo = 2;
						getProductListData(producttype, brandType, saletype + "", pricetype + "", distancetype + "",
								keyWord, lat, lng, productPageNo);
					} else if (productPageNo == 2)
					{
						productPageNo = 3;
						getProductListData(producttype, brandType, saletype + "", pricetype + "", distancetype + "",
								keyWord, lat, lng, productPageNo);
					} else if (productPageNo == 3)
					{
						productPageNo = 4;
						getProductListData(producttype, brandType, saletype + "", pricetype + "", distancetype + "",
								keyWord, lat, lng, productPageNo);
					}
				}
				// Runs after every pull-up, so the footer is told there is no more data even when
				// a page was just requested.
				mRefreshLayout.setHasMoreData(false);
				mRefreshLayout.onPullUpRefreshComplete();
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{

				// The row position is used directly as an index into whichever result list matches
				// the current type.
				if (type == 0)
				{
					if (adapter3 != null)
					{
						KJLoger.debug("第" + position + "个  " + mProductListData.get(position).getId());

						Intent intent = new Intent(SearchActivity.this, DetailGoodsActivity.class);
						// Product detail gets the id as text and "1" for "cartordetail".
						intent.putExtra("id", mProductListData.get(position).getId() + "");
						intent.putExtra("cartordetail", "1");
						startActivity(intent);

					}
				} else
				{
					if (adapter2 != null)
					{
						KJLoger.debug("第" + position + "个");

						Intent intent = new Intent(SearchActivity.this, DetailStoreActivity.class);
						intent.putExtra("storeid", mStroeListData.get(position).getId() + "");
						intent.putExtra("storename", mStroeListData.get(position).getName() + "");
						startActivity(intent);
					}
				}
			}
		});

	}

	private void setUI()
	{
		// History is bound only when it has entries. The adapter is created once and refreshed
		// afterwards.
		if (histroydata.size() > 0)
		{
			if (adapter1 == null)
			{
				adapter1 = new HistroyListAdapter(histroydata);
				search_histroy_list.setAdapter(adapter1);
			} else
			{
				adapter1.refresh(histroydata);
			}
		}

		// Stores and products share mListView. Whichever block creates its adapter last becomes
		// the list's adapter.
		if (mStroeListData != null)
		{
			if (adapter2 == null)
			{
				nulldata_ll.setVisibility(View.GONE);
				mRefreshLayout.setVisibility(View.VISIBLE);
				adapter2 = new SearchStoreListAdapter(this, mStroeListData);
				mListView.setAdapter(adapter2);
			} else
			{
				adapter2.refresh(mStroeListData);

				// The empty-state panel replaces the list only when an adapter already exists. A
				// first store result always shows the list, even when it is empty.
				if (mStroeListData.size() == 0)
				{
					nulldata_ll.setVisibility(View.VISIBLE);
					mRefreshLayout.setVisibility(View.GONE);
				} else
				{
					nulldata_ll.setVisibility(View.GONE);
					mRefreshLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		if (mProductListData != null)
		{
			// A new product adapter hides the empty panel but leaves mRefreshLayout's visibility
			// as it is.
			if (adapter3 == null)
			{
				nulldata_ll.setVisibility(View.GONE);
				adapter3 = new SearchProductListAdapter(this, mProductListData);
				mListView.setAdapter(adapter3);
			} else
			{
				adapter3.refresh(mProductListData);

				if (mProductListData.size() == 0)
				{
					nulldata_ll.setVisibility(View.VISIBLE);
					mRefreshLayout.setVisibility(View.GONE);
				} else
				{
					nulldata_ll.setVisibility(View.GONE);
					mRefreshLayout.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	private void initChildViews()
	{
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The width decides the tag size; the height is read but not used.
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int mWidth = 0;
		int mHeight = 0;

		// Tag size and left margin follow screen-width buckets. For example, 480 px gives 480/3 −
		// 165 = −5, 720 px gives 720/3 − 255 = −15, and 1080 px gives 1080/3 − 295 = 65. Wider
		// screens use the last bucket.
		if (screenWidth <= 480)
		{
			lp.leftMargin = screenWidth / 3 - 165;
			mWidth = 140;
			mHeight = 60;
		} else if (screenWidth <= 720)
		{
			lp.leftMargin = screenWidth / 3 - 255;
			mWidth = 210;
			mHeight = 90;
		} else
		{
			lp.leftMargin = screenWidth / 3 - 295;
			mWidth = 250;
			mHeight = 110;
		}

		lp.rightMargin = 18;
		lp.topMargin = 18;
		lp.bottomMargin = 18;

		// One tag per hot brand is appended to the flow layout. Nothing is removed first, so a
		// second successful fetch would add a second set.
		for (int i = 0; i < mHotBrandListData.size(); i++)
		{
			TextView view = new TextView(this);
			view.setText(mHotBrandListData.get(i).getName());
			// The loop index becomes the view id, and the click handler reads the brand back with
			// v.getId().
			view.setId(i);
			view.setTextSize(15);
			view.setTextColor(getResources().getColor(R.color.black_747474));
			view.setGravity(Gravity.CENTER);
			view.setHeight(mHeight);
			view.setWidth(mWidth);
			view.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					System.out.println("点击" + mHotBrandListData.get(v.getId()).getName());
					// Leaving the hot-brand view also fetches the full brand list, so the brand
					// popup has data.
					if (search_middle1.getVisibility() == View.VISIBLE)
					{
						search_middle1.setVisibility(View.GONE);
						search_middle2.setVisibility(View.VISIBLE);
						mRefreshLayout.setVisibility(View.VISIBLE);

						getBrandListData();
					}
					// A tag always searches products, page 1, so the type menu and filter bars are
					// reset to match.
					type = 0;
					typeTv.setText(itemMenu[0]);
					search_middle3.setVisibility(View.GONE);
					search_middle2.setVisibility(View.VISIBLE);
					productPageNo = 1;
					keyWord = mHotBrandListData.get(v.getId()).getName();
					searchbar_edt_search.setText(keyWord);

					// The tapped brand name is sent as both the brand filter and the keyword.
					getProductListData(producttype, mHotBrandListData.get(v.getId()).getName(), saletype + "",
							pricetype + "", distancetype + "", keyWord, lat, lng, productPageNo);

				}
			});

			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_textview_bg));
			middleflow.addView(view, lp);
		}
	}

	protected void initBrandPopuptWindow()
	{
		// 获取品牌弹窗布局的视图
		View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_brandview, null, false);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		// The popup is 50 px narrower than the screen and as tall as it; the true flag makes it
		// focusable.
		popupWindow = new PopupWindow(popupWindow_view, screenWidth - 50, screenHeight, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// 点击其他地方消失

		popupWindow_view.setOnTouchListener(new OnTouchListener()
		{
			// Any touch that reaches the popup's root view closes it and resets product1's colour.
			// Returning false leaves the event to normal handling.
			public boolean onTouch(View v, MotionEvent event)
			{

				if (popupWindow != null && popupWindow.isShowing())
				{
					product1.setTextColor(getResources().getColor(R.color.black));
					popupWindow.dismiss();
				}
				return false;
			}
		});

		SideBar right_letter = (SideBar) popupWindow_view.findViewById(R.id.right_letter);
		mEListView = (ExpandableListView) popupWindow_view.findViewById(R.id.brand_list);
		LinearLayout brand_ll_left = (LinearLayout) popupWindow_view.findViewById(R.id.brand_ll_left);
		RelativeLayout brand_ll_all = (RelativeLayout) popupWindow_view.findViewById(R.id.all_brandbtn);

		// The adapter is built only when brands are already loaded. Because getPopupWindow creates
		// the window once, the names are taken from mBrandListData as it is at that first call.
		if (brandlistAdapter == null)
		{
			List<String> mListDataItem = new ArrayList<String>();

			if (mBrandListData.size() > 0)
			{
				for (int i = 0; i < mBrandListData.size(); i++)
				{
					mListDataItem.add(mBrandListData.get(i).getName());
				}

				brandlistAdapter = new BrandListAdapter(this, mListDataItem);
				mEListView.setAdapter(brandlistAdapter);
			}

		} else
		{
			brandlistAdapter.notifyDataSetChanged();
		}

		if (brandlistAdapter != null)
		{
			// 展开所有group
			int size = brandlistAdapter.getGroupCount();
			// Every group is expanded so the whole brand list is visible at once.
			for (int i = 0; i < size; i++)
			{
				mEListView.expandGroup(i);
			}

			right_letter.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener()
			{

				@Override
				public void onTouchingLetterChanged(String s)
				{
					// The touched side-bar letter is looked up among the adapter's groups; -1
					// means no group for that letter, and the selection stays put.
					int index = brandlistAdapter.getAssort().getHashList().indexOfKey(s);
					if (index != -1)
					{
						mEListView.setSelectedGroup(index);
					}
				}
			});

			brand_ll_left.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					product1.setTextColor(getResources().getColor(R.color.black));
					popupWindow.dismiss();
				}
			});
			brand_ll_all.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Clears the chosen brand, then reuses the receiver's reload path by
					// broadcasting the refresh action instead of fetching here.
					brandlistAdapter.setBrandNAme("");
					product1.setText("全部");
					product1.setTextColor(getResources().getColor(R.color.black));

					Intent intentC = new Intent();
					intentC.setAction(Constant.ACTION_REFRESH_SEARCHDATA);
					sendBroadcast(intentC);

					popupWindow.dismiss();
				}
			});
		} else
		{
			// Reached when the brand list had not arrived before the popup was first built.
			ViewInject.toast("获取品牌列表失败");
		}
	}

	/**
	 * The first call builds the popup. Later calls only dismiss the existing one, and both brand
	 * buttons show it again right after.
	 */
	private void getPopupWindow()
	{
		if (popupWindow != null)
		{
			popupWindow.dismiss();
		} else
		{
			initBrandPopuptWindow();
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals(Constant.ACTION_REFRESH_SEARCHDATA))
			{
				if (mMyApplication == null)
				{
					mMyApplication = (MyApplication) getApplicationContext();
				}

				// Reloads page 1 of the current type with the brand now selected in the popup, and
				// writes that brand, or the "all" label, on the type's brand button.
				if (type == 0)
				{
					if (popupWindow != null && popupWindow.isShowing())
					{
						product1.setTextColor(getResources().getColor(R.color.black));
						popupWindow.dismiss();
					}

					// brandType is taken again from the adapter, so a brand picked in the popup is
					// applied even without pressing search.
					if (brandlistAdapter != null)
						brandType = brandlistAdapter.getBrandName();
					else
						brandType = "";

					productPageNo = 1;
					getProductListData(producttype, brandType, saletype + "", pricetype + "", distancetype + "",
							keyWord, lat, lng, productPageNo);

					if (brandType.equals(""))
						product1.setText("全部");
					else
						product1.setText(brandType);

				} else
				{

					if (popupWindow != null && popupWindow.isShowing())
					{
						store1.setTextColor(getResources().getColor(R.color.black));
						popupWindow.dismiss();
					}

					if (brandlistAdapter != null)
						brandType = brandlistAdapter.getBrandName();
					else
						brandType = "";

					store1.setText(brandType.equals("") ? "全部" : brandType);

					storePageNo = 1;
					getStoreListData(brandType, saletype + "", distancetype + "", keyWord, lat, lng, storePageNo);
				}
			}
		}
	};

	/*
	 * 获取热门品牌
	 */
	private void getHotBrandData()
	{
		// The loading dialog is closed in both onSuccess and onFailure.
		DialogUtil.showLoading(this, "正在loading...", false);
		params.put("", "");
		kjh.post(URLCollection.Hot_Brand, params, new HttpCallBack()
		{
			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				DialogUtil.dimissLoading();
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				// The reply is parsed twice: Gson reads only the status block to check for code
				// "200", and parserData reads the "data" field.
				ResultBean resultData = gson.fromJson(t, ResultBean.class);

				if (resultData.getResult().getCode().equals("200"))
				{
					mHotBrandListData = parserData(t);
					initChildViews();

					setUI();
				} else
				{
					ViewInject.toast(resultData.getResult().getDetail() + "");
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg)
			{
				ViewInject.toast("无法连接至服务器!");
				super.onFailure(errorNo, strMsg);
				DialogUtil.dimissLoading();
			}
		});

		// Called straight after the post is queued; together with a cache time of 0, it keeps
		// responses from being served from cache.
		kjh.cleanCache();
	}

	/*
	 * 获取品牌列表数据
	 */
	private void getBrandListData()
	{
		params.put("", "");
		kjh.post(URLCollection.BrandList, params, new HttpCallBack()
		{
			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				ResultBean resultData = gson.fromJson(t, ResultBean.class);

				if (resultData.getResult().getCode().equals("200"))
				{
					// A null parse result, for example when "data" is missing, keeps the brand
					// list already held.
					List<BrandData> brands = parserData(t);
					if (brands != null)
						mBrandListData = brands;
					setUI();
				} else
				{
					ViewInject.toast(resultData.getResult().getDetail() + "");
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg)
			{
				ViewInject.toast("无法连接至服务器!");
				super.onFailure(errorNo, strMsg);
			}
		});

		kjh.cleanCache();
	}

	private void getProductListData(String type, String strBrand, String strSale, String strPrice, String strDistance,
			String strKeyword, String strLat, String strLng, final int index)
	{

		// Switching to products drops the store adapter and list so that setUI binds the product
		// adapter.
		if (adapter2 != null)
		{
			adapter2 = null;
			mStroeListData = null;

		}

		// For page 1, old product rows are cleared and the adapter is refreshed at once, so stale
		// results disappear while the request runs.
		if (index == 1 && mProductListData != null && mProductListData.size() > 0)
		{
			mProductListData.clear();
			if (adapter3 != null)
				adapter3.refresh(mProductListData);
		}

		DialogUtil.showLoading(this, "正在loading...", false);
		params.put("type", type + "");
		params.put("price", strPrice + "");
		params.put("pageNo", index + "");
		params.put("brand", strBrand + "");
		params.put("sale", strSale + "");
		params.put("distance", strDistance + "");
		params.put("keyword", strKeyword + "");
		params.put("lat", strLat + "");
		params.put("lng", strLng + "");
		// Pages hold 20 rows, so page n covers rows 20(n-1)+1 to 20n.
		params.put("pageSize", "20");

		KJLoger.debug("产品url-->" + params.getUrlParams());
		kjh.post(URLCollection.SearchProductList, params, new HttpCallBack()
		{
			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				ResultBean resultData = gson.fromJson(t, ResultBean.class);
				if (resultData.getResult().getCode().equals("200"))
				{
					// A non-empty list means a later page: for index > 1 the parsed rows are
					// appended, for example 20 rows plus page 2's 20 rows gives 40. A non-empty
					// list with index 1 ignores the reply.
					if (mProductListData != null && mProductListData.size() > 0)
					{
						List<SearchProductDataBean> mCache = new ArrayList<SearchProductDataBean>();

						mCache = parserProductData(t);

						if (mCache != null)
						{
							if (index > 1)
							{
								for (int i = 0; i < mCache.size(); i++)
								{
									mProductListData.add(mCache.get(i));
								}
							}

						}
					} else
					{
						// An empty or null list is replaced by the parsed page. A null parse
						// result leaves it null, and setUI then skips the product block.
						mProductListData = parserProductData(t);
					}

					setUI();

				} else
				{
					ViewInject.toast(resultData.getResult().getDetail() + "");
				}

				DialogUtil.dimissLoading();
			}

			@Override
			public void onFailure(int errorNo, String strMsg)
			{
				ViewInject.toast("无法连接至服务器!");
				super.onFailure(errorNo, strMsg);
				DialogUtil.dimissLoading();
			}
		});

		kjh.cleanCache();
	}

	private void getStoreListData(String strBrand, String strSale, String strDistance, String strKeyword, String strLat,
			String strLng, final int index)
	{
		// Switching to stores drops the product adapter and list, the mirror of the step in
		// getProductListData.
		if (adapter3 != null)
		{
			adapter3 = null;
			mProductListData = null;
		}
		// The store list is emptied before every request, whatever the page, so a reply usually
		// lands in the replacing branch below.
		if (mStroeListData != null && mStroeListData.size() > 0)
		{
			mStroeListData.clear();
		}

		DialogUtil.showLoading(this, "正在loading...", false);
		params.put("brand", strBrand + "");
		params.put("sale", strSale + "");
		params.put("distance", strDistance + "");
		params.put("pageNo", index + "");
		params.put("keyword", strKeyword + "");
		params.put("lat", strLat + "");
		params.put("lng", strLng + "");
		params.put("pageSize", "20");
		System.out.println("search店铺：" + params.getUrlParams());
		kjh.post(URLCollection.SearchStoreList, params, new HttpCallBack()
		{
			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);

				DialogUtil.dimissLoading();

				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				ResultBean resultData = gson.fromJson(t, ResultBean.class);

				if (resultData.getResult().getCode().equals("200"))
				{
					if (mStroeListData != null && mStroeListData.size() > 0)
					{
						List<SearchStoreDataBean> mCache = new ArrayList<SearchStoreDataBean>();

						mCache = parserStoreData(t);

						if (mCache != null)
						{
							if (index > 1)
							{
								for (int i = 0; i < mCache.size(); i++)
								{
									mStroeListData.add(mCache.get(i));
								}
							}

						}
					} else
					{
						mStroeListData = parserStoreData(t);
					}

					setUI();

				} else
				{
					ViewInject.toast(resultData.getResult().getDetail() + "");
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg)
			{
				ViewInject.toast("无法连接至服务器!");
				super.onFailure(errorNo, strMsg);
				DialogUtil.dimissLoading();
			}
		});

		kjh.cleanCache();
	}

	/*
	 * 
	 * 解析JSON数据
	 */
	private List<BrandData> parserData(String strJson)
	{
		// Returns null when the text is not JSON, lacks a "data" field, or the array parser
		// throws; callers test for null.
		List<BrandData> mResult = null;

		try
		{
			JSONObject jsonObj = new JSONObject(strJson);
			String data = jsonObj.getString("data");
			mResult = BrandDataParser.parserArray(data);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return mResult;

	}

	/*
	 * 
	 * 解析JSON数据
	 */
	private List<SearchStoreDataBean> parserStoreData(String strJson)
	{
		List<SearchStoreDataBean> mResult = null;

		try
		{
			JSONObject jsonObj = new JSONObject(strJson);
			String data = jsonObj.getString("data");
			mResult = SearchStoreDataParser.parserArray(data);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return mResult;

	}

	/*
	 * 
	 * 解析JSON数据
	 */
	private List<SearchProductDataBean> parserProductData(String strJson)
	{
		List<SearchProductDataBean> mResult = null;

		try
		{
			JSONObject jsonObj = new JSONObject(strJson);
			String data = jsonObj.getString("data");
			mResult = SearchProductDataParser.parserArray(data);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return mResult;

	}

	// 控件点击事件
	@Override
	public void widgetClick(View v)
	{
		super.widgetClick(v);
		switch (v.getId())
		{
		case R.id.search_clean_ll:

			// Clearing writes a size of 0. loadArray reads only that many entries, so the old
			// values are never read back.
			histroydata.clear();
			saveArray();
			if (adapter1 != null)
			{
				adapter1.notifyDataSetChanged();
				search_histroy_list.setAdapter(adapter1);
			}
			break;

		case R.id.titlebar_search_btn:

			// The keyword is trimmed. A non-empty one is added to history even if it is already
			// there, and an empty one still runs a search.
			keyWord = searchbar_edt_search.getText().toString().trim();
			if (!keyWord.equals(""))
			{
				histroydata.add(keyWord);

				saveArray();
			}

			// A first search from the hot-brand view switches to results and fetches the brand
			// list for the popup.
			if (search_middle1.getVisibility() == View.VISIBLE)
			{
				search_middle1.setVisibility(View.GONE);
				search_middle2.setVisibility(View.VISIBLE);
				mRefreshLayout.setVisibility(View.VISIBLE);
				getBrandListData();
			}

			// The brand is read from the popup adapter again, so a selection made there applies to
			// this search.
			if (brandlistAdapter != null)
				brandType = brandlistAdapter.getBrandName();
			else
				brandType = "";

			if (type == 0)
			{
				productPageNo = 1;
				getProductListData(producttype, brandType, saletype + "", pricetype + "", distancetype + "", keyWord,
						lat, lng, productPageNo);
			} else
			{
				storePageNo = 1;
				getStoreListData(brandType, saletype + "", distancetype + "", keyWord, lat, lng, storePageNo);
			}

			break;

		case R.id.product_btn1:
			product1.setTextColor(getResources().getColor(R.color.green_4cc8a3));
			product2.setTextColor(getResources().getColor(R.color.black));
			product3.setTextColor(getResources().getColor(R.color.black));
			product4.setTextColor(getResources().getColor(R.color.black));
			getPopupWindow();
			// Shown right after getPopupWindow, which either builds the popup or dismisses the
			// existing one.
			popupWindow.showAsDropDown(v);
			break;

		case R.id.product_btn2:
			product1.setTextColor(getResources().getColor(R.color.black));
			product2.setTextColor(getResources().getColor(R.color.green_4cc8a3));
			product3.setTextColor(getResources().getColor(R.color.black));
			product4.setTextColor(getResources().getColor(R.color.black));

			// Sales sorting toggles: from 0 or 1 it becomes 2, from 2 it becomes 1. Three taps
			// from off give 2, 1, 2. Distance and price sorting are switched off.
			if (saletype == 0 || saletype == 1)
				saletype = 2;
			else
				saletype = 1;

			distancetype = 0;
			pricetype = 0;
			productPageNo = 1;

			// The rows are cleared and the adapter notified before the request, so the list
			// empties at once.
			if (mProductListData != null)
				mProductListData.clear();

			if (adapter3 != null)
				adapter3.notifyDataSetChanged();

			getProductListData(producttype, brandType, saletype + "", pricetype + "", distancetype + "", keyWord, lat,
					lng, productPageNo);
			break;

		case R.id.product_btn3:
			product1.setTextColor(getResources().getColor(R.color.black));
			product2.setTextColor(getResources().getColor(R.color.black));
			product3.setTextColor(getResources().getColor(R.color.green_4cc8a3));
			product4.setTextColor(getResources().getColor(R.color.black));

			saletype = 0;
			distancetype = 0;

			// Price sorting toggles the same way as sales: 0 or 1 becomes 2, and 2 becomes 1.
			if (pricetype == 0 || pricetype == 1)
				pricetype = 2;
			else
				pricetype = 1;

			productPageNo = 1;

			if (mProductListData != null)
				mProductListData.clear();

			if (adapter3 != null)
				adapter3.notifyDataSetChanged();

			getProductListData(producttype, brandType, saletype + "", pricetype + "", distancetype + "", keyWord, lat,
					lng, productPageNo);
			break;

		case R.id.product_btn4:
			product1.setTextColor(getResources().getColor(R.color.black));
			product2.setTextColor(getResources().getColor(R.color.black));
			product3.setTextColor(getResources().getColor(R.color.black));
			product4.setTextColor(getResources().getColor(R.color.green_4cc8a3));

			saletype = 0;
			distancetype = 1;
			pricetype = 0;
			productPageNo = 1;

			if (mProductListData != null)
				mProductListData.clear();

			if (adapter3 != null)
				adapter3.notifyDataSetChanged();

			getProductListData(producttype, brandType, saletype + "", pricetype + "", distancetype + "", keyWord, lat,
					lng, productPageNo);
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
			// Same sales toggle as for products; a store query sends no price, so only distance is
			// reset.
			if (saletype == 0 || saletype == 1)
				saletype = 2;
			else
				saletype = 1;

			distancetype = 0;
			storePageNo = 1;
			getStoreListData(brandType, saletype + "", distancetype + "", keyWord, lat, lng, storePageNo);
			break;

		case R.id.store_btn3:
			store1.setTextColor(getResources().getColor(R.color.black));
			store2.setTextColor(getResources().getColor(R.color.black));
			store3.setTextColor(getResources().getColor(R.color.green_4cc8a3));

			saletype = 0;
			distancetype = 1;
			storePageNo = 1;
			getStoreListData(brandType, saletype + "", distancetype + "", keyWord, lat, lng, storePageNo);
			break;

		case R.id.titlebar_ll_left:
			finish();
			break;

		case R.id.ivDeleteText:
			searchbar_edt_search.setText("");
			// Clearing the text also hides the keyboard; it does not start a new search.
			hideSoftinput(this);
			break;

		case R.id.pop_btn:
			popMenu.showAsDropDown(v);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Back finishes the activity; every key, back included, is reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}

		return false;
	}

	/**
	 * Caches the text view of a history row so that recycled rows skip findViewById.
	 */
	private final class ViewHolder
	{
		TextView txt;
	}

	/**
	 * setUI passes histroydata itself. So the counts here, read from histroydata, and the rows,
	 * read from datas, refer to the same list.
	 */
	private final class HistroyListAdapter extends BaseAdapter
	{
		List<String> datas = null;

		public HistroyListAdapter(List<String> datas)
		{
			// make sure it's not null
			this.datas = datas == null ? new ArrayList<String>(0) : datas;
		}

		@Override
		public int getCount()
		{
			return histroydata.size();
		}

		@Override
		public Object getItem(int position)
		{
			return histroydata.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/*
		 * call this when refresh data
		 */
		public void refresh(List<String> datas)
		{
			// make sure to avoid null point exception
			this.datas = datas == null ? new ArrayList<String>(0) : datas;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final String data = datas.get(position);
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.spinner_view_item, null);
				holder.txt = (TextView) convertView.findViewById(R.id.my_spinner_item_text);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt.setText(data);
			// The row id is set to its position.
			convertView.setId(position);
			convertView.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					if (search_middle1.getVisibility() == View.VISIBLE)
					{
						search_middle1.setVisibility(View.GONE);
						search_middle2.setVisibility(View.VISIBLE);
						mRefreshLayout.setVisibility(View.VISIBLE);

						getBrandListData();
					}
					type = 0;
					typeTv.setText(itemMenu[0]);
					search_middle3.setVisibility(View.GONE);
					search_middle2.setVisibility(View.VISIBLE);
					productPageNo = 1;
					keyWord = data;
					searchbar_edt_search.setText(keyWord);
					// History rows always search products with no brand filter, whatever brand the
					// popup holds.
					getProductListData(producttype, "", saletype + "", pricetype + "", distancetype + "", keyWord, lat,
							lng, productPageNo);
				}
			});
			return convertView;
		}

	}

	private void hideSoftinput(Context mContext)
	{
		InputMethodManager manager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the search field's window token, and only when the input method
		// manager reports itself active.
		if (manager.isActive())
		{
			manager.hideSoftInputFromWindow(searchbar_edt_search.getWindowToken(), 0);
		}
	}

	/**
	 * 手机保存数据
	 */
	public boolean saveArray()
	{
		// Writes the count under "Status_size" and entry i under "Status_" + i; commit writes
		// synchronously and returns whether it succeeded.
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt("Status_size", histroydata.size());

		for (int i = 0; i < histroydata.size(); i++)
		{
			editor.remove("Status_" + i);
			editor.putString("Status_" + i, histroydata.get(i));
		}
		return editor.commit();
	}

	/**
	 * 手机加载本地数据
	 */
	public void loadArray()
	{
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		histroydata.clear();
		// Reads back as many entries as the stored count. A missing entry key is added as null.
		int size = mSharedPreferences.getInt("Status_size", 0);

		for (int i = 0; i < size; i++)
		{
			histroydata.add(mSharedPreferences.getString("Status_" + i, null));
		}
	}

}
