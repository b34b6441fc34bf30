/*
 * Contract for feeding touch events, reporting an active scale, and attaching a gesture listener.
 */
package com.velritec.utils.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling();

    public void setOnGestureListener(OnGestureListener listener);

}
