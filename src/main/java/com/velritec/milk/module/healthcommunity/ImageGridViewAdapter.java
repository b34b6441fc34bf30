/*
 * Shows one thumbnail per image URL in a grid, forcing every cell to the same width and height.
 */
package com.velritec.milk.module.healthcommunity;

import android.content.Context;
import android.view.View;

import com.velritec.milk.R;
import com.velritec.view.ListDataAdapter;
import com.velritec.view.ScaleImageView;

/**
 * Square thumbnails for a grid of image URLs.
 */
public class ImageGridViewAdapter extends ListDataAdapter<String> {

	public ImageGridViewAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.item_image_grid;
	}

	@Override
	protected View bindView(String url, int position, View row) {
		ScaleImageView image = (ScaleImageView) row.findViewById(R.id.iv_img);
		// Both sides are set to 1 on every bind, before the image is loaded, which gives the
		// square shape the class comment describes.
		image.setImageWidth(1);
		image.setImageHeight(1);
		// Loading goes through ListDataAdapter's setImage, given the row, the view id and the URL.
		setImage(row, R.id.iv_img, url);
		return row;
	}
}
