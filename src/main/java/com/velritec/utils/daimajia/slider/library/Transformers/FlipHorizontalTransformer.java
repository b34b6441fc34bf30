/*
 * Rotates each page about its vertical center axis by 180 degrees per page of offset, and hides it
 * once the angle passes 90 degrees, e.g. past offset 0.5.
 */
package com.velritec.utils.daimajia.slider.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FlipHorizontalTransformer extends BaseTransformer{

    @Override
    protected void onTransform(View view, float position) {
    	float rotate = 180 * position;
    	ViewHelper.setAlpha(view, (rotate > 90f || rotate < -90f) ? 0 : 1);
        ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
        ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
        ViewHelper.setRotationY(view, rotate);
    }

}
