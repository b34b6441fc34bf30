/*
 * One page of the splash pager. newInstance records which of three drawables to show, and
 * onCreateView decodes that drawable into the fragment_splash image view. The index is written to
 * the instance-state bundle and read back from it, so a recreated fragment shows the same page.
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

public class SplashItemFragment1 extends Fragment{
    private static final String KEY_CONTENT = "SplashItemFragment2:Position";
    /**
     * Valid positions are 0 to 2; any other value throws ArrayIndexOutOfBoundsException when the
     * view is created.
     */
    protected static final int[] CONTENT = new int[] {R.drawable.index_page1,R.drawable.index_page2,R.drawable.index_page3};

    private Bitmap mBitmap;

    int mPosition;

    /**
     * The position is kept in a plain field, not in arguments, so after recreation it comes only
     * from the saved-state bundle read in onCreateView.
     */
    public static SplashItemFragment1 newInstance(int position) {
        SplashItemFragment1 fragment = new SplashItemFragment1();
        fragment.mPosition = position;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a saved value, the position set by newInstance is used, or 0 for an instance
        // created any other way.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mPosition = savedInstanceState.getInt(KEY_CONTENT);
        }

        View root =inflater.inflate(R.layout.fragment_splash, container, false);
        ImageView iv_image = (ImageView)root.findViewById(R.id.iv_image);

        mBitmap = BitmapDrawableResUtil.readBitmap(getActivity(), CONTENT[mPosition]);
        iv_image.setImageBitmap(mBitmap);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, mPosition);
    }
}
