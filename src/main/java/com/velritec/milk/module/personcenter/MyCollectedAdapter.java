/*
 * Binds a list of IndustryInfo posts to rows of the friend_publish_item layout. Each row shows the
 * author's avatar, name and formatted time, the title, the content with emoticons turned into
 * spans, the price and a nested grid of photo thumbnails, and the favourite widget is always drawn
 * as collected. refreshData replaces the backing list, and getView then reads each row from mDatas
 * by position. Taps on the comment, favourite, share and report areas go through an
 * OnWidgetClickListener, which carries a widget constant and the row position to the
 * OnAdapterWidgetClickListener stored in the adapter. That listener is captured while a row is
 * bound, so set it before rows are drawn.
 */
package com.velritec.milk.module.personcenter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.milk.base.MilkApplication;
import com.velritec.utils.CommonTools;
import com.velritec.utils.KYDateTimeUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.ViewHolder;
import com.velritec.view.CircleImageView;
import com.velritec.view.FaceGridView.FaceConversionUtil;
import com.velritec.view.FullGridView;

import java.util.ArrayList;
import java.util.List;

public class MyCollectedAdapter extends BaseAdapter {

	// which widget of a row was clicked
	private static final int RESPONSE_COMMENT = 0;
	private static final int RESPONSE_COLLECT = 1;
	private static final int RESPONSE_SHARE = 2;
	private static final int RESPONSE_REPORT = 3;

	private Context	mContext;
	/**
	 * A new grid adapter is appended here on every getView call, and the adapter it replaces on a
	 * recycled row is removed.
	 */
	private ArrayList<ImageGridViewAdapter>	gridAdapter; //picture adapters created for the rows
	 
	private ArrayList<IndustryInfo>	mDatas;

	/**
	 * Each row's widget listeners copy this reference when the row is bound, so changing it later
	 * only reaches rows bound after the change.
	 */
	private OnAdapterWidgetClickListener onWidgetClickListener;

	public OnAdapterWidgetClickListener getWidgetClickListener() {
		return onWidgetClickListener;
	}

	public void setOnWidgetClickListener(OnAdapterWidgetClickListener widgetClickListener) {
		this.onWidgetClickListener = widgetClickListener;
	}
	/**
	 * Avatar options, built once in the constructor. Memory caching is off and disk caching is on,
	 * and an empty URI or a failed load shows userimage. resetViewBeforeLoading clears a recycled
	 * avatar so the previous row's face does not flash.
	 */
	private DisplayImageOptions options;
	public MyCollectedAdapter(Context mContext) {
		this.mContext = mContext;
		gridAdapter = new ArrayList<ImageGridViewAdapter>();
		mDatas = new ArrayList<IndustryInfo>();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nothing)
				.showImageForEmptyUri(R.drawable.userimage)
				.showImageOnFail(R.drawable.userimage)
				
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(200, true, false, false))
				.build();
	}
	/**
	 * Clears and then copies the given items, so later changes to the caller's list are not seen
	 * until this is called again. A null argument would make addAll throw.
	 */
	public void refreshData(List<IndustryInfo> datas) {
		mDatas.clear();
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// mDatas is created in the constructor and never replaced, so the empty check returns 0
		// only for an empty list.
		return ListUtils.isEmpty(mDatas) ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across refreshData calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflates only when nothing is recycled. The ViewHolder.get lookups below then work the
		// same on a fresh row or a reused one.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_publish_item, null);
		}

		final RelativeLayout rl_top = ViewHolder.get(convertView, R.id.top);
		final ImageView		 iv_level = ViewHolder.get(convertView, R.id.userLevel);//user level
		final CircleImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);//user head portrait
		final TextView	tv_name = ViewHolder.get(convertView, R.id.tv_name);//user name
		final TextView	tv_time = ViewHolder.get(convertView, R.id.tv_time);//issued time
		final TextView	tv_title = ViewHolder.get(convertView, R.id.tv_title);//title
		final TextView tv_content = ViewHolder.get(convertView, R.id.tv_content); //content with emoticons
		final TextView tv_money = ViewHolder.get(convertView, R.id.tv_money); //price
		final FullGridView gv_images = ViewHolder.get(convertView, R.id.gv_images);
		
		final LinearLayout rl_comment = ViewHolder.get(convertView, R.id.rl_comment);
		final LinearLayout rl_fav = ViewHolder.get(convertView, R.id.rl_fav);
		final TextView     tv_fav = ViewHolder.get(convertView, R.id.tv_fav);
		final ImageView     iv_fav = ViewHolder.get(convertView, R.id.iv_fav);
		
		final LinearLayout rl_share = ViewHolder.get(convertView, R.id.rl_share);
		final LinearLayout rl_report = ViewHolder.get(convertView, R.id.rl_report);
		
		// New listeners are made on every bind so that a recycled row reports the position it now
		// shows, not the one it was first inflated for.
		rl_comment.setOnClickListener(new OnWidgetClickListener(RESPONSE_COMMENT, position, onWidgetClickListener));
		rl_fav.setOnClickListener(new OnWidgetClickListener(RESPONSE_COLLECT  , position, onWidgetClickListener));
		rl_share.setOnClickListener(new OnWidgetClickListener(RESPONSE_SHARE  , position, onWidgetClickListener));
		rl_report.setOnClickListener(new OnWidgetClickListener(RESPONSE_REPORT , position, onWidgetClickListener));		
		
		ImageLoader.getInstance().displayImage(mDatas.get(position).getUserPicture(), iv_icon, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            	// The loaded avatar is put into LruHelper under its URI, because the display
            	// options turn the loader's own memory cache off.
            	LruHelper.addBitmapToMemoryCache(imageUri,loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
		tv_name.setText(mDatas.get(position).getUserName());
		
		// crtime is parsed with a null format argument and then turned back into display text.
		tv_time.setText(KYDateTimeUtil.converDateToString(KYDateTimeUtil.ParseStringToDate(mDatas.get(position).getCrtime(), null)));
		tv_title.setText(mDatas.get(position).getTitle());
		// The favourite icon, orange colour and label are set on every row, without reading any
		// field of the item.
		iv_fav.setImageResource(R.drawable.bt_collection_pre);
        tv_fav.setTextColor(mContext.getResources().getColor(R.color.orange));
        tv_fav.setText("已收藏");
        
		SpannableString content = FaceConversionUtil.getInstace().getExpressionString(mContext, mDatas.get(position).getContent(),60);
		tv_content.setText(content);
		tv_money.setText(mDatas.get(position).getPrice());
		
		ImageGridViewAdapter adapter = new ImageGridViewAdapter(mContext);
		// On a freshly inflated row getAdapter returns null; nothing null was ever added, so
		// remove finds no match and the list is unchanged.
		gridAdapter.remove(gv_images.getAdapter());
		gv_images.setAdapter(adapter);
		
		List<String> urls = new ArrayList<String>();
		// getPhotos() must not be null.
		for (int i = 0; i < mDatas.get(position).getPhotos().size(); i++) {
			// Collects one thumbnail URL per photo. For example, 3 photos give 3 grid cells, and
			// an empty photo list gives an empty grid.
			urls.add(mDatas.get(position).getPhotos().get(i).getThumburl());
		}
		adapter.refreshData(urls);
		gridAdapter.add(adapter);
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				List<String> imgInfos = new ArrayList<String>();
				for (int i = 0; i < mDatas.get(position).getPhotos().size(); i++) {
					imgInfos.add(mDatas.get(position).getPhotos().get(i).getThumburl());
				}
				// Only the tapped cell's index is shown in a toast.
				CommonTools.showShortToast(mContext.getApplicationContext(), itemPosition+"");
			}
		});
		iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A tap on the avatar first runs rl_top's click handler, then toasts the position
				// followed by "iv_icon".
				rl_top.performClick();
				CommonTools.showShortToast(mContext.getApplicationContext(), position+"" + "iv_icon");
			}
		});
		rl_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Runs only when the signed-in user has a token.
				if (MilkApplication.getInstance().getUserInfo().getToken() != null){
					mDatas.get(position).getUserid().equals(MilkApplication.getInstance().getUserInfo().getId());
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Callbacks for the four row widgets. position is the adapter position the row had when it was
	 * bound.
	 */
	public interface OnAdapterWidgetClickListener {
		void onCommentClick(View v, int position);

		void onCollectClick(View v, int position);

		void onShareClick(View v, int position);

		void onReportClick(View v, int position);

	}

	/**
	 * One instance is made per widget per bind. mWhich picks which callback runs, and mPosition is
	 * the row it reports.
	 */
	class OnWidgetClickListener implements View.OnClickListener {

		OnAdapterWidgetClickListener widgetClickListener;
		int	mPosition;
		int	mWhich;

		public OnWidgetClickListener(int which, int position, OnAdapterWidgetClickListener widgetClickListener) {
			this.mPosition = position;
			this.mWhich = which;
			this.widgetClickListener = widgetClickListener;
		}

		@Override
		public void onClick(View v) {
			// A which value outside the four constants does nothing, and a null listener skips the
			// call.
			switch (this.mWhich) {
			case RESPONSE_COMMENT:
				if (widgetClickListener != null) {
					widgetClickListener.onCommentClick(v, mPosition);
				}
				break;
			case RESPONSE_COLLECT:
				if (widgetClickListener != null) {
					widgetClickListener.onCollectClick(v, mPosition);
				}
				break;
			case RESPONSE_SHARE:
				if (widgetClickListener != null) {
					widgetClickListener.onShareClick(v, mPosition);
				}
				break;
			case RESPONSE_REPORT:
				if (widgetClickListener != null) {
					widgetClickListener.onReportClick(v, mPosition);
				}
				break;
			default:
				break;
			}

		}

	}

}
