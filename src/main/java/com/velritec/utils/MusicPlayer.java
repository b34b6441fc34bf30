/*
 * Plays sounds for one Context through two players: a MediaPlayer for background music, which
 * exists from playBgSound until stopSound releases it, and a SoundPool for short effects that play
 * once their load finishes. Starting new background music stops and releases the previous player
 * first, so at most one background player is held.
 */
package com.velritec.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

public class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String TAG = "MusicPlayer";

	private SoundPool actionMusicPlayer;

	private MediaPlayer bgPlayer;
	private Context context;
	private String sourceId;

	public MusicPlayer(Context ctx) {
		context = ctx;
		// Allows up to 10 effect streams at the same time, played on the system audio stream.
		actionMusicPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {// 当音频文件播放完成时自动调用
		Log.i(TAG, "音频文件<" + sourceId + ">播放完成时自动调用");
		this.stopSound();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	public void playBgSound(int rawid) { // 播放背景音乐
		try {
			stopSound();
			// MediaPlayer.create returns null when it fails, and the NullPointerException that
			// would follow is not caught here.
			bgPlayer = MediaPlayer.create(context, rawid);
			bgPlayer.setOnCompletionListener(this);
			bgPlayer.setLooping(true); // 设置循环播放
			bgPlayer.start(); // 播放音乐
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void playBgSound(int rawid, boolean islooping) { // 播放背景音乐
		try {
			stopSound();
			bgPlayer = MediaPlayer.create(context, rawid);
			bgPlayer.setOnCompletionListener(this);
			bgPlayer.setLooping(islooping); // 设置是否循环播放
			bgPlayer.start(); // 播放音乐
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public MediaPlayer getBackGroundPlayer() {
		return bgPlayer;
	}

	public void stopSound() {
		if (bgPlayer != null) {
			if (bgPlayer.isPlaying()) {
				bgPlayer.stop(); // 停止播放
			}
			bgPlayer.release(); // 释放资源
			bgPlayer = null;
		}
	}

	public void playSound(int resid) {
		sourceId = resid + "";
		actionMusicPlayer.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				if (status == 0) {
					// Status 0 means the load succeeded; the sample plays at full left and right
					// volume, priority 0, with no repeat and at normal rate.
					soundPool.play(sampleId, 1, 1, 0, 0, 1);
				}
			}
		});
		actionMusicPlayer.load(context, resid, 0);
	}
}
