/*
 * Runs a screen for writing a post with a title, price, content, category, up to six photos, emoji
 * and an optional location, then posting it as JSON to a server. Camera shots and multi-picked
 * photos both go through updatePic. updatePic fills imgBase64 with compressed Base64 text for
 * upload and mDatas with downscaled bitmaps that MainImageAdapter shows in the grid. The title-bar
 * publish button checks the required fields, asks where to publish, and calls sendProduct. The
 * HTTP success callback passes the share URL to mHandler, which may share to Weibo and then
 * navigates away. The chosen category comes back through onActivityResult with result code 128,
 * and location arrives asynchronously into mLongitude and mLatitude.
 */
package com.velritec.milk.module.healthcommunity.newpublish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.utils.dbutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.milk.utils.dbutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.healthcommunity.ProductFragmentActivity;
import com.velritec.milk.module.pocketmilk._ChooseActivity;
import com.velritec.milk.module.pocketmilk._ChooseInfo;
import com.velritec.milk.module.splash.ChildInfo;
import com.velritec.milk.module.splash.IndexActivity;
import com.velritec.utils.BaiduMapLocationUtil;
import com.velritec.utils.BitmapDrawableTool;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.File2Base64;
import com.velritec.utils.ImageFactory;
import com.velritec.utils.KYBitmapUtils;
import com.velritec.utils.KYSystemPhotoUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.ShareSDKUtil;
import com.velritec.utils.StringUtils;
import com.velritec.utils.ViewHolder;
import com.velritec.utils.mulphotochooser.AlbumListActivity;
import com.velritec.view.FaceGridView.ChatEmoji;
import com.velritec.view.FaceGridView.FacePanel;
import com.velritec.view.FullGridView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情话题回复
 */
public class NewCommentActivity extends BaseFragmentActivity {

	private LinearLayout titlebar_ll_left;// 自定义标题，左按钮
	private LinearLayout titlebar_ll_right;// 自定义标题，右按钮
	private FullGridView gv_products;// 图片网格
	private ImageView iv_address;// 地址图片
	private TextView tv_address;// 地址
	private TextView tv_type;// 类型

	private KYSystemPhotoUtil photoUtil;
	private MainImageAdapter mAdapter;
	private BaiduMapLocationUtil locationUtil;
	/**
	 * An empty string means no location; sendProduct checks only mLongitude, and every tap on the
	 * address icon resets both fields to empty.
	 */
	private String mLongitude = "";
	private String mLatitude = "";
	private EditText et_inputprice;
	private EditText et_inputtitle;
	private EditText et_content;
	private ImageView iv_camerca;
	/**
	 * pid stays "1" and is sent as ipid; the categories are also loaded from the database with pid
	 * = 1. id holds the chosen category and stays empty until one is picked, which blocks
	 * publishing.
	 */
	private String pid = "1";
	private String id = "";
	private String name = "";

	private FacePanel facePanel;// 表情控件
	private ImageView iv_face;// 打开表情
	private ImageView iv_addpic;// 添加图片

	/**
	 * Holds Base64 text of the compressed photo copies; its size enforces the six-photo limit and
	 * decides how many photoN fields are sent, and its first entry becomes the share image.
	 */
	private List<String> imgBase64;
	/**
	 * Only camera photo paths are added here; onDestroy evicts them from the image loader memory
	 * cache.
	 */
	private List<String> imgPath;
	private List<_ChooseInfo> mChooseInfos;

	private DisplayImageOptions options;
	private DbUtils db;

	/**
	 * After refreshData, MainImageAdapter holds this same list instance, so removing an entry here
	 * changes the grid on the next notify; the bitmaps are recycled in onDestroy.
	 */
	private List<Bitmap> mDatas;

	private List<ChildInfo> mTypes;
	private RelativeLayout ll_type;

	/**
	 * On success, the value "MainPageFragment" opens ProductFragmentActivity; any other value
	 * returns result code 2 to the caller instead.
	 */
	private String intentPage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_product_newcomment_fragment);
		// findViewById has to run before initView, because initView uses tv_address, gv_products,
		// iv_addpic and facePanel, which are assigned there.
		findViewById();
		initView();
	}

	private ShareSDKUtil share;
	/**
	 * Holds the index picked in the publish dialog: 0 posts only, 1 posts and then shares to
	 * Weibo, and 2 cancels without calling sendProduct.
	 */
	private int mWhich;
	/**
	 * The HTTP callback posts here so that toasts, sharing and navigation run on the main thread;
	 * what 1 carries the share URL in obj, and what 2 shows a failure toast.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dimissLoading();
			if (msg.what == 1) {
				DialogUtil.dimissLoading();
				CommonTools.showShortToast(getApplicationContext(), "发布成功");
				// Raises the cached user's industrys count by one after a successful post, without
				// reloading it from the server.
				int industrys = MilkApplication.getInstance().getUserInfo()
						.getIndustrys() + 1;
				MilkApplication.getInstance().getUserInfo()
						.setIndustrys(industrys);
				Map<String, String> shares = new HashMap<String, String>();
				shares.put("title", et_inputtitle.getText().toString());
				shares.put("text",
						(et_inputtitle.getText().toString() + " " + (String) msg.obj));
				shares.put("titleUrl", (String) msg.obj); // 网友点击链接后的跳转地址
				shares.put("url", (String) msg.obj); // 网友点击分享文字内容后的跳转地址
				String imagePath;
				// The share image is the first photo, decoded from Base64 and written to a
				// "share_tmp" file, and the bitmap is then recycled because only the file path is
				// needed. With no photos, or if decoding returns null,
				// IndexActivity.SHARE_URL_IMAGE is used instead.
				if (!ListUtils.isEmpty(imgBase64)) {
					Bitmap b = KYBitmapUtils.stringtoBitmap(imgBase64.get(0)); // 转换为Bitmap
					if (b != null) {
						String bitmapToFile = BitmapDrawableTool.getInstance()
								.bitmapToFile(b, "share_tmp"); // 转换Bitmap为保存路径
						imagePath = bitmapToFile;
						b.recycle();
					} else {
						imagePath = IndexActivity.SHARE_URL_IMAGE;
					}
				} else {
					imagePath = IndexActivity.SHARE_URL_IMAGE;
				}
				shares.put("imagePath", imagePath); // 图片路径
				// 分享到微博
				switch (mWhich) {
				case 0:
					break;
				case 1:
					share.showShare(false, SinaWeibo.NAME, shares);
					break;

				default:
					break;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				// Both branches pass pid, id and name; the first starts the product screen with
				// isRefresh "1", and the second sets result code 2 so the caller can refresh.
				if (intentPage.equals("MainPageFragment")) {
					Intent intent = new Intent(NewCommentActivity.this,
							ProductFragmentActivity.class);
					intent.putExtra("pid", pid);
					intent.putExtra("id", id);
					intent.putExtra("name", name);
					intent.putExtra("isRefresh", "1");
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("pid", pid);
					intent.putExtra("id", id);
					intent.putExtra("name", name);
					setResult(2, intent);
					finish();
				}
			} else if (msg.what == 2) {
				Toast.makeText(NewCommentActivity.this, "发布失败！",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Frees the grid bitmaps and the cached camera images when the screen is closed.
		if (!ListUtils.isEmpty(mDatas)) {
			for (Bitmap bit : mDatas) {
				if (bit != null && !bit.isRecycled()) {
					bit.recycle();
				}
			}
		}
		for (String url : imgPath) {
			MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance()
					.getMemoryCache());
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 128 comes from the category chooser; its int id becomes a string, so 5 gives "5",
		// and a missing extra gives "-1".
		if (resultCode != RESULT_CANCELED) {
			if (resultCode == 128) {
				id = new StringBuilder(String.valueOf(data.getIntExtra("id", -1))).toString();
				name = data.getStringExtra("name");
				tv_type.setText(name);
			} else {
				// Every other non-cancelled result goes to photoUtil first. Request MULPHOTORESULT with
				// result RESULT_FILES is the multi-photo pick that returns a "files" list.
				photoUtil.PhotoResult(requestCode, resultCode, data);
				if (requestCode == KYSystemPhotoUtil.MULPHOTORESULT && resultCode == AlbumListActivity.RESULT_FILES) {
					List<String> filelist = data.getStringArrayListExtra("files");
					// Caps the multi-pick at the free slots: with 4 photos held and 5 picked, left
					// is 2 and only the first 2 paths are kept.
					int left = 6 - imgBase64.size();
					if (filelist.size() > left) {
						filelist = filelist.subList(0, left);
					}
					try {
						updatePic(filelist);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		((TextView) findViewById(R.id.titlebar_tv_right)).setText("发布");

		((TextView) findViewById(R.id.titlebar_tv_center)).setText("");

		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewCommentActivity.this.finish();
			}
		});

		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing needs a user token plus non-empty pid, category id, content, title
				// and price; if any is missing, only a toast is shown.
				if (MilkApplication.getInstance().getUserInfo().getToken() != null
						&& !pid.equals("") && !id.equals("") && !StringUtils.isEmpty(et_content.getText().toString()) && !StringUtils.isEmpty(et_inputtitle.getText().toString())&& !StringUtils.isEmpty(et_inputprice.getText().toString())) {
					if (facePanel.getVisibility() == View.VISIBLE) {
						facePanel.setVisibility(View.GONE);
					}
					// The index of each item becomes mWhich in the callback below.
					String[] items = { "只发布到口袋牛奶",
							"同时发布到其他平台", "取消" };
					DialogUtil.showCustomListDialog(NewCommentActivity.this,
							items, true, true,
							new DialogUtil.OnDialogItemClickListener() {
								@Override
								public void onItemClick(int which) {
									mWhich = which;
									if (which != 2) {
										sendProduct();
									}
								}
							});
				} else {
					CommonTools.showShortToast(getApplicationContext(), "必填的数据不完整！");
				}
			}
		});

		gv_products = (FullGridView) findViewById(R.id.gv_products);
		iv_address = (ImageView) findViewById(R.id.iv_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_type = (TextView) findViewById(R.id.tv_type);
		iv_camerca = (ImageView) findViewById(R.id.iv_camerca);
		
		facePanel = (FacePanel) findViewById(R.id.facePanel);
		iv_face = (ImageView) findViewById(R.id.iv_face);
		// Shows the emoji panel and hides the soft keyboard so the two don't overlap.
		iv_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facePanel.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

		});
		
		facePanel.setOnCorpusSelectedListener(new FacePanel.OnCorpusSelectedListener() {

			@Override
			public void onCorpusSelected(ChatEmoji emoji, SpannableString spannableString) {
				// Inserts the emoji span at the cursor position rather than appending it to the
				// end.
				int index = et_content.getSelectionStart();
				Editable editable = et_content.getText();
				editable.insert(index, spannableString);
			}

			@Override
			public void onCorpusDeleted() {

			}
		});
		
		iv_addpic = (ImageView) findViewById(R.id.iv_addpic);
		et_inputtitle = (EditText) findViewById(R.id.et_inputtitle);
		et_inputprice = (EditText) findViewById(R.id.et_inputprice);
		et_content = (EditText) findViewById(R.id.et_content);
		// Tapping the text field hides the emoji panel so the keyboard can take its place.
		et_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facePanel.setVisibility(View.GONE);
			}
		});
		ll_type = (RelativeLayout) findViewById(R.id.layout_type);
		ll_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facePanel.setVisibility(View.GONE);
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Rebuilds the chooser list from mTypes, sends it under "data" with which 100 and
				// request code 4, and receives the choice as result 128. Clearing first prevents
				// duplicates on repeated taps. When mTypes is null the tap does nothing.
				if (mTypes != null) {
					mChooseInfos.clear();
					Bundle data = new Bundle();
					for (ChildInfo type : mTypes) {
						_ChooseInfo info = new _ChooseInfo();
						info.setId(type.getId());
						info.setName(type.getName());
						mChooseInfos.add(info);
					}
					data.putSerializable("data", (Serializable) mChooseInfos);
					data.putInt("which", 100);
					int REQUEST_CODE = 4;
					openActivityForResultDelay(_ChooseActivity.class, 100, data, REQUEST_CODE);
				}
			}
		});
		iv_camerca.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facePanel.setVisibility(View.GONE);
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Shows a toast and refuses to open the camera once six Base64 images are held.
				if (imgBase64.size() >= 6) {
					CommonTools.showShortToast(getApplicationContext(), "添加图片已超过上限");
				} else {
					// Sets the temp photo name and extension before the camera starts; the shot
					// returns through onPhotoClickListenr.
					photoUtil.setPhotoParams("temp", ".jpg");
					photoUtil.StartCamerca();
				}
			}
		});
	}

	@Override
	protected void initView() {
		photoUtil = new KYSystemPhotoUtil(this);
		locationUtil = new BaiduMapLocationUtil(this);
		// The lists are created here before any listener can add to them, so the callbacks and
		// onDestroy can use them without null checks.
		imgPath = new ArrayList<String>();
		imgBase64 = new ArrayList<String>();
		mChooseInfos = new ArrayList<_ChooseInfo>();
		mDatas = new ArrayList<Bitmap>();
		share = new ShareSDKUtil(this);
		db = DbUtils.create(getApplicationContext(), Constant.dbName);
		try {
			// Loads the pid-1 categories ordered by id. If the list comes back empty, five
			// built-in categories with ids 2, 3, 5, 4 and 6 are appended in that order. On
			// DbException the assignment never happens and mTypes stays null.
			mTypes = db.findAll(Selector.from(ChildInfo.class).where("pid", "=", 1).orderBy("id"));
			if (ListUtils.isEmpty(mTypes)) {
				ChildInfo type = new ChildInfo();
				type.setPid(1);
				type.setId(2);
				type.setName("育儿");
				mTypes.add(type);
				
				type = new ChildInfo();
				type.setPid(1);
				type.setId(3);
				type.setName("时尚");
				mTypes.add(type);
				
				type = new ChildInfo();
				type.setPid(1);
				type.setId(5);
				type.setName("健康");
				mTypes.add(type);
				
				type = new ChildInfo();
				type.setPid(1);
				type.setId(4);
				type.setName("爱宠");
				mTypes.add(type);
				
				type = new ChildInfo();
				type.setPid(1);
				type.setId(6);
				type.setName("情感");
				mTypes.add(type);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.nothing)
				.showImageForEmptyUri(R.drawable.currentaffair_newsimage2)
				.showImageOnFail(R.drawable.currentaffair_newsimage2)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
		// The placeholder text stays until getMyLocation replaces it with the found address.
		tv_address.setText("正在定位...");
		locationUtil.StartWithMyLocation();
		iv_address.setImageDrawable(getResources().getDrawable(R.drawable.product_addcomment_address_pre));
		mAdapter = new MainImageAdapter(this);
		gv_products.setAdapter(mAdapter);
		// Tapping a grid cell removes the entry at that position from both mDatas and imgBase64
		// and redraws the grid; any exception is ignored.
		gv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				try {
					mDatas.remove(position);
					imgBase64.remove(position);
					mAdapter.refreshData(mDatas);
				} catch (Exception e) {
				}
			}
		});
		iv_addpic.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View v) {
				facePanel.setVisibility(View.GONE);
				if (imgBase64.size() >= 6) {
					CommonTools.showShortToast(getApplicationContext(), "添加图片已超过上限");
				} else {
					InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					photoUtil.setPhotoParams("temp", ".jpg");
					photoUtil.startSelectedMultipyPhoto();
				}
			}
		});
		// For a camera shot, the path is recorded and passed alone to updatePic, and the bitmap
		// from the camera is then recycled because the grid loads its own downscaled copy.
		photoUtil.setOnPhotoClickListener(new KYSystemPhotoUtil.onPhotoClickListener() {
					@Override
					public void onPhotoClickListenr(String PhotoPathName,Bitmap bm) {
						if (bm != null) {
							imgPath.add(PhotoPathName);
							 try {
								// 只处理新拍的照片
								updatePic(Collections.singletonList(PhotoPathName));
							} catch (Exception e) {
							}
							if (bm != null && !bm.isRecycled()) {
								bm.recycle();
							}
						}
					}
				});

		// Works as a toggle. If the address text is not empty, whether a real address or the
		// placeholder, it clears the text and shows the inactive icon; otherwise it starts
		// locating again. Both coordinates are reset on every tap, so new ones come only from the
		// next getMyLocation call.
		iv_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(
						getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				if (!tv_address.getText().toString().equals("")) {
					tv_address.setText("");
					iv_address.setImageDrawable(getResources().getDrawable(
							R.drawable.product_addcomment_address_nor));
				} else {
					tv_address.setText("正在定位...");
					locationUtil.StartWithMyLocation();
					iv_address.setImageDrawable(getResources().getDrawable(
							R.drawable.product_addcomment_address_pre));
				}
				mLongitude = "";
				mLatitude = "";
			}
		});

		// Fills in the coordinates and the displayed address when a location fix arrives.
		locationUtil
				.setOnMyLocationListener(new BaiduMapLocationUtil.OnMyLocationListener() {
					@Override
					public void getMyLocation(String Longitude,
							String Latitude, String Address) {
						mLongitude = Longitude;
						mLatitude = Latitude;
						tv_address.setText("我在：" + Address);
					}

					@Override
					public void getBDLocation(
							BDLocation mBDLocation) {

					}
				});
	}

	/**
	 * 更新显示图片,将路径转换为Base64,并以网格方式显示
	 * 
	 * @param filelist
	 */
	private void updatePic(List<String> filelist) {
		// Each path is compressed into the same compress_tmp.jpg file under Constant.CHACE and
		// encoded right away, so the next photo can overwrite the file. If compressing or encoding
		// throws, no Base64 entry is added for that photo, but its display bitmap still is.
		for (int i = 0; i < filelist.size(); i++) { // 遍历路径集合
			String filepath = filelist.get(i);
			LogUtils.e(ImageDownloader.Scheme.FILE.wrap(filepath));
			try {
				// 压缩图片
				ImageFactory.getInstance().ratioAndGenThumb(filepath, Constant.CHACE + "compress_tmp.jpg", 256f, 256f, false);
				// 加载压缩图片，转换为Base64
				imgBase64.add(File2Base64.encodeBase64File(Constant.CHACE + "compress_tmp.jpg"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 按比例缩小加载原图
			Bitmap mp = KYBitmapUtils.OpenBigBitmapWithZOOM(filepath, 4);
			// Adapter推流显示
			mDatas.add(mp);
		}
		// Refreshes the grid once after the whole batch rather than once per photo.
		mAdapter.refreshData(mDatas);
	}

	/**
	 * 发布产品
	 */
	private void sendProduct() {
		// 判断是否打开软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard before the loading dialog opens.
		if (imm.isActive()) {
			// 隐藏软键盘
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// The loading dialog is dismissed in mHandler, in the non-200 branch, or in onFailure.
		DialogUtil.showLoading(this, "正在发布...", false);
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", MilkApplication.getInstance().getUserInfo().getToken());
			obj.put("iid", id);
			obj.put("ipid", pid);
			obj.put("content", et_content.getText().toString());
			// With no location, lng and lat are still sent, as empty strings.
			if (!mLongitude.toString().equals("")) {
				obj.put("lng", mLongitude);
				obj.put("lat", mLatitude);
			} else {
				obj.put("lng", "");
				obj.put("lat", "");
			}
			// Only photos that exist get a field: with 3 images, photo1 to photo3 are sent and
			// photo4 to photo6 are left out.
			if (imgBase64.size() >= 1) {
				obj.put("photo1", imgBase64.get(0));
			}
			if (imgBase64.size() >= 2) {
				obj.put("photo2", imgBase64.get(1));
			}
			if (imgBase64.size() >= 3) {
				obj.put("photo3", imgBase64.get(2));
			}
			if (imgBase64.size() >= 4) {
				obj.put("photo4", imgBase64.get(3));
			}
			if (imgBase64.size() >= 5) {
				obj.put("photo5", imgBase64.get(4));
			}
			if (imgBase64.size() >= 6) {
				obj.put("photo6", imgBase64.get(5));
			}
			obj.put("price", et_inputprice.getText().toString());
			if (!et_inputtitle.getText().toString().equals("")) {
				obj.put("title", et_inputtitle.getText().toString());
			} else {
				obj.put("title", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MilkApplication.getInstance().getUserInfo().getToken() +"");
		try {
			// The JSON text is sent as a UTF-8 body entity. The JSON fields themselves carry
			// token, iid, ipid, content, location, photos, price and title.
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		// Posts to PortURL.sendProductFullUrl; the callbacks below handle the response.
		http.send(HttpRequest.HttpMethod.POST,PortURL.sendProductFullUrl, params,new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);
						// With this setting, Gson fills only fields marked @Expose in
						// _NewCommentResultInfo.
						GsonBuilder gb = new GsonBuilder();
						gb.excludeFieldsWithoutExposeAnnotation();
						Gson gson = gb.create();
						_NewCommentResultInfo mNewCommentResultInfo = gson.fromJson(responseInfo.result,_NewCommentResultInfo.class);
						// A result code of "200" sends what 1 with share_url to mHandler; any
						// other code dismisses the loading dialog and shows the code and detail as
						// a toast.
						if (mNewCommentResultInfo.getResult().getCode().equals("200")) {
							String share_url = mNewCommentResultInfo.getData().getShare_url();
							Message mess = mHandler.obtainMessage();
							mess.what = 1;
							mess.obj = share_url;
							mHandler.sendMessage(mess);
						} else {
							DialogUtil.dimissLoading();
							CommonTools.showShortToast(getApplicationContext(), mNewCommentResultInfo.getResult().getCode()+ ", "+ mNewCommentResultInfo.getResult().getDetail());
							mAdapter.refreshData(mDatas);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtil.dimissLoading();
						// Only a connection failure shows a toast; other failures just dismiss the
						// loading dialog.
						if (msg.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(getApplicationContext(), "无法连接到服务器");
						}
					}
				});
	}

	/**
	 * 图片宫格适配器
	 */
	class MainImageAdapter extends BaseAdapter {
		/**
		 * refreshData stores the list it is given rather than a copy, so it reflects later changes
		 * to mDatas once notified.
		 */
		List<Bitmap> bitmaps;
		private LayoutInflater inflater;

		public MainImageAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			bitmaps = new ArrayList<Bitmap>();
		}

		private void refreshData(List<Bitmap> bitmaps) {
			this.bitmaps = bitmaps;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reports 0 for a null or empty list, so an empty grid draws no cells.
			return ListUtils.isEmpty(bitmaps) ? 0 : bitmaps.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated only when there is no view to recycle, and ViewHolder.get
				// looks up the image view inside the row.
				convertView = inflater.inflate(R.layout.image_delete_item, null);
			}
			ImageView imageView = ViewHolder.get(convertView, R.id.product);
			imageView.setImageBitmap(bitmaps.get(position));
			return convertView;
		}
	}

	/**
	 * Unlike MainImageAdapter, refreshData here copies the URIs into its own list, and getItemId
	 * returns 0 for every position.
	 */
	class GridViewAdapter extends BaseAdapter {
		List<String> products;
		private LayoutInflater inflater;
		@SuppressWarnings("unused")
		private Context context;

		public GridViewAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			products = new ArrayList<String>();
		}

		public void clearMemory() {
		}

		public void refreshData(List<String> uris) {
			products.clear();
			products.addAll(uris);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return ListUtils.isEmpty(products) ? 0 : products.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.person_center_products_item, null);
			}
			ImageView imageView = ViewHolder.get(convertView, R.id.product);
			return convertView;
		}
	}
	
	@Override
	public void onBackPressed() {
		LogUtils.i("facePanel.getVisibility()=" + facePanel.getVisibility());
		LogUtils.i("View.VISIBLE=" + 0);
		LogUtils.i("View.INVISIBLE=" + 4);
		LogUtils.i("View.GONE=" + 8);
		// Back first closes an open emoji panel; only when the panel is not visible does it finish
		// the screen.
		if (facePanel.getVisibility() == View.VISIBLE) {
			facePanel.setVisibility(View.GONE);
		} else {
			finish();
			super.onBackPressed();
		}
	}
}
