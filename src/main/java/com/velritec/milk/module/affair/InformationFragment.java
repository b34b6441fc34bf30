/*
 * Hosts the information screen: a title bar plus a three-page ViewPager kept in step with a
 * RadioGroup of tabs. onCreateView inflates the layout, and findViewById wires the title bar and
 * looks up the pager and tabs. initView is posted 100 ms after the fragment becomes visible; it
 * builds the adapter and two listeners that mirror page selection to the tab and back. The inner
 * adapter lazily creates and caches the three child fragments in fields that onActivityResult and
 * the refresh methods reach into. The right title-bar button is shown only on pages 1 and 2, and
 * opens the menu of the parent sliding fragment.
 */
package com.velritec.milk.module.affair;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;
import com.velritec.milk.module.MainActivity;
import com.velritec.utils.BitmapDrawableResUtil;
import com.velritec.utils.guide.GuideUtil;

import java.io.Serializable;

public class InformationFragment extends BaseFragment implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Root of the inflated layout; every view lookup in findViewById goes through it, so it must
     * be set before that call.
     */
    public View mRootView;

    /**
     * 最新资讯Fragment
     */
    private AffairFragment mAffairFragment;
    /**
     * 品质资讯Fragment
     */
    private BeautyFragment mBeautyFragment;

    /**
     * 品道资讯Fragment
     */
    private PinDaoFragment mPinDaoFragment;

    // The ViewPager.
    private ViewPager vp_viewPager;
    // The PagerAdapter.
    private InformationSlidePagerAdapter mPagerAdapter;
    // The number of pages to show
    int NUM_PAGES = 3;

    private RadioGroup radioGroup;
    /**
     * Entry j is the tab for page j: page 0 is Affair, 1 is PinDao and 2 is Beauty. Its length of
     * 3 matches NUM_PAGES.
     */
    private int[] radioButtonIds;

    private LinearLayout titlebar_ll_left;

    private LinearLayout titlebar_ll_right;

    private InformationSlidingFragment mInformationSlidingFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 定义一个布局
        super.onCreateView(inflater, container, savedInstanceState);

        mRootView = inflater.inflate(R.layout.fragment_affair, null);

        findViewById();
        return mRootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes route results to the page that owns them: AffairFragment.requestCode goes to
        // the Affair page and PinDaoFragment.requestCode to the PinDao page. Those fields are set by
        // the adapter's getItem and instantiateItem.
        if (requestCode == AffairFragment.requestCode) {
            if (mAffairFragment != null) {
                mAffairFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == PinDaoFragment.requestCode) {
            if (mPinDaoFragment != null) {
                mPinDaoFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the lazy-load path once the activity exists, because setUserVisibleHint schedules
        // initView only when passed true.
        setUserVisibleHint(true);
    }

    /**
     * 在这里初始化第一屏的数据和界面
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //这里做懒加载
            Handler mHandler = new Handler(this.getActivity().getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initView();
                }
            }, 100);//延迟100毫秒
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void refreshBeautyFragment(String isHue) {
        // Assumes the adapter has already created the Beauty page; until then the field is null.
        mBeautyFragment.reload(isHue);
    }

    public void refreshPinDaoFragment(String isClear, String categRgry) {
        // Same precondition as above, for the PinDao page.
        mPinDaoFragment.reload(isClear, categRgry);
    }

    @Override protected void findViewById() {

        titlebar_ll_left = (LinearLayout) mRootView.findViewById(R.id.titlebar_ll_left);
        titlebar_ll_left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The cast requires the host activity to be MainActivity.
                MainActivity mActivity = (MainActivity) getActivity();
                mActivity.showDrawLayout();
            }
        });

        Drawable drawableLeft = getResources().getDrawable(R.drawable.title_bar_left_nor);
        // setCompoundDrawables draws nothing unless bounds are set, so the intrinsic size is
        // applied first.
        drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
        ((TextView) mRootView.findViewById(R.id.titlebar_tv_left)).setCompoundDrawables(drawableLeft, null, null, null);
        ((TextView) mRootView.findViewById(R.id.titlebar_tv_right)).setText("");
        Drawable drawable = getResources().getDrawable(R.drawable.titlebar_information_right);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ((TextView) mRootView.findViewById(R.id.titlebar_tv_right)).setCompoundDrawables(null, null, drawable, null);
        ((TextView) mRootView.findViewById(R.id.titlebar_tv_center)).setText("资讯");

        titlebar_ll_right = (LinearLayout) mRootView.findViewById(R.id.titlebar_ll_right);
        // Hidden at start because page 0 is shown first, and the button belongs only to pages 1
        // and 2.
        titlebar_ll_right.setVisibility(View.GONE);
        titlebar_ll_right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Relies on initView having set the parent sliding fragment.
                mInformationSlidingFragment.showMenu();
            }
        });

        // Initializing the ViewPager
        vp_viewPager = (ViewPager) mRootView.findViewById(R.id.vp_viewPager);
        radioGroup = (RadioGroup) mRootView.findViewById(R.id.radioGroup);
        radioButtonIds = new int[]{R.id.rb_radioButton1, R.id.rb_radioButton2, R.id.rb_radioButton4};
    }

    @Override protected void initView() {
        // The parent must be an InformationSlidingFragment; the right title-bar click calls its
        // showMenu.
        mInformationSlidingFragment = (InformationSlidingFragment) this.getFatherFragment();
        mPagerAdapter = new InformationSlidePagerAdapter(getChildFragmentManager());
        vp_viewPager.setAdapter(mPagerAdapter);
        // A limit of 3 covers both other pages, so all pages stay attached and the cached fragment
        // fields keep pointing at live pages.
        vp_viewPager.setOffscreenPageLimit(NUM_PAGES);
        vp_viewPager.setCurrentItem(0);
        titlebar_ll_right.setVisibility(View.GONE);

        vp_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {// 页面选择响应函数
                if (position == 1||position == 2) {
                    titlebar_ll_right.setVisibility(View.VISIBLE);
                }else{
                    titlebar_ll_right.setVisibility(View.GONE);
                }
                // When the checked tab changes, check fires the listener below. That listener sets
                // the same page again and notifies the parent.
                radioGroup.check(radioButtonIds[position]);
            }

            @Override public void onPageScrollStateChanged(int state) {//      页面滚动状态改变响应函数
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // An id that matches no tab, such as -1 after clearing, falls back to page 0. For
                // example, rb_radioButton4 matches at j = 2, which selects the Beauty page.
                int index = 0;
                for (int j = 0; j < radioButtonIds.length; j++) {
                    if (i == radioButtonIds[j]) {
                        index = j;
                    }
                }
                vp_viewPager.setCurrentItem(index);
                // mFather is the parent fragment held by the base class; it learns the chosen tab
                // index.
                if (mFather!=null){
                    ((InformationSlidingFragment) mFather).OnTitleItemChoose(index);
                }
                if (index == 1) {
                    // The full-screen guide overlay appears only when showGuide returns true for
                    // this key.
                    if (GuideUtil.showGuide(getActivity().getApplicationContext(), "showInformationGuide")) {
                        View contentView = getActivity().getWindow().getDecorView().findViewById(R.id.my_content_view);
                        if (contentView != null) {
                            ViewParent parent = contentView.getParent();
                            // The overlay is added to the FrameLayout that holds the content view
                            // so it covers it; any other parent type gets no overlay.
                            if (parent instanceof FrameLayout) {
                                final FrameLayout frame = (FrameLayout) parent;
                                final ImageView iv = new ImageView(getActivity());
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                iv.setLayoutParams(params);
                                iv.setScaleType(ImageView.ScaleType.FIT_XY);

                                final Bitmap bm = BitmapDrawableResUtil.readBitmap(getActivity(), R.drawable.guide_affair);
                                iv.setImageBitmap(bm);
                                iv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This guard skips a bitmap that readBitmap returned as
                                        // null or that is already recycled, then frees the pixels
                                        // before the overlay is removed.
                                        if (bm != null && bm.isRecycled() == false) {
                                            bm.recycle();
                                        }
                                        frame.removeView(iv);
                                    }
                                });
                                frame.addView(iv);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds pages on demand and reuses one instance per page through the outer fields.
     */
    class InformationSlidePagerAdapter extends FragmentStatePagerAdapter {

        public InformationSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment baseFragment = null;
            // Positions outside 0 to 2 return null; getCount keeps the pager within that range.
            if (position == 0) {
                if (mAffairFragment == null) {
                    mAffairFragment = new AffairFragment();
                }
                baseFragment = mAffairFragment;
            } else if (position == 1) {
                if (mPinDaoFragment == null) {
                    mPinDaoFragment = new PinDaoFragment();
                }

                baseFragment = mPinDaoFragment;
            } else if (position == 2) {
                if (mBeautyFragment == null) {
                    mBeautyFragment = new BeautyFragment();
                }
                baseFragment = mBeautyFragment;
            }
            return baseFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored pages bypass getItem, so the cached page fields are taken from here too.
            Object item = super.instantiateItem(container, position);
            if (item instanceof AffairFragment) {
                mAffairFragment = (AffairFragment) item;
            } else if (item instanceof PinDaoFragment) {
                mPinDaoFragment = (PinDaoFragment) item;
            } else if (item instanceof BeautyFragment) {
                mBeautyFragment = (BeautyFragment) item;
            }
            return item;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop every page and instantiate
            // it again.
            return POSITION_NONE;

        }

        @Override
        public int getCount() {
            // Must match the three branches of getItem and the length of radioButtonIds.
            return NUM_PAGES;
        }
    }

}
