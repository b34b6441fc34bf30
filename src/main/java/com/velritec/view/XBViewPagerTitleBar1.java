/*
 * Builds a horizontal tab bar from a list of names and two parallel arrays of icon resource ids.
 * Each tab is inflated from a layout, shows its name with an icon above it, and gets an equal
 * share of the bar's width. The expected order is setTitleNames, setTitleDrawables and optionally
 * setTitleTextSize, then initView, and then setCurrent. initView and setCurrent both post their
 * work, so it runs after layout has given the bar a width. Because posted work runs in order, a
 * setCurrent issued after initView finds the tabs already built. Tapping a tab only reports its
 * index to barChangedListener; the caller decides the selection and calls setCurrent.
 */
package com.velritec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class XBViewPagerTitleBar1 extends LinearLayout {
    /**
     * Indexed by tab position and read at the same index as mNames, so each array needs at least
     * as many entries as there are names; selected icons are used only by setCurrent.
     */
    private int[] mNormalDrawables;
    private int[] mSelectedDrawables;
    private List<String> mNames;
    private List<TextView> textViews;
    private Context mContext;
    public OnBarChangedListener barChangedListener;
    private int mCurrentPosition;
    private float predree = 0.0f;
    /**
     * Size in sp, read when initView's posted work runs; changing it afterwards does not restyle
     * tabs that already exist.
     */
    private int textSize = 14;
    int width;
    /**
     * Bar width divided by the tab count in integer pixels, zero until initView's posted work
     * runs; for example 1080 px over 4 names gives 270, and 1000 px over 3 gives 333, dropping 1
     * px.
     */
    int perWidth;

    public void setOnBarChangedListener(OnBarChangedListener barChangedListener) {
        this.barChangedListener = barChangedListener;
    }

    private WeakReference<Context> wr;

    public XBViewPagerTitleBar1(Context context, AttributeSet attrs) {
        super(context, attrs);
        wr = new WeakReference<>(context);
        mContext = wr.get();
        // In the layout editor preview the constructor returns before init, so the orientation is
        // not set there.
        if (isInEditMode()) {
            return;
        }
        init();
        initListener();
    }

    public XBViewPagerTitleBar1(Context context) {
        super(context);
        wr = new WeakReference<>(context);
        mContext = wr.get();
        init();
        initListener();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    private void initListener() {

    }

    public void initView() {
        // The list is replaced immediately, while the old tabs are removed only when the posted
        // work runs; until then setCurrent sees an empty list.
        textViews = new ArrayList<TextView>();

        // Posted so that getWidth returns the laid-out width instead of zero.
        post(new Runnable() {
            @Override
            public void run() {
                // A repeated initView replaces the tabs of the earlier one.
                removeAllViews();
                width = getWidth();
                // With no names the bar is left empty and perWidth keeps its previous value.
                if (mNames == null || mNames.size() == 0) {
                    return;
                }
                perWidth = width / mNames.size();
                for (int i = 0; i < mNames.size(); i++) {
                    final int position = i;
                    View view = LayoutInflater.from(mContext).inflate(
                            R.layout.xb_viewpager_titlebar_1, null);
                    // The width is applied in a later pass on the tab itself, after perWidth is
                    // known, with the height left as WRAP_CONTENT.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);
                            params.width = perWidth;
                            view.setLayoutParams(params);
                        }
                    });
                    // Inserting at the loop index keeps the tab order equal to the order of the
                    // names.
                    addView(view, position);
                    view.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // position is a per-iteration final copy, so each tab reports its own
                            // index.
                            barChangedListener.onChangedPos(position);
                        }
                    });
                    TextView title = (TextView) view
                            .findViewById(R.id.xb_viewpager_titlebar_1);
                    title.setText(mNames.get(position));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    // setCompoundDrawables draws using the drawable's current bounds, so the
                    // bounds are first set to the icon's intrinsic size.
                    Drawable drawable = getResources().getDrawable(mNormalDrawables[position]);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    title.setCompoundDrawables(null, drawable, null, null);
                    textViews.add(title);
                }
            }
        });
    }

    public void setTitleDrawables(int[] normalDrawables, int[] selectedDrawables) {
        mNormalDrawables = normalDrawables;
        mSelectedDrawables = selectedDrawables;
    }

    public void setTitleNames(List<String> names) {
        mNames = names;
    }

    public interface OnBarChangedListener {
        void onChangedPos(int pos);
    }

    /**
     * Repaints every tab, using the selected color and icon for pos and the normal ones for the
     * rest; a pos outside the tab range leaves all tabs in the normal style.
     */
    public void setCurrent(int pos) {
        mCurrentPosition = pos;
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < textViews.size(); i++) {
                    if (i == pos) {
                        textViews.get(i).setTextColor(getResources().getColor(R.color.mikl_titlebar_bg_2A9827));
                        Drawable drawable = getResources().getDrawable(mSelectedDrawables[i]);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        textViews.get(i).setCompoundDrawables(null, drawable, null, null);
                    } else {
                        textViews.get(i).setTextColor(getResources().getColor(R.color.bartext_nor));
                        Drawable drawable = getResources().getDrawable(mNormalDrawables[i]);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        textViews.get(i).setCompoundDrawables(null, drawable, null, null);
                    }
                }
            }
        });
    }

    /**
     * 获取下方跟随的游标的宽度
     */
    public int getCursorWidth() {
        // Returns zero until initView's posted work has measured the bar.
        return perWidth;
    }

    public void startAnimal(View view, int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 设置标题字体大小，默认为14，该设置使得字体大小的单位是sp
     */
    public void setTitleTextSize(int textSize) {
        // Only tabs built by a later initView use the new size.
        this.textSize = textSize;
    }
}
