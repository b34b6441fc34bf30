/*
 * Hosts the news content page and an end-side drawer whose filter menu changes with the selected
 * page. onCreateView inflates the layout, binds the drawer, locks it closed and puts
 * InformationFragment into information_content. When a title tab is chosen, OnTitleItemChoose
 * swaps the matching menu fragment into information_menu and unlocks the drawer, or closes and
 * relocks it for pages without a menu. A menu choice comes back through onMenuSelected, which asks
 * InformationFragment to refresh the matching page, and showMenu and closeMenu only open or close
 * the drawer.
 */
package com.velritec.milk.module.affair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;

/**
 * 时事资讯：InformationFragment 加右侧筛选菜单。品道页（1）用 RightMenuPindaoFragment，品质页（2）用
 * RightMenuBeautyFragment，最新页（0）没有菜单。菜单选定后刷新对应的页。
 */
public class InformationSlidingFragment extends BaseFragment implements OnMenuSelectListener,
		OnTitleItemChooseListener {
	private View mRootView;
	private DrawerLayout mDrawerLayout;
	private InformationFragment mInformationFragment;
	/**
	 * The menu fragments are created on first need and then kept, so switching tabs back and forth
	 * reuses the same instance.
	 */
	private RightMenuPindaoFragment mPindaoMenu;
	private RightMenuBeautyFragment mBeautyMenu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_information_sliding, container, false);
		findViewById();
		initView();
		return mRootView;
	}

	@Override
	protected void findViewById() {
		mDrawerLayout = (DrawerLayout) mRootView.findViewById(R.id.drawer_layout);
	}

	@Override
	protected void initView() {
		// Locked closed at start so the drawer cannot be swiped open before a tab with a menu has
		// been chosen.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
		mInformationFragment = new InformationFragment();
		mInformationFragment.setFatherFragment(this);
		mInformationFragment.setDragLayout(dragLayout);
		getChildFragmentManager().beginTransaction().replace(R.id.information_content, mInformationFragment)
				.commit();
	}

	/** 切换资讯页时换上该页的菜单 */
	@Override
	public void OnTitleItemChoose(int item) {
		BaseFragment menu;
		if (item == 1) {
			if (mPindaoMenu == null) {
				mPindaoMenu = new RightMenuPindaoFragment();
			}
			menu = mPindaoMenu;
		} else if (item == 2) {
			if (mBeautyMenu == null) {
				mBeautyMenu = new RightMenuBeautyFragment();
			}
			menu = mBeautyMenu;
		} else {
			// Close any open drawer first, then lock it, so a swipe cannot reveal the menu left
			// over from the previous tab.
			closeMenu();
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
			return;
		}
		menu.setFatherFragment(this);
		// replace drops whichever menu was showing, so information_menu holds at most one menu
		// fragment at a time.
		getChildFragmentManager().beginTransaction().replace(R.id.information_menu, menu).commit();
		// Unlocked only after the menu is committed; the drawer is not opened here, which is left
		// to showMenu.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
	}

	public void showMenu() {
		mDrawerLayout.openDrawer(GravityCompat.END);
	}

	public void closeMenu() {
		mDrawerLayout.closeDrawer(GravityCompat.END);
	}

	/** menuItem 2 为品道菜单（频道 ids、分类 pids），4 为品质菜单（分类 ids） */
	@Override
	public void onMenuSelected(int menuItem, String isChaneleSelect, String caterBgry) {
		// Any other menuItem value is ignored.
		if (menuItem == 2) {
			mInformationFragment.refreshPinDaoFragment(isChaneleSelect, caterBgry);
		} else if (menuItem == 4) {
			mInformationFragment.refreshBeautyFragment(isChaneleSelect);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to the content page; this needs onCreateView to have run,
		// because mInformationFragment is set only in initView.
		mInformationFragment.onActivityResult(requestCode, resultCode, data);
	}
}
