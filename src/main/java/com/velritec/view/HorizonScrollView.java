/*
 * Horizontal scroller that builds one LinearLayout row of items and adds it as its only child,
 * then pages between items by smooth-scrolling to each item's recorded left edge. The row holds
 * either inflated item layouts filled with texts and image URIs (setAdapter) or bare
 * ScaleImageViews, one per URL (setTitlesAndUrls). receiveChildInfo refreshes the item count and
 * the left-edge list on every measure pass, and the paging methods index into that list through
 * currentPage. Images load through BitmapHelp; each loaded bitmap is shown and stored in an
 * LruCache keyed by URI, which clearMemoryCahce later recycles. Size setters must run before a row
 * is built, and the click listener must be set after it.
 */
package com.velritec.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.velritec.milk.R;
import com.velritec.utils.BitmapHelp;
import com.velritec.utils.ListUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HorizonScrollView extends HorizontalScrollView {

	/**
	 * Number of items in the row, taken from receiveChildInfo; the upper bound for next-page and
	 * gotoPage.
	 */
	private int subChildCount = 0;
	private ViewGroup firstChild = null;
	private int downX = 0;
	/**
	 * Index into pointList of the item last scrolled to.
	 */
	private int currentPage = 0;
	/**
	 * Left x of each item in the row, in child order, so pointList.get(i) is the scroll target for
	 * item i.
	 */
	private ArrayList<Integer> pointList = new ArrayList<Integer>();
	/**
	 * Zero width or height here means the builders fall back to 350x600 items.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;
	/**
	 * Zero here means the row gets WRAP_CONTENT width and a height of 350.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	private static final String TAG=HorizonScrollView.class.getSimpleName();

	private OnItemClickListener  onItemClickListener ;
	private View view;

	/**
	 * Keyed by image URI; entry sizes are in KB to match the budget set in init.
	 */
	private LruCache<String, Bitmap> mMemoryCache;

	List<String> titles;
	List<String> urls;
	private Context context;
	LayoutInflater inflater;

	WeakReference<Context> wr;

	public interface OnItemClickListener {
		public void onItemClick(View view, int position) ;
	}	

	//横向滑动的子项点击监听
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/**
	 * Attaches a handler to each child the row has right now, reporting that child's index, so it
	 * must be called after setAdapter or setTitlesAndUrls; getChildAt(0) has to return the row
	 * here.
	 */
	public void setOnItemClickListener( OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;

		firstChild =   (ViewGroup)this.getChildAt(0);

		for(int i=0; i< firstChild.getChildCount(); i++)
		{
			// Copied to a final local per iteration so each handler reports its own index rather
			// than the loop's last value.
			final int position = i;
			firstChild.getChildAt(i).setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					onItemClickListener.onItemClick(v, position);
				}
			});
		}

	}


	public HorizonScrollView(Context context,AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}


	public HorizonScrollView(Context context, AttributeSet attrs)
	{
		super(context,attrs );
		init(context);
	}


	public HorizonScrollView(Context context) {
		super(context);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context)
	{
		this.wr =  new WeakReference<Context>(context);
		// 获取应用程序最大可用内存
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Budget is an eighth of the heap limit in KB; e.g. a 64 MB limit gives 65536 KB and a
		// cache of 8192 KB.
		final int cacheSize = maxMemory / 8;
		// Weighs each entry in KB so it matches the budget; e.g. a 1000x500 ARGB_8888 bitmap has
		// 4000 row bytes, so 4000*500/1024 = 1953.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// 重写此方法来衡量每张图片的大小，默认返回图片数量。
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
		this.context = wr.get();
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setHorizontalScrollBarEnabled(false);
	}


	/**
	 * Re-reading child positions on every measure pass keeps the paging targets in step with the
	 * row built by the adapter methods.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		receiveChildInfo();

	}

	/**
	 * 获取子元素的个数，以及每个子元素的左边点
	 */
	public void receiveChildInfo() 
	{
		// The row is the scroller's single child; with none yet, the count and list keep their
		// previous values.
		firstChild = (ViewGroup) this.getChildAt(0);
		if(firstChild == null)
			return;
		this.subChildCount = firstChild.getChildCount();
		pointList.clear();

		for (int i=0; i<this.subChildCount; i++)
		{
			pointList.add(firstChild.getChildAt(i).getLeft());	
		}

		return;
	}


	/**
	 * Pulls an index below 0 back to 0 and an index equal to the item count back to the last item,
	 * then scrolls to that item's left edge.
	 */
	private void smoothScrollToCurrent()
	{
		if (this.currentPage < 0)		 
		{
			currentPage = 0;			
		}
		else if (currentPage == pointList.size())
		{
			currentPage = pointList.size() - 1;			
		}

		this.smoothScrollTo(this.pointList.get(currentPage), 0);

		return;
	}

	/**
	 * Steps forward, but past the last item it pins currentPage to the last index without
	 * scrolling; e.g. with 3 items, page 2 becomes 3, fails the check and is set back to 2.
	 */
	private void smoothScrollToNextPage()
	{
		this.currentPage++ ;

		if (this.currentPage < this.subChildCount)
		{
			this.smoothScrollTo(this.pointList.get( this.currentPage), 0);         			
		}		
		else 
		{
			this.currentPage = this.subChildCount - 1;
		}		

		return;
	}


	/**
	 * Steps back; below the first item it resets to 0 and still scrolls there, so the view settles
	 * on the first item.
	 */
	private void smoothScrollToPrePage()
	{
		this.currentPage-- ;

		// 越过第一页时停在第一页
		if (this.currentPage >= 0)
		{
			this.smoothScrollTo(this.pointList.get(this.currentPage), 0);         			
		}
		else
		{
			this.currentPage = 0;
			this.smoothScrollTo(this.pointList.get(this.currentPage), 0);
		}					

		return;
	}	

	public void nextPage()  //  调用smoothScrollToNextPage()
	{
		this.smoothScrollToNextPage();
	}	

	public void prePage()
	{
		this.smoothScrollToPrePage();
	}


	/**
	 * Accepts only indices strictly between the first and last item; e.g. with 5 items, 1 to 3
	 * scroll and return true, while 0 and 4 return false and leave currentPage unchanged.
	 */
	public boolean gotoPage(int index)
	{
		boolean ret = false;

		if( index > 0 && index < this.subChildCount - 1)
		{
			this.smoothScrollTo(this.pointList.get(index), 0);
			this.currentPage = index;

			ret = true;
		}

		return ret;
	}


	public void setImageLayoutParams(int width, int height)
	{
		this.imageWidth = width;
		this.imageHeight = height;
	}


	/**
	 * Overload that only stores the row size used by later setAdapter or setTitlesAndUrls calls;
	 * it does not touch this view's own layout params.
	 */
	public void setLayoutParams(int width, int height)
	{
		this.mWidth = width;
		this.mHeight = height;

	}

	// 设置滚动视图里的文本和图片渲染，item布局，文本控件id，图片控件id。
	public void setAdapter(int resource, int count,final List<String[]> texts, int[] to, final List<String[]> uris, int[] to2 )
	{
		int length = to.length;
		LinearLayout contain = new LinearLayout(context);

		if(this.mWidth != 0 && this.mHeight != 0)
			contain.setLayoutParams(new LinearLayout.LayoutParams(this.mWidth, this.mHeight));
		else
			contain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 350));

		contain.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams params;
		if(this.imageWidth != 0 && this.imageHeight != 0)
			params = new LinearLayout.LayoutParams(this.imageWidth ,this.imageHeight);
		else
			params = new LinearLayout.LayoutParams(350 ,600);
		
		for ( int i = 0; i < count; i++)
		{
			if(i==0)
				params.setMargins(0, 5, 5, 5);
			else
				params.setMargins(5, 5, 5, 5);
			
			View view_items = LayoutInflater.from(context).inflate(resource, null);

			for(int j=0; j<length; j++)
			{
				TextView tx = (TextView) view_items.findViewById(to[j]);
				tx.setText(texts.get(i)[j]);
			}

			int length2 = to2.length;
			for(int j=0; j<length2; j++)
			{

				ScaleImageView im = (ScaleImageView) view_items.findViewById(to2[j]);
				if(this.imageWidth != 0 && this.imageHeight != 0)
				{
					im.setImageWidth(this.imageWidth);
					im.setImageHeight(this.imageHeight);
				}
				final String uri = uris.get(i)[j];
				// On success the bitmap is shown and cached under the requested uri, not
				// loadedUri; a failed load leaves the view as it is.
				BitmapHelp.getInstance(context.getApplicationContext()).loadImage(im, uri, new BitmapSize(0,0),new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadFailed(ImageView container, String uri,
							Drawable drawable) {
					}

					@Override
					public void onLoadCompleted(ImageView container, String loadedUri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						container.setImageBitmap(bitmap);
						addBitmapToMemoryCache(uri, bitmap);
					}

				},R.drawable.currentaffair_newsimage3);
			}

			contain.addView(view_items, i, params);
		}

		// Runs before the row is added, so it sees no row or an earlier one; the next measure pass
		// records this row's positions.
		receiveChildInfo();
		// HorizontalScrollView accepts one direct child, so only one setAdapter or
		// setTitlesAndUrls call can add a row per instance.
		this.addView(contain);
	}

	/**
	 * Keeps imgUrls as urls, the list clearMemoryCahce walks later, and builds one ScaleImageView
	 * per URL.
	 */
	public void setTitlesAndUrls(List<String> imgSubTitles,
			List<String> imgUrls) {
		this.titles = imgSubTitles;
		this.urls = imgUrls;
		
		LinearLayout contain = new LinearLayout(context);

		if(this.mWidth != 0 && this.mHeight != 0)
			contain.setLayoutParams(new LinearLayout.LayoutParams(this.mWidth, this.mHeight));
		else
			contain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 350));

		contain.setGravity(Gravity.CENTER_VERTICAL);
		
		LinearLayout.LayoutParams params;
		if(this.imageWidth != 0 && this.imageHeight != 0)
			params = new LinearLayout.LayoutParams(this.imageWidth ,this.imageHeight);
		else
			params = new LinearLayout.LayoutParams(350 ,600);
		
		for ( int i = 0; i < urls.size(); i++)
		{
			if(i==0)
				params.setMargins(0, 5, 5, 5);
			else
				params.setMargins(5, 5, 5, 5);

			ScaleImageView im = new ScaleImageView(context);
			if(this.imageWidth != 0 && this.imageHeight != 0)
			{
				im.setImageWidth(this.imageWidth);
				im.setImageHeight(this.imageHeight);
			}
				
			final String uri = urls.get(i);
			BitmapHelp.getInstance(context.getApplicationContext()).loadImage(im, uri, new BitmapSize(0,0),new BitmapLoadCallBack<ImageView>() {

				@Override
				public void onLoadFailed(ImageView container, String uri,
						Drawable drawable) {
				}

				@Override
				public void onLoadCompleted(ImageView container, String loadedUri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					container.setImageBitmap(bitmap);
					addBitmapToMemoryCache(uri, bitmap);
				}

			},R.drawable.currentaffair_newsimage3);

			contain.addView(im, i, params);
		}

		receiveChildInfo();
		this.addView(contain);
	}
	
	/**
	 * The context must be an Activity for this cast to succeed.
	 */
	private int getWinWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	private int getWinHeight()
	{
		return 500;
	}
	
	/**
	 * Width becomes 3/5 of the screen and height keeps the width:height ratio; e.g. a 1080 px
	 * screen with 350x600 gives 648 and 648*600/350 = 1110. A width of 0 throws
	 * ArithmeticException.
	 */
	private LinearLayout.LayoutParams convertLayoutParams(
			LinearLayout.LayoutParams params, int width, int height) {
		int mWidth = getWinWidth()*3/5;
		int mHeight = mWidth*height/width;

		params.width = mWidth;
		params.height = mHeight;

		return params;
	}

	/**
	 * Only swaps in the given cache; the two lists are not read, and later loads and lookups go to
	 * this cache.
	 */
	public void setTitlesAndUrls(List<String> imgUrls2,
			ArrayList<String> imgUrls3, LruCache<String, Bitmap> mMemoryCache2) {
		this.mMemoryCache = mMemoryCache2;
		
	}

	/**
	 * The first bitmap stored under a URI is kept, and a later one for the same key is not added.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}
	/**
	 * 回收内存缓存中图片轮换加入的bitmap
	 */
	public void clearMemoryCahce() {
		// Only URLs from the list-building setTitlesAndUrls are visited. Recycled bitmaps stay as
		// entries in the cache.
		if (!ListUtils.isEmpty(urls)) {
			for (String url : urls) {
				Bitmap bitmap = mMemoryCache.get(url);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle(); // 回收图片的内存数据
				}
			}
		}
	}
}
