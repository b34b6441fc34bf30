/*
 * Pages right of center are shifted left by offset times width, e.g. half a width at offset 0.5;
 * pages left of center keep zero translation.
 */
package com.velritec.utils.daimajia.slider.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer{

    @Override
    protected void onTransform(View view, float position) {
        ViewHelper.setTranslationX(view, position < 0 ? 0f : -view.getWidth() * position);
    }
}
