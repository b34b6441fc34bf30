/*
 * Frame layout that keeps a normal layout pass from undoing vertical offsets applied to the header
 * container and the list view background. Both children are found by id. Until their positions
 * settle, layout runs untouched. After that, each pass records their tops, lays out, then shifts
 * them back.
 */
package com.velritec.utils.manuelpeinado.fadingactionbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.velritec.milk.R;

/**
 * Layout that keeps the offsets of the header container and the list view background across layout passes.
 */
public class RootLayout extends FrameLayout {
    private View mHeaderContainer;
    private View mListViewBackground;
    /**
     * Becomes true once the background sits right below the header, or once the header exists with
     * no background.
     */
    private boolean mInitialized = false;

    public RootLayout(Context context) {
        super(context);
    }

    public RootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The lookup repeats on each pass until the view exists, since it may be added after the
        // first layout.
        if (mHeaderContainer == null) {
            mHeaderContainer = findViewById(R.id.fab__header_container);
        }

        if (mListViewBackground == null) {
            mListViewBackground = findViewById(R.id.fab__listview_background);
        }

        if (mHeaderContainer == null) {
            // not added in the layout yet
            super.onLayout(changed, left, top, right, bottom);
        } else if (!mInitialized) {
            super.onLayout(changed, left, top, right, bottom);
            if (mListViewBackground == null || mListViewBackground.getTop() == mHeaderContainer.getHeight()) {
                mInitialized = true;
            }
        } else {
            int headerTopPrevious = mHeaderContainer.getTop();
            int listViewBackgroundTopPrevious = mListViewBackground != null ? mListViewBackground.getTop() : 0;

            super.onLayout(changed, left, top, right, bottom);

            // Reset the offset of the header container
            int headerTopCurrent = mHeaderContainer.getTop();
            if (headerTopCurrent != headerTopPrevious) {
                // Example: the header was at -120 and layout put it at 0, so it is shifted by -120
                // to stay at -120.
                mHeaderContainer.offsetTopAndBottom(headerTopPrevious - headerTopCurrent);
            }

            // Reset the offset of the listview background
            int listViewBackgroundTopCurrent = mListViewBackground != null ? mListViewBackground.getTop() : 0;
            // With no background both tops are 0, so this branch cannot run and the missing view
            // is never touched.
            if (listViewBackgroundTopCurrent != listViewBackgroundTopPrevious) {
                mListViewBackground.offsetTopAndBottom(listViewBackgroundTopPrevious - listViewBackgroundTopCurrent);
            }
        }
    }
}
