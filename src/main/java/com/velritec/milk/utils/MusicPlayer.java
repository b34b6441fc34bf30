/*
 * Plays sound in two ways: a MediaPlayer for background music, replaced on each play call, and a
 * SoundPool for short effects that play once they load. stopSound releases the background player.
 * It is called by both play methods and by the completion callback, so at most one background
 * player exists at a time.
 */
package com.velritec.milk.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

public class MusicPlayer implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener{  
    private MediaPlayer bgPlayer;//背景音乐播放器  
    private SoundPool actionMusicPlayer;  
    private Context context;
    // 最近播放的短声音资源ID  
    private String sourceId;  
    private static final String TAG = "MusicPlayer";   
      
    //类初始化，创建播放短声音的SoundPool  
    public MusicPlayer(Context context){  
    	this.context  =  context;
    	// Allows up to 10 streams at once on the system stream. The last argument is the
    	// sample-rate quality value.
    	actionMusicPlayer =  new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    }  
      
    //音频文件播放完毕时触发  
    public void onCompletion(MediaPlayer mp) {   
       Log.i(TAG, "音频文件<" + sourceId + ">播放完成时自动调用");  
        //停止并释放MediaPlayer对象  
		stopSound();
    }  
      
    //播放音乐失败的时候回调  
    public boolean onError(MediaPlayer mp, int what, int extra) {  
        return false;  
    }

	/**
	 * 播放背景声音
	 * @param resId  声音文件对象ID，和图片类似，可以通过R文件拿到（R文件上面有）
	 */
	public void playBgSound(int resId){
		try {
			// The old player is released first, so two background players never overlap.
			stopSound();
			bgPlayer = MediaPlayer.create(context, resId);
			bgPlayer.setOnCompletionListener(this);
			bgPlayer.setLooping(true);
			bgPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放背景声音
	 * @param resId  声音文件对象ID，和图片类似，可以通过R文件拿到（R文件上面有）
	 */
	public void playBgSound(int resId,boolean isloop){
		try {
			stopSound();
			bgPlayer = MediaPlayer.create(context, resId);
			bgPlayer.setOnCompletionListener(this);
			bgPlayer.setLooping(isloop);
			bgPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public MediaPlayer getBackGroundPlayer(){
		return bgPlayer;
	}

	/**
	 * 停止并释放背景音乐
     */
	public void stopSound(){
		if(bgPlayer != null){
			if(bgPlayer.isPlaying()){
				bgPlayer.stop();
			}
			bgPlayer.release();
			bgPlayer = null;
		}
	}

	/**
	 * 播放特定的短声音，使用SoundPool加载后立即播放。
	 *
	 * @param resId  声音文件对象ID，和图片类似，可以通过R文件拿到（R文件上面有）
	 */
	public void playSound(int resId){
		// The resource ID is kept as text only for the completion log message.
		sourceId  = resId+"";
		// The listener is set anew on every call and plays whichever sample finishes loading. A
		// nonzero status means the load failed, and nothing plays.
		actionMusicPlayer.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				if (status == 0) {
					//声音ID，左右声道音量（范围0-1.0），优先级0，0不循环，播放速度（范围是0.5-2.0）
					soundPool.play(sampleId, 1, 1, 0, 0, 1f);
				}
			}
		});
		actionMusicPlayer.load(context, resId, 0);
	}

}
