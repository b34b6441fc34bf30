/*
 * Holds one slide's data behind chained setters that return this. Subclasses build a fresh view in
 * getView and call bindEventAndShow to attach the click handler and start the image load.
 */
package com.velritec.utils.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One slide: an image URL, a description and a bundle for the caller's own values.
 */
public abstract class BaseSliderView {
	public enum ScaleType {
		Fit
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected final Context mContext;
	/**
	 * Created with the slide and never replaced, so values put in through getBundle stay with this
	 * slide.
	 */
	private final Bundle mBundle = new Bundle();
	private String mUrl;
	private String mDescription;
	private ScaleType mScaleType = ScaleType.Fit;
	private OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView description(String description) {
		mDescription = description;
		return this;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		mScaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
		mOnSliderClickListener = l;
		return this;
	}

	public String getDescription() {
		return mDescription;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	/** A new view for this slide. */
	public abstract View getView();

	/** Wires the click listener and loads the image into target. */
	protected void bindEventAndShow(View v, ImageView target) {
		// The listener is read at click time, so a listener set after the view is built still
		// takes effect.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		if (mScaleType == ScaleType.Fit) {
			// FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
			target.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// Universal Image Loader loads the image asynchronously and must have been initialised
		// before this call.
		ImageLoader.getInstance().displayImage(mUrl, target);
	}
}
