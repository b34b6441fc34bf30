/*
 * Shows custom-layout dialogs: a scrollable update prompt, a two-button confirm, a loading box, an
 * exit confirmation and a share chooser. The update, confirm and loading dialogs each create an
 * AlertDialog and show it, then narrow its window relative to the screen width and install an
 * inflated layout as the window content. The two-button dialogs report taps through
 * OnDialogItemClickListener, with 0 for the left button and 1 for the right. The static progress
 * field holds the loading dialog most recently opened by showLoading, and dimissLoading closes it.
 * The methods that size windows cast the Context to Activity.
 */
package com.velritec.milk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.utils.WindowManagerUtil;

public class DialogUtil {

	private Dialog mDialog;
	/**
	 * Loading dialog from the latest showLoading call, or null once it has been dismissed or its
	 * view detached; being static, it is one slot for the whole class.
	 */
	private static AlertDialog progress;
	/**
	 * 显示一个可自定义样式的对话框
	 */
	public static void showDialog(Context ctx,View view){
		// Not cancelable, so the back key does not close it; the positive button, with a null
		// listener, only dismisses.
		new AlertDialog.Builder(ctx).setView(view).setCancelable(false).setPositiveButton("确定", null).create().show();
	}
	
	public static void showUpdate(Context ctx,String message, final String content, boolean canceledOnTouchOutside, final OnDialogItemClickListener onItemClickListener){
		LayoutInflater mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = mInflater.inflate(R.layout.dialog_update_layout, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		// show() runs first; the width and the inflated content are then applied to the live
		// window, and setContentView replaces the builder's default layout.
		dialog.show();
		Window window = dialog.getWindow();
		// ctx must be an Activity; any other Context throws ClassCastException here.
		WindowManagerUtil windowManagerUtil = new WindowManagerUtil((Activity) ctx);
		WindowManager.LayoutParams params = window.getAttributes();;
		// The width is the screen width reported by WindowManagerUtil minus 100.
		params.width = windowManagerUtil.getScreenWidth() - 100;
		window.setAttributes(params);
		window.setContentView(view);
		
		TextView tv_title = (TextView)view.findViewById(R.id.custom_tv_title);
		TextView tv_message = (TextView)view.findViewById(R.id.custom_tv_message);
		
		//设置message可滚动
		tv_message.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		tv_title.setText(message);
		tv_message.setText(content);
		view.findViewById(R.id.custom_tv_cancle).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Here the listener may be null; the dialog still closes.
					if (onItemClickListener!=null) {
						onItemClickListener.onItemClick(0);
					}
					dialog.dismiss();
			}
		});
		view.findViewById(R.id.custom_tv_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if (onItemClickListener!=null) {
						onItemClickListener.onItemClick(1);
					}
					dialog.dismiss();
			}
		});
	}
	
	public static void showLoading(Context ctx,String message, boolean canceledOnTouchOutside){
		LayoutInflater mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = mInflater.inflate(R.layout.custom_loading, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
		// Stored after show so dimissLoading can reach it; a still-referenced earlier loading
		// dialog is overwritten here, not dismissed.
		progress = dialog;
		Window window = dialog.getWindow();
		WindowManagerUtil windowManagerUtil = new WindowManagerUtil((Activity) ctx);
		WindowManager.LayoutParams params = window.getAttributes();;
		// The loading box is narrower than the other dialogs: the screen width minus 200.
		params.width = windowManagerUtil.getScreenWidth() - 200;
		window.setAttributes(params);
		window.setContentView(view);
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Clears the field only while it still points to this dialog, so detaching an
				// older loading view does not drop a newer one's reference.
				if (progress == dialog) {
					progress = null;
				}
			}
		});
		
		TextView tv_message = (TextView)view.findViewById(R.id.custom_tv_message);
		
		tv_message.setText(message);
		
		
	}
	public static void dimissLoading(){
		// With no loading dialog open, this only leaves the field null.
		if (progress!=null) {
			progress.dismiss();
		}
		progress = null;
	}
	public static void dimissDialog(){
		dimissLoading();
	}
	/**
	 * onItemClickListener must be non-null, because both taps call it without a check and then
	 * dismiss.
	 */
	public static void showDialog(Context ctx, String title, String message, 
			 String textLeftButton,String textRightButton, boolean canceledOnTouchOutside,final OnDialogItemClickListener onItemClickListener ){
		LayoutInflater mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = mInflater.inflate(R.layout.custom_dialog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		
		dialog.show();
		Window window = dialog.getWindow();
		WindowManagerUtil windowManagerUtil = new WindowManagerUtil((Activity) ctx);
		WindowManager.LayoutParams params = window.getAttributes();;
		params.width = windowManagerUtil.getScreenWidth() - 100;
		window.setAttributes(params);
		window.setContentView(view);
		
		TextView tv_title = (TextView)view.findViewById(R.id.custom_tv_title);
		TextView tv_message = (TextView)view.findViewById(R.id.custom_tv_message);
		TextView tv_canle = (TextView)view.findViewById(R.id.custom_tv_cancle);
		TextView tv_ok = (TextView)view.findViewById(R.id.custom_tv_ok);
		
		tv_title.setText(title);
		tv_message.setText(message);
		tv_canle.setText(textLeftButton);
		tv_ok.setText(textRightButton);
		
		// These look up the same two button views found above.
		TextView cancle = (TextView)view.findViewById(R.id.custom_tv_cancle);
		TextView ok = (TextView)view.findViewById(R.id.custom_tv_ok);
		
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					onItemClickListener.onItemClick(0);
					dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					onItemClickListener.onItemClick(1);
					dialog.dismiss();
			}
		});
	}
	
	
	
	/**
	 * Shown through the builder's own show(). The negative button only dismisses, the positive
	 * button hands control to l, and setCancelable(false) means only these buttons close it.
	 */
	public static void getExitDialog(Context context,
			String title, DialogInterface.OnClickListener l) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(title);
		builder.setCancelable(false);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", l);
		builder.create();
		builder.show();
	}

	
	public interface OnDialogItemClickListener{
		// position为0是左边的按钮，为1是右边的按钮
		void onItemClick(int position);
	}
	
	public interface OnButtonClick {
		void onYesClick();

		void onCancleClick();
	}
	
	/**
	 * 分享方式选择
	 * @param ctx
	 * @param onItemClickListener
	 */
	public static void showShareChooseDialog(Context ctx,final OnDialogItemClickListener onItemClickListener){
		// Full-width chooser shown in a Dialog with a transparent frame style and a window
		// animation. It closes on an outside touch.
		View view = LayoutInflater.from(ctx).inflate(R.layout.wechat_share,
				null);
				LinearLayout photo_camera = (LinearLayout) view
						.findViewById(R.id.shareFriends);
				LinearLayout photo_gallery = (LinearLayout) view
						.findViewById(R.id.shareWechat);
				final Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
				dialog.setContentView(view, new ViewGroup.LayoutParams(
						  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				Window window = dialog.getWindow();
				window.setWindowAnimations(R.style.main_menu_animstyle);
				WindowManager.LayoutParams wl = window.getAttributes();
				// The window offsets and size are set from these fixed values before show.
				wl.y = 0;
				wl.x = 300;
				wl.width=WindowManager.LayoutParams.MATCH_PARENT;  
				wl.height=WindowManager.LayoutParams.WRAP_CONTENT;  
				window.setAttributes(wl);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				photo_camera.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap dismisses first and then calls back: shareFriends reports 0 and
						// shareWechat reports 1, and a null listener would throw after the
						// dismissal.
						dialog.dismiss();
						onItemClickListener.onItemClick(0);
					}
				});
				photo_gallery.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onItemClickListener.onItemClick(1);
					}
				});
				
	}
}
