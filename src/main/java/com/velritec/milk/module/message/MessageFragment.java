/*
 * Holds two message pages in a ViewPager, the notify page and the private-message page, and keeps
 * a two-button RadioGroup in step with the pager. Each page change checks the matching button, and
 * each button change moves the pager. The "PrivateFrament" argument equal to 1 opens on the second
 * page. The left title-bar button calls dragLayout.open().
 */
package com.velritec.milk.module.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;
import com.velritec.milk.module.MainActivity;

public class MessageFragment extends BaseFragment {
	public View mRootView;
	/** 标题栏控件 */
	private LinearLayout titlebar_ll_left, titlebar_ll_right;
	private int[] radioButtonIds;
	private ViewPager vp_viewPager;
	private RadioGroup radioGroup;
	/**
	 * Must equal the length of radioButtonIds, since onPageSelected indexes that array with the
	 * page position.
	 */
	int NUM_PAGES = 2;
	private Context mContext;
	/** 通知消息fragment */
	private NotifyFragment mNotifyFragment;
	/** 私信消息fragment */
	private PrivateMessageFragment mPrivateMessageFragment;
	private MessagePagerAdapter mPagerAdapter;

	/**
	 * Keeps both page fragments in fields, so a later getItem call for the same page returns the
	 * same instance instead of building a new one.
	 */
	class MessagePagerAdapter extends FragmentStatePagerAdapter {
		public MessagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			if (position == 0) {
				if (mNotifyFragment == null)
					mNotifyFragment = new NotifyFragment();
				fragment = mNotifyFragment;
			} else if (position == 1) {
				if (mPrivateMessageFragment == null)
					mPrivateMessageFragment = new PrivateMessageFragment();
				((MainActivity) getActivity()).setNeedBackGesture(false);
				fragment = mPrivateMessageFragment;
			}
			// Positions other than 0 and 1 yield null; getCount keeps the pager within those two.
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			return super.instantiateItem(container, position);
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// findViewById must run before initView, which uses the pager and radio group it looks up.
		mRootView = inflater.inflate(R.layout.fragment_message, null);
		findViewById();
		initView();
		setListener();
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/** 刷新UI */
	private void refreshData() {

	}

	/** 事件绑定 */
	private void setListener() {

	}

	@Override
	protected void findViewById() {
		mContext = getActivity();

		titlebar_ll_left = (LinearLayout) mRootView
				.findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right = (LinearLayout) mRootView
				.findViewById(R.id.titlebar_ll_right);
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to the
		// intrinsic size first, or the icon would have no size.
		Drawable left = this.getResources().getDrawable(
				R.drawable.title_bar_left_nor);
		left.setBounds(0, 0, left.getIntrinsicWidth(), left
				.getIntrinsicHeight());
		((TextView) mRootView.findViewById(R.id.titlebar_tv_left))
				.setCompoundDrawables(left, null, null, null);

		((TextView) mRootView.findViewById(R.id.titlebar_tv_center))
				.setText("我的消息");
		((TextView) mRootView.findViewById(R.id.titlebar_tv_right)).setText("");
		titlebar_ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dragLayout.open();
			}
		});
		titlebar_ll_right.setVisibility(View.GONE);
		titlebar_ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		vp_viewPager = (ViewPager) mRootView.findViewById(R.id.vp_viewPager);
		radioGroup = (RadioGroup) mRootView.findViewById(R.id.radioGroup);
		// The index in this array is the page index, so the pager and radio listeners can convert
		// one to the other.
		radioButtonIds = new int[] { R.id.rb_radioButton1, R.id.rb_radioButton2 };
	}

	@Override
	protected void initView() {
		mPagerAdapter = new MessagePagerAdapter(getActivity()
				.getSupportFragmentManager());
		vp_viewPager.setAdapter(mPagerAdapter);
		// With arguments present, only the value 1 picks the second page. Any other value, or a
		// missing key, which getInt reads as 0, leaves page 0 with no button checked.
		if (getArguments() != null) {
			int whichFragment = getArguments().getInt("PrivateFrament");
			if (whichFragment == 1) {
				vp_viewPager.setCurrentItem(1);
				radioGroup.check(radioButtonIds[1]);
			}
		} else {
			vp_viewPager.setCurrentItem(0);
			radioGroup.check(radioButtonIds[0]);
		}
		// Listeners are added after the first page is chosen, so that first check does not start
		// the sync. Later, a page change checks a button, which calls setCurrentItem on the page
		// already shown, and so the loop ends.
		vp_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				radioGroup.check(radioButtonIds[position]);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Defaults to page 0 when the checked id is not in the array. For example,
				// checking rb_radioButton2 matches i = 1 and moves to page 1.
				int current = 0;

				for (int i = 0; i < radioButtonIds.length; i++) {

					if (checkedId == radioButtonIds[i]) {
						current = i;
					}
				}

				vp_viewPager.setCurrentItem(current);
			}
		});
	}
}
