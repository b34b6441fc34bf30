/*
 * Wraps Picasso in a fluent singleton: with(context) sets the Picasso instance, a load call starts
 * a request, resize, centerCrop, placeholder, error and transform adjust it, and into runs it. The
 * Picasso instance and the current request live in static fields shared by every caller, so each
 * chain must call getInstance, with and load, in that order, before the other calls.
 */
package com.velritec.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.velritec.milk.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class PicassoManager {
	static Picasso picasso;
	static RequestCreator requestCreator;
	static PicassoManager picassoManager;
	private WeakReference<Context> wr;
	boolean empty;

	/**
	 * Creates the single instance on first use; each builder method returns this static instance,
	 * so chains must start here.
	 */
	public static PicassoManager getInstance() {
		if (picassoManager == null) {
			picassoManager = new PicassoManager();
			return picassoManager;
		}
		return picassoManager;
	}

	public PicassoManager with(Context context) {
		wr = new WeakReference<Context>(context);
		picasso = Picasso.with(context);
		return picassoManager;
	}

	public PicassoManager load(String path) {
		// When StringUtils.isEmpty accepts the path, the request loads R.drawable.userimage
		// instead and empty is set.
		if (StringUtils.isEmpty(path)) {
			empty = true;
			requestCreator = picasso.load(R.drawable.userimage);
		}else {
			requestCreator = picasso.load(path);
		}
		
		return picassoManager;
	}

	public PicassoManager load(int resId) {
		requestCreator = picasso.load(resId);
		return picassoManager;
	}

	public PicassoManager load(File file) {
		requestCreator = picasso.load(file);
		return picassoManager;
	}

	public PicassoManager resize(int targetWidth, int targetHeight) {
		requestCreator.resize(targetWidth, targetHeight);
		return picassoManager;
	}

	public PicassoManager centerCrop() {
		requestCreator.centerCrop();
		return picassoManager;
	}

	public PicassoManager placeholder(int resId) {
		if (empty) {
			picasso.load(resId);
		}
		requestCreator.placeholder(resId);
		return picassoManager;
	}

	public PicassoManager error(int resId) {
		if (empty) {
			picasso.load(resId);
		}
		requestCreator.error(resId);
		return picassoManager;
	}

	public PicassoManager into(ImageView imageView, Callback callback) {
		// Starts the load into imageView; the callback reports success or error.
		requestCreator.into(imageView, callback);
		return picassoManager;
	}

	public PicassoManager into(ImageView imageView) {
		requestCreator.into(imageView);
		return picassoManager;
	}

	public PicassoManager transform(Transformation transformation) {
		requestCreator.transform(transformation);
		return picassoManager;
	}

}
