/*
 * Shows a popup that plays a short prompt sound, then records Speex audio to a file with an
 * on-screen level meter. show displays a loading animation and plays the prompt; when playback
 * completes the popup switches to the recording layout and startRecord runs a SpeexRecorder on a
 * new thread. Decibel values come back through dBComputeListener, setDB turns them into levels,
 * and the handler swaps the meter image. Dismissing the popup by close, cancleRecord or an outside
 * touch releases the player and stops the recorder.
 */
package com.velritec.milk.utils;

import com.velritec.utils.FileUtils;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.utils.chat.speex.SpeexRecorder;
import com.velritec.utils.chat.speex.SpeexRecorder.OnDBComputeListener;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 录音弹出框
 * 
 */
public class AudioRecordPop {
	private static final String TAG = AudioRecordPop.class.getSimpleName();

	private Context mContext;
	private PopupWindow mPopupWindow;
	private WindowManager mWindowManager;
	private float mScale;

	private View mContentView;

	WeakReference<Context> wr;

	private MediaPlayer mediaPlayer;
	private LayoutInflater mInflater;
	private int mWidth = 240;
	private ImageView loading;
	private TextView startNotice;
	private RelativeLayout relativeLayout_loding;
	private RelativeLayout relativeLayout_audio;
	private RelativeLayout relativeLayout_cancleNotice;
	private ImageView audio_record_db;
	String fileName;
	/**
	 * Created fresh for each recording by startRecord; null until the first prompt has finished.
	 */
	SpeexRecorder recorderInstance;

	public AudioRecordPop(Context context) {

		wr = new WeakReference<Context>(context);

		mContext = wr.get();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// 缩放密度
		DisplayMetrics metrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(metrics);
		mScale = metrics.scaledDensity;

		mPopupWindow = new PopupWindow(context);
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup closes it and stops any recording in progress;
				// returning true consumes the event.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
					mediaPlayer.release();
					if (recorderInstance != null && recorderInstance.isRecording()) {
						recorderInstance.setRecording(false);
					}
					return true;
				}
				return false;
			}
		});
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mediaPlayer.release();
				try {
					// recorderInstance is null if the popup is dismissed before the prompt ends;
					// the resulting exception is caught and ignored here.
					if (recorderInstance.isRecording()) {
						recorderInstance.setRecording(false);
					}
				} catch (Exception e) {

				}

				// Restores the loading image so the next show starts from the same look.
				loading.setBackgroundResource(R.drawable.chat_audio_record_loading);
			}
		});
		setContentView(mInflater.inflate(R.layout.audio_record_pop, null));
	}

	private void setContentView(View contentView) {
		mContentView = contentView;

		mPopupWindow.setContentView(contentView);
		loading = (ImageView) contentView.findViewById(R.id.loadingOrDb);
		startNotice = (TextView) contentView.findViewById(R.id.startNotice);
		relativeLayout_loding = (RelativeLayout) contentView
				.findViewById(R.id.relativeLayout_loding);
		relativeLayout_audio = (RelativeLayout) contentView
				.findViewById(R.id.relativeLayout_audio);
		relativeLayout_cancleNotice = (RelativeLayout) contentView
				.findViewById(R.id.relativeLayout_cancleNotice);
		audio_record_db = (ImageView) contentView
				.findViewById(R.id.audio_record_db);
	}

	/***
	 * 录音文件存储路径
	 * 
	 * @param fileName
	 */
	public void setSpeexFilePath(String fileName) {
		this.fileName = fileName;
	}

	public void show(View anchor) {
		preShow();
		loading.setBackgroundResource(R.drawable.chat_audio_record_loading);
		loading.clearAnimation();
		Animation anim = AnimationUtils
				.loadAnimation(mContext, R.anim.voice_loading);
		relativeLayout_loding.setVisibility(View.VISIBLE);
		relativeLayout_audio.setVisibility(View.INVISIBLE);
		relativeLayout_cancleNotice.setVisibility(View.INVISIBLE);
		LinearInterpolator lir = new LinearInterpolator();
		anim.setInterpolator(lir);
		loading.startAnimation(anim);
		boolean createState = false;
		// A new player is made when none exists or the popup is not showing; if the popup is
		// already up, the current player is started again without prepare.
		if (null == mediaPlayer || !mPopupWindow.isShowing()) {
			mediaPlayer = createLocalMp3();
			createState = true;
		}
		try {
			// Only a newly created player needs prepare, because createLocalMp3 hands it back
			// stopped.
			if (createState) {
				mediaPlayer.prepare();
			}
			mediaPlayer.start();

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 提示音播放完毕后开始录音
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				relativeLayout_loding.setVisibility(View.INVISIBLE);
				relativeLayout_audio.setVisibility(View.VISIBLE);
				relativeLayout_cancleNotice.setVisibility(View.INVISIBLE);
				startRecord();
			}
		});

		if (anchor == null) {
			// With no anchor, mContext must be an Activity, since its window's decor view is used
			// as the parent.
			View parent = ((Activity) mContext).getWindow().getDecorView();
			mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		}
	}

	public void show() {
		show(null);
	}

	/**
	 * 滑动代表取消，显示取消图片
	 * 
	 */
	public void showCancleNotice() {
		relativeLayout_cancleNotice.setVisibility(View.VISIBLE);
		relativeLayout_audio.setVisibility(View.INVISIBLE);
		relativeLayout_loding.setVisibility(View.INVISIBLE);
	}

	/**
	 * 不是滑动状态取消，显示正常图片
	 */
	public void showRecording() {
		relativeLayout_cancleNotice.setVisibility(View.INVISIBLE);
		relativeLayout_audio.setVisibility(View.VISIBLE);
		relativeLayout_loding.setVisibility(View.INVISIBLE);

	}

	/** 关闭方法 */
	public void close() {
		dismiss();
	}

	private void preShow() {
		int width = (int) (mWidth * mScale);
		mPopupWindow.setWidth(400);
		mPopupWindow.setHeight(400);
		// 可点击
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true); // 点击界面外侧，取消界面
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);// 动画
		mPopupWindow.setBackgroundDrawable(null);
	}

	/*** 隐藏框 */
	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/*** 设置宽度 */
	public void setWidth(int width) {
		mWidth = width;
	}

	/**
	 * 创建本地MP3
	 * 
	 */
	public MediaPlayer createLocalMp3() {
		// MediaPlayer.create returns a player that is already prepared; stop moves it to the
		// stopped state, which is why show calls prepare before start.
		MediaPlayer mp = MediaPlayer.create(mContext, R.raw.on);
		mp.stop();
		return mp;
	}

	public void deleteFile(String filePath) {
		FileUtils.deleteFile(filePath);
	}

	/**
	 * 取消录音（不保存）
	 * 
	 */
	public void cancleRecord() {
		// Deletes the recorded file first; close then dismisses the popup, whose dismiss listener
		// stops the recorder.
		deleteFile(fileName);
		close();
	}

	public void startRecord() {// for speex
		// fileName is the output path, so setSpeexFilePath must be called before the prompt
		// finishes.
		recorderInstance = new SpeexRecorder(fileName);
		recorderInstance.setRecording(true);
		recorderInstance.setOnDBComputeListener(dBComputeListener);

		// The recorder runs on its own thread; its level callbacks reach the views only through
		// handler.
		Thread th = new Thread(recorderInstance);
		th.start();
	}

	OnDBComputeListener dBComputeListener = new OnDBComputeListener() {

		@Override
		public void stop() {
			// stop reports -1, which setDB forwards unchanged and the handler shows as the first
			// meter image.
			setDB(-1);
		}

		@Override
		public void computerDb(double dBs) {
			Log.i(TAG, new StringBuilder().append(dBs).toString());
			setDB(dBs);
		}
	};

	/***
	 * 设置分贝，按每16分贝一级发送音量等级
	 */
	public void setDB(double dB) {
		// A negative value is sent as is; a non-negative one is truncated to an int and divided by
		// 16 to pick a level. Example: 40 dB gives 40 / 16 = 2, so level 3; 0 to 15 dB gives level
		// 1 and 80 to 95 dB gives level 6.
		Message msg = handler.obtainMessage();
		if (dB < 0) {
			msg.what = ((int) (dB));
			handler.sendMessage(msg);
			return;
		}
		int db = (int) (dB);
		int r = 16;
		int rr = (db / r);
		if (rr < 1) {
			msg.what = 1;
		} else if (rr < 2) {
			msg.what = 2;
		} else if (rr < 3) {
			msg.what = 3;
		} else if (rr < 4) {
			msg.what = 4;
		} else if (rr < 5) {
			msg.what = 5;
		} else if (rr < 6) {
			msg.what = 6;
		}

		// From 96 dB up no branch matches, so what keeps the 0 from obtainMessage and the handler
		// falls to its default image.
		handler.sendMessage(msg);

	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this popup, which must have one; meter images change there, not on the recorder thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("AudioRecordPop", "msg.what=" + msg.what);
			switch (msg.what) {
			case 1:
				audio_record_db.setBackgroundResource(R.drawable.chat_voice1);
				break;
			case 2:
				audio_record_db.setBackgroundResource(R.drawable.chat_voice2);
				break;
			case 3:
				audio_record_db.setBackgroundResource(R.drawable.chat_voice3);
				break;
			case 4:
				audio_record_db.setBackgroundResource(R.drawable.chat_voice4);
				break;
			case 5:
				audio_record_db.setBackgroundResource(R.drawable.chat_voice5);
				break;
			case 6:
				audio_record_db.setBackgroundResource(R.drawable.chat_voice6);
				break;

			// Negative values such as -1 and the level 0 land here and show the first image.
			default:
				audio_record_db.setBackgroundResource(R.drawable.chat_voice1);
				break;
			}
		}
	};

	public SpeexRecorder getRecorderInstance() {
		return recorderInstance;
	}

	/**
	 * Replacing the recorder does not stop the old one; a later dismiss stops only the instance
	 * held here.
	 */
	public void setRecorderInstance(SpeexRecorder recorderInstance) {
		this.recorderInstance = recorderInstance;
	}

}
