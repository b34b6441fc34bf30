/*
 * Builds the same kind of equal-width tab bar as XBViewPagerTitleBar1, with a name and top icon
 * per tab, and adds a single cursor image. The cursor belongs to the first tab, and moveCursor
 * slides it sideways with a translate animation. setCurrent recolors the tabs, swaps their icons
 * and fades in the selected tab's text. initView and setCurrent post their work so it runs after
 * layout, and moveCursor does nothing until initView's work has stored the cursor. moveCursor
 * keeps the last end position in mCurrent and predree, so each animation starts where the previous
 * one ended.
 */
package com.velritec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class XBViewPagerTitleBar2 extends LinearLayout {
    private int[] mNormalDrawables;
    private int[] mSelectedDrawables;
    private List<String> mNames;
    private List<TextView> textViews;
    private Context mContext;
    public OnBarChangedListener barChangedListener;
    /**
     * Pixel position of the last tab passed to moveCursor (position times perwidth), not a tab
     * index.
     */
    int mCurrent;
    /**
     * Offset fraction from the last moveCursor call; together with mCurrent it gives the start x
     * of the next animation.
     */
    private float predree = 0.0f;
    private int textSize = 14;
    int width;
    int perWidth;
    private ImageView mCursor;
    /**
     * Holds at most one element, the first tab's cursor image.
     */
    private List<ImageView> cursors;

    public void setOnBarChangedListener(OnBarChangedListener barChangedListener) {
        this.barChangedListener = barChangedListener;
    }

    private WeakReference<Context> wr;

    public XBViewPagerTitleBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        wr = new WeakReference<>(context);
        mContext = wr.get();
        if (isInEditMode()) {
            return;
        }
        init();
        initListener();
    }

    public XBViewPagerTitleBar2(Context context) {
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
        textViews = new ArrayList<TextView>();
        // Both lists are replaced at once, but the cursor is added only by the posted work, so
        // moveCursor returns early until that has run.
        cursors = new ArrayList<>();
        post(new Runnable() {
            @Override
            public void run() {
                // A repeated initView replaces the tabs of the earlier one.
                removeAllViews();
                width = getWidth();
                if (mNames == null || mNames.size() == 0) {
                    return;
                }
                perWidth = width / mNames.size();
                for (int i = 0; i < mNames.size(); i++) {
                    final int position = i;
                    View view = LayoutInflater.from(mContext).inflate(
                            R.layout.xb_viewpager_titlebar_2, null);
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);
                            params.width = perWidth;
                            view.setLayoutParams(params);
                        }
                    });
                    addView(view, position);
                    view.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            barChangedListener.onChangedPos(position);
                        }
                    });
                    TextView title = (TextView) view
                            .findViewById(R.id.xb_viewpager_titlebar_1);
                    title.setText(mNames.get(position));
                    Drawable drawable = getResources().getDrawable(mNormalDrawables[position]);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    title.setCompoundDrawables(null, drawable, null, null);
                    textViews.add(title);
                    ImageView iv_cursor = (ImageView) view.findViewById(R.id.iv_cursor);
                    // Only the first tab's cursor is kept and shown; moveCursor translates it
                    // across the bar, so this one image serves every tab.
                    if (i == 0) {
                        cursors.add(iv_cursor);
                        iv_cursor.setVisibility(VISIBLE);
                    } else {
                        iv_cursor.setVisibility(GONE);
                    }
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
     * Each call restarts the 200 ms fade-in on the selected tab's text, even when pos is already
     * selected; a pos outside the range leaves every tab in the normal style.
     */
    public void setCurrent(int pos) {
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < textViews.size(); i++) {
                    if (i == pos) {
                        textViews.get(i).setTextColor(getResources().getColor(R.color.bt_green));
                        AlphaAnimation animation = new AlphaAnimation(0, 1);
                        animation.setDuration(200);
                        // Fill-after keeps the text at full opacity once the fade ends.
                        animation.setFillAfter(true);
                        textViews.get(i).startAnimation(animation);
                        Drawable drawable = getResources().getDrawable(mSelectedDrawables[i]);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        textViews.get(i).setCompoundDrawables(null, drawable, null, null);
                    } else {
                        textViews.get(i).setTextColor(getResources().getColor(R.color.whites));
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


    /**
     * perwidth is supplied by the caller, for example the value of getCursorWidth, and offset is a
     * fraction of one tab width.
     */
    public void moveCursor(int perwidth, int position, float offset, int offsetpi) {
        if (cursors == null || cursors.size() == 0) {
            return;
        }
        mCursor = cursors.get(0);
        // Example: with perwidth 270, position 1 and offset 0.5 on the first call, the cursor
        // moves from 0 to 405; the next call with position 1 and offset 0.6 starts at 270 + 0.5 ×
        // 270 = 405 and ends at 432.
        TranslateAnimation ta = new TranslateAnimation(mCurrent + predree * perwidth, position * perwidth + offset * perwidth, 0, 0);
        ta.setDuration(200);
        // The animation does not change the cursor's layout position, so fill-after is what holds
        // it at the end x until the next animation starts from the stored values.
        ta.setFillAfter(true);
        mCursor.startAnimation(ta);
        predree = offset;
        // Both stored values describe the end point just animated to, which the next call uses as
        // its start.
        mCurrent = position * perwidth;
    }

    /**
     * 保存标题字体大小，默认为14
     */
    public void setTitleTextSize(int textSize) {
        this.textSize = textSize;
    }
}
