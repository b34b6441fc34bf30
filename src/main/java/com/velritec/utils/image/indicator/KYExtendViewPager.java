/*
 * Wraps a ChildViewPager in a RelativeLayout to run an image slide show with a current / total
 * counter and a caption per page. setSliders installs images and captions, keeps the counter,
 * caption and an optional change listener in step with the selected page, routes taps to an
 * optional click listener, and starts a timer that advances one page every three seconds, wrapping
 * at the end. Images come from URL strings through the image loader or from drawable ids decoded
 * into a local bitmap map; detaching cancels the timer and evicts cached URL images.
 */
package com.velritec.utils.image.indicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.velritec.milk.R;
import com.velritec.utils.BitmapDrawableResUtil;
import com.velritec.utils.BitmapHelp;
import com.velritec.utils.ListUtils;
import com.velritec.view.ScaleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下方有背景栏,右侧有数字,底部包含广告语的viewpager
 */
public class KYExtendViewPager extends RelativeLayout {

    private View mView;
    private ChildViewPager pager;
    public TextView tv_mark3;
    public TextView tv_title3;
    /**
     * Each entry is either a URL String, loaded through BitmapHelp, or an Integer drawable
     * resource id decoded locally; other types leave the page's image unset.
     */
    public List<Object> mImgUrls;
    /**
     * Captions are read by page index, so the list needs at least as many entries as mImgUrls.
     */
    public List<String> mImgTitles;
    public ViewPagerAdapter adapter;
    private LayoutInflater layoutInflater;
    /**
     * Daemon timer for auto-advance; setSliders replaces it and detaching cancels it.
     */
    public Timer timer = null;
    BitmapHelp bitmapHelp;

    /**
     * 本地图片的集合
     */
    private Map<String, Bitmap> bitmaps;

    public void setonPagerChangedListener(OnPagerChangedListener pagerchangedListener) {
        this.pagerchangedListener = pagerchangedListener;
    }

    public OnPagerChangedListener pagerchangedListener;

    public void setOnPagerClickListener(OnPagerClickListener pagerclickListener) {
        this.pagerclickListener = pagerclickListener;
    }

    public OnPagerClickListener pagerclickListener;

    public static interface OnPagerChangedListener {
        public void onPagerChanged(int position);
    }

    public static interface OnPagerClickListener {
        public void onPagerClick(int position);
    }

    public KYExtendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        wr = new WeakReference<Context>(context);
        mContext = wr.get();
        init();
    }

    public KYExtendViewPager(Context context) {
        super(context);
        wr = new WeakReference<Context>(context);
        mContext = wr.get();
        init();
    }


    /**
     * Cancelling the timer stops further page advances being posted to the UI thread; then the
     * image loader's memory cache is cleared and each URL entry evicted.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        ImageLoader.getInstance().clearMemoryCache();
        if (!ListUtils.isEmpty(mImgUrls)) {
            for (int i = 0; i < mImgUrls.size(); i++) {
                if (mImgUrls.get(i) instanceof String) {
                    MemoryCacheUtils.removeFromCache(mImgUrls.get(i).toString(),
                            ImageLoader.getInstance().getMemoryCache());
                }
            }
        }

    }

    /**
     * Recycles each bitmap that is non-null and not yet recycled and drops its entry; entries
     * holding null or already recycled bitmaps stay in the map.
     */
    public void clearMemory() {
        Iterator<Map.Entry<String, Bitmap>> it = bitmaps.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Bitmap> entry = it.next();

            System.out.println("key= " + entry.getKey() + " and value= "
                    + entry.getValue());
            if (entry.getValue() != null && !entry.getValue().isRecycled()) {
                entry.getValue().recycle();
                it.remove();
                bitmaps.remove(entry.getKey());
            }
        }
    }

    WeakReference<Context> mTarget;
    WeakReference<Context> wr;
    private Context mContext;

    private void init() {
        // In the layout editor init stops here, leaving the pager, text views and bitmap map null.
        if (isInEditMode())
            return;
        layoutInflater = LayoutInflater.from(mContext);
        bitmapHelp = BitmapHelp.getInstance(mContext);
        bitmaps = new HashMap<String, Bitmap>();
        // Inflated without a parent and then added as a child of this layout below.
        mView = (RelativeLayout) layoutInflater.inflate(
                R.layout.kyextendviewpager_view, null);
        pager = (ChildViewPager) mView.findViewById(R.id.childpager);
        tv_mark3 = (TextView) mView.findViewById(R.id.tv_mark3);
        tv_title3 = (TextView) mView.findViewById(R.id.tv_title3);

        addView(mView);
    }

    // 设置页面的高度
    public void setViewPagerHeight(int iHeight) {
        // Width fills the parent and only the height is taken from the argument, in pixels.
        LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,
                iHeight);
        pager.setLayoutParams(param);
    }

    // 是否显示广告语
    public void showAddsIndroduction(boolean showIndicator) {
        if (showIndicator) {
            tv_title3.setVisibility(View.VISIBLE);
        } else {
            tv_title3.setVisibility(View.GONE);
        }
    }

    public void setSliders(List imgUrls, List<String> imgTitles) {
        // A null or empty list does nothing, leaving any earlier adapter, captions and timer in
        // place.
        if (imgUrls != null && imgUrls.size() > 0) {
            adapter = new ViewPagerAdapter(imgUrls);
            pager.setAdapter(adapter);
            pager.setCurrentItem(0);
            adapter.notifyDataSetChanged();
            mImgUrls = imgUrls;
            mImgTitles = imgTitles;
            // The counter starts at page one, e.g. 1 / 5 for five images, and the first caption is
            // shown.
            tv_mark3.setText("1 / " + mImgUrls.size());
            tv_title3.setText(mImgTitles.get(0));
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    // Selecting index 2 of 5 shows caption 2 and the counter 3 / 5, then notifies
                    // the change listener if one is set.
                    tv_title3.setText(mImgTitles.get(arg0));
                    tv_mark3.setText((arg0 + 1) + " / " + mImgUrls.size());
                    if (pagerchangedListener != null) {
                        pagerchangedListener.onPagerChanged(arg0);
                    }

                }
            });
            pager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
                // 单击图片事件
                @Override
                public void onSingleTouch() {
                    // The click listener gets the index current at tap time.
                    if (pagerclickListener != null) {
                        pagerclickListener
                                .onPagerClick(pager.getCurrentItem());
                    }
                }
            });
            // Cancelling the old timer keeps a single auto-advance running when setSliders is
            // called again.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer(true);
            // First tick after 3 s, then every 3 s; each tick runs on the timer thread and hops to
            // the UI thread, which requires mContext to be an Activity.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mTarget = new WeakReference<Context>(mContext);
                    Activity act = (Activity) mContext;
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Wraps around: with 4 images, index 3 goes back to 0 and any other
                            // index moves forward by one.
                            int index = pager.getCurrentItem();
                            if (index == mImgUrls.size() - 1) {
                                index = 0;
                            } else {
                                index++;
                            }
                            pager.setCurrentItem(index);
                        }
                    });

                }
            }, 3000, 3000);

        }
    }

    /**
     * One ScaleImageView per entry is built up front and reused, so getCount equals the list size
     * and each position maps to the same view every time.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        // 界面列表
        private List<ScaleImageView> mImageViews;

        public ViewPagerAdapter(List<Object> imageIds) {
            // Reassigns the outer mImgUrls, so the adapter and the outer view read the same list.
            mImgUrls = imageIds;
            mImageViews = new ArrayList<ScaleImageView>();

            for (int i = 0; i < mImgUrls.size(); i++) {
                View inflate = layoutInflater.inflate(
                        R.layout.scale_image_view, null);
                ScaleImageView iv = (ScaleImageView) inflate
                        .findViewById(R.id.iv_pic);
                iv.setAdjustViewBounds(true);
                // CENTER_CROP is the default; resource images switch to FIT_CENTER when
                // instantiated.
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageViews.add(iv);
            }
        }

        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the view itself, which instantiateItem returns.
            return arg0 == (arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // URL images load through BitmapHelp with a placeholder drawable.
            if (mImgUrls.get(position) instanceof String) {
                ScaleImageView imageview = mImageViews.get(position);
                bitmapHelp.loadImage(imageview, mImgUrls.get(position)
                        .toString(), R.drawable.currentaffair_newsimage2);
            } else if (mImgUrls.get(position) instanceof Integer) {
                // Resource images are decoded once and cached in bitmaps under "position=" plus
                // the resource id, so two pages with the same id share one bitmap.
                mImageViews.get(position).setScaleType(ImageView.ScaleType.FIT_CENTER);

                //绘制普通的图片
                if (bitmaps.containsKey("position=" + mImgUrls.get(position))) {
                    mImageViews.get(position).setImageBitmap(
                            bitmaps.get(("position=" + mImgUrls.get(position))));
                } else {
                    int resid = ((Integer) mImgUrls.get(position)).intValue();
                    bitmaps.put(
                            "position=" + mImgUrls.get(position),
                            BitmapDrawableResUtil.readBitmap(mContext, resid));
                    mImageViews.get(position).setImageBitmap(
                            bitmaps.get(("position=" + mImgUrls.get(position))));
                }
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView((mImageViews.get(position)), 0, params);
            return mImageViews.get(position);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page's view is detached and a URL image is evicted from the loader's memory
            // cache, so it is not served from memory next time.
            container.removeView(mImageViews.get(position));
            if (mImgUrls.get(position) instanceof String) {
                MemoryCacheUtils.removeFromCache(
                        mImgUrls.get(position).toString(),
                        ImageLoader.getInstance().getMemoryCache());
            } else if (mImgUrls.get(position) instanceof Integer) {
                if (bitmaps != null
                        && bitmaps.containsKey("" + mImgUrls.get(position))) {
                    Bitmap bitmap = bitmaps.get("position="
                            + mImgUrls.get(position));
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap = null;
                        bitmap.recycle();
                    }
                }
            }
        }
    }
}
