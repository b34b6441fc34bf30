/*
 * Reuses the health community grid adapter unchanged under this package; all behaviour comes from
 * the superclass.
 */
package com.velritec.milk.module.personcenter;

import android.content.Context;

/**
 * Square thumbnails for a grid of image URLs (the health community's grid).
 */
public class ImageGridViewAdapter extends com.velritec.milk.module.healthcommunity.ImageGridViewAdapter {

	public ImageGridViewAdapter(Context context) {
		super(context);
	}
}
