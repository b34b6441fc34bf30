/*
 * Shows a community list for the category passed in the intent extras ("pid", "id", "name") and
 * fetches its rows as pages of 20 from PortURL.productMainListUrl. onCreate wires the views and
 * then sends the first request. Every server callback hands its UI work to mHandler by message
 * code, and mHandler also closes the loading dialog. The shared state (productInfos, mType,
 * requestPage, mKeyWord, noMore, clickPosition, clickView) ties the refresh, load-more, filter
 * popup, search box, favourite toggle and detail-screen result paths together.
 */
package com.velritec.milk.module.healthcommunity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.healthcommunity.newpublish.NewCommentActivity;
import com.velritec.milk.module.splash.IndexActivity;
import com.velritec.utils.BaiduMapLocationUtil;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.HttpHelper;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.ShareSDKUtil;
import com.velritec.utils.WindowManagerUtil;
import com.velritec.view.LoginAlertDialog;
import com.velritec.view.TypeListPopWindow;
import com.velritec.view.superlistview.OnMoreListener;
import com.velritec.view.superlistview.SuperListview;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：健康社区
 */
@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ProductFragmentActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener,OnMoreListener {
	protected static final String TAG = ProductFragmentActivity.class.getSimpleName();
	private HttpHelper httpHelper;
	private SuperListview lv_list;
	private ProductFragmentAdapter mAdapter;
	
	private RelativeLayout layout_inputsearch;
	private RelativeLayout layout_searchbg;
	private EditText et_search;
	private TextView tv_finish;
	private ImageView iv_cancel;

	/**
	 * 页头
	 */
	private View mHeadView;
	private ImageView iv_listHead;
	private Drawable mBackgroundDrawable;

	private BaiduMapLocationUtil locationUtil;

	// 下拉列表
	private TypeListPopWindow pop;

	//定位返回的经纬度
	private String MyLongitude = "";
	private String MyLatitude = "";
	
	//弹出Dialog
	private LoginAlertDialog loginDialog;

	private Context mContext;

	// 1[全部] 2[我的关注] 3[周边发布] 4[我的发布]
	private int mType=1;
	/**
	 * Despite its name this is a 1-based row offset sent as "start", not a page number: 1 means
	 * the first batch, and onMoreAsked turns 20 loaded rows into 21.
	 */
	private int requestPage=1;
	private int pagesize=20;//加载size
	// 刷新的开始时间
	private String mStartTime="";

	/**
	 * Holds every loaded row in display order. Handler cases, onActivityResult and the adapter
	 * callbacks index into it by position, so it must stay in step with what mAdapter shows.
	 */
	private LinkedList<ProductInfo> productInfos;

	public static final int INTENT_DETAIL = 1;
	public static final int INTENT_NEWCOMMENT = 2;

	private TextView title_tv_name;
	private RelativeLayout title_bg;
	private ImageView title_markpic;
	Drawable rightdown;
	Drawable rightup;
	private String pictureurl;

	/**
	 * Stays 0 until measured in init or read lazily in onScroll. It also offsets the filter popup,
	 * which PopShow places 20 pixels below it.
	 */
	private int title_bgHeight=0;

	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right1;
	private LinearLayout titlebar_ll_right2;

	DisplayImageOptions options;

	private String pid;//一级分类ID
	private String id;//二级分类ID
	private String name;//二级菜单name

	//发布删除的对象ID
	private String publishDeleteId;
	private int publishDeletePosition;

	/**
	 * Stays -1 until a row is opened. onActivityResult reads it, together with clickView, to patch
	 * that row's read count after the detail screen returns.
	 */
	private int clickPosition=-1;
	private ShareSDKUtil shareUtil;
	private View clickView;
	View tmpView;
	/**
	 * Each message first dismisses the loading dialog and then acts on msg.what: 2 and 4 flip a
	 * row's favourite state (arg1 is the row index, obj the row view), 9 removes the row at
	 * publishDeletePosition, 10 loads the header picture and 8 rebinds the adapter. Codes 21, 22,
	 * 41, 51, 52, 91, 100, 12 and 13 only show a toast. Any other code, including 3, only closes
	 * the dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			DialogUtil.dimissLoading();
			switch (msg.what) {
			// 收藏失败
			case 21:
				CommonTools.showShortToast(getApplicationContext(), "收藏失败");
				break;
			// 收藏成功
			case 2:
				CommonTools.showShortToast(getApplicationContext(), "收藏成功");
				// The list entry changes as well as the row view, so a later tap on the same row
				// sends a cancel request, and a recycled row does not show stale text. The global
				// favourite count moves by one to match.
				productInfos.get(msg.arg1).setCollected(1);
				tmpView = (View) msg.obj;
				((TextView) tmpView.findViewById(R.id.tv_fav)).setText("已收藏");
				((TextView) tmpView.findViewById(R.id.tv_fav)).setTextColor(getResources().getColor(R.color.orange));
				((ImageView) tmpView.findViewById(R.id.iv_fav)).setImageResource(R.drawable.bt_collection_pre);
				// 增加收藏数量
				MilkApplication.getInstance().getUserInfo().setCollecteds(MilkApplication.getInstance().getUserInfo().getCollecteds() + 1);
				break;
			// 收藏失败
			case 22:
				CommonTools.showShortToast(getApplicationContext(), "收藏失败");
				break;
			// 取消收藏失败
			case 41:
				CommonTools.showShortToast(getApplicationContext(), "取消失败");
				break;
			// 取消收藏成功
			case 4:
				CommonTools.showShortToast(getApplicationContext(), "取消成功");
				// Mirrors case 2: the entry goes back to 0 so the next tap adds the favourite
				// again, and the user's favourite count drops by one.
				productInfos.get(msg.arg1).setCollected(0);

				tmpView = (View) msg.obj;
				((TextView) tmpView.findViewById(R.id.tv_fav)).setText("收藏");
				((TextView) tmpView.findViewById(R.id.tv_fav)).setTextColor(mContext.getResources().getColor(R.color.bartext_nor));
				((ImageView) tmpView.findViewById(R.id.iv_fav)).setImageResource(R.drawable.bt_collection);

				// 取消收藏数量
				MilkApplication.getInstance().getUserInfo().setCollecteds(MilkApplication.getInstance().getUserInfo().getCollecteds() - 1);
				break;
			case 51:
				CommonTools.showShortToast(getApplicationContext(), "删除失败");
				break;
			case 52:
				CommonTools.showShortToast(getApplicationContext(), "删除失败");
				break;
			// 加载头部图片
			case 10:

				// pictureurl was taken from the latest list response. The loaded bitmap goes into
				// the header image and into title_markpic, and it is kept in bgBitmap so onDestroy
				// can recycle it.
				ImageLoader.getInstance().displayImage(pictureurl,iv_listHead, options, //displayImage
						new ImageLoadingListener() {
							@Override public void onLoadingStarted(String s, View view) {}
							@Override public void onLoadingFailed(String s, View view, FailReason failReason) {
							}
							@Override
							public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
								title_markpic.setImageBitmap(loadedImage);
								bgBitmap = loadedImage;
							}

							@Override public void onLoadingCancelled(String s, View view) {}
						});
				break;

			case 8:// 数据填充
				// Rebinds the adapter with the current list and mType, because the row layout can
				// depend on the list type.
				mAdapter.refreshData(productInfos, mType);
				break;
			// 网络异常
			case 100:
				Toast.makeText(ProductFragmentActivity.this, R.string.network_bad_erro, Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(ProductFragmentActivity.this, R.string.network_request_error, Toast.LENGTH_SHORT).show();
				break;
			case 9:
				Toast.makeText(ProductFragmentActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				// 减少发布数量
				productInfos.remove(publishDeletePosition);
				mAdapter.refreshData(productInfos, mType);
				int publishCount = MilkApplication.getInstance().getUserInfo().getIndustrys() - 1;
				MilkApplication.getInstance().getUserInfo().setIndustrys(publishCount);
				break;
			case 91:
				Toast.makeText(ProductFragmentActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			case 13:
				Toast.makeText(ProductFragmentActivity.this, "解析出错", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * Setup order matters: init creates the adapter, popup, list and location helper, initView
	 * sets the image options and list listeners, the first request goes out for type 1 page 1, and
	 * only then does initListener attach handlers that use these objects.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_product);
		title_bg=(RelativeLayout)findViewById(R.id.title_bg);
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right1 = (LinearLayout) findViewById(R.id.titlebar_ll_right1);
		titlebar_ll_right2 = (LinearLayout) findViewById(R.id.titlebar_ll_right2);
		Drawable left=getResources().getDrawable(R.drawable.back);
		left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
		((Button)findViewById(R.id.title_btn_left)).setCompoundDrawables(left,null,null,null);
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 点击左侧返回，关闭Activity
				finish();
			}
		});
		title_tv_name = (TextView) findViewById(R.id.title_tv_name);
		lv_list=(SuperListview)findViewById(R.id.lv_list);
		title_markpic=(ImageView)findViewById(R.id.title_markpic);
		layout_inputsearch=(RelativeLayout)findViewById(R.id.layout_inputsearch);
		layout_searchbg=(RelativeLayout)findViewById(R.id.layout_searchbg);
		tv_finish=(TextView)findViewById(R.id.tv_finish);
		et_search=(EditText)findViewById(R.id.et_search);
		iv_cancel=(ImageView)findViewById(R.id.iv_cancel);
		pid=getIntent().getStringExtra("pid");
		id=getIntent().getStringExtra("id");
		name=getIntent().getStringExtra("name");
		// init must run before initView and initListener, because both use mAdapter, pop and
		// locationUtil, which only init creates.
		init();
		initView();
		// 刷新的开始时间
		requestPage=1;
		mStartTime="";
		DialogUtil.showLoading(this,"正在加载...",false);
		// No search keyword is passed, so this start value of 1 also resets mKeyWord to null.
		SendMainData(mType,requestPage,mStartTime,null,false);
		initListener();
		setNeedBackGesture(true);
	}

	private void getNewLine(String psid){
	}
	

	
	@Override
	public void onBackPressed() {
		// Stops pending image downloads so they do not finish into views of a closing screen.
		ImageLoader.getInstance().stop(); //停止网络数据加载
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		// The memory cache is cleared only when the activity is really closing, not on every
		// pause.
		if (isFinishing()) {
			ImageLoader.getInstance().clearMemoryCache(); //清除内存缓存
		}
		super.onPause();
	}
	@Override
	protected  void onDestroy(){
		super.onDestroy();
		//清除缓存
		ImageLoader.getInstance().clearMemoryCache();
		// The header bitmap is recycled here once. It is nulled afterwards so no later code draws
		// a recycled bitmap.
		if(bgBitmap!=null && !bgBitmap.isRecycled()){
			bgBitmap.recycle();
			bgBitmap = null;
		}

		// Drops each loaded row's thumbnail URLs and the poster's picture from the LRU cache, so
		// these rows do not keep bitmaps alive after the screen is gone.
		for(ProductInfo info : productInfos){
			for(_PhotoInfo photo : info.getPhotos()){
				LruHelper.clearMemoryCahce(photo.getThumburl());
			}
			LruHelper.clearMemoryCahce(info.getUserPicture());
		}

		// Clearing the callbacks detaches the arrow drawables from title_tv_name, which still
		// holds them.
		if(rightdown!=null){
			rightdown.setCallback(null);
		}
		if(rightup!=null){
			rightup.setCallback(null);
		}
	}

	private Bitmap bgBitmap;
	private int mBackgroundHeight;


	/**
	 * Builds the objects the rest of the activity relies on. It must run before initView,
	 * SendMainData and initListener.
	 */
	private void init() {


		mContext = this;
		shareUtil = new ShareSDKUtil(mContext);

		rightdown = getResources().getDrawable(R.drawable.title_bar_namedown2);
		rightdown.setBounds(0, 0, rightdown.getIntrinsicWidth(),
                rightdown.getIntrinsicHeight());
		rightup = getResources().getDrawable(R.drawable.title_bar_nameup2);
		rightup.setBounds(0, 0, rightup.getIntrinsicWidth(),
                rightup.getIntrinsicHeight());

		title_tv_name.setCompoundDrawables(null, null, rightup, null);

		title_tv_name.setText(name);
		// 页头数据
		mHeadView = LayoutInflater.from(this).inflate(R.layout.act_product_listhead, null);
		iv_listHead = (ImageView) mHeadView.findViewById(R.id.iv_head);
		// 设置首页图片高度
		WindowManagerUtil windowUtil = new WindowManagerUtil(this);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) iv_listHead.getLayoutParams();
		param.width = windowUtil.getScreenWidth();
		// The header image keeps a 1.7:1 ratio to the screen width; on a 1080-pixel-wide screen it
		// is 1080 x 635, since 1080 / 1.7 = 635.29 and the cast truncates.
		param.height = (int) (windowUtil.getScreenWidth() / 1.7);
		iv_listHead.setLayoutParams(param);
		lv_list.addHeaderView(mHeadView);

		LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) title_markpic.getLayoutParams();
		param1.width = windowUtil.getScreenWidth();
		param1.height = (int) (windowUtil.getScreenWidth() / 1.7);
		// The header and title bar are measured by hand because they have not been laid out yet,
		// and their heights are needed now for the margin below.
		WindowManagerUtil.measureView(mHeadView);
		WindowManagerUtil.measureView(title_bg);

		// 标题栏的高，和获取headview的高度相减，得到listview顶部向上拉需要移动的距离
		title_bgHeight = title_bg.getMeasuredHeight();
		int headHeight = mHeadView.getMeasuredHeight();
		// The negative top margin pulls title_markpic up by the header height minus the title bar
		// height. For example, a 635-pixel header and a 120-pixel bar give -515, so only the
		// bottom 120 pixels of the same picture show behind the title bar.
		param1.topMargin = -(headHeight - title_bgHeight);
		title_markpic.setLayoutParams(param1);

		// The adapter is created here, but its data only arrives through refreshData in the
		// SendMainData callback.
		mAdapter = new ProductFragmentAdapter(getApplicationContext());
		lv_list.setAdapter(mAdapter);
		// Init TypeListPopWindow
		pop = new TypeListPopWindow(this);
		pop.initViews(name);
		productInfos = new LinkedList<ProductInfo>();
		locationUtil = new BaiduMapLocationUtil(this);
		loginDialog=new LoginAlertDialog(this);

	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		// The arrow shows the popup state: the down arrow while the popup is open, the up arrow
		// once it is closed. The dismiss listener below also puts the up arrow back when the popup
		// closes by other means.
		title_tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!pop.IsShow()) {
					title_tv_name.setCompoundDrawables(null, null, rightdown, null);
					pop.PopShow(v, title_bgHeight + 20);
				} else {
					title_tv_name.setCompoundDrawables(null, null, rightup, null);
					pop.PopClose();
				}
			}
		});

		titlebar_ll_right1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//发布话题
				if(MilkApplication.getInstance().getUserInfo() == null){
					// Publishing needs a logged-in user. The result comes back through
					// onActivityResult with resultCode 2.
					loginDialog.ShowDialog();
				}else{
					Intent intent = new Intent(ProductFragmentActivity.this,NewCommentActivity.class);
					startActivityForResult(intent, INTENT_NEWCOMMENT);
				}
			}
		});

		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				title_tv_name.setCompoundDrawables(null, null, rightup, null);
			}
		});

		// 列表项操作：分享、举报、评论、收藏
		mAdapter.setOnOperationClickListener(new ProductFragmentAdapter.OnOperationClickListener() {
			// The share content is built from the tapped row. The text is the title, a space and
			// the row's share URL, and the image is the shared constant from IndexActivity.
			@Override
			public void onShare(View v, final int position) {
				String titleUrl = "http://www.dairyshare.example";
				String url = productInfos.get(position).getShare_url();
				String title = productInfos.get(position).getTitle();
				String imagePath = IndexActivity.SHARE_URL_IMAGE;
				final Map<String, String> shares = new HashMap<String, String>();
				shares.put("title", title);
				String text = productInfos.get(position).getTitle() + " " + url;
				shares.put("text", text);
				shares.put("titleUrl", titleUrl);
				shares.put("url", url);
				shares.put("imagePath", imagePath);
				DialogUtil.showSharePlatForms(ProductFragmentActivity.this,
						new DialogUtil.OnDialogItemClickListener() {
							@Override
							public void onItemClick(int which) {
								// The dialog index selects the platform: 0 QZone, 1 Wechat, 2
								// WechatMoments, 3 SinaWeibo, 4 TencentWeibo. Any other index does
								// nothing.
								switch (which) {
								case 0:
									doShare(shares, QZone.NAME);
									break;
								case 1:
									doShare(shares, Wechat.NAME);
									break;
								case 2:
									doShare(shares, WechatMoments.NAME);
									break;
								case 3:
									doShare(shares, SinaWeibo.NAME);
									break;
								case 4:
									doShare(shares, TencentWeibo.NAME);
									break;
								default:
									break;
								}
							}
						});
			}

			@Override
			public void onReport(View v, int position) {
				CommonTools.showShortToast(getApplicationContext(), "举报成功");
			}

			@Override
			public void onComment(View v, View textView, int position) {
				// 评论
				clickPosition=position;
				// clickView is the comment text view. onActivityResult looks up tv_readnum inside
				// it, so the read count only changes if that id sits within this view.
				clickView=textView;
				Intent intent = new Intent(ProductFragmentActivity.this,ProductDetailActivity.class);
				// "position" has the header count subtracted, while clickPosition and the
				// productInfos lookups on this path use the raw position.
				intent.putExtra("position", position-lv_list.getHeaderViewsCount());
				intent.putExtra("productID", productInfos.get(position).getId() + "");
				intent.putExtra("share_url", productInfos.get(position).getShare_url());
				startActivityForResult(intent, INTENT_DETAIL);
			}

			@Override
			public void onCollect(View v, int position) {
				// 收藏 添加或取消收藏
				if(MilkApplication.getInstance().getUserInfo() == null){
					loginDialog.ShowDialog();
				}else{
					// Whether to add or remove the favourite is decided from the list entry's
					// collected flag (0 means not yet collected), not from the row's current text.
					String productID = productInfos.get(position).getId() + "";
					if (productInfos.get(position).getCollected() == 0) {
						// 添加收藏
						addCollects(v, position, productID);
					} else {
						// 取消收藏
						cancelCollects(v, position, productID);
					}
				}
			}
		});
		// 打开搜索框
		titlebar_ll_right2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Search mode hides the publish and search buttons and the title, and shows the
				// input bar with its button set to cancel.
				titlebar_ll_right1.setVisibility(View.GONE);
				titlebar_ll_right2.setVisibility(View.GONE);
				title_tv_name.setVisibility(View.GONE);
				layout_inputsearch.setVisibility(View.VISIBLE);
				et_search.setText("");
				tv_finish.setText("取消");
			}
		});

		tv_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only non-empty text starts a search, which resets to type 1 at row 1 with the
				// keyword. Empty text just leaves search mode without reloading.
				if(!et_search.getText().toString().equals("")){
					requestPage=1;
					mType=1;
					mStartTime="";
					DialogUtil.showLoading(ProductFragmentActivity.this,"正在加载...",false);
					SendMainData(mType,requestPage,mStartTime,et_search.getText().toString(),false);
				}
				titlebar_ll_right1.setVisibility(View.VISIBLE);
				titlebar_ll_right2.setVisibility(View.VISIBLE);
				title_tv_name.setVisibility(View.VISIBLE);
				layout_inputsearch.setVisibility(View.GONE);
				// Hides the soft keyboard, which would otherwise stay up after the input bar is
				// gone.
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
			}
		});
		layout_searchbg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_search.setText("");
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							
			}

			@Override
			public void afterTextChanged(Editable s) {

				// The same button reads "完成" (done) while there is text and "取消" (cancel) when the
				// field is empty, matching the two branches of its click handler.
				if (et_search.length() > 0) {
					tv_finish.setText("完成");
				} else {
					tv_finish.setText("取消");
				}
				
			}
		});
		
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// ListView positions include the header view, so the header count is
					// subtracted before indexing productInfos. A tap on the header gives -1, and
					// the catch below absorbs the failed lookup.
					clickPosition=position-lv_list.getHeaderViewsCount();
					clickView=view;
					Intent intent = new Intent(ProductFragmentActivity.this, ProductDetailActivity.class);
					intent.putExtra("position", position-lv_list.getHeaderViewsCount());
					intent.putExtra("productID", productInfos.get(position-lv_list.getHeaderViewsCount()).getId() + "");
					intent.putExtra("share_url", productInfos.get(position-lv_list.getHeaderViewsCount()).getShare_url());
					startActivityForResult(intent, INTENT_DETAIL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 下拉界面跳转
		pop.setOnItemClickListener(new TypeListPopWindow.onItemClickListener() {

			@Override
			public void onitemClickListener(final int pos) {
				title_tv_name.setCompoundDrawables(null, null, rightdown, null);
				pop.PopClose();
				// The title changes before the login check below, so it shows the new filter even
				// when the login dialog then stops the request.
				switch (pos) {
				case 0:
					title_tv_name.setText(name);
					break;
				case 1:
					title_tv_name.setText("我的关注");
					break;
				case 2:
					title_tv_name.setText("周边发布");
					break;
				case 3:
					title_tv_name.setText("我的发布");
					break;
				default:
					break;
				}
				
				// The followed (1) and my-posts (3) filters need a logged-in user. All (0) and
				// nearby (2) do not.
				if((pos == 1 || pos == 3) && MilkApplication.getInstance().getUserInfo() == null){
					loginDialog.ShowDialog();
				}else{
					// Nearby rows need coordinates first, so this only starts location. The
					// location callback sets mType to 3 and sends the request.
					if (pos == 2) {
						// 周边 开始定位
						DialogUtil.showLoading(ProductFragmentActivity.this, "正在定位中...", false);
						locationUtil.StartWithMyLocation();
					} else {
						// 全部 我的关注和我的发布
						DialogUtil.showLoading(ProductFragmentActivity.this, "正在定位中...", false);
						// Popup index to request type: 0 becomes 1 (all), 1 becomes 2 (followed),
						// 3 becomes 4 (my posts).
						mType = pos + 1;
						requestPage=1;
						mStartTime="";
						SendMainData(mType,1,mStartTime,null,false);
					}
				}
			}

		});

		locationUtil.setOnMyLocationListener(new BaiduMapLocationUtil.OnMyLocationListener() {
			@Override
			public void getMyLocation(String Longitude, String Latitude,
					String Address) {
				// The coordinates are kept in fields because SendMainData reads them only when
				// type is 3, including on later load-more requests.
				MyLongitude=Longitude;
				MyLatitude=Latitude;
				DialogUtil.dimissLoading();
				// The location-phase dialog is closed and a new one opened for the list request,
				// whose callback dismisses it.
				DialogUtil.showLoading(ProductFragmentActivity.this, "正在定位中...", false);
				requestPage=1;
				mType = 3;
				mStartTime="";
				SendMainData(mType,requestPage,mStartTime,null,false);
			}
			@Override
			public void getBDLocation(BDLocation mBDLocation) {
				
			}
		});
	}

	/**
	 * 分享
	 *
	 * @param shares
	 */
	public void doShare(Map<String, String> shares, String platform) {
		// showShare runs before the result listener is set on the helper. onFailed posts what 3,
		// which matches no handler case, so failure only closes the loading dialog.
		shareUtil.showShare(false, platform, shares);
		shareUtil
				.setOnShareResultListener(new ShareSDKUtil.OnShareResultListener() {

					@Override
					public void onSucceed() {
						DialogUtil.dimissLoading();
					}

					@Override
					public void onFailed(int reason) {
						Message mess = mHandler.obtainMessage();
						mess.what = 3;
						mHandler.sendMessage(mess);
					}

					@Override
					public void isShareing() {
						// 开始分享时候，显示提示对话框
						Log.i(TAG, "正在分享"); //$NON-NLS-1$
						DialogUtil.showLoading(mContext, "正在分享...", false);
					}

					@Override
					public void onCancle() {
						// 取消分享时候，关闭提示对话框
						DialogUtil.dimissLoading();
					}
				});
	}

	/**
	 * 收藏
	 * @param view
	 * @param position
	 * @param productID
	 */
	private void addCollects(final View view, final int position, String productID) {


		// The token is read without a null check, so this may only be reached once onCollect has
		// confirmed a logged-in user.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken() + "");
		params.addBodyParameter("iid", productID);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.productCollectedUrl, params, //send
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						SimpleResultInfo result = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
						// Only code "200" counts as success. Any other code shows the server's
						// code and detail as a toast, and the row is left unchanged.
						if (result.getResult().getCode().equals("200")) {
							Message msg = mHandler.obtainMessage();
							// The row view and index travel in the message so that the UI change
							// happens on the main thread in handler case 2.
							msg.what = 2;
							msg.arg1 = position;
							msg.obj = view;
							mHandler.sendMessage(msg);

						} else {
							CommonTools.showShortToast(getApplicationContext(), result.getResult().getCode()+", "+result.getResult().getDetail());
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a connection failure to the server shows a toast. Every other
						// failure gives no feedback.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")){
							CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}


	/**
	 * 取消收藏
	 */
	private void cancelCollects(final View view, final int position, String productID) {

		// Same request shape as addCollects, sent to the cancel URL. Success goes to handler case
		// 4.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken() + "");
		params.addBodyParameter("iid", productID);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.productCancelCollectedUrl, params, //send
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						SimpleResultInfo result = gson.fromJson(responseInfo.result, SimpleResultInfo.class);
						// As with adding, only "200" changes the row. Other codes surface the
						// server's detail text.
						if (result.getResult().getCode().equals("200")) {
							// 取消成功
							Message msg = mHandler.obtainMessage();
							msg.what = 4;
							msg.obj = view;
							msg.arg1 = position;
							mHandler.sendMessage(msg);
						} else {
							CommonTools.showShortToast(getApplicationContext(), result.getResult().getCode()+", "+result.getResult().getDetail());
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")){
							CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly. Because true is returned for every key, this method
		// consumes all key-down events.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {
		// Images are cached on disk but not in memory, which works with the explicit cache
		// clearing in onPause and onDestroy. RGB_565 halves the bitmap size compared with
		// ARGB_8888.
		options = new DisplayImageOptions.Builder() //option
				.showImageOnLoading(R.drawable.nothing)
				.showImageForEmptyUri(R.drawable.currentaffair_newsimage2)
				.showImageOnFail(R.drawable.currentaffair_newsimage2)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.build();
		lv_list.setRefreshListener(this);
		lv_list.setRefreshingColor(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		// Registers this activity as the load-more listener. SuperListview then calls onMoreAsked
		// near the end of the list.
		lv_list.setupMoreListener(this, 1);
		mBackgroundDrawable = getResources().getDrawable(R.drawable.icon_background);
		// The background drawable starts fully transparent.
		mBackgroundDrawable.setAlpha(0);
		mBackgroundHeight =(int) getResources().getDimension(R.dimen.milk_title_bar_height);
		lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// If init measured 0, the real laid-out height is read here on the first scroll.
				if(title_bgHeight==0){
					title_bgHeight=title_bg.getHeight();
				}
				// While the header is the first visible item, the code measures how much of it
				// still shows below the status bar. getCount must exceed 1 so there is a child to
				// measure beyond the header alone.
				if (firstVisibleItem == 0 && view.getCount() > 1) {
					int headheight=mHeadView.getHeight();
					Rect rTop = new Rect();
					view.getChildAt(firstVisibleItem).getLocalVisibleRect(rTop);
					int[] position = new int[2];
					view.getChildAt(firstVisibleItem).getLocationOnScreen(position);
					// The visible bottom of the header minus its screen offset from the status bar
					// gives the header height still showing. For example, a visible bottom of 400
					// and a header top 25 pixels below the status bar give 375.
					int offsetY = rTop.bottom - Math.abs(position[1] - CommonTools.getStatusBarHeight(ProductFragmentActivity.this));
					// 头图可见部分不小于标题栏高度时隐藏title_markpic，否则显示
					LogUtils.i("rTop.bottom=" + rTop.bottom + ",position[1]=" + position[1] + ",offsetY=" + offsetY + ",mBackgroundHeight=" + mBackgroundHeight);
					// While at least a title-bar height of the header picture shows, the list
					// header itself covers the title area and title_markpic is hidden. Less than
					// that, and the cropped copy in the title bar takes over.
					if (offsetY >= mBackgroundHeight) {
						title_markpic.setVisibility(View.GONE);
					}else{
						title_markpic.setVisibility(View.VISIBLE);
					}
				}
				// From item 2 on, the header has scrolled away, so the cropped copy stays visible.
				// At item 1 the last setting is kept.
				if(firstVisibleItem >= 2){
					title_markpic.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This branch is taken for the detail screen, or for ProductDetailActivity.resultCode from any
		// request.
		if (requestCode == INTENT_DETAIL || resultCode == ProductDetailActivity.resultCode) {
			// The default value is the row's current read count, so a missing number leaves it as
			// is. An index of -1 or a stale clickView fails inside the try and is ignored.
			if(data != null && data.hasExtra("readnum")){
				try {
					Integer readNum = data.getIntExtra("readnum", productInfos.get(clickPosition).getReadnum());
					productInfos.get(clickPosition).setReadnum(readNum);
					((TextView) clickView.findViewById(R.id.tv_readnum)).setText("浏览量" + readNum);
				}catch (Exception e){

				}
			}
		} else if (resultCode == 2) {
			Log.e("INTENT_NEWCOMMENT","INTENT_NEWCOMMENT");
			//发布后刷新
			if (!data.hasExtra("pid") || MilkApplication.getInstance()==null){
				return;
			}
			pid=data.getStringExtra("pid");
			id=data.getStringExtra("id");
			name=data.getStringExtra("name");
			title_tv_name.setText(name);
			pop.initViews(name);
			// After publishing, the screen switches to the category returned by the publish screen
			// and reloads its first batch of all rows.
			mType = 1;
			requestPage=1;
			mStartTime="";
			SendMainData(mType,requestPage,mStartTime,null,false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void deletePublish(String id) {
	}

	/**
	 * 加载数据接口 根据type获取不同的数据
	 *
	 * @param type
	 */
	private void SendMainData(int type,int start,String startTime,String keyWord,boolean forceLoad) {
		RequestParams params = new RequestParams();
		// The token is sent only when a user is logged in, so anonymous users can still load the
		// public list.
		if (MilkApplication.getInstance().getUserInfo() != null) {
			params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken() + "");
		}
		// id and pid are the category ids from the intent or from the publish result. A null value
		// goes out as the text "null".
		params.addBodyParameter("iid", id+"");
		params.addBodyParameter("ipid", pid+"");
		params.addBodyParameter("type", type + "");
		params.addBodyParameter("start", start + "");
		// The batch size is always 20, which onMoreAsked also assumes in its offset calculation.
		params.addBodyParameter("size", 20+ "");
		params.addBodyParameter("startTime", startTime + "");
		// Coordinates are only meaningful for the nearby list (type 3), and they come from the
		// last location callback.
		if(type==3){
			params.addBodyParameter("lng", MyLongitude);
			params.addBodyParameter("lat", MyLatitude);
		}
		// A first-batch request records its keyword, so load-more requests reuse the same search.
		// A first batch without a keyword, such as onRefresh, clears it.
		if(start==1){
			mKeyWord=keyWord;
		}
		if(keyWord!=null){
			params.addBodyParameter("keyword", keyWord);
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.productMainListUrl, params, //send
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);
						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						final _ProductResultInfo result=gson.fromJson(responseInfo.result,_ProductResultInfo.class);
						// 取出头部图片地址
						try {
							// The response is also parsed as raw JSON to find the header picture.
							// If several rows carry "pictureurl", the last one wins.
							JSONObject jobj = new JSONObject(responseInfo.result);
							if (!jobj.isNull("data")) {
								JSONArray jarray = jobj.optJSONArray("data");
								for (int i = 0; i < jarray.length(); i++) {
									JSONObject job = jarray.optJSONObject(i);
									if (!job.isNull("pictureurl")) {
										pictureurl=job.getString("pictureurl");
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}


						DialogUtil.dimissLoading();
						lv_list.hideMoreProgress();
						// Only code "200" updates the rows. Any other code shows the server's code
						// and detail and rebinds the unchanged list.
						if (result.getResult().getCode().equals("200")) {
							List<ProductInfo> newdatas=result.getData();
							// A first page (refresh, a type change, a new search) replaces the rows.
							if (start == 1) {
								noMore=false;
								productInfos.clear();
								mAdapter.refreshData(productInfos, type);
							}
							if(!ListUtils.isEmpty(result.getData())){
								lv_list.hideMoreProgress();
								// Later pages are appended.
								productInfos.addAll(result.getData());
								// The adapter is set again only if the list has none, so rows
								// never go into a list without an adapter.
								if(lv_list.getAdapter()==null){
									lv_list.setAdapter(mAdapter);
								}
								mAdapter.refreshData(productInfos,type);
								// 通知加载头部图片
								Message mess=mHandler.obtainMessage();
								// The header picture is reloaded after every non-empty batch,
								// through handler case 10.
								mess.what=10;
								mHandler.sendMessage(mess);
							}else{
								// Once a request returns no rows, noMore stops all further
								// load-more requests. A new first page sets it back to false.
								noMore=true;
								lv_list.hideMoreProgress();
							}

						} else {
							DialogUtil.dimissLoading();
							CommonTools.showShortToast(getApplicationContext(), result.getResult().getCode()+", "+result.getResult().getDetail());
							mAdapter.refreshData(productInfos,type);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// Every failure closes the loading dialog. Only a failure whose message
						// names HttpHostConnectException also shows a toast.
						DialogUtil.dimissLoading();
						if (msg != null && msg.contains("org.apache.http.conn.HttpHostConnectException")){
							CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}

	/**
	 * Set when a response has no rows. While it is set, onMoreAsked sends nothing and just hides
	 * the progress footer.
	 */
	private boolean noMore;
	/**
	 * The keyword of the current first batch, or null. onMoreAsked passes it on so later batches
	 * stay within the search.
	 */
	private String mKeyWord;
	// 滚动到底部时加载更多数据
	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
		// The next start offset comes from the rows already loaded: ceil(size / 20) * 20 + 1. 20
		// rows give 21 and 40 rows give 41, and 25 rows give ceil(1.25) = 2, so 41, which skips
		// rows 26 to 40.
		if(!noMore){
			//计算指定size加载
			requestPage=(int)Math.ceil(productInfos.size()/20.0);
			requestPage = requestPage*20 + 1;
			SendMainData(mType,requestPage,mStartTime,mKeyWord,false);
		}else{
			lv_list.hideMoreProgress();
		}
	}

	/**
	 * 刷新listview
	 */
	@Override
	public void onRefresh() {
		// The list is emptied before the request returns, and the keyword is dropped, so a
		// pull-to-refresh always reloads the unfiltered first batch of the current type.
		// mStartTime is only ever set to "" here.
		noMore = false;
		requestPage = 1;
		productInfos.clear();
		mAdapter.refreshData(productInfos, mType);
		SendMainData(mType, requestPage, mStartTime,null, false);
	}
}
