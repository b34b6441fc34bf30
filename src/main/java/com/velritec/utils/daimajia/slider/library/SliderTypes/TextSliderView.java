/*
 * Builds a new FrameLayout on every getView call. The image fills the frame, the description
 * TextView lies over its bottom edge, and the whole frame is the click target.
 */
package com.velritec.utils.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritec.milk.R;

/**
 * A slide that shows its image with the description along the bottom (view id description_layout).
 */
public class TextSliderView extends BaseSliderView {

	public TextSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		FrameLayout v = new FrameLayout(mContext);
		ImageView target = new ImageView(mContext);
		v.addView(target, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		TextView description = new TextView(mContext);
		// This id lets other code reach the caption with findViewById on the slide's view.
		description.setId(R.id.description_layout);
		description.setText(getDescription());
		v.addView(description, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		bindEventAndShow(v, target);
		return v;
	}
}
