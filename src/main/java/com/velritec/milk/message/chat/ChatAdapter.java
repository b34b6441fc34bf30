/*
 * Binds chat messages to list rows, choosing one of six layouts from two checks: whether the
 * sender id equals the logged-in user's id, and whether the type string is "1" (text), "2" (image)
 * or anything else (audio). refreshData replaces the list, records image paths and calls init to
 * rebuild per-row flags before the list redraws. getView reuses or inflates a holder, then fills
 * the avatar, send status, time and content. Text with many expressions is built by an AsyncTask
 * and cached by position. Audio playback state lives in the static isChecked map plus lastView and
 * lastPosition, so starting one clip resets the previously started row. When a clip stops,
 * SpeexPlayer's stop callback sends a message to the handler, which resets the row's icon.
 */
package com.velritec.milk.message.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.DateTimeFormatUtil;
import com.velritec.utils.DensityUtil;
import com.velritec.view.FaceGridView.FaceConversionUtil;
import com.velritec.utils.File2Base64;
import com.velritec.utils.FileUtils;
import com.velritec.milk.utils.KYDateTimeUtil;
import com.velritec.milk.utils.LruHelper;
import com.velritec.milk.utils.XmppUtil.XmppMsgInfo;
import com.velritec.milk.utils.chat.speex.SpeexPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.widget.RoundImageView;

public class ChatAdapter extends BaseAdapter {

	/**
	 * Row view types 0 to 5. getViewTypeCount returns 6, so every value returned by
	 * getItemViewType must stay below 6.
	 */
	private static final int CHATER_ME_TEXT = 0;// 自己的文字聊天
	private static final int CHATER_ME_IMAGE = 1;// 自己的图片
	private static final int CHATER_ME_AUDIO = 2;// 自己的音频
	private static final int CHATER_OTHER_TEXT = 3;// 别人的文字
	private static final int CHATER_OTHER_IMAGE = 4;// 别人的图片
	private static final int CHATER_OTHER_AUDIO = 5;// 别人的音频
	/**
	 * Compared as strings with ChatInfo.getType(). For example, type "2" gives an image row, and
	 * any string other than "1" or "2" gives an audio row.
	 */
	public static final int TEXT=1;
	public static final int IMAGE=2;
	public static final int AUDIO=3;

	private WeakReference<Context> wr = null;
	private Context mContext;
	private List<ChatInfo> dataInfos = null;
	/**
	 * images holds the content paths of image messages, and positions maps a row index to that
	 * path's index in images.
	 */
	private List<String> images = null;
	private Map<Integer, Integer> positions = null;
	private KJBitmap kjb = new KJBitmap();
	private LayoutInflater layoutInflater;
	private DisplayImageOptions options;
	/**
	 * Per-row flag. getView loads the avatar only while the row's entry is false, and init appends
	 * one false per row.
	 */
	private List<Boolean> imageLoaded;

	private MyApplication mMyApplication;

	@SuppressLint("UseSparseArrays")
	public ChatAdapter(Context context) {
		mMyApplication = (MyApplication) context.getApplicationContext();
		wr = new WeakReference<Context>(context);
		mContext = wr.get();
		dataInfos = new ArrayList<>();
		images = new ArrayList<String>();
		positions = new HashMap<Integer, Integer>();
		imageLoaded = new ArrayList<Boolean>();
		layoutInflater = LayoutInflater.from(mContext);

		// The default avatar is shown while loading, for an empty URI and on failure. RGB_565
		// stores fewer bytes per pixel than ARGB_8888. resetViewBeforeLoading clears the recycled
		// row's old bitmap before the new one arrives.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.userimage)
				.showImageForEmptyUri(R.drawable.userimage)
				.showImageOnFail(R.drawable.userimage).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100, true, false, false))
				.build();
		spannableCache=new HashMap<Integer, SpannableString>();
	}

	/**
	 * Copies the caller's items into the adapter's own list. Image messages are found by
	 * substring: content ".../sdcard/velritec/IM/image/a.jpg" at row 3, as the first match, gives
	 * the entry 3 → 0 in positions.
	 */
	public void refreshData(List<ChatInfo> info) {
		if (dataInfos == null)
			dataInfos = new ArrayList<>();
		else
			dataInfos.clear();
		dataInfos.addAll(info);
		images.clear();
		for (int i = 0; i < dataInfos.size(); i++) {
			if (dataInfos.get(i).getContent()
					.contains("sdcard/velritec/IM/image")) {
				images.add(dataInfos.get(i).getContent());
				positions.put(i, images.size() - 1);
			}
		}
		// Must run before notifyDataSetChanged. getView unboxes isChecked.get(position) for audio
		// rows, and a row with no entry would throw a NullPointerException.
		init();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Same value as size(), since a list size is never negative.
		return dataInfos.size() > 0 ? dataInfos.size() : 0;
	}

	/**
	 * The sender check converts the current user's id to a String and compares it with
	 * getUserid(), so both must use the same textual form.
	 */
	@Override
	public int getItemViewType(int position) {
		/**
		 * 自己发送的消息
		 */
		if (dataInfos
				.get(position)
				.getUserid()
				.equals(MyApplication.getInstance().getUserData().getId()+"")) {
			//自己文字
			if(dataInfos.get(position).getType().equals(TEXT+""))
				return CHATER_ME_TEXT;
			//自己图片
			else if(dataInfos.get(position).getType().equals(IMAGE+""))
				return CHATER_ME_IMAGE;
			//自己的音频
			else
				return CHATER_ME_AUDIO;
		} else {
			if(dataInfos.get(position).getType().equals(TEXT+""))
				return CHATER_OTHER_TEXT;
			else if(dataInfos.get(position).getType().equals(IMAGE+""))
				return CHATER_OTHER_IMAGE;
			else
				return CHATER_OTHER_AUDIO;
		}
	}

	@Override
	public int getViewTypeCount() {

		return 6;
	}

	@Override
	public Object getItem(int position) {
		return dataInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// ListView only hands back a convertView of the same view type, so a reused holder has the
		// fields its layout needs. Layouts for the user's own messages leave chat_tv_userName
		// unset, and it is read only in the other-sender branch below.
		if (convertView == null) {
			holder = new ViewHolder();
			if (getItemViewType(position) == CHATER_OTHER_TEXT) {
				convertView = layoutInflater.inflate(R.layout.chat_left_text,
						parent, false);
				holder.chat_tv_content = (TextView) convertView
						.findViewById(R.id.chat_tv_content);
				holder.chat_tv_userName = (TextView) convertView
						.findViewById(R.id.chat_tv_userName);
				holder.chat_tv_userName.setVisibility(View.GONE);
			} else if (getItemViewType(position) == CHATER_OTHER_IMAGE) {
				convertView = layoutInflater.inflate(R.layout.chat_left_image,
						parent, false);
				holder.chat_iv_content = (ImageView) convertView
						.findViewById(R.id.chat_iv_content);
				holder.chat_tv_userName = (TextView) convertView
						.findViewById(R.id.chat_tv_userName);
				holder.chat_tv_userName.setVisibility(View.GONE);
			} else if (getItemViewType(position) == CHATER_OTHER_AUDIO) {
				convertView = layoutInflater.inflate(R.layout.chat_left_audio,
						parent, false);
				holder.chat_audio_content = (ImageView) convertView
						.findViewById(R.id.chat_audio_content);
				holder.chat_ll_audio_content = (RelativeLayout) convertView
						.findViewById(R.id.chat_ll_audio_content);
				holder.chat_tv_userName = (TextView) convertView
						.findViewById(R.id.chat_tv_userName);
				holder.chat_tv_userName.setVisibility(View.GONE);
			} else if (getItemViewType(position) == CHATER_ME_TEXT) {
				convertView = layoutInflater.inflate(R.layout.chat_right_text,
						parent, false);
				holder.chat_tv_content = (TextView) convertView
						.findViewById(R.id.chat_tv_content);
			} else if (getItemViewType(position) == CHATER_ME_IMAGE) {
				convertView = layoutInflater.inflate(R.layout.chat_right_image,
						parent, false);
				holder.chat_iv_content = (ImageView) convertView
						.findViewById(R.id.chat_iv_content);
			} else if (getItemViewType(position) == CHATER_ME_AUDIO) {
				convertView = layoutInflater.inflate(R.layout.chat_right_audio,
						parent, false);
				holder.chat_audio_content = (ImageView) convertView
						.findViewById(R.id.chat_audio_content);
				holder.chat_ll_audio_content = (RelativeLayout) convertView
						.findViewById(R.id.chat_ll_audio_content);
			}
			// Every one of the six layouts must contain headImage, read_status and chat_time,
			// because these lookups run for all types.
			holder.headImage = (RoundImageView) convertView
					.findViewById(R.id.headImage);
			holder.read_status = (TextView) convertView
					.findViewById(R.id.read_status);
			holder.chat_time = (TextView) convertView
					.findViewById(R.id.chat_time);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		if (imageLoaded.size() < position)
			imageLoaded.add(false);
		String uId = MyApplication.getInstance().getUserData().getId()+"";
		// Own rows take the avatar from the logged-in user's headimgurl, and other rows take it
		// from the message's picture. The username is set even though its view was hidden when it
		// was inflated.
		if (dataInfos.get(position).getUserid().equals(uId)) {
			if (!imageLoaded.get(position)) {
				//自己
				System.out.println("自己");
				kjb.display(holder.headImage, mMyApplication.getUserData()
						.getHeadimgurl());
			}
		} else {
			if (!imageLoaded.get(position)) {
				//别人的
				System.out.println("对方");
				holder.chat_tv_userName.setText(dataInfos.get(position)
						.getUsername());
				kjb.display(holder.headImage, dataInfos.get(position)
						.getPicture());
			}
		}

		// Only text rows are handled, and the first matching branch wins. A row that matches no
		// branch keeps whatever status text its recycled view last showed.
		if ((getItemViewType(position) == CHATER_OTHER_TEXT)
				&& dataInfos.get(position).getIsRead()
						.equals(XmppMsgInfo.UNREADMSG)) {
			// 别人未读消息
			holder.read_status.setVisibility(View.GONE);
		} else if ((getItemViewType(position) == CHATER_OTHER_TEXT)
				&& dataInfos.get(position).getIsRead()
						.equals(XmppMsgInfo.READMSG)) {
			// 别人已读消息
			holder.read_status.setVisibility(View.GONE);
		} else if ((getItemViewType(position) == CHATER_ME_TEXT)
				&& dataInfos.get(position).getIsRead()
						.equals(XmppMsgInfo.SENDINGMSG)) {
			// 自己发送中的消息
			holder.read_status.setText("发送中");
		} else if ((getItemViewType(position) == CHATER_ME_TEXT)
				&& dataInfos.get(position).getIsRead()
						.equals(XmppMsgInfo.READMSG)
				|| dataInfos.get(position).getIsRead()
						.equals(XmppMsgInfo.SENDMSGFINISH_NOREAD)
				|| dataInfos.get(position).getIsRead()
						.equals(XmppMsgInfo.SENDMSGFINISH_READ)) {
			// 已发送的消息
			holder.read_status.setText("已发送");
		} else if ((getItemViewType(position) == CHATER_ME_TEXT)
				&& (dataInfos.get(position).getIsRead()
						.equals(XmppMsgInfo.SENDMSGFAIL_NOLOGIN) || dataInfos
						.get(position).getIsRead()
						.equals(XmppMsgInfo.SENDMSGFAIL_NOPARAM))) {
			// 自己发送失败的消息
			holder.read_status.setText("发送失败");
		}

		if (getItemViewType(position) == CHATER_OTHER_TEXT
				|| getItemViewType(position) == CHATER_ME_TEXT) {
			// The tag records which row this TextView now shows, so a finished ExpressAsyncTask
			// can check it. For example, a message with 25 expressions starts a task on its first
			// bind and is read from spannableCache on later binds.
			int expressCount=FaceConversionUtil.getInstace().getExpressCount(mContext, dataInfos.get(position).getContent());
			holder.chat_tv_content.setTag(position);
			if(expressCount>20){
				if(spannableCache.get(position)!=null){
					holder.chat_tv_content.setText(spannableCache.get(position));
				}else{
					// The argument 1000 is never read by doInBackground.
					ExpressAsyncTask asyncTask=new ExpressAsyncTask(holder.chat_tv_content,position);
					asyncTask.execute(1000);
				}
			}else{
				// With 20 or fewer expressions the spans are built on the calling thread, with
				// icons sized at 40dp.
				SpannableString spannableString = FaceConversionUtil
						.getInstace().getExpressionString(mContext,
								dataInfos.get(position).getContent(),DensityUtil.dip2px(mContext, 40));
				holder.chat_tv_content.setText(spannableString);
			}
		} else if (getItemViewType(position) == CHATER_OTHER_IMAGE
				|| getItemViewType(position) == CHATER_ME_IMAGE) {
			ImageLoader.getInstance().displayImage(
					"file:///"
							+ dataInfos.get(position).getContent(),
							holder.chat_iv_content, options,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}
	
								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
								}
	
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									LruHelper.addBitmapToMemoryCache(imageUri,
											loadedImage);
								}
	
								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
		} else if (getItemViewType(position) == CHATER_OTHER_AUDIO
				|| getItemViewType(position) == CHATER_ME_AUDIO) {
			
		}

		// The creation time string is parsed into a Date and formatted for the time label.
		Date date = KYDateTimeUtil.ParseStringToDate(dataInfos.get(position)
				.getCrtime(), null);
		holder.chat_time.setText(DateTimeFormatUtil.dateToString(date));

		if (getItemViewType(position) == CHATER_OTHER_IMAGE
				|| getItemViewType(position) == CHATER_ME_IMAGE) {
			holder.chat_iv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else if (getItemViewType(position) == CHATER_OTHER_AUDIO || getItemViewType(position)==CHATER_ME_AUDIO) {
			// A new listener is created on every bind, and each one creates its own SpeexPlayer
			// for the row's content.
			holder.chat_ll_audio_content
					.setOnClickListener(new AudioClickListener(position,
							holder));
			// True means this row is playing. The icon is made unclickable and given the animated
			// left or right drawable, and the cast needs those resources to be AnimationDrawables.
			if (isChecked.get(position)) {
				holder.chat_audio_content.setClickable(false);
				if (getItemViewType(position) == CHATER_OTHER_AUDIO)
					holder.chat_audio_content
							.setBackgroundResource(R.drawable.audio_play_left);
				else
					holder.chat_audio_content.setBackgroundResource(R.drawable.audio_play_right);
				AnimationDrawable animationDrawable = (AnimationDrawable) holder.chat_audio_content
						.getBackground();
				animationDrawable.start();
			} else {
				// A recycled view may still carry a running animation from another row, so it is
				// stopped before the static _3 frame is set.
				if (holder.chat_audio_content.getBackground() instanceof AnimationDrawable) {
					((AnimationDrawable) holder.chat_audio_content
							.getBackground()).stop();
					holder.chat_audio_content.clearAnimation();
				}
				if (getItemViewType(position) == CHATER_OTHER_AUDIO)
					holder.chat_audio_content.setBackgroundResource(R.drawable.audio_play_left_3);
				else
					holder.chat_audio_content
							.setBackgroundResource(R.drawable.audio_play_right_3);
			}

		}

		return convertView;
	}

	// 加载构造数据结构
	@SuppressLint("UseSparseArrays")
	private void init() {
		isChecked = new HashMap<>();
		for (int i = 0; i < dataInfos.size(); i++) {
			isChecked.put(i, false);
			imageLoaded.add(false);
		}
	}

	/**
	 * Holds the views of one inflated row. Fields that the row's layout does not use stay null.
	 */
	public class ViewHolder {
		ImageView chat_iv_content;
		TextView chat_tv_content;
		ImageView chat_audio_content;
		RelativeLayout chat_ll_audio_content;
		RoundImageView headImage;
		TextView read_status;
		TextView chat_time;
		TextView chat_tv_userName;
	}

	// 控制音频播放点击类
	class AudioClickListener implements View.OnClickListener {
		private int position;
		private ViewHolder holder;
		private SpeexPlayer splayer;

		public AudioClickListener(int pos, ViewHolder holder) {
			this.position = pos;
			this.holder = holder;
			
			splayer = new SpeexPlayer(dataInfos.get(position).getContent());
			splayer.setOnPlayListener(new SpeexPlayer.OnPlayListener() {
				@Override
				public void onStop() {
					// Clears the playing flag and sends the view type in what, so the handler can
					// pick the left or right static frame, and the icon view in obj.
					isChecked.put(position, false);
					KJLoger.debug("播放停止");

					Message message = new Message();
					message.what = getItemViewType(position);
					message.obj = holder.chat_audio_content;
					handler.sendMessage(message);
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onProgressing(int progress) {

				}
			});
		}

		@Override
		public void onClick(View v) {
			// Before playback, the clip file is Base64-encoded and written to AudioBase64c.txt
			// under Constant.AUDIO_DIR. Any exception is only printed, and playback still goes
			// ahead.
			try {
				String audioBse64 = File2Base64
						.encodeBase64File(dataInfos.get(position).getContent());
				FileUtils.writeFile(Constant.AUDIO_DIR
						+ "AudioBase64c.txt", audioBse64);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Acts only when the row is not already playing. A click while it plays falls into the
			// empty else branch and does nothing.
			if (!isChecked.get(position)) {
				// 将之前点击的音频播放状态修改
				if (lastView != null) {
					// Resets the previously started row's flag and icon before this row becomes
					// lastView and lastPosition.
					isChecked.put(lastPosition, false);
					if (lastView.getBackground() instanceof AnimationDrawable) {
						((AnimationDrawable) lastView.getBackground()).stop();
						lastView.clearAnimation();
					}
					if (getItemViewType(lastPosition) == CHATER_OTHER_AUDIO)
						lastView.setBackgroundResource(R.drawable.audio_play_left_3);
					else
						lastView.setBackgroundResource(R.drawable.audio_play_right_3);
				}
				// 记录当前的播放状态
				lastView = holder.chat_audio_content;
				lastPosition = position;
				isChecked.put(position, true);
				if (getItemViewType(position) == CHATER_OTHER_AUDIO)
					holder.chat_audio_content.setBackgroundResource(R.drawable.audio_play_left);
				else
					holder.chat_audio_content.setBackgroundResource(R.drawable.audio_play_right);
				AnimationDrawable animationDrawable=(AnimationDrawable) holder.chat_audio_content
						.getBackground();
				animationDrawable.start();
				// Playback starts after the icon is switched, and onStop later reverses both the
				// flag and the icon.
				splayer.startPlay();
			} else {
				if (isChecked.get(position)) {
				}
			}
		}
	}
	/**
	 * Reached from SpeexPlayer's onStop. Stops any animation on the icon in obj and shows the
	 * static frame matching msg.what.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ImageView textView = (ImageView) msg.obj;
			if (textView.getBackground() instanceof AnimationDrawable) {
				((AnimationDrawable) textView.getBackground()).stop();
				textView.clearAnimation();
			}
			if (msg.what == CHATER_OTHER_AUDIO)
				textView.setBackgroundResource(R.drawable.audio_play_left_3);
			else
				textView.setBackgroundResource(R.drawable.audio_play_right_3);
		};
	};

	/**
	 * Built spans keyed by row position. refreshData does not clear it, and clearExpress empties
	 * it.
	 */
	private Map<Integer,SpannableString> spannableCache;
	/**
	 * Builds the expression span in the background. onPostExecute stores it in the cache and sets
	 * it on the TextView captured at bind time while that view still shows its row.
	 */
	class ExpressAsyncTask extends AsyncTask<Integer, Integer, SpannableString>{

		private TextView textView;
		private int position;
		public ExpressAsyncTask(TextView textView,int position) {
			this.textView=textView;
			this.position=position;
		}
		
		@Override
		protected SpannableString doInBackground(Integer... params) {
			SpannableString spannableString = null;
			try {
				spannableString = FaceConversionUtil.getInstace()
						.getExpressionString(mContext, dataInfos.get(position).getContent(),DensityUtil.dip2px(mContext, 40));
			} catch (Exception e) {
				// On failure the method returns null, and the null is cached too. Since getView
				// treats a null entry as missing, the next bind of that row starts another task.
				Log.e("dealExpression", e.getMessage());
			}
			return spannableString;
		}
		@Override
		protected void onPostExecute(SpannableString result) {
			spannableCache.put(position, result);
			// If the TextView now shows another row, only the cache is updated.
			if (Integer.valueOf(position).equals(this.textView.getTag()))
				this.textView.setText(result);
		}
	}
	/**
	 * Removes every entry through the iterator, which has the same effect as clear().
	 */
	public void clearExpress(){
		Iterator<Map.Entry<Integer, SpannableString>> it=spannableCache.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<Integer, SpannableString> entry=it.next();
			it.remove();
		}
	}

	// 语音按钮的点击监听器用到
	private View lastView;
	/**
	 * Together with lastView, records the last audio row started by a click, so the next click on
	 * another row can reset it.
	 */
	private int lastPosition;
	/**
	 * Static, so one map is shared by every ChatAdapter instance, and each call to init replaces
	 * it.
	 */
	public static Map<Integer, Boolean> isChecked;
}
