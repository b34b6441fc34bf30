/*
 * Callbacks that receive drag deltas, fling start points with velocities, and scale factors with
 * focus points.
 */
package com.velritec.utils.photoview.gestures;

public interface OnGestureListener {

	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX, float velocityY);

	public void onScale(float scaleFactor, float focusX, float focusY);

}
