/*
 * Plays a frame animation in an ImageView by decoding raw resources whose names sit in a static
 * array shared by every instance. Timer threads only post Messages whose obj is a frame index; the
 * handler turns the name at that index into a resource id through BitmapDrawableTool, decodes it
 * and shows it. startWithStopPosition counts pointer up from 0 to a stop index and then calls the
 * listener, while endWithStopPosition counts back down to 0. clearDrawables sets IsStopFrame,
 * which makes a running timer task cancel itself and reset the flag. The interval is read when a
 * timer is scheduled, so setFrameParams must come before a start call.
 */
package com.velritec.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class KYFrameImageView extends ImageView {
    private static String[] circleImages;

    private int mTotalFrame = 0;
    private int mIntervalTime = 50;

    public int pointer = 0;
    private int mStopPosition;

    public boolean IsStopFrame = false;
    public OnStopFrameListener mStopFrameListener;

    public void setStopFrameListener(OnStopFrameListener mStopFrameListener) {
        this.mStopFrameListener = mStopFrameListener;
    }

    public KYFrameImageView(Context context) {
        super(context);
    }

    public KYFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrameParams(int totalFrame, int intervalTime) {
        this.mTotalFrame = totalFrame;
        this.mIntervalTime = intervalTime;
    }

    public void addFrameWithCutBitmap(String[] circleImages) {
        KYFrameImageView.circleImages = circleImages;
    }

    Bitmap tempBM;

    public void clearDrawables() {
        IsStopFrame = true;
    }

    Drawable tmpDrawable;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, so decoding
     * and setImageBitmap run there rather than on the Timer threads.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (circleImages != null && circleImages.length > 0) {
                try {
                    // An index at or past the array length is dropped, and the current frame stays
                    // shown.
                    if ((Integer) msg.obj < circleImages.length) {
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inJustDecodeBounds = false;
                        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
                        opt.inPreferredConfig = Bitmap.Config.RGB_565;
                        opt.inPurgeable = true;
                        opt.inInputShareable = true;

                        int resId = BitmapDrawableTool.getInstance().resNameToResID(
                                circleImages[(Integer) msg.obj]);
                        InputStream is = getResources().openRawResource(resId);
                        tempBM = BitmapFactory.decodeStream(is, null, opt);
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        setImageBitmap(tempBM);

                    }
                } catch (IndexOutOfBoundsException ex) {
                    // frame index out of range: ignore
                }
            }
            Integer currentFrameIndex = (Integer) msg.obj;

        }
    };

    /**
     * Posts through the handler rather than decoding directly, so it can be called from any
     * thread.
     */
    public void setCurrentImage(int position) {
        Message msg = new Message();
        msg.obj = position;
        handler.sendMessage(msg);
    }

    /**
     * Frame 0 is posted at once, then the task runs after 1 ms and every mIntervalTime after that;
     * with stop 3 the frames shown are 0, 0, 1, 2, 3, then onStop is called.
     */
    public void startWithStopPosition(final int StopPosition) {
        IsStopFrame = false;
        mStopPosition = StopPosition;
        pointer = 0;
        Message msg = new Message();
        msg.obj = pointer;
        handler.sendMessage(msg);

        Timer startTimer = new Timer();
        startTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (pointer < mStopPosition) {
                    if (IsStopFrame) {
                        IsStopFrame = false;
                        // cancel only stops later runs; this run still posts the current frame and
                        // advances pointer.
                        cancel();

                    }
                    Message msg = new Message();
                    msg.obj = pointer;
                    handler.sendMessage(msg);
                    pointer++;
                } else {
                    Message msg = new Message();
                    msg.obj = mStopPosition;
                    handler.sendMessage(msg);
                    cancel();
                    if (mStopFrameListener != null) {
                        // onStop is called on the Timer thread, not the view's thread.
                        mStopFrameListener.onStop();
                    }
                }
            }
        }, 1, mIntervalTime);
    }

    public void endWithStopPosition() {
        // When the forward run stopped early, reversing starts from the frame reached: stop 10
        // with pointer 4 posts 4, 3, 2, 1, then 0.
        if (pointer + 1 < mStopPosition) {
            mStopPosition = pointer;
        }
        Timer stopTimer = new Timer();
        stopTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (mStopPosition > 0) {
                    Message msg = new Message();
                    msg.obj = mStopPosition;
                    handler.sendMessage(msg);
                    mStopPosition--;
                    if (IsStopFrame) {
                        IsStopFrame = false;
                        cancel();
                    }
                } else {
                    Message msg = new Message();
                    msg.obj = 0;
                    handler.sendMessage(msg);
                    cancel();
                }
            }
        }, 1, mIntervalTime);
    }

    public static interface OnStopFrameListener {
        public void onStop();
    }
}
