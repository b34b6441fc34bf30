/*
 * Binds a list of ProductInfo posts to product_item rows, each showing the author's avatar, name,
 * post time, title, emoji-converted content, price, read count, a thumbnail grid and collect
 * state. refreshData replaces the backing list and calls notifyDataSetChanged, after which getView
 * binds each visible row and reuses inflated views through ViewHolder tags. Taps on comment,
 * collect, share and report go through XBOnClickListener to the OnOperationClickListener set on
 * the adapter, along with the row position. Avatar taps open a profile screen directly. Avatars
 * load through the shared ImageLoader with AnimateFirstDisplayListener, which fades an image in
 * only the first time its URI is shown.
 */
package com.velritec.milk.module.healthcommunity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.module.personcenter.FriendCenterActivity;
import com.velritec.milk.module.personcenter.PersonCenterActivity;
import com.velritec.utils.KYDateTimeUtil;
import com.velritec.utils.LruHelper;
import com.velritec.view.CircleImageView;
import com.velritec.view.FaceGridView.FaceConversionUtil;
import com.velritec.view.LoginAlertDialog;
import com.velritec.view.OptimizeGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Suppresses lint API-level warnings for the class, which covers calls such as View.setBackground
 * in getView.
 */
@SuppressLint("NewApi")
public class ProductFragmentAdapter extends BaseAdapter {

	private LruCache<String, Bitmap> mMemoryCache;
	
	int cacheSize;

	WeakReference<Context> wr;
	private Context mContext;

	// 数据源
	private LinkedList<ProductInfo> dataInfos = null;

	/**
	 * Holds one ImageGridViewAdapter per bound row view: getView removes the adapter a recycled
	 * grid was carrying before adding the new one, so the list does not grow on every rebind.
	 */
	private List<ImageGridViewAdapter> gridAdapter;

	private int mType;

	private LoginAlertDialog loginDialog;

	Drawable icon_collection_pre;
	Drawable icon_collection_normal;

	/**
	 * The context is used to inflate rows, read resources and start activities, so it must outlive
	 * the adapter's use.
	 */
	public ProductFragmentAdapter(Context context) {
		wr = new WeakReference<Context>(context);
		this.mContext = wr.get();
		dataInfos = new LinkedList<ProductInfo>();
		loginDialog = new LoginAlertDialog(mContext);
		gridAdapter = new ArrayList<ImageGridViewAdapter>();

		// Loading, empty-URI and failure states all show the userimage placeholder. RGB_565 uses 2
		// bytes per pixel instead of 4 for ARGB_8888. The 200 ms fade applies only to images
		// fetched from the network, not to disk or memory cache hits.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.userimage)
				.showImageForEmptyUri(R.drawable.userimage)
				.showImageOnFail(R.drawable.userimage).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(200, true, false, false))
				.build();
		animateFirstListener = new AnimateFirstDisplayListener();
		
		//载入收藏按钮背景
		icon_collection_pre=mContext.getResources().getDrawable(R.drawable.bt_collection_pre);
		// Both collect icons are loaded once and given their intrinsic size as bounds, and every
		// row shares the same two Drawable instances.
		icon_collection_pre.setBounds(0, 0, icon_collection_pre.getIntrinsicWidth(),
				icon_collection_pre.getIntrinsicHeight());
		
		icon_collection_normal=mContext.getResources().getDrawable(R.drawable.bt_collection);
		icon_collection_normal.setBounds(0, 0, icon_collection_normal.getIntrinsicWidth(),
				icon_collection_normal.getIntrinsicHeight());

	}

	DisplayImageOptions options;
	ImageLoadingListener animateFirstListener;

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list are
	 * not seen until the next call. An empty list leaves zero rows.
	 */
	public void refreshData(List<ProductInfo> info, int type) {
		this.mType = type;
		this.dataInfos.clear();
		this.dataInfos.addAll(info);

		this.notifyDataSetChanged();
	}
	
	
	

	@Override
	public int getCount() {
		// Yields the list size, or 0 for an empty list.
		return dataInfos.size() > 0 ? dataInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever refreshData reorders or replaces the
		// data.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A new row is inflated and its views looked up once, and the holder is stored as the tag.
		// A recycled row reuses the stored holder instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.product_item, parent, false);

			holder.itemView = (RelativeLayout) convertView
					.findViewById(R.id.rl_itemView);
			holder.iv_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.userLevel = (ImageView) convertView
					.findViewById(R.id.userLevel);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_readnum = (TextView) convertView
					.findViewById(R.id.tv_readnum);
			holder.gv_images = (OptimizeGridView) convertView
					.findViewById(R.id.gv_images);

			holder.rl_top = (RelativeLayout) convertView
					.findViewById(R.id.top);

			holder.rl_comment = (LinearLayout) convertView
					.findViewById(R.id.rl_comment);
			holder.rl_fav = (LinearLayout) convertView
					.findViewById(R.id.rl_fav);
			holder.iv_fav = (ImageView) convertView
					.findViewById(R.id.iv_fav);
			holder.tv_fav = (TextView) convertView
					.findViewById(R.id.tv_fav);
			holder.rl_share = (LinearLayout) convertView
					.findViewById(R.id.rl_share);
			holder.rl_report = (LinearLayout) convertView
					.findViewById(R.id.rl_report);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listeners are created again on every bind because a recycled row now shows a
		// different position. Only the comment listener gets itemView; for the other three it
		// stays null. Each listener captures onOperationClickListener as it is now, so a listener
		// set later reaches already-bound rows only after they are rebound.
		holder.rl_comment.setOnClickListener(new XBOnClickListener(position,
				holder.itemView, onOperationClickListener));
		holder.rl_fav
				.setOnClickListener(new XBOnClickListener(position, onOperationClickListener));
		holder.rl_share.setOnClickListener(new XBOnClickListener(position, onOperationClickListener));
		holder.rl_report.setOnClickListener(new XBOnClickListener(position, onOperationClickListener));
		
		
		//如果已收藏
		if(dataInfos.get(position).getCollected() != null && dataInfos.get(position).getCollected()==1){
			// Runs only when collected equals 1. When collected is null, or is anything other than
			// 0 or 1, neither branch runs, so the icon, colour and label stay as the reused row
			// last had them.
			holder.iv_fav.setBackground(icon_collection_pre);
			holder.tv_fav.setTextColor(mContext.getResources().getColor(R.color.orange));
			holder.tv_fav.setText("已收藏");				
		}
		else if(dataInfos.get(position).getCollected() != null && dataInfos.get(position).getCollected()==0){
			holder.iv_fav.setBackground(icon_collection_normal);
			holder.tv_fav.setTextColor(mContext.getResources().getColor(R.color.bartext_nor));
			holder.tv_fav.setText("收藏");
		}
		

		// The image is loaded asynchronously into the avatar view. Placeholder and caching follow
		// the options built in the constructor.
		ImageLoader.getInstance()
				.displayImage(dataInfos.get(position).getUserPicture(),
						holder.iv_icon, options, animateFirstListener);

		holder.tv_name.setText(dataInfos.get(position).getUserName());
		// The raw crtime string is parsed into a Date and then formatted back for display.
		Date date = KYDateTimeUtil.ParseStringToDate(
				dataInfos.get(position).getCrtime(), null);
		holder.tv_time.setText(KYDateTimeUtil.converDateToString(date));
		holder.tv_title.setText(dataInfos.get(position).getTitle());
		

		SpannableString content = FaceConversionUtil.getInstace()
				.getExpressionString(mContext,
						dataInfos.get(position).getContent(), 60);
		holder.tv_content.setText(content);
		
		// Prepends the yuan sign to the price, so a price of 12.5 shows as "￥12.5". The read count
		// line works the same way, so 30 shows as "浏览量 30".
		holder.tv_money.setText("￥"+dataInfos.get(position).getPrice());
		holder.tv_readnum.setText("浏览量 "+dataInfos.get(position).getReadnum());

		// A fresh grid adapter is built for every bind rather than reusing the one already on the
		// grid.
		ImageGridViewAdapter adapter = new ImageGridViewAdapter(mContext);
		// On a newly inflated row getAdapter() returns null, so this remove finds nothing and
		// leaves the list unchanged.
		gridAdapter.remove(holder.gv_images.getAdapter());
		holder.gv_images.setAdapter(adapter);

		// Only thumbnail URLs go to the grid. A post with no photos gives an empty grid.
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < dataInfos.get(position).getPhotos().size(); i++) {
			urls.add(dataInfos.get(position).getPhotos().get(i).getThumburl());
		}
		adapter.refreshData(urls);
		gridAdapter.add(adapter);

		holder.gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int itemPosition, long id) {
				List<String> imgInfos = new ArrayList<String>();
				for (int i = 0; i < dataInfos.get(position).getPhotos().size(); i++) {
					imgInfos.add(dataInfos.get(position).getPhotos().get(i)
							.getUrl());
				}

			}
		});

		// 用户点击头像
		holder.iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no logged-in user, or when the post's author id differs from the logged-in
				// id, the tap opens FriendCenterActivity with the author id as a string extra.
				// Only the user's own posts lead to PersonCenterActivity.
				if (MilkApplication.getInstance().getUserInfo() != null
						&& dataInfos.get(position).getUserid()
								.equals(MilkApplication.getInstance().getUserInfo().getId())) {
					Intent intent = new Intent(mContext,
							PersonCenterActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
					// Activity context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							FriendCenterActivity.class);
					intent.putExtra("userid",
							""+dataInfos.get(position).getUserid());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		CircleImageView iv_icon;
		ImageView userLevel;
		TextView tv_name;
		TextView tv_time;
		TextView tv_title;
		TextView tv_content;
		TextView tv_money;
		TextView tv_readnum;

		RelativeLayout rl_top;
		OptimizeGridView gv_images;
		LinearLayout rl_comment;
		LinearLayout rl_fav;
		ImageView iv_fav;
		TextView tv_fav;
		LinearLayout rl_share;
		LinearLayout rl_report;

		RelativeLayout itemView;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every adapter instance shares one record of URIs already
		 * shown. The record is never cleared, so it grows with each new URI.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// The bitmap goes to the shared LruHelper memory cache before the null check below.
			LruHelper.addBitmapToMemoryCache(imageUri, loadedImage);
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI fades in for 500 ms only on its first successful load, since the URI is
				// recorded right after. Later loads of the same URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * 定义每个列表的按钮点击事件
	 */
	class XBOnClickListener implements View.OnClickListener {
		int position;
		OnOperationClickListener onOperationClickListener;
		private View itemView;


		/**
		 * Used for collect, share and report, where itemView is not needed and stays null.
		 */
		public XBOnClickListener(int position,
				OnOperationClickListener onOperationClickListener) {
			this.position = position;
			this.onOperationClickListener = onOperationClickListener;
		}

		/**
		 * Used for comment, whose callback also receives the row's root view.
		 */
		public XBOnClickListener(int position, View itemView,
				OnOperationClickListener onOperationClickListener) {
			this.position = position;
			this.onOperationClickListener = onOperationClickListener;
			this.itemView = itemView;
		}

		@Override
		public void onClick(View v) {
			if (onOperationClickListener != null) {
				// Dispatches on the clicked view's id, so one listener class serves all four
				// buttons. Any other id does nothing, and nothing happens at all while no
				// OnOperationClickListener is set.
				switch (v.getId()) {
				case R.id.rl_fav:
					onOperationClickListener.onCollect(v, position);
					break;
				case R.id.rl_comment:
					onOperationClickListener.onComment(v,itemView, position);
					break;
				case R.id.rl_share:
					onOperationClickListener.onShare(v, position);
					break;
				case R.id.rl_report:
					onOperationClickListener.onReport(v, position);
					break;
				}
			}
		}

	}

	/**
	 * 被点击事件接口
	 */
	public interface OnOperationClickListener {

		void onCollect(View v, int position);

		void onComment(View v,View itemView, int position);

		void onShare(View v, int position);

		void onReport(View v, int position);
	}

	/**
	 * Read by getView at bind time. Setting it with setOnOperationClickListener before the list is
	 * first shown gives every row the listener.
	 */
	public OnOperationClickListener onOperationClickListener;

	public OnOperationClickListener getOnOperationClickListener() {
		return onOperationClickListener;
	}

	public void setOnOperationClickListener(
			OnOperationClickListener onOperationClickListener) {
		this.onOperationClickListener = onOperationClickListener;
	}



}
