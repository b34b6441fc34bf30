/*
 * Shows a three-page friend-invite screen: a custom title bar on top and a ViewPager below, each
 * following the other. onCreate starts ShareSDK, binds views and listeners in findViewById, then
 * configures the pager in initView; onDestroy stops ShareSDK again. The inner adapter creates each
 * page's fragment on first request and keeps it in an activity field, so later requests reuse it.
 * On first visit a full-screen guide image may be laid over the content until it is tapped.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.utils.BitmapDrawableResUtil;
import com.velritec.utils.CommonTools;
import com.velritec.utils.guide.GuideUtil;
import com.velritec.view.XBViewPagerTitleBar1;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendActivity extends BaseFragmentActivity{

	private PagerAdapter mPagerAdapter;
	private ViewPager viewPager;
	private XBViewPagerTitleBar1 pagerIndicate;
	private LinearLayout titlebar_ll_left;
	private LinearLayout titlebar_ll_right1;
	private LinearLayout titlebar_ll_right2;
	
	/**
	 * Filled lazily by InviteFriendSlidePagerAdapter.getItem; they stay null until the pager first
	 * asks for that page.
	 */
	private SinaFriendsFragment sinaFriendsFragment;
	private ContactsFriendsFragment contactsFriendsFragment;
	private TencentFriendsFragment tencentFriendsFragment;
	
	/**
	 * Serves as both the adapter's page count and the offscreen limit, so it must match the three
	 * titles, the three drawable pairs and the three getItem branches.
	 */
	int NUM_PAGES = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invite_friend);
		ShareSDK.initSDK(this);
		// Must run before initView, which dereferences viewPager and pagerIndicate that are
		// assigned here.
		findViewById();
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);	
	}
	@Override
	protected void findViewById() {
		titlebar_ll_left = (LinearLayout) findViewById(R.id.titlebar_ll_left);
		titlebar_ll_right1 = (LinearLayout) findViewById(R.id.titlebar_ll_right1);
		titlebar_ll_right2 = (LinearLayout) findViewById(R.id.titlebar_ll_right2);
		titlebar_ll_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				InviteFriendActivity.this.finish();
			}
		});
		titlebar_ll_right1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),SearchFriendActivity.class);
				startActivity(intent);
			}
		});
		titlebar_ll_right2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				openActivity(NearByFragmentActivity.class);
			}
		});
		
		
		viewPager = (ViewPager)findViewById(R.id.invitefriends_searchfriends_vPager);
		pagerIndicate = (XBViewPagerTitleBar1)findViewById(R.id.invitefriends_searchfriends_pagerIndicater);
		
    	setNeedBackGesture(false);
	}
	
	@Override
	protected void initView() {
		List<String> names = new ArrayList<String>();
		names.add("新浪微博");
		names.add("通讯录");
		names.add("腾讯微博");
		
		// Titles and both drawable arrays are index-aligned with pager positions 0, 1 and 2.
		pagerIndicate.setTitleNames(names);
		
		pagerIndicate.setTitleTextSize(16);
		int [] drawableNormla = new int[]{R.drawable.icon_sina,R.drawable.icon_addresslist,R.drawable.icon_qq};
		int [] drawableSelected = new int[]{R.drawable.icon_sina_selected,R.drawable.icon_addresslist_selected,R.drawable.icon_qq_selected};
		
		pagerIndicate.setTitleDrawables(drawableNormla, drawableSelected);
		
		// Called after all setters so the bar builds its items from the names, text size and
		// drawables given above.
		pagerIndicate.initView();
		pagerIndicate.setCurrent(0);
		
		
		// A limit of 3 with only 3 pages keeps every page attached, so swiping never destroys a
		// fragment's view.
		viewPager.setOffscreenPageLimit(NUM_PAGES);
		
		// Tapping the bar moves the pager, and onPageSelected below moves the bar, so the two stay
		// in step whichever one the user touches.
		pagerIndicate.setOnBarChangedListener(new XBViewPagerTitleBar1.OnBarChangedListener() {
			@Override
			public void onChangedPos(int pos) {
				//关键代码
				viewPager.setCurrentItem(pos);
				
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int position) {
	        }
			@Override
	        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	        }
			@Override
			public void onPageSelected(int position) {
				pagerIndicate.setCurrent(position);
			}
		});
		mPagerAdapter = new InviteFriendSlidePagerAdapter(getSupportFragmentManager());//注意里面传递参数
		viewPager.setAdapter(mPagerAdapter);//关键代码
		// The overlay is added only when the content view's parent is a FrameLayout, because only
		// there does a MATCH_PARENT child stack on top of the content.
		if(GuideUtil.showGuide(getApplicationContext(), "showInviteFriendGuide")){
			View view = getWindow().getDecorView().findViewById(R.id.my_content_view);
			if(view != null){
				ViewParent v = view.getParent();
				if(v instanceof FrameLayout){
					final FrameLayout frameLayout = (FrameLayout)v;
					final ImageView guideImage = new ImageView(this);
					FrameLayout.LayoutParams lpFrameLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					guideImage.setLayoutParams(lpFrameLayout);
					guideImage.setScaleType(ImageView.ScaleType.FIT_XY);

					final Bitmap bm = BitmapDrawableResUtil.readBitmap(this, R.drawable.guide_search_friedn);
					guideImage.setImageBitmap(bm);
					guideImage.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// The bitmap is recycled before the image view is removed; the
							// isRecycled check stops a second tap from recycling it twice.
							if(bm != null && bm.isRecycled() == false){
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
	/**
	 * Only the btn_next id is handled, by showing a short toast; any other view id does nothing.
	 */
	public void onViewClick(View view){
		switch (view.getId()) {
		case R.id.btn_next:
			CommonTools.showShortToast(getApplicationContext(), "btn_next");
			break;
		default:
			break;
		}
	}
	
	class InviteFriendSlidePagerAdapter extends FragmentStatePagerAdapter
	{
		
		public InviteFriendSlidePagerAdapter(FragmentManager fm)
		{
			super(fm);
		}
		@Override
		public Fragment getItem(int position)
		{
			// Positions 0, 1 and 2 map to fixed fragments; since each is cached in an activity
			// field, the same instance comes back every time that position is requested.
			BaseFragment fragment = null;
			if(position == 0){
				if(sinaFriendsFragment == null){
					sinaFriendsFragment = new SinaFriendsFragment();
				}
				fragment = sinaFriendsFragment;
			}else if(position == 1){
				if(contactsFriendsFragment == null){
					contactsFriendsFragment = new ContactsFriendsFragment();
				}
				fragment = contactsFriendsFragment;
			}else if(position == 2){
				if(tencentFriendsFragment == null){
					tencentFriendsFragment = new TencentFriendsFragment();
				}
				fragment = tencentFriendsFragment;
			}
			return fragment;
		}
		@Override
		public int getCount()
		{
			return NUM_PAGES;
		}
		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the pager treat every existing page as changed whenever the
			// adapter is notified, so pages are rebuilt from getItem.
			return FragmentStatePagerAdapter.POSITION_NONE;
		}
	}
	
}
