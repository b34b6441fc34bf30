/*
 * Shows one product's details and lets the user pick a format, add it to the cart, buy it at once,
 * bookmark it, open its store or call its phone number. initData reads the intent extras,
 * registers a refresh receiver, builds the HTTP client and the Volley image loader, and starts
 * loadData, which posts to GoodsDetail. On a "200" result, loadData parses the product and its
 * content, image, discount and format arrays, then calls setUI. The first setUI call builds the
 * image pager and the format labels; clicking a label sets fotmaited and fotmaitedName, which the
 * add-to-cart and buy requests need. Every request uses the same HttpParams instance and the login
 * token stored in preferences, and a missing token sends the user to LoginActivity.
 */
package com.velritec.milk.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MainActivity;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.adapter.GoodsContentsListAdapter;
import com.velritec.milk.adapter.GoodsDiscountsListAdapter;
import com.velritec.milk.model.CartListBean;
import com.velritec.milk.model.CartListDataParser;
import com.velritec.milk.model.CartProductBean;
import com.velritec.milk.model.CartProductDataParser;
import com.velritec.milk.model.ProductContentsData;
import com.velritec.milk.model.ProductContentsDataParser;
import com.velritec.milk.model.ProductDataBean;
import com.velritec.milk.model.ProductDataParser;
import com.velritec.milk.model.ProductDiscountsData;
import com.velritec.milk.model.ProductDiscountsDataParser;
import com.velritec.milk.model.ProductFormatsData;
import com.velritec.milk.model.ProductFormatsDataParser;
import com.velritec.milk.model.ProductImagesData;
import com.velritec.milk.model.ProductImagesDataParser;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.URLCollection;
import com.velritec.milk.widget.XCFlowLayout;
import com.velritec.milk.widget.imgscroll.MyImgScroll;
import com.velritec.milk.widget.imgscroll.VolleyBitmapLruCache;
import com.velritec.milk.widget.linearlayoutlistview.MyLinearLayoutForListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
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
import org.kymjs.kjframe.utils.PreferenceHelper;

//商品详情
public class DetailGoodsActivity extends KJActivity {

	/**
	 * Fields marked click = true send their clicks to widgetClick, which switches on the view id.
	 */
	@BindView(id = R.id.titlebar_ll_left, click = true)
	private LinearLayout titlebar_left;
	@BindView(id = R.id.titlebar_tv_center)
	private TextView titlebar_tv_center;

	@BindView(id = R.id.titlebar_ll_right, click = true)
	private LinearLayout titlebar_right;
	@BindView(id = R.id.titlebar_img_right2)
	private ImageView titlebar_img_tag2;
	@BindView(id = R.id.titlebar_ll_right2, click = true)
	private LinearLayout titlebar_right2;
	@BindView(id = R.id.titlebar_img_right3)
	private ImageView titlebar_img_tag3;// 购物车图片中的小圆点
	@BindView(id = R.id.titlebar_ll_right3, click = true)
	private LinearLayout titlebar_right3;

	@BindView(id = R.id.goods_viewpager)
	private MyImgScroll goods_viewpager;

	@BindView(id = R.id.note_tv)
	private TextView preferential_info;// 优惠信息
	@BindView(id = R.id.note_tv1)
	private TextView goods_info;// 产品信息
	@BindView(id = R.id.et_product_num)
	private EditText et_goods_num;// 产品数量
	@BindView(id = R.id.title_tv_1)
	private TextView name_txt;// 商品标题
	@BindView(id = R.id.price_tv)
	private TextView price_tv;// 原价
	@BindView(id = R.id.oneprice_tv)
	private TextView oneprice_tv;// 售价
	@BindView(id = R.id.salsnum_tv)
	private TextView salsnum_tv;// 已售

	@BindView(id = R.id.discounts_list)
	private MyLinearLayoutForListView discounts_list;// 优惠信息list
	@BindView(id = R.id.noteimg_list)
	private MyLinearLayoutForListView noteimg_list;// 产品信息list

	@BindView(id = R.id.goods_flowlayout)
	private XCFlowLayout middleflow;

	@BindView(id = R.id.btn1, click = true)
	private Button btn1;// 加入购物车
	@BindView(id = R.id.btn2, click = true)
	private Button btn2;// 立即购买

	@BindView(id = R.id.goods_tab_1, click = true)
	private RadioButton goods_radbtn_1; // 收藏
	@BindView(id = R.id.goods_tab_2, click = true)
	private RadioButton goods_radbtn_2; // 店铺
	@BindView(id = R.id.goods_tab_3, click = true)
	private RadioButton goods_radbtn_3; // 电话

	@BindView(id = R.id.vb)
	private LinearLayout ovalLayout;

	/**
	 * Image pages for goods_viewpager. InitViewPager fills this during the first setUI call,
	 * before MessageHandler reads it, and it stays null until then.
	 */
	private List<View> goodsimageList;
	private final KJBitmap kjb = new KJBitmap();
	/**
	 * One HttpParams instance shared by every post in this activity, rather than a new one for
	 * each request.
	 */
	private HttpParams params;
	/**
	 * Built in initData with cacheTime 0 so product details are fetched again on each call.
	 */
	private KJHttp kjh;
	/**
	 * Stays null until a GoodsDetail reply with code "200" parses; it also stays null if parsing
	 * throws. Most click paths check it before they use it.
	 */
	private ProductDataBean mData;

	private GoodsDiscountsListAdapter adapter1;
	private GoodsContentsListAdapter adapter2;

	private MyApplication mMyApplication;

	/**
	 * Set from the "id" extra; loadData sends it as "productid".
	 */
	private String productId = "";
	/**
	 * Set from the "cartordetail" extra; initWidget shows the cart shortcut unless this is "0".
	 */
	private String CartOrGoodstId = "";
	/**
	 * Format labels in the same order as mListFormats, so entry j is the label for format j.
	 */
	private List<TextView> listTextview = null;
	/**
	 * Quantity parsed from et_goods_num on a buy or add click. It is kept so the broadcast
	 * receiver can send the same amount again after login.
	 */
	private int goodsNum = 0;
	/**
	 * Format id of the selected label; 0 means none is selected, and both purchase buttons then
	 * refuse with a toast.
	 */
	private int fotmaited = 0;
	/**
	 * Name of the last selected format. loadBuyData copies it onto each product that the Buyed
	 * request returns.
	 */
	private String fotmaitedName = "";
	Resources res = null;
	/**
	 * Lets setUI build the pager and format labels once only; later setUI calls after a collect or
	 * cart change would otherwise add duplicate labels.
	 */
	private boolean isFirstLoading = true;
	/**
	 * Set when add-to-cart is pressed without a token; the receiver then retries the add instead
	 * of reloading the product.
	 */
	private boolean isAddGoods = false;
	private List<CartListBean> cartListData = null;
	/**
	 * Set when the cart is opened from this screen, so the title-bar back button can ask the cart
	 * to refresh.
	 */
	private boolean isCartDetail = false;
	private List<ProductContentsData> mListContents = null;
	private List<ProductImagesData> mListImages = null;
	private List<ProductDiscountsData> mListDiscounts = null;
	private List<ProductFormatsData> mListFormats = null;
	private ImageLoader imageLoader;
	// 上一次点击的购买类型下标
	int tempId = 0;

	/***
	 * 动态载入图片
	 * 
	 */

	public Handler MessageHandler = new Handler() {
		// The Handler is created while the activity object is built, so handleMessage runs on that
		// thread's looper. It starts auto-scrolling with a 4000 ms interval and draws one dot per
		// page in ovalLayout.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (goodsimageList.size() > 0) {

				goods_viewpager.start(
						DetailGoodsActivity.this,goodsimageList, 4000, ovalLayout,
						R.layout.ad_bottom_item, R.id.ad_item_v,
						R.drawable.dot_focused, R.drawable.dot_normal);
			}
		}
	};

	/**
	 * Runs on a plain thread and only posts message 0, so goods_viewpager.start runs on the
	 * handler's thread after InitViewPager has filled goodsimageList.
	 */
	Runnable downloadRun = new Runnable() {
		public void run() {
			MessageHandler.sendEmptyMessage(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setRootView() {
		// Supplies the layout whose ids the @BindView fields refer to.
		setContentView(R.layout.act_detail_goods);
	}

	@Override
	public void onResume() {
		if (mListImages != null) {
			mListImages.size();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onRestart() {
		if (mListImages != null) {
			mListImages.size();
		}
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void initData() {
		super.initData();
		// The application object keeps the activity list, the user data (including the cart size)
		// and the cart list passed to SubOrdersActivity.
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(this);

		// Only ACTION_REFRESH_DATA reaches mBroadcastReceiver, which either retries a pending
		// add-to-cart or reloads the product.
		IntentFilter filterD = new IntentFilter();
		filterD.addAction(Constant.ACTION_REFRESH_DATA);
		registerReceiver(mBroadcastReceiver, filterD);

		Intent intent = getIntent();
		// Both extras are read here, and initWidget compares CartOrGoodstId, so initWidget depends
		// on initData running first.
		productId = intent.getStringExtra("id");
		CartOrGoodstId = intent.getStringExtra("cartordetail");
		res = getResources();

		isAddGoods = false;
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0; // 缓存失效时间
		kjh = new KJHttp(config);
		params = new HttpParams();
		// Clears the shared total; loadBuyData builds it again from the Buyed reply.
		Constant.gTotalPrice = 0;
		// Must exist before initChildViews adds labels to it.
		listTextview = new ArrayList<TextView>();
		isFirstLoading = true;
		// NetworkImageView pages in InitViewPager load their URLs through this loader, which
		// caches bitmaps in VolleyBitmapLruCache.
		RequestQueue queue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(queue, new VolleyBitmapLruCache(this));
		// The request is asynchronous; setUI runs later from its success callback.
		loadData();
	}

	@Override
	public void initWidget() {

		super.initWidget();

		// Only the left back button and, when CartOrGoodstId is not "0", the cart shortcut stay
		// visible in the title bar.
		titlebar_right.setVisibility(View.GONE);
		titlebar_right2.setVisibility(View.GONE);
		titlebar_img_tag2.setVisibility(View.GONE);
		titlebar_img_tag3.setVisibility(View.GONE);

		if (CartOrGoodstId.equals("0")) {// 从详情页面过来的
			titlebar_right3.setVisibility(View.GONE);
		} else {// 从购物车过来的
			titlebar_right3.setVisibility(View.VISIBLE);
		}

		// Clicks on both lists only log the position while an adapter exists.
		discounts_list
				.setOnItemClickListener(new MyLinearLayoutForListView.OnListItemClickListener() {

					@Override
					public void onListItemClicked(View v, Object item,
							int position) {

						if (adapter1 != null)
							KJLoger.debug("第" + position + "个");
					}
				});

		noteimg_list
				.setOnItemClickListener(new MyLinearLayoutForListView.OnListItemClickListener() {

					@Override
					public void onListItemClicked(View v, Object item,
							int position) {

						if (adapter2 != null)
							KJLoger.debug("第" + position + "个");
					}
				});

		// price_tv shows the original price, struck through, only when a discounted price is also
		// shown.
		price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// If the cart was opened from here, the cart refresh broadcast is sent before finishing so
		// the cart screen updates.
		case R.id.titlebar_ll_left:

			if (isCartDetail) {
				isCartDetail = false;
				Intent intentC = new Intent();
				intentC.setAction(Constant.ACTION_CART_REFRESH_DATA);
				sendBroadcast(intentC);
			}
			finish();
			break;
		case R.id.titlebar_ll_right3:
			// Opens MainActivity with "carttype" = "cart"; isCartDetail and
			// Constant.isDetailToCart mark that the cart was reached from the detail page.
			isCartDetail = true;
			Constant.isDetailToCart = true;

			Intent intentm = new Intent(DetailGoodsActivity.this, MainActivity.class);
			intentm.putExtra("carttype", "cart");
			startActivity(intentm);
			break;

		case R.id.btn1: {
			String num = et_goods_num.getText().toString().trim();
			// An empty quantity goes as 0, which the server refuses.
			goodsNum = num.length() > 0 ? Integer.valueOf(num) : 0;
			System.out.println("购买数量：" + goodsNum);
			/**
			 * 查询是否已经登录
			 */
			String token2 = PreferenceHelper.readString(DetailGoodsActivity.this,
					"name", "token", "");
			// A non-empty token counts as logged in. Without one, isAddGoods is set so that the
			// next ACTION_REFRESH_DATA broadcast retries adding goodsNum to the cart.
			if (!(token2 == null || token2.equals(""))) {
				// A format must be chosen first; fotmaited is 0 until a label is selected.
				if (fotmaited != 0) {
					loadAddGoodsData(goodsNum);
				} else {
					ViewInject.toast("请选择购买类型");
				}
			} else {
				// 去登录界面

				isAddGoods = true;
				Intent toLog = new Intent();
				toLog.setClass(DetailGoodsActivity.this, LoginActivity.class);
				startActivity(toLog);
			}

		}

			break;
		// Works like add-to-cart, but without isAddGoods, so returning from login does not buy
		// automatically.
		case R.id.btn2: // 立即购买
		{
			String num = et_goods_num.getText().toString().trim();
			goodsNum = num.length() > 0 ? Integer.valueOf(num) : 0;
			System.out.println("购买数量：" + goodsNum);
			// 查询是否已经登录
			String token2 = PreferenceHelper.readString(DetailGoodsActivity.this,
					"name", "token", "");
			if (!(token2 == null || token2.equals(""))) {
				if (fotmaited != 0) {
					loadBuyData();
				} else {
					ViewInject.toast("请选择购买类型");
				}
			} else {
				// 去登录界面
				Intent toLog = new Intent();
				toLog.setClass(DetailGoodsActivity.this, LoginActivity.class);
				startActivity(toLog);

			}
		}

			break;

		case R.id.goods_tab_1: // 收藏
		{
			/**
			 * 查询是否已经登录
			 */
			String token = PreferenceHelper.readString(this, "name", "token",
					"");
			if (!(token == null || token.equals(""))) {
				// collect 0 means not bookmarked. Any other value, or a null mData, goes to
				// loadUnCollectData, which shows the not-loaded toast when mData is null.
				if (mData != null && mData.getCollect() == 0) {// 未收藏
					loadCollectData();
				} else {
					loadUnCollectData();
				}
				// Sent right after the request starts, before the server replies, so listeners
				// refresh without waiting for the result.
				Intent intentCc = new Intent();
				intentCc.setAction(Constant.ACTION_REFRESH_COLLECTDATA);
				sendBroadcast(intentCc);
			} else {
				// 去登录界面
				Intent toLog = new Intent();
				toLog.setClass(DetailGoodsActivity.this, LoginActivity.class);
				startActivity(toLog);
			}
		}
			break;
		case R.id.goods_tab_2: {
			// The store id and phone number come from mData, so both tabs wait until the detail
			// has loaded.
			if (mData == null) {
				ViewInject.toast("数据还没加载完成，请稍等");
				break;
			}

			Intent intent = new Intent(DetailGoodsActivity.this,
					DetailStoreActivity.class);
			intent.putExtra("storeid", mData.getStoreid() + "");
			intent.putExtra("storename", "店铺");
			startActivity(intent);
		}
			break;
		case R.id.goods_tab_3: {
			if (mData == null) {
				ViewInject.toast("数据还没加载完成，请稍等");
				break;
			}
			// ACTION_CALL dials at once instead of opening the dialer, which Android allows only
			// with the CALL_PHONE permission.
			Intent intentphone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mData.getPhone()));
			startActivity(intentphone);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置UI
	 */
	private void setUI() {

		if (mData != null) {
			mMyApplication.getUserData();

			name_txt.setText(mData.getBrand() + "  " + mData.getName());
			// Compared as the exact string "-1.0". For example, price 20 with onprice "-1.0" shows
			// only "￥20"; with onprice "15" it shows "￥20" struck through and "￥15".
			if (mData.getOnprice().equals("-1.0")) {// 无优惠
				price_tv.setVisibility(View.GONE);
				oneprice_tv.setText("￥" + mData.getPrice());
			} else {
				price_tv.setVisibility(View.VISIBLE);
				price_tv.setText("￥" + mData.getPrice());
				oneprice_tv.setText("￥" + mData.getOnprice());
			}
			salsnum_tv.setText("已售：" + mData.getSales());

			goods_info.setText(mData.getContent() + "");

			// Each adapter is created once and then refreshed with the new lists on later calls.
			if (adapter1 == null)// 優惠信息list
			{
				adapter1 = new GoodsDiscountsListAdapter(
						DetailGoodsActivity.this, mListDiscounts);
				discounts_list.setAdapter(adapter1);
			} else {
				adapter1.refresh(mListDiscounts);
			}
			if (adapter2 == null)// 产品list
			{
				adapter2 = new GoodsContentsListAdapter(DetailGoodsActivity.this,
						mListContents);
				noteimg_list.setAdapter(adapter2);
			} else {
				adapter2.refresh(mListContents);
			}

			// The bookmark tab icon follows mData's collect flag, which the collect and uncollect
			// callbacks change before calling setUI.
			if (mData.getCollect() == 0) {// 未收藏
				Drawable tempImage1 = res.getDrawable(R.drawable.detail_goods_icon1);

				goods_radbtn_1.setCompoundDrawablesWithIntrinsicBounds(null,
						tempImage1, null, null);
			} else {
				Drawable tempImage = res
						.getDrawable(R.drawable.collection_sel_icon);

				goods_radbtn_1.setCompoundDrawablesWithIntrinsicBounds(null,
						tempImage, null, null);

			}

			// The flag is cleared first, so later calls never rebuild the pager or add duplicate
			// format labels.
			if (isFirstLoading) {
				isFirstLoading = false;

				InitViewPager();
				// The background thread only posts a message, so the scroller starts on the
				// handler's thread once the pages are ready.
				new Thread(downloadRun).start();

				initChildViews();
			}

		} else {
			ViewInject.toast("获取商品信息失败!");
		}

	}

	/**
	 * 请求商品信息
	 */
	private void loadData() {

		// With an empty id, no request is sent and the failure toast is shown.
		if (productId.length() <= 0) {
			ViewInject.toast("获取商品信息失败!");
			return;
		} else {

			String token = PreferenceHelper.readString(this, "name", "token", "");
			// A missing token is sent as an empty string, so the detail still loads for users who
			// are not logged in.
			if (!(token == null || token.equals(""))) {
				params.put("token", token + "");
			} else {
				params.put("token", "");
			}
			params.put("productid", productId + "");

			DialogUtil.showLoading(DetailGoodsActivity.this, "loading...",
					false);
			kjh.post(URLCollection.GoodsDetail, params, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					DialogUtil.dimissLoading();

					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					// The reply is checked through ResultBean; code "200" means success, and any
					// other code shows the server's detail text.
					ResultBean resultData = gson.fromJson(t, ResultBean.class);
					if (resultData.getResult().getCode().equals("200")) {
						// The nested arrays come from the parsed bean, so mData must parse before
						// the four lists are built.
						mData = parserProductData(t);
						mListContents = parserProductContentsData(mData
								.getContents());
						mListImages = parserProductImagesData(mData
								.getImages());
						mListDiscounts = parserProductDiscountsData(mData
								.getDiscounts());
						mListFormats = parserProductFormatsData(mData
								.getFormats());

						/**
						 * 移除内容为空的discounts
						 */
						Iterator<ProductDiscountsData> it = mListDiscounts
								.iterator();
						// Removing through it.remove() avoids the ConcurrentModificationException
						// that removing inside a for-each loop would throw; discounts with empty
						// content are dropped before the adapter sees them.
						while (it.hasNext()) {
							ProductDiscountsData temp = it.next();
							if ("".equals(temp.getContent())) {
								it.remove();
							}
						}

						setUI();
					} else {
						ViewInject.toast(resultData.getResult().getDetail() + "");
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					ViewInject.toast("无法连接至服务器!");
					DialogUtil.dimissLoading();
					super.onFailure(errorNo, strMsg);
				}
			});

			// Clears the KJHttp cache after each post.
			kjh.cleanCache();
		}
	}

	/**
	 * 解析产品信息
	 */
	private ProductDataBean parserProductData(String strJson) {
		// Reads the reply's "data" field; any parse exception is printed and null is returned.
		ProductDataBean home = null;
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			home = ProductDataParser.parser(jsonObject.getString("data"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return home;
	}

	/**
	 * 解析数据
	 * 
	 * @param strJson
	 * @return List<ProductContentsData>
	 */
	private List<ProductContentsData> parserProductContentsData(JSONArray strJson) {
		// The four array parsers share one pattern: the JSONArray is turned back into a string for
		// the model parser, and null is returned on any exception.
		List<ProductContentsData> home = null;
		try {
			home = ProductContentsDataParser.parserArray(strJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return home;
	}

	/**
	 * 解析数据
	 * 
	 * @param strJson
	 * @return List<ProductImagesData>
	 */
	private List<ProductImagesData> parserProductImagesData(JSONArray strJson) {
		List<ProductImagesData> home = null;
		try {
			home = ProductImagesDataParser.parserArray(strJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return home;
	}

	/**
	 * 解析数据
	 * 
	 * @param strJson
	 * @return List<ProductDiscountsData>
	 */
	private List<ProductDiscountsData> parserProductDiscountsData(
			JSONArray strJson) {
		List<ProductDiscountsData> home = null;
		try {
			home = ProductDiscountsDataParser.parserArray(strJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return home;
	}

	/**
	 * 解析数据
	 * 
	 * @param strJson
	 * @return List<ProductFormatsData>
	 */
	private List<ProductFormatsData> parserProductFormatsData(JSONArray strJson) {
		List<ProductFormatsData> home = null;
		try {
			home = ProductFormatsDataParser.parserArray(strJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return home;
	}

	/**
	 * 加入购物车
	 */
	private void loadAddGoodsData(int num) {

		// Sends productid, token, amount and productformatid. Both mData and a non-empty token are
		// checked again, because the receiver can call this after login.
		if (mData != null) {
			params.put("productid", mData.getId() + "");

			String token = PreferenceHelper.readString(DetailGoodsActivity.this,
					"name", "token", "");
			if (!(token == null || token.equals(""))) {
				params.put("token", token + "");
				params.put("amount", num + "");
				params.put("productformatid", fotmaited + "");

				kjh.post(URLCollection.AddGoods, params, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);

						GsonBuilder builder = new GsonBuilder();
						Gson gson = builder.create();
						ResultBean resultData = gson.fromJson(t, ResultBean.class);
						if (resultData.getResult().getCode().equals("200")) {

							// The cart count is kept as a string in the user data: it is trimmed,
							// parsed, increased by one and stored back, so "3" becomes "4".
							String num = mMyApplication.getUserData().getCartsize()
									.trim();
							int cartSize = Integer.valueOf(num);
							cartSize++;
							mMyApplication.getUserData().setCartsize(
									cartSize + "");
							setUI();
							ViewInject.toast("已加入购物车!");
						} else {
							ViewInject.toast(resultData.getResult().getDetail()
									+ "");
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						ViewInject.toast("无法连接至服务器!");
						super.onFailure(errorNo, strMsg);
					}
				});

				kjh.cleanCache();
			} else {
				ViewInject.toast("登录已过期，请重新登录");
			}
		} else {
			ViewInject.toast("数据还没加载完成，请稍等");
		}
	}

	/**
	 * 立即购买
	 */
	private void loadBuyData() {
		// Posts to Buyed with the same fields as add-to-cart, but uses goodsNum directly; the
		// reply describes carts that are sent on to SubOrdersActivity.
		String token = PreferenceHelper.readString(DetailGoodsActivity.this,
				"name", "token", "");
		if (!(token == null || token.equals(""))) {
			params.put("token", token + "");

			if (mData != null) {
				params.put("productid", mData.getId() + "");

				params.put("amount", goodsNum + "");
				params.put("productformatid", fotmaited + "");

				KJLoger.debug("立即购买：" + mData.getId());
				kjh.post(URLCollection.Buyed, params, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {

						KJLoger.debug("立即购买返回的参数：" + t);

						GsonBuilder builder = new GsonBuilder();
						Gson gson = builder.create();
						ResultBean resultData = gson.fromJson(t, ResultBean.class);
						if (resultData.getResult().getCode().equals("200")) {

							// Returns null or an empty list when the "data" field is missing or
							// fails to parse, and in that case nothing happens after the "200"
							// result.
							cartListData = parserCartListData(t);// 返回cartList
							if (cartListData != null
									&& !cartListData.isEmpty()) {

								// Each cart's JSON product array is parsed into beans, each bean
								// is given the chosen format name, and the list is stored back on
								// that cart with setMList.
								for (int i = 0; i < cartListData.size(); i++) {
									List<CartProductBean> temp = parserProductListData(cartListData
											.get(i).getProduct());
									for (CartProductBean p : temp) p.setFormat(fotmaitedName);
									cartListData.get(i).setMList(temp);
								}

								String cartId = "";
								Constant.gTotalPrice = 0;
								List<String> tempId = new ArrayList<String>();
								for (int i = 0; i < cartListData.size(); i++) {
									for (int j = 0; j < cartListData.get(i).getMList().size(); j++) {
										tempId.add(cartListData.get(i).getMList().get(j).getId()
												+ "");
										double tempPrice = Double
												.valueOf(cartListData
														.get(i).getMList().get(j)
														.getPricetotal());
										// gTotalPrice is set to 0 before this loop and then adds up
										// every product's pricetotal across all returned carts.
										// For example, 12.5 and 7.5 give 20.0.
										Constant.gTotalPrice += tempPrice;
									}
								}

								// Product ids are joined with commas in the order returned: ids 5
								// and 8 give "5,8", and a single id 5 gives "5".
								if (tempId.size() == 1) {
									cartId = tempId.get(0);
								} else {
									for (int k = 0; k < tempId.size(); k++) {
										System.out.println("id:"
												+ tempId.get(k));
										if (k == 0) {
											cartId = tempId.get(k);
										} else {
											String temp = tempId.get(k);
											cartId += (',' + temp);
										}
									}
								}
								// No products in the reply leave cartId empty, and the order
								// screen is not opened.
								if (cartId.length() <= 0) {
									ViewInject.toast("请选择商品");
									return;
								}

								// SubOrdersActivity gets the parsed carts through the application
								// object and the comma-joined ids through the "cartid" extra.
								mMyApplication.setCartLis(cartListData);
								Intent intentc = new Intent(
										DetailGoodsActivity.this,
										SubOrdersActivity.class);
								intentc.putExtra("cartid", cartId);
								intentc.putExtra("buytype", "0");// 0为XiangqingGou
																	// 1为gouwucheGou
								startActivity(intentc);
							}
						} else {
							ViewInject.toast(resultData.getResult().getDetail()
									+ "");
						}
						// In this callback super.onSuccess runs last, after the order screen may
						// already have started.
						super.onSuccess(t);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						ViewInject.toast("无法连接至服务器!");
						super.onFailure(errorNo, strMsg);
					}
				});

				kjh.cleanCache();
			} else {
				ViewInject.toast("数据还没加载完成，请稍等");
			}
		} else {
			ViewInject.toast("登录已过期，请重新登录");
		}
	}

	/**
	 * 收藏
	 */
	private void loadCollectData() {
		// Posts the product id as "id" with the token; on "200" it sets collect to 1 and calls
		// setUI, which switches the tab icon.
		if (mData != null) {
			params.put("id", mData.getId() + "");

			String token = PreferenceHelper.readString(this, "name", "token", "");
			if (!(token == null || token.equals(""))) {
				params.put("token", token + "");

				kjh.post(URLCollection.CollectGoods, params,
						new HttpCallBack() {
							@Override
							public void onSuccess(String t) {
								DialogUtil.dimissLoading();

								GsonBuilder builder = new GsonBuilder();
								Gson gson = builder.create();
								ResultBean resultData = gson.fromJson(t,
										ResultBean.class);
								if (resultData.getResult().getCode()
										.equals("200")) {
									mData.setCollect(1);
									setUI();

									ViewInject.toast("收藏成功!");
								} else {
									ViewInject
											.toast(resultData.getResult()
													.getDetail() + "");
								}
								super.onSuccess(t);
							}

							@Override
							public void onFailure(int errorNo, String strMsg) {
								ViewInject.toast("无法连接至服务器!");
								super.onFailure(errorNo, strMsg);
							}
						});

				kjh.cleanCache();
			} else {
				ViewInject.toast("登录已过期，请重新登录");
			}
		} else {
			ViewInject.toast("数据还没加载完成，请稍等");
		}
	}

	/**
	 * 取消收藏
	 */
	private void loadUnCollectData() {
		// Mirror of loadCollectData: posts to DelCollectGoods and on "200" sets collect back to 0
		// before setUI.
		if (mData != null) {
			params.put("id", mData.getId() + "");

			String token = PreferenceHelper.readString(this, "name", "token", "");
			if (!(token == null || token.equals(""))) {
				params.put("token", token + "");

				kjh.post(URLCollection.DelCollectGoods, params,
						new HttpCallBack() {
							@Override
							public void onSuccess(String t) {
								DialogUtil.dimissLoading();

								GsonBuilder builder = new GsonBuilder();
								Gson gson = builder.create();
								ResultBean resultData = gson.fromJson(t,
										ResultBean.class);
								if (resultData.getResult().getCode()
										.equals("200")) {
									mData.setCollect(0);
									ViewInject.toast("取消收藏!");
									setUI();
								} else {
									ViewInject
											.toast(resultData.getResult()
													.getDetail() + "");
								}
								super.onSuccess(t);
							}

							@Override
							public void onFailure(int errorNo, String strMsg) {
								ViewInject.toast("无法连接至服务器!");
								super.onFailure(errorNo, strMsg);
							}
						});

				kjh.cleanCache();
			} else {
				ViewInject.toast("登录已过期，请重新登录");
			}
		} else {
			ViewInject.toast("数据还没加载完成，请稍等");
		}
	}

	/**
	 * 解析数据
	 * 
	 * @param strJson
	 * @return List<CartListBean>
	 */
	private List<CartListBean> parserCartListData(String strJson) {
		// Reads the reply's "data" field as an array of carts; any exception is printed and null
		// is returned.
		List<CartListBean> home = null;
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			home = CartListDataParser.parserArray(jsonObject.getString("data"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return home;
	}

	/**
	 * 解析数据
	 * 
	 * @param strJson
	 * @return List<CartProductBean>
	 */
	private List<CartProductBean> parserProductListData(JSONArray strJson) {
		List<CartProductBean> home = null;
		try {
			home = CartProductDataParser.parserArray(strJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return home;
	}

	/**
	 * 购买类型的显示
	 */
	TextView view;

	/**
	 * Adds one label per format to middleflow. Each label's view id is its index i, which the
	 * click listener uses to look up mListFormats. All labels share one margin object of 28 px on
	 * each side.
	 */
	private void initChildViews() {
		WindowManager wm = this.getWindowManager();
		Display dis = wm.getDefaultDisplay();
		dis.getWidth();
		dis.getHeight();
		ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mp.leftMargin = 28;
		mp.rightMargin = 28;
		mp.topMargin = 28;
		mp.bottomMargin = 28;
		for (int i = 0; i < mListFormats.size(); i++) {
			view = new TextView(this);

			view.setText(mListFormats.get(i).getName());
			// The click listener relies on this index as the view id, both for mListFormats and
			// for tempId.
			view.setId(i);
			view.setTextSize(16);
			view.setTextColor(Color.BLACK);
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shapebutton2));

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Here onprice is compared as a number, and -1 means no discount, as in setUI.
					if (mListFormats.get(v.getId()).getOnprice() == -1) {
						price_tv
								.setVisibility(View.GONE);
						oneprice_tv.setText("￥"
								+ mListFormats.get(v.getId())
										.getPrice());
					} else {
						price_tv
								.setVisibility(View.VISIBLE);
						price_tv.setText("￥"
								+ mListFormats.get(v.getId())
										.getPrice());
						oneprice_tv.setText("￥"
								+ mListFormats.get(v.getId())
										.getOnprice());
					}

					// Clicking the chosen label clears it and the chosen format. Clicking
					// another label clears the one at tempId, selects this one and records its
					// format id and name for the cart and buy requests.
					if (mListFormats.get(v.getId()).isChoose()) {
						mListFormats.get(tempId).setChoose(false);
						fotmaited = 0;
					} else {
						mListFormats.get(tempId).setChoose(false);
						mListFormats.get(v.getId()).setChoose(true);
						fotmaited = mListFormats.get(v.getId())
								.getFormatid();
						fotmaitedName = mListFormats.get(v.getId())
								.getName();
					}

					// tempId now holds the clicked index, and every label is repainted from its
					// isChoose flag. For example, with labels 0 to 2 and label 0 chosen, clicking
					// 1 clears 0, chooses 1 and paints 1 green; clicking 1 again clears it, sets
					// fotmaited to 0 and paints all three black.
					tempId = v.getId();
					for (int j = 0; j < listTextview.size(); j++) {
						if (!mListFormats.get(j).isChoose()) {
							System.out.println("false"
									+ mListFormats.get(j).getName());
							listTextview.get(j).setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.shapebutton2));
							listTextview.get(j).setTextColor(Color.BLACK);
						} else {
							System.out.println("true"
									+ mListFormats.get(j).getName());

							listTextview.get(j).setTextColor(
									getResources().getColor(
											R.color.green_4cc8a3));
							listTextview.get(j).setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.shapebutton3));
						}
					}
				}
			});
			// listTextview gets the labels in the same order as mListFormats, which keeps index j
			// in the repaint loop matched to its format.
			middleflow.addView(view, mp);
			listTextview.add(view);
		}
	}

	/**
	 * 
	 * @Title: InitViewPager
	 * @Description: viewpager
	 * @return void
	 */
	private void InitViewPager() {
		// One NetworkImageView per image, using the item's name as its URL and ad_banner until the
		// image loads. With no images, a single ad_banner page is added, so the list always has at
		// least one page.
		goodsimageList = new ArrayList<View>();

		if (mListImages.size() > 0) {

	        NetworkImageView imageView = null;
			for (int i = 0; i < mListImages.size(); i++) {

				imageView = new NetworkImageView(DetailGoodsActivity.this);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View clicked) {
					}
				});
				
				imageView.setImageUrl(mListImages.get(i).getName(), imageLoader);
				imageView.setDefaultImageResId(R.drawable.ad_banner);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				goodsimageList.add(imageView);
			}

		} else// 默认图片
		{
			ImageView imageView = new ImageView(DetailGoodsActivity.this);
			imageView.setBackgroundResource(R.drawable.ad_banner);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			goodsimageList.add(imageView);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes at once without the cart refresh broadcast that the title-bar back button
		// sends, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	/**
	 * On ACTION_REFRESH_DATA, a pending add-to-cart (isAddGoods) is retried with the saved
	 * goodsNum; otherwise the product is loaded again, which also updates the collect state.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();
			if (action.equals(Constant.ACTION_REFRESH_DATA)) {
				if (isAddGoods) {
					isAddGoods = false;
					loadAddGoodsData(goodsNum);
				} else {
					loadData();
				}
			}
		}

	};

}
