/*
 * Draws private chat conversations, one row per ChatInfo, with avatar, name, last message, time
 * and unread count. refreshData copies the list in, and getView reads each row straight from that
 * copy. Avatars go through Universal Image Loader, and each image that finishes loading is also
 * put into LruHelper's memory cache. Text messages have their expressions converted into a
 * SpannableString; voice and picture messages show a fixed label instead.
 */
package com.velritec.milk.module.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.module.message.chat.ChatInfo;
import com.velritec.utils.LruHelper;
import com.velritec.view.CircleImageView;
import com.velritec.view.FaceGridView.FaceConversionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateMessageAdapter extends BaseAdapter {
	private WeakReference<Context> wr;
	private Context mContext;
	private List<ChatInfo> mDatas;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	/**
	 * Converted expression text keyed by row position; only ExpressAsyncTask writes to it.
	 */
	private Map<Integer, SpannableString> spannableString;

	@SuppressLint("UseSparseArrays")
	public PrivateMessageAdapter(Context context) {
		wr = new WeakReference<Context>(context);
		this.mContext = wr.get();
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mDatas = new ArrayList<ChatInfo>();
		// The default avatar is shown while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk, scaled exactly to the view, and decoded as RGB_565, which
		// uses 2 bytes per pixel instead of 4. The view is reset before each load so a recycled
		// row does not keep the previous avatar.
		this.options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.userimage)
		.showImageForEmptyUri(R.drawable.userimage).showImageOnFail(R.drawable.userimage)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
		.build();
		spannableString = new HashMap<Integer, SpannableString>();
	}

	public void refreshData(List<ChatInfo> infos) {
		this.mDatas.clear();
		this.mDatas.addAll(infos);
		this.notifyDataSetChanged();
	}

	/* 多线程加载表情 */
	class ExpressAsyncTask extends AsyncTask<Integer, Integer, SpannableString> {

		private TextView textView;
		private int position;

		/***
		 * @param textView
		 *            表情显示的文本区域
		 * @param position
		 */
		public ExpressAsyncTask(TextView textView, int position) {
			this.textView = textView;
			this.position = position;
		}

		/**
		 * Converts the content of the message at the stored position. If conversion throws, the
		 * error is logged and null is passed on to onPostExecute.
		 */
		@Override
		protected SpannableString doInBackground(Integer... params) {
			SpannableString spannableString = null;
			try {
				spannableString = FaceConversionUtil.getInstace()
						.getExpressionString(mContext,
								mDatas.get(position).getContent(),-1);
				textView.setText(spannableString);
			} catch (Exception e) {
				Log.e("dealExpression", e.getMessage());
			}
			return spannableString;
		}

		@Override
		protected void onPostExecute(SpannableString result) {
			// This name refers to the adapter's map, since the local variable in doInBackground is
			// out of scope here, so the result is saved under its position and then displayed.
			spannableString.put(position, result);
			textView.setText(result);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row stores its looked-up child views in a Holder tag, so a recycled row skips
		// findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.message_private_item,
					null);
			holder.headIcon = ((CircleImageView) convertView
					.findViewById(R.id.private_letter_view_item_headIcon));
			holder.userName = ((TextView) convertView
					.findViewById(R.id.private_letter_view_item_userName));
			holder.message = ((TextView) convertView
					.findViewById(R.id.private_letter_view_item_message));
			holder.time = ((TextView) convertView
					.findViewById(R.id.private_letter_view_item_time));
			holder.count = ((TextView) convertView
					.findViewById(R.id.private_letter_view_item_count));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The listener acts only when loading finishes, copying the bitmap into LruHelper keyed by
		// its image URI.
		ImageLoader.getInstance().displayImage(mDatas.get(position).getPicture(),
				holder.headIcon, options,new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						LruHelper.addBitmapToMemoryCache(imageUri, loadedImage);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
		// When the target is the current user's own id, the row shows the username; otherwise it
		// shows the target name. This needs non-null user info and a non-null target.
		if (mDatas
				.get(position)
				.getTarget()
				.equals(MilkApplication.getInstance().getUserInfo().getXmppid())) {
			holder.userName.setText(mDatas.get(position).getUsername());
		} else {
			holder.userName.setText(mDatas.get(position).getTargetName());
		}
		// Type "3" and type "2" show fixed labels instead of content; every other type, including
		// unknown ones, goes through expression conversion.
		if(mDatas.get(position).getType().equals("3")){
			holder.message.setText("[语音]");
		}else if(mDatas.get(position).getType().equals("2")){
			holder.message.setText("[图片]");
		}else{
			String postContent = "";
			// Content is cut to its first 100 characters before conversion, so a 250-character
			// message converts only characters 0 to 99.
			if((mDatas.get(position).getContent()).length() > 100){
				postContent = (mDatas.get(position).getContent()).substring(0, 100);
			}else{
				postContent = (mDatas.get(position).getContent());
			}
			SpannableString expressionContent = FaceConversionUtil.getInstace().getExpressionString(mContext, postContent, -1);
			holder.message.setText(expressionContent);
		}
		
		holder.time.setText(mDatas.get(position).getCrtime());
		int count = mDatas.get(position).getCount();
		// A count of 0 uses INVISIBLE rather than GONE, so the badge still takes its space and the
		// row layout stays the same.
		if (count == 0) {
			holder.count.setVisibility(View.INVISIBLE);
		} else {
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText("" + count);
		}
		return convertView;
	}

	static class Holder {
		CircleImageView headIcon;
		TextView userName;
		TextView message;
		TextView time;
		TextView count;

	}

}
