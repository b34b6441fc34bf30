/*
 * Vibrates the device through the system Vibrator service, either once for a duration or by an
 * on/off pattern.
 */
package com.velritec.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
	public static void vibrate(Context activity, long milliseconds) {
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	public static void vibrate(Context activity, long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Repeat index 1 loops the pattern from its second entry; -1 plays it once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}
}
