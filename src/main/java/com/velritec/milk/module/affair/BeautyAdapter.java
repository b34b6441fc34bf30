/*
 * Adapter for an image list in which each row shows a title and a thumbnail. The thumbnail size is
 * scaled from the item's reported width and height to fit the screen, then halved. Thumbnails are
 * fetched through the shared ImageLoader with disk caching only. A per-row listener sets the
 * bitmap once it loads and uses the view's tag to drop results for a row that has since been
 * reused. Loaded bitmaps also go into LruHelper's memory cache, and failed loads fall back to a
 * placeholder bitmap read in the constructor.
 */
package com.velritec.milk.module.affair;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.utils.BitmapDrawableResUtil;
import com.velritec.utils.LruHelper;
import com.velritec.utils.WindowManagerUtil;
import com.velritec.view.ScaleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BeautyAdapter extends BaseAdapter {
	ImageLoadingListener animateFirstListener;
	DisplayImageOptions options;
	private WeakReference<Context> wr = null;
	private List<BeautyInfo> mDatas;
	private Context mContext;
	private LayoutInflater mInflater;
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Static so the static listener class can reach it; each new adapter replaces it with a
	 * freshly read copy of the fallback image.
	 */
	static Bitmap currentaffair_newsimage;
	WindowManagerUtil managerUtil;
	int cacheSize;

	public BeautyAdapter(Context context, WindowManagerUtil windowmanagerUtil) {
		wr = new WeakReference<Context>(context);
		mContext = wr.get();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDatas = new ArrayList<BeautyInfo>();
		this.managerUtil = windowmanagerUtil;
		// The loader's own memory cache is off; in-memory reuse instead goes through LruHelper in
		// the listener, while downloaded images are cached on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nothing)
				.showImageForEmptyUri(R.drawable.currentaffair_newsimage)
				.showImageOnFail(R.drawable.currentaffair_newsimage)
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.resetViewBeforeLoading(true).build();
		currentaffair_newsimage = BitmapDrawableResUtil.readBitmap(mContext,
				R.drawable.currentaffair_newsimage);
	}

	/**
	 * Copies the given items into the adapter's own list rather than keeping the caller's list,
	 * then redraws.
	 */
	public void reFreshData(List<BeautyInfo> imageInfos) {
		this.mDatas.clear();
		this.mDatas.addAll(imageInfos);
		notifyDataSetChanged();
	}

	/**
	 * Each instance is bound to one ImageView for one load and changes that view only when the
	 * loader reports back.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		private ImageView imageView;
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		public AnimateFirstDisplayListener(ImageView imageView) {
			super();
			this.imageView = imageView;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Caching happens before the tag check, so a bitmap is kept even when its row has
			// moved on to another item.
			LruHelper.addBitmapToMemoryCache(imageUri, loadedImage);
			// The tag holds the URL the row currently wants; a different tag means the view was
			// reused for another item and this result is stale.
			if (!imageUri.equals(imageView.getTag())) {
				return;
			}
			if (loadedImage != null) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageBitmap(null);
				imageView.setImageBitmap(loadedImage);
			}

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// Same stale check as on success: a failed load for a reused row must not replace the
			// new item's image with the placeholder.
			if (!imageUri.equals(imageView.getTag())) {
				return;
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(null);
			imageView.setImageBitmap(currentaffair_newsimage);
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.imageinformation_item,
					null);
			holder.iv_pic = (ScaleImageView) convertView
					.findViewById(R.id.iv_pic);
			holder.tv_pic = (TextView) convertView.findViewById(R.id.tv_pic);
			holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_pic.setText(mDatas.get(position).getTitle());
		// Clearing the bitmap and setting the tag first keeps a reused row from showing the
		// previous item's image while the new one loads.
		holder.iv_pic.setImageBitmap(null);
		holder.iv_pic.setTag(mDatas.get(position).getSmallimg());
		holder.iv_pic.setScaleType(ImageView.ScaleType.FIT_XY);
		// Rows with a null or empty thumbnail URL get no request and keep an empty image.
		if (mDatas.get(position).getSmallimg() != null
				&& !mDatas.get(position).getSmallimg().equals("")) {
			int width = mDatas.get(position).getWidth();
			int height = mDatas.get(position).getHeight();
			LogUtils.i("(old)width=" + width + ",height =" + height);
			// An image wider than the screen is scaled down to the screen width with its ratio
			// kept, then both sides are halved. For example, 1440x960 on a 1080-wide screen
			// becomes 1080x720, then 540x360; integer division drops any fractions.
			if (width > managerUtil.getScreenWidth()) {
				// 按屏幕宽度等比缩放
				height = managerUtil.getScreenWidth() * height / width;
				width = managerUtil.getScreenWidth();
			}
			width = width / 2;
			height = height / 2;
			LogUtils.i("(new)width=" + width + ",height =" + height);
			holder.iv_pic.setImageWidth(width);
			holder.iv_pic.setImageHeight(height);
			holder.iv_pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			ImageSize targetImageSize = new ImageSize(width, height);
			// loadImage decodes toward the computed size and hands the bitmap to the listener
			// instead of binding the view directly.
			ImageLoader.getInstance().loadImage(mDatas.get(position).getSmallimg(),
					targetImageSize, options,
					new AnimateFirstDisplayListener(holder.iv_pic));
		}

		return convertView;
	}



	/**
	 * Keeps a row's child views in the convertView tag, so reused rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		ScaleImageView iv_pic;
		TextView tv_pic;
		TextView tv_share;
		// 评论
		TextView tv_comment;
	}
}
