/*
 * Static factories for Android toasts and AlertDialogs that return the object unshown, so callers
 * must call show() themselves. Dialog builders take either strings and views or resource ids. The
 * two-button forms pass the same listener to both buttons, and the one-button forms put their
 * single button in the negative slot.
 */
package com.velritec.milk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/**
 * Dialog帮助类
 */
public class DialogHelper {

	/**
	 * Custom-view toast, centred with no offset and shown for the long duration.
	 */
	public static Toast getToast(Context ctx,View view ){
		Toast toast = new Toast(ctx);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		return toast;
	}
	
	public static android.widget.Toast getToast(Context ctx, String msg) {
		return android.widget.Toast.makeText(ctx, msg, android.widget.Toast.LENGTH_LONG);
	}

	public static android.widget.Toast getToast(Context ctx, int resId) {
		return android.widget.Toast.makeText(ctx, resId, android.widget.Toast.LENGTH_LONG);
	}
	
	/**
	 * dlg must be non-null.
	 */
	public static void Close(AlertDialog dlg){
		dlg.dismiss();
	}

	public static AlertDialog getAlertDialog(Context ctx, View view) {
		return new AlertDialog.Builder(ctx).setView(view).create();
	}
	
	public static AlertDialog getAlertDialog(Context ctx, int layoutResID) {
		// Inflating with a null parent means the layout root's own layout parameters are not
		// applied.
		View view = LayoutInflater.from(ctx).inflate(layoutResID, null);
		return new AlertDialog.Builder(ctx).setView(view).create();
	}

	public static AlertDialog getAlertDialog(Context ctx, String title,
			View view, DialogInterface.OnClickListener pl) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		// A null title leaves the dialog untitled.
		if (title != null && title.toString() != "")
			builder.setTitle(title);

		builder.setView(view);
		// Both buttons share pl, and its which argument, DialogInterface.BUTTON_POSITIVE or
		// BUTTON_NEGATIVE, tells them apart. With a null pl, each button just closes the dialog.
		builder.setPositiveButton("确定", pl);
		builder.setNegativeButton("取消", pl);
		AlertDialog alertDialog = builder.create();
		return alertDialog;
	}

	public static AlertDialog getAlertDialog(Context ctx, int title, int view,
			DialogInterface.OnClickListener pl) {
		View contentview = LayoutInflater.from(ctx).inflate(view, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		// A negative value such as -1 leaves the dialog without a title; any value from 0 up is
		// passed to setTitle as a string resource id.
		if (title >= 0)
			builder.setTitle(title);

		builder.setView(contentview);
		builder.setPositiveButton("确定", pl);
		builder.setNegativeButton("取消", pl);
		AlertDialog alertDialog = builder.create();
		return alertDialog;
	}

	public static AlertDialog getAlertDialogM(Context ctx, String title,
			String message, DialogInterface.OnClickListener pl) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if (title != null && title.toString() != "")
			builder.setTitle(title);

		builder.setMessage(message);
		builder.setPositiveButton("确定", pl);
		builder.setNegativeButton("取消", pl);
		AlertDialog alertDialog = builder.create();
		return alertDialog;
	}
	
	public static AlertDialog getAlertDialogM(Context ctx, int title,
			int message, DialogInterface.OnClickListener pl) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if (title >= 0)
			builder.setTitle(title);

		builder.setMessage(message);
		builder.setPositiveButton("确定", pl);
		builder.setNegativeButton("取消", pl);
		AlertDialog alertDialog = builder.create();
		return alertDialog;
	}
	
	
	
	
	public static AlertDialog getAlertDialog(Context ctx, String title,
			View view, String btn, DialogInterface.OnClickListener pl) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if (title != null && title.toString() != "")
			builder.setTitle(title);

		builder.setView(view);
		// The lone button sits in the negative slot, so pl receives BUTTON_NEGATIVE.
		builder.setNegativeButton(btn, pl);
		AlertDialog alertDialog = builder.create();
		return alertDialog;
	}

	public static AlertDialog getAlertDialog(Context ctx, int title, int view,
			int btn, DialogInterface.OnClickListener pl) {
		View contentview = LayoutInflater.from(ctx).inflate(view, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if (title >= 0)
			builder.setTitle(title);

		builder.setView(contentview);
		// As in the string form, the only button is the negative one.
		builder.setNegativeButton(btn, pl);
		AlertDialog alertDialog = builder.create();
		return alertDialog;
	}

	public static AlertDialog getAlertDialogM(Context ctx, String title,
			String message, String btn, DialogInterface.OnClickListener pl) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if (title != null && title.toString() != "")
			builder.setTitle(title);

		builder.setMessage(message);
		builder.setNegativeButton(btn, pl);
		AlertDialog alertDialog = builder.create();
		return alertDialog;
	}
	
	public static AlertDialog getAlertDialogM(Context ctx, int title,
			int message, int btn, DialogInterface.OnClickListener pl) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if (title >= 0)
			builder.setTitle(title);

		builder.setMessage(message);
		// The message is a string resource id, resolved by the builder.
		builder.setNegativeButton(btn, pl);
		AlertDialog alertDialog = builder.create();
		return alertDialog;
	}
	
	
	
}
