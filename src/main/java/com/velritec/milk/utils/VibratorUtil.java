/*
 * Static helpers that vibrate the device, either once for a given time or along an on/off pattern.
 * Each one fetches the system Vibrator from the given context.
 */
package com.velritec.milk.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 手机震动类
 */
public class VibratorUtil {

    /**
     * 震动milliseconds毫秒
     *
     * @param activity
     * @param milliseconds
     */
    public static void vibrate(Context activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * 按照指定的模式去震动
     *
     * @param activity
     * @param pattern
     * @param isRepeat
     */
    public static void vibrate(Context activity, long[] pattern, boolean isRepeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // When repeating, playback loops back to index 1, not 0, so the initial delay at index 0
        // plays only once. Passing -1 plays the pattern a single time.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

}
