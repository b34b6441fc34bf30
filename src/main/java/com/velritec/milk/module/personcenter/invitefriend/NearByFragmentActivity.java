/*
 * Finds nearby users and lists them. onCreate runs findViews, init and setListener in that order,
 * because each step uses views or objects set up by the one before. init shows a loading dialog
 * and starts location. The location callback stores longitude and latitude, then requestNearBy
 * posts them with the user token and hands the parsed list to the adapter. A scroll listener
 * toggles a copy of the header image under the title bar. Follow-button clicks record the row and
 * its target status for mHandler, which updates the UI on the main thread; onDestroy clears cached
 * pictures and the bitmap.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.personcenter.FriendCenterActivity;
import com.velritec.utils.BaiduMapLocationUtil;
import com.velritec.utils.BitmapDrawableResUtil;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.HttpHelper;
import com.velritec.utils.LruHelper;
import com.velritec.utils.WindowManagerUtil;
import com.velritec.view.RTPullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人
 * 
 */

public class NearByFragmentActivity extends BaseFragmentActivity {
	@Override
	protected void initView() {

	}

	@Override
	protected void findViewById() {

	}

	/**
	 * Both hold the position and target attstatus of the last follow or unfollow click, read later
	 * by handler cases 2 and 6.
	 */
	private String pid;
	private String id;
	private static String TAG = NearByFragmentActivity.class.getSimpleName();

	public HttpHelper helper;

	private List<NearByInfo> mDatas;
	private RTPullListView lv_others;
	private Context mContext;
	private ImageView iv_listHead;
	private ImageView title_markpic;
	private TextView tv_noResultNotice;
	private BaiduMapLocationUtil locationUtil;
	/**
	 * Stay empty until the location callback fills them; requestNearBy sends whatever they hold.
	 */
	private String myLongitude = "";
	private String myLatitude = "";
	private View mHeadView;
	/**
	 * Measured in init and re-read from the live title bar on scroll if still 0.
	 */
	private int title_bgHeight = 0;
	Bitmap bg;
	private RelativeLayout nearby_titlebar;
	private HttpHelper httpHelper;
	private int refreshttstatus;
	private int mType = 1;
	private int refreshPosition;

	private HttpHelper.onHttpResultListener mHttpResultListener = new HttpHelper.onHttpResultListener() {

		@Override
		public void onFinishListenr(int StatusCode, String Result) {

		}

		@Override
		public void onFailListenr(int StatusCode) {
			// All three failure listeners post message 100, so every network failure shows the
			// same toast through the handler.
			Message mess = mHandler.obtainMessage();
			mess.what = 100;
			mHandler.sendMessage(mess);

		}

	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		// Runs on the thread that created the activity, so each case can touch views; cases 2 and
		// 6 write refreshttstatus into mDatas at refreshPosition before refreshing the adapter.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				DialogUtil.dimissLoading();
				mAdapter.refreshData(mDatas);
				tv_noResultNotice.setVisibility(View.INVISIBLE);
				lv_others.setVisibility(View.VISIBLE);
				break;
			case 2:
				DialogUtil.dimissLoading();
				Toast.makeText(mContext, "关注成功！", Toast.LENGTH_SHORT).show();
				mDatas.get(refreshPosition).setAttstatus(refreshttstatus);
				mAdapter.refreshData(mDatas);
				break;
			case 6:
				DialogUtil.dimissLoading();
				Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show();
				mDatas.get(refreshPosition).setAttstatus(refreshttstatus);
				mAdapter.refreshData(mDatas);
				break;
			// Unlike the other cases, this one does not dismiss the loading dialog.
			case 100:// 网络连接错误
				Toast.makeText(
						mContext,
						getResources().getString(R.string.network_bad_erro),
						Toast.LENGTH_SHORT).show();
				break;
			case 10:// 请求无结果
				DialogUtil.dimissLoading();
				tv_noResultNotice.setVisibility(View.VISIBLE);
				break;
			case 12:
				DialogUtil.dimissLoading();
				Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
			case 13://系统内部错误
				DialogUtil.dimissLoading();
				Toast.makeText(mContext, "系统内部错误", Toast.LENGTH_SHORT).show();
				break;
			case 22:
				DialogUtil.dimissLoading();
				Toast.makeText(mContext, "关注失败！", Toast.LENGTH_SHORT).show();
				break;
			case 62:
				DialogUtil.dimissLoading();
				Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right;
	private NearByAdapter mAdapter;
	private HttpHelper.onHttpResultListener mHttpResultListenerForCancelAttention = new HttpHelper.onHttpResultListener() {

		@Override
		public void onFinishListenr(int StatusCode, String Result) {

		}

		@Override
		public void onFailListenr(int StatusCode) {
			Message mess = mHandler.obtainMessage();
			mess.what = 100;
			mHandler.sendMessage(mess);
		}

	};
	private HttpHelper.onHttpResultListener mHttpResultListenerForAddAttention = new HttpHelper.onHttpResultListener() {

		@Override
		public void onFinishListenr(int StatusCode, String Result) {

		}

		@Override
		public void onFailListenr(int StatusCode) {
			Message mess = mHandler.obtainMessage();
			mess.what = 100;
			mHandler.sendMessage(mess);

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invitefriends_nearby);
		findViews();
		init();
		setListener();
	}

	public void findViews() {
		nearby_titlebar = (RelativeLayout) findViewById(R.id.nearby_titlebar);
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar_ll_right = (LinearLayout) findViewById(R.id.titlebar_ll_right);
		titlebar_ll_right.setVisibility(View.GONE);
		TextView titlebar_tv_right = (TextView) findViewById(R.id.titlebar_tv_right);
		titlebar_tv_right.setText("");
		TextView titlebar_tv_center = (TextView) findViewById(R.id.titlebar_tv_center);
		titlebar_tv_center.setText("附近的人");
		Drawable drawable = getResources().getDrawable(R.drawable.back);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		lv_others = (RTPullListView) findViewById(R.id.nearby_act_lv_others);
		// Pull-down refresh is turned off; the list loads once per location fix.
		lv_others.disableRefresh();
		title_markpic = (ImageView) findViewById(R.id.title_markpic);
		tv_noResultNotice = (TextView) findViewById(R.id.friend_tv_noResultNotice);
		// The views above must be bound before init runs, since init reads tv_noResultNotice,
		// title_markpic, lv_others and nearby_titlebar.
		setNeedBackGesture(true);
	}

	public void init() {
		mContext = NearByFragmentActivity.this;
		locationUtil = new BaiduMapLocationUtil(mContext);
		tv_noResultNotice.setVisibility(View.GONE);
		mHeadView = LayoutInflater.from(this).inflate(
				R.layout.invitefriends_nearby_listhead, null);
		iv_listHead = (ImageView) mHeadView.findViewById(R.id.iv_head);
		iv_listHead.setImageBitmap(BitmapDrawableResUtil.readBitmap(mContext,
				R.drawable.nearby_listhead));
		bg = BitmapDrawableResUtil.readBitmap(mContext,
				R.drawable.nearby_listhead);
		title_markpic.setImageBitmap(bg);
		// 设置mHeadView的width height
		WindowManagerUtil windowUtil = new WindowManagerUtil(this);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) iv_listHead.getLayoutParams();
		param.width = windowUtil.getScreenWidth();
		// The header keeps a 3:2 ratio, e.g. a 1080 px wide screen gives 720 px.
		param.height = (int) (windowUtil.getScreenWidth() / 1.5);
		iv_listHead.setLayoutParams(param);
		lv_others.addHeaderView(mHeadView);

		LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) title_markpic.getLayoutParams();
		param1.width = windowUtil.getScreenWidth();
		param1.height = (int) (windowUtil.getScreenWidth() / 1.5);
		WindowManagerUtil.measureView(mHeadView);
		WindowManagerUtil.measureView(nearby_titlebar);
		title_bgHeight = nearby_titlebar.getMeasuredHeight();
		int headHeight = mHeadView.getMeasuredHeight();
		// Shifts the image up by header height minus title bar height, e.g. 720 − 120 gives −600,
		// leaving its lower 120 px in place.
		param1.topMargin = -(headHeight - title_bgHeight);
		title_markpic.setLayoutParams(param1);

		mDatas = new ArrayList<NearByInfo>();
		mAdapter = new NearByAdapter(mContext);
		// mAdapter and locationUtil must exist before setListener, which attaches listeners to
		// both.
		lv_others.setAdapter(mAdapter);
		DialogUtil.showLoading(mContext, "正在搜索附近的用户...", false);
		locationUtil.StartWithMyLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops pending messages so no case touches views after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);

		// 移除cache中的相关缓存
		for (NearByInfo info : mDatas) {
			LruHelper.clearMemoryCahce(info.getPicture());
		}

		// 回收bg
		if (bg != null && !bg.isRecycled()) {
			bg.recycle();
			bg = null;
		}
	}

	private void requestNearBy() {
		RequestParams params = new RequestParams();
		// Without a logged-in user no request is sent; the loading dialog is closed and the list
		// stays empty.
		if (MilkApplication.getInstance().getUserInfo() == null) {
			LogUtils.d("UserInfo() == null");
			DialogUtil.dimissLoading();
			return;
		}
		params.addBodyParameter("token", MilkApplication.getInstance()
				.getUserInfo().getToken());
		params.addBodyParameter("lng", myLongitude);
		params.addBodyParameter("lat", myLatitude);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PortURL.nearUsers, params,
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
						LogUtils.e(responseInfo.result);

						GsonBuilder builder = new GsonBuilder();
						// Only fields marked @Expose, as in NearByInfo, are filled from the JSON.
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						_NearByResultInfo resultInfo = gson.fromJson(
								responseInfo.result, _NearByResultInfo.class);
						// The code is compared as a string. Any code other than "200" shows
						// "code,detail" and leaves the previous list in place.
						if (resultInfo.getResult().getCode().equals("200")) {
							// Replaces the list rather than appending, so mDatas always matches
							// what the adapter shows.
							mDatas = resultInfo.getData();
							mAdapter.refreshData(mDatas);
							DialogUtil.dimissLoading();
						} else {
							DialogUtil.dimissLoading();
							CommonTools.showShortToast(
									getApplicationContext(), resultInfo
											.getResult().getCode()
											+ ","
											+ resultInfo.getResult()
													.getDetail());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Connection failures get their own message; other failures show the
						// general network error.
						DialogUtil.dimissLoading();
						// Only a failure message naming a host connection exception gets the
						// cannot-connect text.
						if (msg != null && msg
								.contains("org.apache.http.conn.HttpHostConnectException")) {
							CommonTools.showShortToast(
									getApplicationContext(), "无法连接到服务器");
						} else {
							CommonTools.showShortToast(getApplicationContext(),
									getResources().getString(R.string.network_bad_erro));
						}
					}
				});

	}

	private void setListener() {
		lv_others.setonPullDownListener(new RTPullListView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				lv_others.onRefreshComplete();
			}

			@Override
			public void onMore() {
				lv_others.onMoreComplete(true);
			}
		});

		/*
		 * 滑动监听
		 */
		lv_others.setOnExtendScrollListener(new RTPullListView.OnExtendScrollListener() {

			@Override
			public void onExtendScrollStateChanged(AbsListView view,
					int scrollState) {

			}

			@Override
			public void onExtendScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Falls back to the laid-out height when the measurement in init gave 0.
				if (title_bgHeight == 0) {
					title_bgHeight = nearby_titlebar.getHeight();
				}

				// At first visible item 1, child 0 is the view at position 1. Its rTop.top is how
				// many pixels have scrolled off, compared with header height minus title bar
				// height. With 720 and 120, top 400 hides the image and top 650 shows it.
				if (firstVisibleItem == 1 && view.getCount() > 1) {
					// 根据listview的滚动位置动态调整title_markpic的visibility;
					int viewHeight = mHeadView.getHeight();
					Rect rTop = new Rect();
					view.getChildAt(firstVisibleItem - 1)
							.getLocalVisibleRect(rTop);

					if (rTop.top < viewHeight - title_bgHeight) {
						title_markpic.setVisibility(View.GONE);
					} else {
						title_markpic.setVisibility(View.VISIBLE);
					}
				}

				// Once the header row is off screen, the image stays shown; at position 0 it is
				// always hidden.
				if (firstVisibleItem >= 2) {
					title_markpic.setVisibility(View.VISIBLE);
				}

				if (firstVisibleItem == 0) {
					title_markpic.setVisibility(View.GONE);
				}

			}
		});

		locationUtil
				.setOnMyLocationListener(new BaiduMapLocationUtil.OnMyLocationListener() {

					@Override
					public void getMyLocation(String Longitude, String Latitude,
							String Address) {
						// Each location fix triggers a new request with the new coordinates.
						myLongitude = Longitude;
						myLatitude = Latitude;

						LogUtils.d("--------(" + myLongitude + ","
								+ myLatitude + ")---------");

						requestNearBy();
					}

					@Override
					public void getBDLocation(BDLocation mBDLocation) {

					}
				});

		lv_others.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are header rows, so position 2 maps to mDatas index 0.
				if(position >= 2){
					String userid = "" + mDatas.get(position - 2).getId();
					Bundle data = new Bundle();
					data.putString("userid", userid);
					openActivity(FriendCenterActivity.class, data);
				}
			}
		});

		mAdapter.setClickListner(new NearByAdapter.ClickListener() {

			@Override
			public void onClick(View v, int position, int attstatus) {
				// 切换关注状态，并记下要更新的位置和新状态
				if (attstatus == 1 || attstatus == 3) {
					requestAddAttention(mDatas.get(position).getId());
					refreshPosition = position;
					if (attstatus == 1) {
						refreshttstatus = 2;
					}else if(attstatus == 3){
						refreshttstatus = 4;
					}
				} else {
					cancelAttention(mDatas.get(position).getId());
					refreshPosition = position;
					if (attstatus == 2) {
						refreshttstatus = 1;
					}else if(attstatus == 4){
						refreshttstatus = 3;
					}
				}
			}
		});
	}

	private void requestAddAttention(int userid) {
	}

	private void cancelAttention(int userid) {
	}

	/**
	 * Back finishes the activity, yet false is returned for every key, including back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
