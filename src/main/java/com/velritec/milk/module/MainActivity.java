/*
 * Main screen: a DragLayout side menu whose list rows swap fragments in the center frame, plus a
 * header showing the user's name, picture and balance. onCreate may register push tags, then
 * builds the drag layout, views and first fragment in that order, and registers a receiver for
 * login, profile, message, notification, order and other-device broadcasts. Menu clicks, the
 * receiver and onResume all route fragment switches through changeFragment, which records the
 * shown fragment in mCurrentFragment. The header is refreshed from MilkApplication's user info in
 * initView, onResume and the receiver. Pressing back twice within two seconds tears down push, the
 * XMPP connection and the user session, then ends the process.
 */
package com.velritec.milk.module;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.module.affair.InformationSlidingFragment;
import com.velritec.milk.module.healthcommunity.HealthCommunityFragment;
import com.velritec.milk.module.login.LoginActivity;
import com.velritec.milk.module.message.MessageFragment;
import com.velritec.milk.module.milkstation.MilkStationServiceFragment;
import com.velritec.milk.module.personcenter.PersonCenterActivity;
import com.velritec.milk.module.personcenter.PersonDataActivity;
import com.velritec.milk.module.pocketmilk.MilkListFragment;
import com.velritec.milk.module.pocketmilk.PocketMilkFragment;
import com.velritec.milk.module.setting.SettingFragment;
import com.velritec.milk.service.XBXMPPService;
import com.velritec.utils.BitmapDrawableResUtil;
import com.velritec.utils.DeviceIdFactory;
import com.velritec.utils.DialogUtil;
import com.velritec.utils.SharePreferenceUtil;
import com.velritec.utils.StringUtils;
import com.velritec.milk.utils.UpdateChecker;
import com.velritec.utils.guide.GuideUtil;
import com.velritec.utils.newxmpp.XBXMPPConnection;
import com.velritec.view.CircleImageView;
import com.velritec.view.DragLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseFragmentActivity {

	/**
	 * Side-menu container; changeFragment calls dl.setEnable, so it must be assigned before the
	 * first fragment switch.
	 */
	private DragLayout dl;

	private ListView lv_list;

	private TextView tv_name;
	
	private TextView tv_balance;

	private CircleImageView iv_userImage;
	
	private MenuAdapter mAdapter;

	private DisplayImageOptions options;
	
	/**
	 * Fragment currently shown; set by the first changeFragment in initView and read without a
	 * null check in onResume and onActivityResult.
	 */
	private BaseFragment mCurrentFragment;
	
	/**
	 * Set by the first back press and cleared by a timer thread after 2000 ms; a second press
	 * while it is true exits the app.
	 */
	private boolean isExit;

	private SharePreferenceUtil sharePreferenceUtil;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so its lifetime matches this activity.
	 */
	MessageReciver reciver;
	
	/**
	 * Handles no messages; it is only used to post the delayed finish and process exit in
	 * onKeyDownExit.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_act);
		addActivity(this);
		sharePreferenceUtil = new SharePreferenceUtil(this, "setting");
		// Defaults to 1, so push is set up unless the "setting" preferences store a different
		// value.
		int receive_push_message = sharePreferenceUtil.getCustomInt(
				"receive_push_message", 1);
		if (receive_push_message == 1) {
			// LinkedHashSet keeps insertion order and drops a duplicate if the user id and
			// installation id ever match.
			Set<String> tagSet = new LinkedHashSet<String>();
			// The user id tag is added only when logged in; the installation id tag is always
			// added.
			if (MilkApplication.getInstance().getUserInfo() != null) {
				tagSet.add(MilkApplication.getInstance().getUserInfo().getId()
						+ "");
			}
			String ctoken = DeviceIdFactory
					.getInstalltionID(getApplicationContext());
			LogUtils.i("ctoken = " + ctoken);
			tagSet.add(ctoken);

			JPushInterface.setAliasAndTags(this, null, tagSet, null);

			JPushInterface.setDebugMode(true);

			JPushInterface.setLatestNotifactionNumber(
					getApplicationContext(), 1);

			JPushInterface.init(getApplicationContext());
		}
		// Order matters: the drag layout must exist before initView switches fragments, and
		// findViewById must fill the header views before initView writes to them.
		initDragLayout();
		findViewById();
		initView();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.Action_LoginSuccess);
		intentFilter.addAction(Constant.Action_UserDataChanged);
		intentFilter.addAction("com.velritec.newSystemMessage");
		intentFilter.addAction("com.velritec.ClickNotification");// 点击推送通知过来
		intentFilter.addAction(Constant.Action_OrderSucceed);
		intentFilter.addAction("com.velritec.chat_mess");// 接收到消息
		intentFilter.addAction("com.action.broadcast.LoginOtherDevice");

		reciver = new MessageReciver();
		registerReceiver(reciver, intentFilter);
		// When logged out, the XMPP service is started later by the Action_LoginSuccess branch of
		// the receiver instead.
		if (MilkApplication.getInstance().getUserInfo() != null) {
			Intent intent = new Intent();
			intent.setClass(this, XBXMPPService.class);
			startService(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i("----------------");
		// Exact class comparison, so only an InformationSlidingFragment itself (not a subclass)
		// receives the forwarded result.
		if(mCurrentFragment.getClass().equals(InformationSlidingFragment.class)){
			((InformationSlidingFragment)mCurrentFragment).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the ChatNotification check in onResume sees the newest
		// intent rather than the one that first created the activity.
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Logged out: clears the name, shows a fixed drawable as the avatar and hides the balance;
		// the class comparison here only writes log lines.
		if (MilkApplication.getInstance().getUserInfo() == null) {
			tv_name.setText("");
			ImageLoader.getInstance().displayImage(
							"drawable://2130838279", iv_userImage,
							options);
			LogUtils.i("mCurrentFragment="+mCurrentFragment.getClass().getName());
			LogUtils.i("PocketMilkFragment="+PocketMilkFragment.class.getName());
			if(mCurrentFragment.getClass().getName().equals(PocketMilkFragment.class.getName())){
				LogUtils.i("相等");
			}else{
				LogUtils.i("不相等");
			}
			tv_balance.setVisibility(View.GONE);
		} else {
			tv_name.setText(MilkApplication.getInstance().getUserInfo()
					.getName());
			tv_balance.setText(MilkApplication.getInstance().getUserInfo().getBalance());
			tv_balance.setVisibility(View.VISIBLE);
		}
		// The new-message flag is only cleared here; setting it true happens only in the
		// newSystemMessage branch of the receiver.
		if (MilkApplication.getInstance().getUserInfo() == null
				|| MilkApplication.getInstance().getTotalMessageCount() <= 0) {
			mAdapter.setNewMessage(false);
		}
		// Shows the prompt on every resume while either the name or the picture is empty; its
		// button opens PersonDataActivity.
		if (MilkApplication.getInstance().getUserInfo() != null
				&& (StringUtils.isEmpty(MilkApplication.getInstance()
						.getUserInfo().getName()) || StringUtils.isEmpty(MilkApplication
						.getInstance().getUserInfo().getPicture()))) {
			DialogUtil.showCustomDialog(MainActivity.this, "", "你的资料不完整",
					"确定", false, false, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openActivity(PersonDataActivity.class);
						}
					});
		}
		
		// Opens a fresh MessageFragment with PrivateFrament=1, then sets the extra to false so
		// later resumes on the same intent do not switch again.
		if(getIntent().hasExtra("ChatNotification")&&getIntent().getBooleanExtra("ChatNotification", false)){
			Bundle data = new Bundle();
			data.putInt("PrivateFrament", 1);
			changeFragment(MessageFragment.class, data, true);
			getIntent().putExtra("ChatNotification", false);
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(reciver);
		finishAllActivity();
	}
	
	@Override
	public void onBackPressed() {
		onKeyDownExit();
	}
	
	private void onKeyDownExit() {
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() { // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			// Teardown order: close activities, stop push and clear tags, close XMPP, drop the
			// user and image memory cache, then move to the background.
			finishAllActivity();
			JPushInterface.stopPush(MilkApplication.getInstance());
			JPushInterface.setAliasAndTags(MilkApplication.getInstance(), null,
					null);
			XBXMPPConnection.getInstance().closeConnection();
			MilkApplication.getInstance().setUserInfo(null);
			ImageLoader.getInstance().clearMemoryCache();
			moveTaskToBack(true);
			// After 500 ms the activity finishes and the process is ended with System.exit(0).
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity.this.finish();
					System.exit(0);
				}
			}, 500);
		}
	}

	private void initDragLayout() {
		dl = (DragLayout) findViewById(R.id.dl);
		dl.setDragListener(new DragLayout.DragListener() {
			@Override
			public void onOpen() {
				// The guide overlay is added only when GuideUtil.showGuide returns true for the
				// key "showMainPageGuide".
				if (GuideUtil.showGuide(MainActivity.this,
						"showMainPageGuide")) {
					View view = getWindow().getDecorView().findViewById(R.id.dl);

					if (view != null) {
						ViewParent parent = view.getParent();
						// The overlay is added to the parent FrameLayout of the drag layout so it
						// covers it; with any other parent type nothing is shown.
						if (parent instanceof FrameLayout) {
							final FrameLayout frameLayout = (FrameLayout) parent;
							final ImageView guideImage = new ImageView(
									MainActivity.this);
							final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.MATCH_PARENT,
									FrameLayout.LayoutParams.MATCH_PARENT);
							guideImage.setLayoutParams(params);
							guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
							final Bitmap bm = BitmapDrawableResUtil
									.readBitmap(getApplicationContext(),
											R.drawable.guide_homepage);
							guideImage.setImageBitmap(bm);
							guideImage
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											// Tapping the overlay frees its bitmap (once, guarded
											// by isRecycled) and removes it from the frame.
											if (bm != null && !bm.isRecycled()) {
												bm.recycle();
											}
											frameLayout.removeView(guideImage);
										}
									});
							frameLayout.addView(guideImage);
						}
					}
				}
			}

			@Override
			public void onDrag(float percent) {
			}

			@Override
			public void onClose() {
			}
		});
		// Opens the menu as soon as the layout is set up.
		dl.open();
	}

	@Override
	protected void findViewById() {
		iv_userImage = (CircleImageView) findViewById(R.id.userImage);
		tv_name = (TextView) findViewById(R.id.tv_userName);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		
		// setCompoundDrawables draws using the drawable's bounds, so they are set to its intrinsic
		// size first; without bounds the icon would not appear.
		Drawable drawable = getResources().getDrawable(R.drawable.icon_money);
		drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
		tv_balance.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	protected void initView() {
		// Shared by every avatar load; userimage2 is shown while loading, for an empty URI and on
		// failure.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.userimage2)
				.showImageForEmptyUri(R.drawable.userimage2).showImageOnFail(R.drawable.userimage2).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
		lv_list = (ListView) findViewById(R.id.lv_list);
		mAdapter = new MenuAdapter(this);
		lv_list.setAdapter(mAdapter);
		lv_list.setSelection(0);
		// Start fragment: MilkListFragment when the logged-in user has getHavaOrder() == 1,
		// otherwise PocketMilkFragment; menu row 0 repeats this choice.
		if(MilkApplication.getInstance().getUserInfo() == null)
			changeFragment(PocketMilkFragment.class, null, false);
		else if(MilkApplication.getInstance().getUserInfo().getHavaOrder() == 1)
			changeFragment(MilkListFragment.class, null, false);
		else
			changeFragment(PocketMilkFragment.class, null, false);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				lv_list.requestFocusFromTouch();
				lv_list.setSelection(position);
				// The list's tag holds the last highlighted row: it is reset to color 0 and the
				// tapped row gets white_alpha_66, so only one row stays highlighted.
				if(((ListView) parent).getTag()!=null){
					((View) ((ListView) parent).getTag()).setBackgroundColor(0);
				}
				((ListView) parent).setTag(view);
				((View) ((ListView) parent).getTag())
						.setBackgroundColor(getResources().getColor(R.color.white_alpha_66));
				 
				// Closes the menu, then maps rows 0 to 5 to fragments; any other position changes
				// nothing.
				dl.close();
				if (position == 0) {
					if (MilkApplication.getInstance().getUserInfo() == null) {
						changeFragment(PocketMilkFragment.class, null, false);
					} else if (MilkApplication.getInstance().getUserInfo()
							.getHavaOrder() == 1) {
						changeFragment(MilkListFragment.class, null, false);
					} else {
						changeFragment(PocketMilkFragment.class, null, false);
					}
				} else if (position == 1) {
					changeFragment(MilkStationServiceFragment.class, null, false);
				} else if (position == 2) {
					changeFragment(MessageFragment.class, null, false);
				} else if (position == 3) {
					changeFragment(HealthCommunityFragment.class, null, false);
				} else if (position == 4) {
					changeFragment(InformationSlidingFragment.class, null, false);
				} else if (position == 5) {
					changeFragment(SettingFragment.class, null, false);
				}
			}
		});
		// Avatar tap opens LoginActivity when logged out, PersonCenterActivity when logged in,
		// read at tap time.
		iv_userImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = null;
				if (MilkApplication.getInstance().getUserInfo() == null) {
					intent = new Intent(getApplicationContext(),
							LoginActivity.class);
				} else {
					intent = new Intent(getApplicationContext(),
							PersonCenterActivity.class);
				}
				startActivity(intent);
			}
		});
		if (MilkApplication.getInstance().getUserInfo() != null) {
			tv_name.setText(MilkApplication.getInstance().getUserInfo()
					.getName());
			ImageLoader.getInstance().displayImage(
					MilkApplication.getInstance().getUserInfo().getPicture(),
					iv_userImage,options);
			tv_balance.setText(MilkApplication.getInstance().getUserInfo().getBalance());
			tv_balance.setVisibility(View.VISIBLE);
		} else {
			tv_balance.setVisibility(View.GONE);
		}
		//检测升级
		UpdateChecker.checkForDialog(MainActivity.this,false);
	}

	public void changeFragment(Class<?> clazz, Bundle bundle,
			boolean replaceWithNew) {
		// A transaction is begun even when reflection below fails; in that case it is never
		// committed.
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		dl.setEnable(true);
		try {
			// Requires a public no-argument constructor; a new instance is built on every call,
			// even when the current fragment ends up reused.
			Class<?> newoneClass = Class.forName(clazz.getName());
			Constructor<?> cons = newoneClass.getConstructor();
			BaseFragment fragment = (BaseFragment) cons.newInstance();

			// Reuse the current fragment when the same type is requested without a fresh instance
			if (!replaceWithNew
					&& (mCurrentFragment != null)
					&& (mCurrentFragment.getClass().getName()
							.equals(fragment.getClass().getName()))) {
				LogUtils.i("=");
				// Reuse path: the existing fragment is attached again; the given bundle is ignored
				// and no drag layout is set. Example: current MessageFragment plus
				// changeFragment(MessageFragment.class, null, false) takes this path, while
				// passing true replaces it with a new one.
				fragment = mCurrentFragment;
				t.attach(fragment);
				t.setTransition(FragmentTransaction.TRANSIT_UNSET);
				t.commitAllowingStateLoss();
			} else {
				// New fragment becomes current, gets the drag layout and bundle, and replaces
				// whatever is in center_frame under its class name as tag.
				mCurrentFragment = fragment;
				fragment.setDragLayout(dl);
				fragment.setArguments(bundle);
				t.replace(R.id.center_frame, fragment, clazz
						.getName());
				t.setTransition(FragmentTransaction.TRANSIT_UNSET);
				// commitAllowingStateLoss lets the switch run from broadcasts or resumes even
				// after state may have been saved, without throwing.
				t.commitAllowingStateLoss();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public void showDrawLayout() {
		dl.open();
	}
	
	public void closeDrawLayout() {
		dl.close();
	}
	
	public void disableDragLayout(){
		// Asks dl and its parents not to intercept the current touch gesture, so a child view can
		// keep handling it.
		dl.requestDisallowInterceptTouchEvent(true);
	}

	public DragLayout getDragLayout() {
		return dl;
	}

	/**
	 * Runs on the main thread for the actions registered in onCreate and updates header views and
	 * fragments directly.
	 */
	private class MessageReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// After login the XMPP service is started; a user with getHavaOrder() == 1 always gets
			// a fresh MilkListFragment, since replaceWithNew is true.
			if (action.equals(Constant.Action_LoginSuccess)) {
				Intent intent2 = new Intent();
				intent2.setClass(MainActivity.this, XBXMPPService.class);
				startService(intent2);
				if (MilkApplication.getInstance().getUserInfo() == null) {
					tv_name.setText("");
					ImageLoader.getInstance().displayImage(
									"drawable://2130838279",
									iv_userImage, options);
					changeFragment(PocketMilkFragment.class, null, false);
					tv_balance.setVisibility(View.GONE);
				} else {
					if (MilkApplication.getInstance().getUserInfo()
							.getHavaOrder() == 1) {
						changeFragment(MilkListFragment.class, null, true);
					} else {
						changeFragment(PocketMilkFragment.class, null, false);
					}
					tv_name.setText(MilkApplication.getInstance()
							.getUserInfo().getName());
					ImageLoader.getInstance().displayImage(
							MilkApplication.getInstance().getUserInfo()
									.getPicture(), iv_userImage, options);
					tv_balance.setText(MilkApplication.getInstance().getUserInfo().getBalance());
					tv_balance.setVisibility(View.VISIBLE);
				}
			}else if(action.equals(Constant.Action_UserDataChanged)){
				// Profile changes refresh only the header; when logged out the view also falls
				// back to PocketMilkFragment.
				if (MilkApplication.getInstance().getUserInfo() == null) {
					tv_name.setText("");
					ImageLoader.getInstance().displayImage(
							"drawable://2130838279",
							iv_userImage, options);
					changeFragment(PocketMilkFragment.class, null, false);
					tv_balance.setVisibility(View.GONE);
				} else {
					tv_name.setText(MilkApplication.getInstance()
							.getUserInfo().getName());
					ImageLoader.getInstance().displayImage(
							MilkApplication.getInstance().getUserInfo()
									.getPicture(), iv_userImage, options);
					tv_balance.setText(MilkApplication.getInstance().getUserInfo().getBalance());
					tv_balance.setVisibility(View.VISIBLE);
				}
			} else if (intent.getAction().equals("com.velritec.newSystemMessage")) {
				// Sets the new-message flag on the menu adapter, which onResume clears only when
				// logged out or the message count is zero or less.
				mAdapter.setNewMessage(true);
			} else if (intent.getAction().equals(
					"com.velritec.ClickNotification")) {
				// A notification tap always builds a new MessageFragment rather than reusing the
				// current one.
				changeFragment(MessageFragment.class, null, true);
			} else if (intent.getAction().equals(Constant.Action_OrderSucceed)) {
				// Order success shows MilkListFragment, reusing it if it is already current.
				changeFragment(MilkListFragment.class, null, false);
			} else if (intent.getAction().equals("com.action.broadcast.LoginOtherDevice")) {
				// Stops push, switches to PocketMilkFragment and refreshes the header; user info
				// is not cleared here. In the logged-out branch the second PocketMilkFragment call
				// finds it already current and just attaches it again.
				JPushInterface.stopPush(getApplicationContext());

				changeFragment(PocketMilkFragment.class, null, false);
				if (MilkApplication.getInstance().getUserInfo() == null) {
					tv_name.setText("");
					ImageLoader.getInstance().displayImage(
							"drawable://2130838279",
							iv_userImage, options);
					changeFragment(PocketMilkFragment.class, null, false);
					tv_balance.setVisibility(View.GONE);
				} else {
					tv_name.setText(MilkApplication.getInstance()
							.getUserInfo().getName());
					ImageLoader.getInstance().displayImage(
							MilkApplication.getInstance().getUserInfo()
									.getPicture(), iv_userImage, options);
					tv_balance.setText(MilkApplication.getInstance().getUserInfo().getBalance());
					tv_balance.setVisibility(View.VISIBLE);
				}
			} 
		}
	}
	
	/**
	 * Callback type with a single no-argument method, milkList.
	 */
	public interface OnMilkListOrder {
		public void milkList();
	}
}
