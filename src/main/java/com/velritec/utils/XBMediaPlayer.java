/*
 * Plays raw audio resources through one shared instance. getInstance stores the latest Context,
 * which play() uses to create a fresh MediaPlayer after releasing the previous one. Volume and
 * looping are kept in fields and applied on each play(). Events go to a single
 * XBMediaPlayerListener, and a background thread reports position and duration while playing.
 * pause, stop and getMusicTime act on the most recently created player.
 */
package com.velritec.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class XBMediaPlayer {

	private static Context mContext;
	private static XBMediaPlayer player;
	private MediaPlayer mediaPlayer;

	private float rightVolume = 0.5f;
	private float leftVolume = 0.5f;
	private boolean looping = false;

	public XBMediaPlayerListener onPlayingListener;

	/**
	 * The Context is replaced on every call, so play() uses whichever context was passed last.
	 */
	public static XBMediaPlayer getInstance(Context context) {
		if (player == null)
			player = new XBMediaPlayer();

		mContext = context;
		return player;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public void setVolume(float leftVolume, float rightVolume) {
		this.leftVolume = leftVolume;
		this.rightVolume = rightVolume;
	}

	public void play(int resId) {
		// The previous player is stopped, reset and released before a new one replaces it.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
		}

		mediaPlayer = MediaPlayer.create(mContext, resId);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				if (onPlayingListener != null)
					onPlayingListener.onPrepared();
			}
		});

		// create() has already prepared the player, so the listener is notified directly.
		if (onPlayingListener != null)
			onPlayingListener.onPrepared();

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (onPlayingListener != null)
					onPlayingListener.onError(what, extra);
				return false;
			}
		});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (onPlayingListener != null)
					onPlayingListener.onCompletion();
			}
		});

		// Stored settings are applied to each new player before it starts.
		mediaPlayer.setVolume(leftVolume, rightVolume);
		mediaPlayer.setLooping(looping);
		mediaPlayer.start();

		// reports playback progress to the listener while playing
		final MediaPlayer current = mediaPlayer;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (current.isPlaying()) {
						if (onPlayingListener != null)
							onPlayingListener.onPlaying(
									current.getCurrentPosition(),
									current.getDuration());
					}
				} catch (final Exception e) {

				}
			}
		}).start();
	}

	public void pause() {
		if (mediaPlayer != null)
			mediaPlayer.pause();
	}

	public void stop() {
		if (mediaPlayer != null)
			mediaPlayer.stop();
	}

	public String getMusicTime() {
		// play() must have run first. For example, a duration of 125000 ms gives time 125 and
		// returns "2:5", since seconds are not zero-padded.
		int time = mediaPlayer.getDuration() / 1000;
		return (time / 60) + ":" + (time % 60);
	}

	/**
	 * Returns a new player for the resource, already stopped and not kept by this class, so the
	 * caller owns it.
	 */
	public MediaPlayer createLocalMp3(int id) {
		MediaPlayer mp = MediaPlayer.create(mContext, id);
		mp.stop();
		return mp;
	}

	public XBMediaPlayerListener getOnPlayingListener() {
		return onPlayingListener;
	}

	public void setOnPlayingListener(XBMediaPlayerListener onPlayingListener) {
		this.onPlayingListener = onPlayingListener;
	}

}
