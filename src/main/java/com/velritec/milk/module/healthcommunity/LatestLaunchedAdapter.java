/*
 * Binds new-product items to an icon and title row, loading each picture through a BitmapHelp
 * passed in by the caller, and can drop those pictures from its memory cache.
 */
package com.velritec.milk.module.healthcommunity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.velritec.milk.R;
import com.velritec.utils.BitmapHelp;
import com.velritec.view.ListDataAdapter;

/**
 * New-product rows: the picture (through BitmapHelp) and the title.
 */
public class LatestLaunchedAdapter extends ListDataAdapter<LatesLaunchedInfo> {
	/**
	 * Comes from the caller and is never created here, so the same helper and cache can be shared
	 * with other users.
	 */
	private final BitmapHelp mBitmapHelp;

	public LatestLaunchedAdapter(Activity activity, BitmapHelp bitmapHelp) {
		super(activity);
		mBitmapHelp = bitmapHelp;
	}

	@Override
	protected int getLayout() {
		return R.layout.item_icon_texts;
	}

	@Override
	protected View bindView(LatesLaunchedInfo item, int position, View row) {
		// The picture is loaded through the helper rather than setImage, so it lands in the cache
		// that clearMemoryCahce later clears.
		mBitmapHelp.loadImage((ImageView) row.findViewById(R.id.iv_img), item.getUrl(), 0);
		setText(row, R.id.tv_title, item.getTitle());
		return row;
	}

	/** Drops the rows' pictures from BitmapHelp's memory cache. */
	public void clearMemoryCahce() {
		// Walks only the current mDatas, so pictures of rows already removed from the list stay
		// cached, and an empty list clears nothing.
		for (LatesLaunchedInfo item : mDatas) {
			mBitmapHelp.getBitmapUtils().clearMemoryCache(item.getUrl());
		}
	}
}
