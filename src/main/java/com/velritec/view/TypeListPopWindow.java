/*
 * Shows a popup list of six text rows. Tapping a row highlights it and reports its index, 0 to 5,
 * to the item listener. The constructor inflates the layout, finds the six rows, wraps them in a
 * content-sized PopupWindow and wires one click handler per row. Clicks go through
 * setCurrPosition, which repaints all rows and then notifies the listener. The current selection
 * exists only as row colors; no index is stored. PopShow attaches any stored dismiss listener just
 * before showing, so setOnDismissListener must be called before PopShow to take effect.
 */
package com.velritec.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.velritec.milk.R;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class TypeListPopWindow {
    private TextView tv_type1;
    private TextView tv_type2;
    private TextView tv_type3;
    private TextView tv_type4;
    private TextView tv_type5;
    private TextView tv_type6;

    private PopupWindow pop;
    /**
     * Receives the tapped row's index; while null, taps only recolor the rows.
     */
    public onItemClickListener itemClickListener;
    public Context mContext;
    public View view;
    public Timer searchTimer = null;
    /**
     * Held here and passed to the popup only inside PopShow, so a listener set while the popup is
     * showing reaches it only on the next PopShow.
     */
    private OnDismissListener onDismissListener;
    private WeakReference<Context> wr;

    public void setOnItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The rows must be looked up before initListener runs, because initListener attaches handlers
     * to them.
     */
    public TypeListPopWindow(Context context) {
        wr = new WeakReference<>(context);
        mContext = wr.get();
        view = LayoutInflater.from(mContext).inflate(R.layout.typelist_view, null);
        tv_type1 = (TextView) view.findViewById(R.id.tv_type1);
        tv_type2 = (TextView) view.findViewById(R.id.tv_type2);
        tv_type3 = (TextView) view.findViewById(R.id.tv_type3);
        tv_type4 = (TextView) view.findViewById(R.id.tv_type4);
        tv_type5 = (TextView) view.findViewById(R.id.tv_type5);
        tv_type6 = (TextView) view.findViewById(R.id.tv_type6);

        // WRAP_CONTENT for both sides sizes the popup to the inflated layout rather than to the
        // screen.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        // Outside-touch dismissal is paired with a background drawable, since on older platform
        // versions a PopupWindow without a background ignores outside touches.
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Focusable lets the popup take key input, so the back key dismisses it.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        initListener();
    }

    /**
     * Only the first row's label is replaced; rows two to six keep the text from the layout.
     */
    public void initViews(String title1){
        tv_type1.setText(title1);
    }

    /**
     * Each row maps to a fixed index in layout order, tv_type1 to 0 through tv_type6 to 5.
     */
    private void initListener() {
        tv_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrPosition(0);
            }
        });
        tv_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrPosition(1);
            }
        });
        tv_type3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrPosition(2);
            }
        });
        tv_type4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrPosition(3);
            }
        });
        tv_type5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrPosition(4);
            }
        });
        tv_type6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrPosition(5);
            }
        });
    }


    public boolean IsShow() {
        return pop.isShowing();
    }

    /**
     * targetView only provides the window to attach to; the popup is placed by gravity and
     * offsets, not next to the view.
     */
    public void PopShow(View targetView, int TopMargin) {
        if (onDismissListener != null)
            pop.setOnDismissListener(onDismissListener);
        pop.setAnimationStyle(R.style.PopupAnimation);
        // The y offset is in pixels from the top of the window, so a TopMargin of 120 puts the
        // popup's top edge 120 px down.
        pop.showAtLocation(targetView, Gravity.TOP, 0, TopMargin);
    }

    /**
     * 关闭窗口
     */
    public void PopClose() {
        // Guarded so that closing an already closed popup does nothing.
        if (pop.isShowing())
            pop.dismiss();
    }

    /**
     * Only dismisses; the popup and its views are kept, so PopShow can show it again.
     */
    public void PopDestroy() {
        PopClose();
    }

    /**
     * 设置当前选中项
     */
    private void setCurrPosition(int currposition) {
        // Every row is reset first so that only the tapped row stays highlighted; an index outside
        // 0 to 5 would leave all rows plain but still be passed to the listener.
        tv_type1.setTextColor(Color.WHITE);
        tv_type2.setTextColor(Color.WHITE);
        tv_type3.setTextColor(Color.WHITE);
        tv_type4.setTextColor(Color.WHITE);
        tv_type5.setTextColor(Color.WHITE);
        tv_type6.setTextColor(Color.WHITE);

        tv_type1.setBackgroundColor(Color.TRANSPARENT);
        tv_type2.setBackgroundColor(Color.TRANSPARENT);
        tv_type3.setBackgroundColor(Color.TRANSPARENT);
        tv_type4.setBackgroundColor(Color.TRANSPARENT);
        tv_type5.setBackgroundColor(Color.TRANSPARENT);
        tv_type6.setBackgroundColor(Color.TRANSPARENT);
        // Example: tapping the third row calls setCurrPosition(2), so only tv_type3 gets the
        // highlight colors and the listener receives 2.
        if (currposition == 0) {
            tv_type1.setTextColor(mContext.getResources().getColor(R.color.mikl_titlebar_bg_2A9827));
            tv_type1.setBackgroundColor(mContext.getResources().getColor(R.color.white_alpha_66));
        }
        if (currposition == 1) {
            tv_type2.setTextColor(mContext.getResources().getColor(R.color.mikl_titlebar_bg_2A9827));
            tv_type2.setBackgroundColor(mContext.getResources().getColor(R.color.white_alpha_66));
        }
        if (currposition == 2) {
            tv_type3.setTextColor(mContext.getResources().getColor(R.color.mikl_titlebar_bg_2A9827));
            tv_type3.setBackgroundColor(mContext.getResources().getColor(R.color.white_alpha_66));
        }
        if (currposition == 3) {
            tv_type4.setTextColor(mContext.getResources().getColor(R.color.mikl_titlebar_bg_2A9827));
            tv_type4.setBackgroundColor(mContext.getResources().getColor(R.color.white_alpha_66));
        }
        if (currposition == 4) {
            tv_type5.setTextColor(mContext.getResources().getColor(R.color.mikl_titlebar_bg_2A9827));
            tv_type5.setBackgroundColor(mContext.getResources().getColor(R.color.white_alpha_66));
        }
        if (currposition == 5) {
            tv_type6.setTextColor(mContext.getResources().getColor(R.color.mikl_titlebar_bg_2A9827));
            tv_type6.setBackgroundColor(mContext.getResources().getColor(R.color.white_alpha_66));
        }
        // The listener runs after the recolor, and the popup stays open; closing it on selection
        // is left to the caller.
        if (null != itemClickListener) {
            itemClickListener.onitemClickListener(currposition);
        }
    }

    public interface onItemClickListener {
        public void onitemClickListener(int currposition);
    }

    public OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
