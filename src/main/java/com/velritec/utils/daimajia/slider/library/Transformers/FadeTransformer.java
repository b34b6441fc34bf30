/*
 * Alpha is one minus the offset's size within one page, e.g. 0.75 at offset 0.25 or -0.25, and 0.6
 * for pages farther away.
 */
package com.velritec.utils.daimajia.slider.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends BaseTransformer{

    @Override
    protected void onTransform(View view, float position) {
    	if(position < -1){
			ViewHelper.setAlpha(view,0.6f);
		}else if(position <= 1){
			ViewHelper.setAlpha(view, position <= 0 ? (position + 1) : (1-position));
		}else if(position == 0){
			ViewHelper.setAlpha(view, 1.0f);
		}else{
			ViewHelper.setAlpha(view,0.6f);
		}
    }

}
