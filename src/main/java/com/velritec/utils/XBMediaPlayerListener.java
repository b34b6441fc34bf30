/*
 * Callback base for XBMediaPlayer with empty default methods, so subclasses override only the
 * events they need.
 */
package com.velritec.utils;

public abstract class XBMediaPlayerListener {

	public void onPlaying(int currentTime, int totalTime) {
	};

	public void onPrepared() {
	};

	public void onCompletion() {
	};

	public void onError(int what, int extra) {
	};
}
