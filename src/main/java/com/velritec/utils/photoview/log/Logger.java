/*
 * Logging contract with one method per level (e, w, i, d, v), each in a plain form and a form
 * taking a Throwable, all returning int.
 */
package com.velritec.utils.photoview.log;

/**
 * 日志输出接口
 */
public interface Logger
{
	int e(String tag, String msg);
	int w(String tag, String msg);
	int i(String tag, String msg);
	int d(String tag, String msg);
	int v(String tag, String msg);
	
	int e(String tag, String msg, Throwable thr);
	int w(String tag, String msg, Throwable thr);
	int i(String tag, String msg, Throwable thr);
	int d(String tag, String msg, Throwable thr);
	int v(String tag, String msg, Throwable thr);
}
