/*
 * Plays a Speex audio file. The constructor opens a SpeexDecoder on the file and registers a
 * callback that relays start, progress and stop events to an optional OnPlayListener. startPlay
 * hands the decoder to SpeexManager, which runs it on its own thread. startPlay first stops
 * whatever SpeexManager still tracks, and every stop event clears SpeexManager's list.
 */
package com.velritec.milk.utils.chat.speex;

import android.util.Log;

import com.velritec.utils.ListUtils;
import com.velritec.milk.utils.chat.speex.encode.SpeexDecoder;
import com.velritec.milk.utils.chat.speex.encode.SpeexDecoder.OnAudioTrackPlayListener;
import com.velritec.milk.utils.chat.speex.encode.SpeexDecoder.Reason;

import java.io.File;

import org.kymjs.kjframe.utils.KJLoger;

public class SpeexPlayer {
	private static final String TAG = SpeexPlayer.class.getSimpleName();
	/**
	 * Read each time a callback fires, so a listener set after construction still receives events.
	 */
	public OnPlayListener onPlayListener;

	public OnPlayListener getOnPlayListener() {
		return onPlayListener;
	}

	public void setOnPlayListener(OnPlayListener onPlayListener) {
		this.onPlayListener = onPlayListener;
	}

	private String fileName = null;
	private SpeexDecoder speexdec = null;
	public SpeexPlayer(String fileName) {
		this.fileName = fileName;
		KJLoger.debug(this.fileName);
		try {
			// If opening the file fails, the exception is only printed and speexdec stays null.
			// startPlay then starts a thread that exits at once without playing or calling any
			// listener.
			speexdec = new SpeexDecoder(new File(this.fileName));
			speexdec.setOnAudioPlayListener(new OnAudioTrackPlayListener() {
				@Override
				public void onStop(Reason reson) {
					if (reson == Reason.MISSING_OGG_ID) {
						Log.i(TAG, "reson == Reason.MISSING_OGG_ID");
					} else if (reson == Reason.DONT_HANDLE_255_SIZES) {
						Log.i(TAG, "reson == Reason.DONT_HANDLE_255_SIZES");
					} else if (reson == Reason.INTERRUPTED) {
						Log.i(TAG, "reson ==  Reason.INTERRUPTED");
					} else if (reson == Reason.PAUSED) {
						Log.i(TAG, "reson ==  Reason.PAUSED");
					} else if (reson == Reason.FINISHED) {
						Log.i(TAG, "reson ==  Reason.FINISHED");
					} else if (reson == Reason.NULL) {
						Log.i(TAG, "reson ==  Reason.NULL");
					}
					// Every stop reason releases the manager's thread list, so a later startPlay
					// does not try to stop this clip again.
					SpeexManager.getInstance().removeSpeexDecoder();
					// Reason.NULL is the only reason not passed on; the caller's onStop fires for
					// finish, pause, interruption and the format errors.
					if (reson != Reason.NULL) {
						KJLoger.debug("播放完毕~~~~~~~~~~~~~~~！");
						if (onPlayListener != null)
							onPlayListener.onStop();
					}
				}

				@Override
				public void onStart() {
					Log.i(TAG, "播放开始！");
					if (onPlayListener != null)
						onPlayListener.onStart();
				}

				@Override
				public void onPlaying(int i) {
					if (onPlayListener != null)
						onPlayListener.onProgressing(i);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts playback of this file after stopping any clip that SpeexManager still tracks.
	 */
	public void startPlay() {
		Object mutex = new Object();
		if (!ListUtils.isEmpty(SpeexManager.threads)) {
			KJLoger.debug("0000", "停止上个音频的播放！");
			synchronized (mutex) {
				SpeexManager.getInstance().removeSpeexDecoder();
				try {
					// Waits 500 ms after stopping the previous thread before starting the new one.
					// An interrupt ends the wait early, and playback still starts.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		synchronized (mutex) {
			SpeexManager.getInstance().startPlay(speexdec);
		}
	}

	public interface OnPlayListener {
		void onStart();

		void onStop();

		void onProgressing(int i);
	}
}
