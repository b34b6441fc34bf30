/*
 * Hosts the three bottom tabs (home, cart, user) and swaps the matching fragment into the middle
 * container. initData picks the first fragment: cart when the launching intent carries carttype
 * "cart", home otherwise. It also registers the activity with MyApplication so finishAllActivity
 * can close it, and initWidget then shows that fragment. Tab taps reach widgetClick through the
 * @BindView click flags, and quitting takes two back presses within two seconds.
 */
package com.velritec.milk;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velritec.milk.fragment.BaseFragment;
import com.velritec.milk.fragment.CartFragment;
import com.velritec.milk.fragment.HomeFragment;
import com.velritec.milk.fragment.UserFragment;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class MainActivity extends KJActivity {
	/**
	 * Public; holds the fragment last passed to changeFragment.
	 */
	public BaseFragment currentFragment;
	private BaseFragment contentFragment1;
	private BaseFragment contentFragment2;
	private BaseFragment contentFragment3;

	@BindView(id = R.id.mainpage_bottom, click = true)
	private RadioGroup menuRadioGroup;

	@BindView(id = R.id.home_tab_1, click = true)
	private RadioButton menuLayoutBtn1;
	@BindView(id = R.id.home_tab_2, click = true)
	private RadioButton menuLayoutBtn2;
	@BindView(id = R.id.home_tab_3, click = true)
	private RadioButton menuLayoutBtn3;

	private String cartType = "";
	private long exitTime = 0;
	private MyApplication mMyApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_main);
	}

	@Override
	public void initData() {
		super.initData();
		mMyApplication = (MyApplication) getApplicationContext();
		mMyApplication.addActivity(this);
		// Null when the intent has no carttype extra, which the check below treats like any value
		// other than "cart".
		cartType = getIntent().getStringExtra("carttype");
		if (cartType != null && cartType.equals("cart")) {
			contentFragment2 = new CartFragment();
			currentFragment = contentFragment2;
			// Checks the cart tab so the radio group matches the fragment; this needs the
			// @BindView buttons to be injected already.
			menuLayoutBtn2.setChecked(true);
		}else{
			contentFragment1 = new HomeFragment();
			currentFragment = contentFragment1;
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Must run after initData, which sets currentFragment.
		this.changeFragment(currentFragment);
	}

	// //fragment切换
	public void changeFragment(BaseFragment targetFragment) {
		currentFragment = targetFragment;
		FragmentTransaction fragTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragTransaction.setCustomAnimations(R.anim.cu_push_right_in,
				R.anim.cu_push_left_out);
		// The visible swap is done by KJActivity's changeFragment into the mainpage_middle
		// container.
		super.changeFragment(R.id.mainpage_middle, targetFragment);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.home_tab_1:
			if (currentFragment != null) {
				currentFragment = null;
			}
			// A new fragment is built on every tap, even for the tab already shown, so no tab
			// keeps its fragment state across switches.
			contentFragment1 = new HomeFragment();
			currentFragment = contentFragment1;
			changeFragment(currentFragment);
			break;
		case R.id.home_tab_2:
			if (currentFragment != null) {
				currentFragment = null;
			}
			contentFragment2 = new CartFragment();
			currentFragment = contentFragment2;

			changeFragment(currentFragment);
			break;
		case R.id.home_tab_3:
			if (currentFragment != null) {
				currentFragment = null;
			}
			contentFragment3 = new UserFragment();
			currentFragment = contentFragment3;
			changeFragment(currentFragment);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			// Trace: exitTime starts at 0, so the first press always only shows the toast and
			// records its time; a second press 1500 ms later takes the else branch and exits,
			// while one 2500 ms later only restarts the window.
			if (secondTime - exitTime > 2000) {
				ViewInject.toast("再按一次退出程序");
				exitTime = secondTime;
			} else {
				// Closes every activity registered through addActivity before the process ends.
				mMyApplication.finishAllActivity();
				finish();
				System.exit(0);
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// Back is always consumed here, so the default handling that would close this activity
		// never runs.
		return true;
	}

}
