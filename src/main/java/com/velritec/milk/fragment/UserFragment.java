/*
 * Drives the user-center page: a header with avatar and nickname, plus rows that open the payment,
 * orders, collection, address, settings and profile or login screens. The host MainActivity is
 * captured in inflaterView and used by the later steps. initData builds a KJHttp client with a
 * cache time of 0, registers a receiver for the two refresh actions, and fills the header from the
 * saved token and the user data held by MyApplication. The receiver repaints the header when those
 * broadcasts arrive, and onDestroy unregisters it. A non-empty "token" in the "name" preferences
 * counts as logged in.
 */
package com.velritec.milk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.MainActivity;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.act.LoginActivity;
import com.velritec.milk.act.MyAddressActivity;
import com.velritec.milk.act.MyCollectionActivity;
import com.velritec.milk.act.MyOrdersActivity;
import com.velritec.milk.act.MyPayMentActivity;
import com.velritec.milk.act.PcDataActivity;
import com.velritec.milk.act.SettingActivity;
import com.velritec.milk.utils.Constant;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.widget.RoundImageView;

public class UserFragment extends BaseFragment {

	@BindView(id = R.id.titlebar_ll_left, click = true)
	private LinearLayout titlebar_ll_left;
	@BindView(id = R.id.rect1, click = true)
	private RelativeLayout rect1;
	@BindView(id = R.id.rect2, click = true)
	private RelativeLayout rect2;
	@BindView(id = R.id.rect3, click = true)
	private RelativeLayout rect3;
	@BindView(id = R.id.rect4, click = true)
	private RelativeLayout rect4;
	@BindView(id = R.id.rect6, click = true)
	private RelativeLayout rect6;
	@BindView(id = R.id.img_head, click = true)
	private RoundImageView img_head;
	@BindView(id = R.id.username_tv)
	private TextView username_tv;
	private KJHttp kjh;
	private HttpParams params;
	private KJBitmap kjb = new KJBitmap();
	private MyApplication mMyApplication;

	/**
	 * Set in inflaterView; initData, the receiver, widgetClick and onDestroy all read it, so it
	 * must be set before any of them run.
	 */
	private MainActivity aty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData; the receiver was registered on the
		// activity, so it is removed from the same activity.
		aty.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// The cast throws ClassCastException if the fragment is hosted by any activity other than
		// MainActivity.
		this.aty = (MainActivity) getActivity();
		return View.inflate(aty, R.layout.act_pc, null);
	}

	@Override
	public void initData() {
		super.initData();
		mMyApplication = (MyApplication) aty.getApplicationContext();
		HttpConfig config = new HttpConfig();
		// A cache time of 0 keeps responses from being served out of the KJHttp cache.
		config.cacheTime = 0;
		kjh = new KJHttp(config);

		IntentFilter filterD = new IntentFilter();
		filterD.addAction(Constant.ACTION_REFRESH_DATA);
		filterD.addAction(Constant.ACTION_REFRESH_ADDRESSDATA);
		aty.registerReceiver(mBroadcastReceiver, filterD);
		// The empty default makes a missing token read as "", which falls into the logged-out
		// branch below.
		String token = PreferenceHelper.readString(aty, "name",
				"token", "");
		if (token != null && !token.equals("")) {
			// A token without loaded user data is reported with a toast, and the header is left
			// unchanged.
			if (mMyApplication.getUserData() == null) {
				ViewInject.toast("没有登录成功");
			} else {
				kjb.display(img_head, mMyApplication.getUserData()
						.getHeadimgurl());
				// String.valueOf turns a null nickname into the text "null" rather than throwing.
				username_tv.setText(new StringBuilder(String
						.valueOf(mMyApplication.getUserData().getNickname()))
						.toString());
			}
		} else {
			username_tv.setText("注册/登录");
		}

	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This branch reads getUserData() without a null check, so user data must already be
			// loaded when the address refresh is sent.
			if (action.equals(Constant.ACTION_REFRESH_ADDRESSDATA)) {
				if (mMyApplication == null) {
					mMyApplication = (MyApplication) aty
							.getApplicationContext();
				}
				kjb.display(img_head, mMyApplication.getUserData()
						.getHeadimgurl());
				username_tv.setText(new StringBuilder(String.valueOf(mMyApplication
						.getUserData().getNickname())).toString());
			} else if (action.equals(Constant.ACTION_REFRESH_DATA)) {
				if (mMyApplication == null) {
					mMyApplication = (MyApplication) aty
							.getApplicationContext();
				}
				// Null user data means logged out: the image cache is cleared, and the header goes
				// back to the login prompt and the icon_unlogin placeholder.
				if (mMyApplication.getUserData() == null) {
					kjb.cleanCache();
					username_tv.setText("注册/登录");
					kjb.displayCacheOrDefult(img_head, "",
							R.drawable.icon_unlogin);
				} else {
					kjb.display(img_head, mMyApplication.getUserData()
							.getHeadimgurl());
					username_tv.setText(new StringBuilder(String
							.valueOf(mMyApplication.getUserData().getNickname()))
							.toString());
				}
			}
		}
	};

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.rect1:
			//我的支付
			Intent intentm = new Intent(aty, MyPayMentActivity.class);
			startActivity(intentm);
			break;
		case R.id.rect2:
			Intent intento = new Intent(aty, MyOrdersActivity.class);
			startActivity(intento);
			break;
		case R.id.rect3:
			Intent intentc = new Intent(aty, MyCollectionActivity.class);
			startActivity(intentc);
			break;
		case R.id.rect4:
			Intent intenta = new Intent(aty, MyAddressActivity.class);
			// Passes "user" as "0" to MyAddressActivity; how it is read is decided there.
			intenta.putExtra("user", "0");
			startActivity(intenta);
			break;
		case R.id.rect6:
			Intent intents = new Intent(aty, SettingActivity.class);
			startActivity(intents);
			break;
		case R.id.img_head:
			String token = PreferenceHelper.readString(aty, "name",
					"token", "");
			// Same token test as in initData: with a token the avatar opens the profile screen,
			// otherwise it opens the login screen.
			if (token != null && !token.equals("")) {
				Intent intentd = new Intent(aty, PcDataActivity.class);
				startActivity(intentd);
			} else {
				Intent toLog = new Intent();
				toLog.setClass(aty, LoginActivity.class);
				aty.startActivity(toLog);
			}
			break;
		default:
			break;
		}
	}

}
