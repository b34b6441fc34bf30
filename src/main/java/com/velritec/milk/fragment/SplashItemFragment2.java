/*
 * The same splash page as the first variant, except that onDestroy recycles the decoded bitmap and
 * requests garbage collection to free its pixel memory sooner. The page index chosen by
 * newInstance survives recreation through the saved-state bundle.
 */
package com.velritec.milk.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velritec.milk.R;
import com.velritec.utils.BitmapDrawableResUtil;

public class SplashItemFragment2 extends Fragment{
    private static final String KEY_CONTENT = "SplashItemFragment2:Position";
    protected static final int[] CONTENT = new int[] {R.drawable.index_page1,R.drawable.index_page2,R.drawable.index_page3};

    private Bitmap mBitmap;

    private int mPosition;

    public static SplashItemFragment2 newInstance(int position) {
        SplashItemFragment2 fragment = new SplashItemFragment2();
        fragment.mPosition = position;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the page index on recreation; without it the field would keep its default of 0.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mPosition = savedInstanceState.getInt(KEY_CONTENT);
        }

        View root =inflater.inflate(R.layout.fragment_splash, container, false);
        ImageView iv_image = (ImageView)root.findViewById(R.id.iv_image);
        // A new bitmap is decoded each time the view is created, and only the one from the latest
        // creation is held for recycling.
        mBitmap = BitmapDrawableResUtil.readBitmap(getActivity(), CONTENT[mPosition]);
        iv_image.setImageBitmap(mBitmap);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRecycled check prevents recycling the same bitmap twice, and nulling the field
        // drops the reference.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        // System.gc only asks the runtime to collect; when the collection happens is up to the
        // runtime.
        System.gc();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, mPosition);
    }
}
