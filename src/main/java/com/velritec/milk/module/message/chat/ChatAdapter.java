/*
 * Feeds a chat list view. Each ChatInfo row gets one of six layouts, chosen by whether the sender
 * is the logged-in user and by the message type (text, image or audio). refreshData replaces the
 * rows and rebuilds the per-row state that getView reads, so it must run before rows are bound.
 * Text rows render expression spans, either inline or, when heavy, on an AsyncTask whose result is
 * cached per position; image rows load a local file through the image loader. Audio rows play
 * through a SpeexPlayer, with the static isChecked map, lastView and lastPosition tracking which
 * row animates, and the handler restoring the icon once playback stops.
 */
package com.velritec.milk.module.message.chat;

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

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.utils.BitmapHelp;
import com.velritec.utils.DateTimeFormatUtil;
import com.velritec.utils.DensityUtil;
import com.velritec.utils.File2Base64;
import com.velritec.utils.FileUtils;
import com.velritec.utils.KYDateTimeUtil;
import com.velritec.utils.LruHelper;
import com.velritec.milk.utils.XmppUtil.XmppMsgInfo;
import com.velritec.milk.utils.chat.speex.SpeexPlayer;
import com.velritec.view.CircleImageView;
import com.velritec.view.FaceGridView.FaceConversionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 会话adapter
 */
public class ChatAdapter extends BaseAdapter {
	/**
	 * Weak holder the context is read from once; mContext then keeps its own reference for
	 * inflating and building expression text.
	 */
	private WeakReference<Context> wr = null;
	private Context mContext;
	private List<ChatInfo> dataInfos = null;
	/**
	 * Content paths of image rows in row order, rebuilt by refreshData.
	 */
	private List<String> images = null;
	/**
	 * Maps a row index to that row's index in images; for example, rows 0 text, 1 image, 2 image
	 * give {1:0, 2:1}.
	 */
	private Map<Integer, Integer> positions = null;
	private LayoutInflater layoutInflater;
	/**
	 * One flag per row; while a row's flag is false, getView loads its avatar on each bind.
	 */
	private List<Boolean> imageLoaded;
	/**
	 * The six view types are 0 to 5, which must stay below the 6 returned by getViewTypeCount so
	 * that ListView recycling works.
	 */
	private static final int CHATER_ME_TEXT = 0;
	private static final int CHATER_ME_IMAGE = 1;
	private static final int CHATER_ME_AUDIO = 2;
	private static final int CHATER_OTHER_TEXT = 3;
	private static final int CHATER_OTHER_IMAGE = 4;
	private static final int CHATER_OTHER_AUDIO = 5;

	/**
	 * These values equal the type strings "1" and "2" that getItemViewType compares.
	 */
	public static final int TEXT = 1;
	public static final int IMAGE = 2;
	public static final int AUDIO = 3;
	/**
	 * Static, so every adapter instance shares it; maps a row position to whether that row's audio
	 * is playing, and init replaces it on each refresh.
	 */
	public static Map<Integer, Boolean> isChecked;

	private DisplayImageOptions options;
	/**
	 * Expression text built by ExpressAsyncTask, keyed by row position, so heavy rows are built
	 * only once until clearExpress.
	 */
	private Map<Integer, SpannableString> spannableCache;
	/**
	 * Audio icon and position of the row most recently started, so a new click can reset it.
	 */
	private View lastView;
	private int lastPosition;


	@SuppressLint("UseSparseArrays")
	public ChatAdapter(Context mContext, BitmapHelp bitmapHelp) {
		wr = new WeakReference<Context>(mContext);
		this.mContext = wr.get();
		dataInfos = new ArrayList<ChatInfo>();
		images = new ArrayList<String>();
		positions = new HashMap<Integer, Integer>();
		imageLoaded = new ArrayList<Boolean>();
		layoutInflater = LayoutInflater.from(this.mContext);
		// Shared by avatars and chat images: a user placeholder while loading, for an empty URI
		// and on failure, memory and disk caching, RGB_565 bitmaps and a 100 ms fade-in.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.userimage).showImageForEmptyUri(R.drawable.userimage).showImageOnFail(R.drawable.userimage).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(100, true, false, false)).build();
		this.spannableCache = new HashMap<Integer, SpannableString>();
	}
	@SuppressLint("UseSparseArrays")
	private void init() {
		// Recreated rather than cleared, so positions from the previous data set cannot stay
		// marked as playing.
		isChecked = new HashMap<Integer, Boolean>();
		for (int i = 0; i < this.dataInfos.size(); i++) {
			isChecked.put(i, false);
			this.imageLoaded.add(false);
		}
	}

	/**
	 * Copies the given list, so later changes to infos do not reach the adapter until the next
	 * call.
	 */
	public void refreshData(List<ChatInfo> infos) {
		this.dataInfos.clear();
		this.dataInfos.addAll(infos);
		this.images.clear();
		for (int i = 0; i < this.dataInfos.size(); i++) {
			// A row counts as an image when its content contains the local IM image directory
			// path.
			if (this.dataInfos.get(i).getContent().contains("sdcard/velritec/IM/image")) {
				this.images.add(this.dataInfos.get(i).getContent());
				this.positions.put(i, this.images.size() - 1); // 将当前的图片索引，与图片的资源索引对应，以备查询
			}
		}
		// Must run after the copy so that isChecked and imageLoaded get one entry per new row.
		init();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataInfos.size() > 0 ? dataInfos.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows sent by the current user's XMPP id use the right-hand types. Type "1" is text, "2"
		// is image and anything else is audio; for example, own id with type "2" gives
		// CHATER_ME_IMAGE (1).
		return dataInfos.get(position).getUserid().equals(MilkApplication.getInstance().getUserInfo().getXmppid() + "") ?
				(dataInfos.get(position).getType().equals("1")?CHATER_ME_TEXT : (dataInfos.get(position).getType().equals("2")?CHATER_ME_IMAGE : CHATER_ME_AUDIO)) :
				(dataInfos.get(position).getType().equals("1") ? CHATER_OTHER_TEXT : (dataInfos.get(position).getType().equals("2")?CHATER_OTHER_IMAGE : CHATER_OTHER_AUDIO));
	}

	@Override
	public Object getItem(int position) {
		return dataInfos.get(position);
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled views always come from the same view type, so the holder's fields match the
		// layout being bound.
		if (convertView == null) {
			holder = new ViewHolder();
			if (getItemViewType(position) == CHATER_OTHER_TEXT) {
				convertView = layoutInflater.inflate( R.layout.chat_left_text, parent, false);							
				holder.chat_tv_content = (TextView) convertView.findViewById(R.id.chat_tv_content);	
				holder.chat_tv_userName = (TextView) convertView.findViewById(R.id.chat_tv_userName);
				// Only the incoming layouts have a user-name view, and it is hidden.
				holder.chat_tv_userName.setVisibility(View.GONE);
			} else if (getItemViewType(position) == CHATER_OTHER_IMAGE) {
				convertView = layoutInflater.inflate( R.layout.chat_left_image, parent, false);			
				holder.chat_iv_content = (ImageView) convertView.findViewById(R.id.chat_iv_content);
				holder.chat_tv_userName = (TextView) convertView.findViewById(R.id.chat_tv_userName);
				holder.chat_tv_userName.setVisibility(View.GONE);
			} else if (getItemViewType(position) == CHATER_OTHER_AUDIO) {
				convertView = layoutInflater.inflate( R.layout.chat_left_audio, parent,false);	
				holder.chat_audio_content = (ImageView) convertView.findViewById(R.id.chat_audio_content);
				holder.chat_ll_audio_content = (RelativeLayout) convertView.findViewById(R.id.chat_ll_audio_content);
				holder.chat_tv_userName = (TextView) convertView.findViewById(R.id.chat_tv_userName);
				holder.chat_tv_userName.setVisibility(View.GONE);
			} else if (getItemViewType(position) == CHATER_ME_TEXT) {
				convertView = layoutInflater.inflate(R.layout.chat_right_text, parent, false);			
				holder.chat_tv_content = (TextView) convertView.findViewById(R.id.chat_tv_content);	
			} else if (getItemViewType(position) == CHATER_ME_IMAGE) {
				convertView = layoutInflater.inflate(R.layout.chat_right_image, parent, false);				
				holder.chat_iv_content = (ImageView) convertView.findViewById(R.id.chat_iv_content);
			} else if (getItemViewType(position) == CHATER_ME_AUDIO) {
				convertView = layoutInflater.inflate(R.layout.chat_right_audio, parent, false);	
				holder.chat_audio_content = (ImageView) convertView.findViewById(R.id.chat_audio_content);
				holder.chat_ll_audio_content = (RelativeLayout) convertView.findViewById(R.id.chat_ll_audio_content);
			}
			// Every layout provides the avatar, read-status and time views.
			holder.headImage = (CircleImageView) convertView.findViewById(R.id.headImage);
			holder.read_status = (TextView) convertView.findViewById(R.id.read_status);
			holder.chat_time = (TextView) convertView.findViewById(R.id.chat_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//显示发送/接收信息的头像
		if (this.imageLoaded.size() < position) {
			this.imageLoaded.add(false);
		}
		// Own messages show the app user's picture; other messages show the sender's picture and
		// name.
		if (dataInfos.get(position).getUserid().equals(MilkApplication.getInstance().getUserInfo().getXmppid() + "")) {
			if (!this.imageLoaded.get(position)) {
				ImageLoader.getInstance().displayImage(MilkApplication.getInstance().getUserInfo().getPicture(),holder.headImage, options);
			}
		} else {
			if (!this.imageLoaded.get(position)) {
				holder.chat_tv_userName.setText(dataInfos.get(position).getUsername());
				ImageLoader.getInstance().displayImage(dataInfos.get(position).getPicture(), holder.headImage, options);
			}
		}
		//设置信息已读标志
		if (getItemViewType(position) == CHATER_OTHER_TEXT && dataInfos.get(position).getIsRead().equals(XmppMsgInfo.UNREADMSG)) {
			holder.read_status.setVisibility(View.GONE);
		} else if (getItemViewType(position) == CHATER_OTHER_TEXT && dataInfos.get(position).getIsRead().equals(XmppMsgInfo.READMSG)) {
			holder.read_status.setVisibility(View.GONE);
		} else if (getItemViewType(position) == CHATER_ME_TEXT && dataInfos.get(position).getIsRead().equals(XmppMsgInfo.SENDINGMSG)) { //发送中
			holder.read_status.setText("\u53d1\u9001\u4e2d");
		} else if (getItemViewType(position) == CHATER_ME_TEXT && dataInfos.get(position).getIsRead().equals(XmppMsgInfo.READMSG)
				|| dataInfos.get(position).getIsRead().equals(XmppMsgInfo.SENDMSGFINISH_NOREAD)
				|| dataInfos.get(position).getIsRead().equals(XmppMsgInfo.SENDMSGFINISH_READ)) { //发送成功
			holder.read_status.setText("\u5df2\u53d1\u9001");
		} else if (getItemViewType(position) == CHATER_ME_TEXT && (dataInfos.get(position).getIsRead().equals(XmppMsgInfo.SENDMSGFAIL_NOLOGIN)
				|| dataInfos.get(position).getIsRead().equals(XmppMsgInfo.SENDMSGFAIL_NOPARAM))) { //发送失败
			holder.read_status.setText("\u53d1\u9001\u5931\u8d25");
		}

		//显示消息的内容/图片
		if (getItemViewType(position) == CHATER_OTHER_TEXT || getItemViewType(position) == CHATER_ME_TEXT) {
			//通过api得到表情数量超过20个
			int count = FaceConversionUtil.getInstace().getExpressCount(mContext, dataInfos.get(position).getContent());
			// The position tag lets ExpressAsyncTask check that this recycled view still shows the
			// same row before it sets text.
			holder.chat_tv_content.setTag(position);
			// Above 20 expressions the spans are built off the UI thread; a cache hit from an
			// earlier task is shown at once.
			if (count > 20) { //通过异步加载显示表情过多的聊天内容
				if (this.spannableCache.get(position) != null) {
					holder.chat_tv_content.setText(this.spannableCache.get(position));
				} else {
					ExpressAsyncTask asyncTask = new ExpressAsyncTask(holder.chat_tv_content, position);
					// The integer argument is not read by doInBackground.
					asyncTask.execute(1000);
				}

			} else {
				SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, dataInfos.get(position).getContent(),
						DensityUtil.dip2px(mContext, 40.0F));
				holder.chat_tv_content.setText(spannableString);
			}
		} else if (getItemViewType(position) == CHATER_OTHER_IMAGE
				|| getItemViewType(position) == CHATER_ME_IMAGE) {
			// Image content is a local file path, so it is turned into a file URI; a loaded bitmap
			// is also stored in LruHelper's memory cache under that URI.
			ImageLoader.getInstance().displayImage("file:///"+ dataInfos.get(position).getContent(), holder.chat_iv_content,
					options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							//加入到缓存中
							LruHelper.addBitmapToMemoryCache(imageUri, loadedImage);
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});					
		} else if (getItemViewType(position) == CHATER_OTHER_AUDIO
				|| getItemViewType(position) == CHATER_ME_AUDIO) {
		}

		// Creation time is parsed from the row's string and shown in the display format.
		Date crtime = KYDateTimeUtil.ParseStringToDate(dataInfos.get(position).getCrtime(), null);
		holder.chat_time.setText(DateTimeFormatUtil.dateToString(crtime));
		if( getItemViewType(position) == CHATER_OTHER_IMAGE || getItemViewType(position) == CHATER_ME_IMAGE) {
			holder.chat_iv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		} else if(getItemViewType(position) == CHATER_OTHER_AUDIO || getItemViewType(position) == CHATER_ME_AUDIO){
			// A new listener, and so a new SpeexPlayer for the row's file, is created on every
			// bind.
			holder.chat_ll_audio_content.setOnClickListener(new AudioClickListener(position, holder));
			// A playing row shows the animated drawable; otherwise any animation left on a
			// recycled view is stopped and the static last frame is set.
			if (isChecked.get(position)) {
				holder.chat_audio_content.setClickable(false);
				if (getItemViewType(position) == CHATER_OTHER_AUDIO) {
					holder.chat_audio_content.setBackgroundResource(R.drawable.audio_play_left);
				} else {
					holder.chat_audio_content.setBackgroundResource(R.drawable.audio_play_right);
				}
				AnimationDrawable ad = (AnimationDrawable) holder.chat_audio_content
						.getBackground();
				ad.start();
			} else {
				if (holder.chat_audio_content.getBackground() instanceof AnimationDrawable) {
					AnimationDrawable anim = (AnimationDrawable) holder.chat_audio_content
							.getBackground();
					anim.stop();
					holder.chat_audio_content.clearAnimation();
				}
				if (getItemViewType(position) == CHATER_OTHER_AUDIO) {
					holder.chat_audio_content.setBackgroundResource(R.drawable.audio_play_left_3);
				} else {
					holder.chat_audio_content.setBackgroundResource(R.drawable.audio_play_right_3);
				}
			}
		}
						
		return convertView;
	}

	/**
	 * 音频点击事件监听类
	 *
	 */
	class AudioClickListener implements View.OnClickListener {
		private SpeexPlayer splayer;
		private int position;
		private ViewHolder holder;

		public AudioClickListener(int pos, ViewHolder holder) {
			position = pos;
			this.holder = holder;
			splayer = new SpeexPlayer(
					dataInfos.get(position).getContent());
			splayer.setOnPlayListener(new SpeexPlayer.OnPlayListener() {
				@Override
				public void onStop() {
					// Runs from the player, so the view update is posted to handler with the view
					// type in what and the icon in obj.
					isChecked.put(position, false);
					LogUtils.i("\u64ad\u653e\u505c\u6b62");
					Message message = new Message();
					message.what = getItemViewType(position);
					message.obj = holder.chat_audio_content;
					handler.sendMessage(message);
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onProgressing(int ms) {

				}
			});
		}

		@Override
		public void onClick(View v) {
			String AudioBase64 = null;
			try {
				// Before playback the audio file is encoded to Base64 and written to a text file
				// in the audio directory; any failure is printed and playback still goes on.
				AudioBase64 = File2Base64.encodeBase64File(dataInfos.get(position).getContent());
				FileUtils.writeFile(Constant.AUDIO_DIR + "AudioBase64c.txt", AudioBase64);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only a row that is not yet playing starts; the previously started row is first
			// unmarked and reset to its static icon, so at most one row is marked through this
			// path.
			if (!isChecked.get(position)) {
				//正常情况下播放停止，将背景换回非动态图片
				if(lastView != null) {
					isChecked.put(lastPosition, false);
					if (lastView.getBackground() instanceof AnimationDrawable) {
						AnimationDrawable anim = (AnimationDrawable) lastView.getBackground();
						anim.stop();
						lastView.clearAnimation();
					}
					if (getItemViewType(lastPosition) == CHATER_OTHER_AUDIO) {
						lastView.setBackgroundResource(R.drawable.audio_play_left_3);
					} else {
						lastView.setBackgroundResource(R.drawable.audio_play_right_3);
					}
				}
				// Recorded before playback so the next click on another row can stop this one's
				// animation.
				lastView = holder.chat_audio_content;
				lastPosition = position;

				isChecked.put(position, true);
				// 播放动画
				if (getItemViewType(position) == CHATER_OTHER_AUDIO) {
					holder.chat_audio_content.setBackgroundResource(R.drawable.audio_play_left);
				} else {
					holder.chat_audio_content.setBackgroundResource(R.drawable.audio_play_right);
				}
				AnimationDrawable ad = (AnimationDrawable) holder.chat_audio_content.getBackground();
				ad.start();
				splayer.startPlay();
			} else { //isChecked 为true 表示正在播放
				if (isChecked.get(position)) {
				}
			}
		}
	}

	/**
	 * 在后台生成带表情的聊天内容，并显示到文本控件中
	 *
	 */
	class ExpressAsyncTask extends AsyncTask<Integer, Integer, SpannableString> {
		private TextView textView;
		private int position;

		public ExpressAsyncTask(TextView textView, int position) {
			this.textView = textView;
			this.position = position;
		}

		@Override
		protected SpannableString doInBackground(Integer... params) {
			SpannableString spannableString = null;
			try {
				spannableString = FaceConversionUtil.getInstace().getExpressionString
						(mContext, dataInfos.get(position).getContent(), DensityUtil.dip2px(mContext, 40.0F));
			} catch(Exception e) {
				// On failure the result stays null, and that null is still cached and set.
				Log.e("dealExpression", e.getMessage());
			}
			return spannableString;
		}

		@Override
		protected void onPostExecute(SpannableString result) {
			// Cached even if the view was recycled, so the next bind of this position uses it.
			spannableCache.put(position, result);
			// The tag check skips views that now show another row.
			if (Integer.valueOf(position).equals(textView.getTag())) {
				textView.setText(result);
			}
		}
	}

	/**
	 * 播放停止后，按照消息类型将语音图标恢复为静态图片
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ImageView tag = (ImageView) msg.obj;

			if (tag.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable anim = (AnimationDrawable) tag.getBackground();
				anim.stop();
				tag.clearAnimation();
			}
			if (msg.what == CHATER_OTHER_AUDIO) {
				tag.setBackgroundResource(R.drawable.audio_play_left_3);
			} else {
				tag.setBackgroundResource(R.drawable.audio_play_right_3);
			}

		}
	};

	/**
	 * 清除表情缓存
	 */
	public void clearExpress() {
		// Removes every cached entry, so heavy rows are rebuilt by a new task on their next bind.
		Iterator<Map.Entry<Integer, SpannableString>> infos = this.spannableCache.entrySet().iterator();
		while(infos.hasNext()) {
			Map.Entry<Integer, SpannableString> info = infos.next();
			infos.remove();
		}
	}

	/**
	 * Which fields are set depends on the layout: the user-name view only on incoming rows, the
	 * content text, image or audio views only on their own types.
	 */
	public class ViewHolder {
		CircleImageView headImage;
		TextView read_status;
		TextView chat_tv_content;
		TextView chat_time;
		TextView chat_tv_userName;
		ImageView chat_audio_content;
		ImageView chat_iv_content;
		RelativeLayout chat_ll_audio_content;
	}
}
