/*
 * Shows a 400 by 400 popup that walks through a voice recording. A spinning loading image shows
 * while a bundled prompt sound plays; when playback ends, a volume meter appears and a
 * SpeexRecorder starts on its own thread. The recorder reports volume through dBComputeListener,
 * setDB turns each report into a level from 1 to 6, and handler swaps the meter image to match.
 * Touching outside or dismissing the popup releases the player and clears the recorder's recording
 * flag. The output path must be set with setSpeexFilePath before show, because startRecord hands
 * fileName to the recorder.
 */
package com.velritec.view;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.utils.FileUtils;
import com.velritec.utils.chat.speex.SpeexRecorder;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class AudioRecordPop {
	private static final String TAG = AudioRecordPop.class.getSimpleName();
	private int mWidth = 240; //宽度
	/**
	 * Scaled density of the default display, read once in the constructor.
	 */
	private float mScale;
	private Context mContext;
	WeakReference<Context> wr;
	private PopupWindow mPopupWindow;
	private WindowManager mWindowManager;
	private LayoutInflater mInflater;
	private View mContentView;


	private ImageView loading;
	private RelativeLayout relativeLayout_loding;
	private RelativeLayout relativeLayout_audio;
	private RelativeLayout relativeLayout_cancleNotice;
	private TextView startNotice;


	private MediaPlayer mediaPlayer;
	String fileName;

	SpeexRecorder recorderInstance;
	private ImageView audio_record_db;
	
	/**
	 * 录音监听
	 */
	SpeexRecorder.OnDBComputeListener  dBComputeListener = new SpeexRecorder.OnDBComputeListener(){
		@Override
		public void stop() {
			// A stop report arrives as -1, which setDB passes through unchanged and the handler
			// draws as the lowest meter image.
			setDB(-1);
		}

		@Override
		public void computerDb(double volume) {
			Log.i(TAG, volume+"");
			setDB(volume);
		}
		
	};
	/**
	 * Constructor
	 *
	 * @param context
	 */
	 
	@SuppressWarnings("deprecation")
	public AudioRecordPop(Context context) {
		wr=new WeakReference<Context> (context);
		mContext=wr.get();
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
		mScale = displayMetrics.scaledDensity;

		mPopupWindow = new PopupWindow(context);
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches arrive here because preShow makes the popup outside-touchable;
				// returning true marks the event as handled after the teardown.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();

					/**停止播放 和释放播放资源*/
					mediaPlayer.release();

					/**关闭音量检测  释放录音资源*/
					if (recorderInstance != null && recorderInstance.isRecording()) {
						// The flag is cleared only for a recorder that exists and is still
						// recording.
						recorderInstance.setRecording(false);
					}



					return true;
				}
				return false;
			}
		});

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			   // Runs for every way the popup closes, including close, dismiss and the outside
			   // touch, so the player and recorder teardown also happens here.
			   mediaPlayer.release();

				/**关闭音量检测  释放录音资源*/
				try {
					// The surrounding catch absorbs the failure when recording never began and
					// recorderInstance is still null, for example when the popup is dismissed
					// during the prompt sound.
					if (recorderInstance.isRecording()) {
						recorderInstance.setRecording(false);

					}
				}catch (Exception e){

				}
				/** 重置加载动画*/
				loading.setBackgroundResource(R.drawable.chat_audio_record_loading);


			}
		});
		// Looks up every child view used later; show, the listeners and the handler dereference
		// them, so this must run before any of them.
		setContentView(mInflater.inflate(R.layout.audio_record_pop, null));
	}


	/**
	 * @param contentView
	 */
	private void setContentView(View contentView) {
		mContentView = contentView;
		mPopupWindow.setContentView(contentView);
		loading=(ImageView) contentView.findViewById(R.id.loadingOrDb);
		startNotice=(TextView) contentView.findViewById(R.id.startNotice);
		relativeLayout_loding=(RelativeLayout) contentView.findViewById(R.id.relativeLayout_loding);
		relativeLayout_audio=(RelativeLayout) contentView.findViewById(R.id.relativeLayout_audio);
		relativeLayout_cancleNotice=(RelativeLayout) contentView.findViewById(R.id.relativeLayout_cancleNotice);
		audio_record_db=(ImageView) contentView.findViewById(R.id.audio_record_db);
	}

	/**
	 * 设置录音文件路径
	 * @param fileName 
	 */
	public void setSpeexFilePath(String fileName){
		// Read by startRecord as the recorder's output file and by cancleRecord as the file to
		// delete.
		this.fileName=fileName;
	}





	/**
	 * Show the popup centered on the activity window
	 *
	 * @param anchor null centres it on the activity's decor view
	 *
	 */
	public void show(View anchor) {
		// Reapplies size, focus, outside-touch and animation settings before every show.
		preShow();

		loading.setBackgroundResource(R.drawable.chat_audio_record_loading);
		loading.clearAnimation();
        // Loaded fresh on each show and given a linear interpolator so the rotation speed stays
        // constant.
        Animation rotateAnim=AnimationUtils.loadAnimation(mContext, R.anim.loading);
        relativeLayout_loding.setVisibility(View.VISIBLE);
        relativeLayout_audio.setVisibility(View.INVISIBLE);
        relativeLayout_cancleNotice.setVisibility(View.INVISIBLE);
        
        /** 开始转圈圈动画 */
        LinearInterpolator lir = new LinearInterpolator();  
        rotateAnim.setInterpolator(lir);
        loading.startAnimation(rotateAnim);
        
        
        /** 开始播放提示音*/
        boolean bfirstInit=false; //第一次加载 及没有创建mediaPlayer时
        // A new player is built on first use or whenever the popup is not already visible; calling
        // show while it is visible reuses the current player and skips prepare.
        if(mediaPlayer==null||!mPopupWindow.isShowing()){
        	// createLocalMp3 returns a stopped player, which is why a freshly created one must be
        	// prepared before start.
        	mediaPlayer=createLocalMp3();
        	bfirstInit=true;
        }
        try {
			if(bfirstInit){
				mediaPlayer.prepare();
			}
			// Prepare or start failures are only printed, and the popup still opens.
			mediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		/** 播放完毕回调*/
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
                // The player releases itself once the prompt ends; then the popup switches from
                // the spinner panel to the meter panel and recording begins, so recording starts
                // only after the prompt finishes.
                mp.release();
				 relativeLayout_loding.setVisibility(View.INVISIBLE);
				 relativeLayout_audio.setVisibility(View.VISIBLE);
				 relativeLayout_cancleNotice.setVisibility(View.INVISIBLE);

                /**开始录音 & 检测音量*/
				startRecord();
			}
		});
		
		// A null anchor centres the popup on the decor view; the context must then be an Activity.
		if (anchor == null) {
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
	 * Shows only the cancel-notice panel and hides the meter and spinner; showRecording switches
	 * back. Neither method touches the recorder.
	 */
	public void showCancleNotice(){
		 relativeLayout_cancleNotice.setVisibility(View.VISIBLE);
		 relativeLayout_audio.setVisibility(View.INVISIBLE);
		 relativeLayout_loding.setVisibility(View.INVISIBLE);
	}

	public void showRecording(){
		relativeLayout_cancleNotice.setVisibility(View.INVISIBLE);
		relativeLayout_audio.setVisibility(View.VISIBLE);
		relativeLayout_loding.setVisibility(View.INVISIBLE);
	}



	/**
	 * 关闭窗口
	 */
	public void close(){
		dismiss();
	}

	/**
	 * Pre-show the popup
	 *
	 *
	 */
	private void preShow() {
		int width = (int) (mWidth * mScale);
		mPopupWindow.setWidth(400);
		mPopupWindow.setHeight(400);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.setBackgroundDrawable(null);
	}

	/**
	 *dismiss
	 */
	public void dismiss() {
		// Calling this when the popup was never shown or is already closed does nothing; an actual
		// dismissal triggers the dismiss listener's teardown.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Set popup width
	 *
	 * @param width in pixels
	 */
	public void setWidth(int width) {
		mWidth = width;
	}

	
	/**
	 *  创建提示音播放器
	 * @return
	 */
	   public MediaPlayer createLocalMp3(){
		   // MediaPlayer.create returns a prepared player for the raw resource; stop moves it to
		   // the stopped state, so it must be prepared again before start.
		   MediaPlayer mp=MediaPlayer.create(mContext, R.raw.on);
		   mp.stop();
		   return mp;
	     }


	/**
	 * 删除文件
	 * @param filePath 
	 */
	public void deleteFile(String filePath){
		FileUtils.deleteFile(filePath);
	}

	/**
	* 取消录音
	*/
	public void cancleRecord(){
       // Deletes the file at the path given to setSpeexFilePath, then closes the popup, whose
       // dismiss listener clears the recorder's flag.
       deleteFile(fileName);
		 close();
	}


	/**
	 * 开始录音
	 */
	public void startRecord(){
		
	    // Each call creates a new recorder and replaces any earlier reference; the listener is
	    // attached before the thread starts, so reports from its first run reach setDB.
	    recorderInstance = new SpeexRecorder(fileName);
		recorderInstance.setRecording(true);
	    recorderInstance.setOnDBComputeListener(dBComputeListener);
	    Thread th = new Thread(recorderInstance);
	    th.start();

	}
	
	 /**
	  * Built with no looper argument, so messages run on the looper of the thread that constructs
	  * this object; setDB can be called from another thread and the image still changes on that
	  * thread.
	  */
	 Handler handler = new Handler() {  
         public void handleMessage(Message msg) {  
        	 
        	 Log.i("AudioRecordPop", "msg.what="+msg.what);
             // msg.what is the meter level from setDB; any other value, including -1 from stop and
             // 0, draws the lowest image.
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

             default:  
            	 audio_record_db.setBackgroundResource(R.drawable.chat_voice1);
                 break;  
             }  
         }  
     }; 
     

     /**
      * Maps a volume to a level: (int)db is divided by 16 using integer division, so 0 to 15 gives
      * level 1, 40 gives 40 / 16 = 2 and level 3, and 80 to 95 gives level 6.
      */
     public  void setDB(double db){
 		Message msg=handler.obtainMessage();
 		// Negative values pass through unchanged; the stop callback uses -1.
 		if(db<0){
 			msg.what=(int)db;
 			handler.sendMessage(msg);
 		}
 		else{
 			int rr=(int)db/16;
 			if(rr<1){
 				msg.what=1;
 			}
 			else if(rr<2){
 				msg.what=2;
 			}
 			else if(rr<3){
 				msg.what=3;
 			}
 			else if(rr<4){
 				msg.what=4;
 			}
 			else if(rr<5){
 				msg.what=5;
 			}
 			else if(rr<6){
 				msg.what=6;
 			}
 			// A volume of 96 or more matches no branch, so what keeps the 0 that obtainMessage
 			// starts with, and the handler falls to its default image.
 			handler.sendMessage(msg);
 		}
 		

 	}


	/* (non-Javadoc)
	* @MethodName： getRecorderInstance
	* @Description: 获取录音对象
	* @return
	 */
	public SpeexRecorder getRecorderInstance() {
		// Null until startRecord or setRecorderInstance runs.
		return recorderInstance;
	}


	/* (non-Javadoc)
	* @MethodName： setRecorderInstance
	* @Description:设置录音对象
	* @param recorderInstance
	 */
	public void setRecorderInstance(SpeexRecorder recorderInstance) {
		// Replaces the recorder whose flag a dismissal clears; it neither starts nor stops either
		// recorder.
		this.recorderInstance = recorderInstance;
	}
}
