/*
 * First-run guide. As soon as it opens it sets the "splash" flag to false in the shared preference
 * file, then shows four swipeable pages in a ViewPager with a circle indicator and a depth page
 * transition. ScreenSlidePagerAdapter maps positions 0 to 3 to the four SplashItemFragment
 * classes, each created with its own position.
 */
package com.velritec.milk.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.velritec.milk.R;
import com.velritec.milk.fragment.SplashItemFragment1;
import com.velritec.milk.fragment.SplashItemFragment2;
import com.velritec.milk.fragment.SplashItemFragment3;
import com.velritec.milk.fragment.SplashItemFragment4;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.SharePreferenceUtil;
import com.velritec.milk.widget.viewpager.DepthPageTransformer;
import com.velritec.milk.widget.viewpager.indicator.CirclePageIndicator;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

@SuppressLint("HandlerLeak")
public class SplashActivity extends KJActivity {

    /**
     * The number of pages to show.
     */
    private static final int NUM_PAGES = 4;

    /** 引导页面指示器*/
    @BindView(id = R.id.indicator, click = true)
    private CirclePageIndicator mPageIndicator;

    /** The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next pages.
     */
    @BindView(id = R.id.pager, click = true)
    private ViewPager mPager;

    /** The pager adapter, which provides the pages to the view pager widget. */
    private PagerAdapter mPagerAdapter;

    /**
     * Per-page fragment fields; getItem returns a field instead of a new instance when that field
     * is already set.
     */
    private SplashItemFragment1 splashItemFragment1;
    private SplashItemFragment2 splashItemFragment2;
    private SplashItemFragment3 splashItemFragment3;
    private SplashItemFragment4 splashItemFragment4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.act_splash);

    }

    @Override
    public void initData() {
        super.initData();
        // 保存状态
        SharePreferenceUtil util = new SharePreferenceUtil(getApplicationContext(),  Constant.SharePreferenceFileName);
        // Written in initData, so just opening the guide sets the flag, whether or not the user
        // swipes through the pages.
        util.setCustomBoolean("splash",  false);

    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The adapter is attached to the pager before the indicator is linked to it.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPageIndicator.setViewPager(mPager);
        // 设置动画
        mPager.setPageTransformer(true, new DepthPageTransformer());
    }

    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if(position == 0){
                if(null == splashItemFragment1) {
                    splashItemFragment1 = SplashItemFragment1.newInstance(position);
                }
                fragment = splashItemFragment1;
            }else if(position == 1){
                fragment = null == splashItemFragment2 ? SplashItemFragment2.newInstance(position) : splashItemFragment2;
            }else if(position == 2){
                fragment = null == splashItemFragment3 ? SplashItemFragment3.newInstance(position) : splashItemFragment3;
            }else if(position == 3){
                fragment = null == splashItemFragment4 ? SplashItemFragment4.newInstance(position) : splashItemFragment4;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the number of branches in getItem; raising it without adding a branch
            // would make getItem return null.
            return NUM_PAGES;
        }

    }

}
