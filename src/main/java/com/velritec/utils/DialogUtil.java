/*
 * Static helpers for AlertDialog: a message-only loading dialog tracked in a static field,
 * two-button confirm dialogs, single-button notices and item lists. Choices are reported through
 * OnDialogItemClickListener or View.OnClickListener. Callers pair showLoading with dimissLoading.
 * The attach-state listener clears the field when the dialog goes away by other means, so a later
 * dimissLoading leaves dismissed dialogs alone.
 */
package com.velritec.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示框、加载框与选项列表框。两个按钮的框：左边按钮为 0，右边按钮为 1。
 */
public class DialogUtil {
	/** 只记最近一个加载框，dimissLoading 关闭的就是它 */
	private static AlertDialog progress;

	public interface OnDialogItemClickListener {
		// position为0是左边的按钮，为1是右边的按钮；列表框为选项序号
		void onItemClick(int position);
	}

	public static void showLoading(Context ctx, String message, boolean canceledOnTouchOutside) {
		final AlertDialog dialog = new AlertDialog.Builder(ctx).setMessage(message).create();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
		// A second showLoading replaces this reference. The earlier loading dialog stays open
		// until it is dismissed some other way.
		progress = dialog;
		// The decor view detaches when the dialog is dismissed or canceled, for example by back or
		// an outside touch. The identity check stops an older dialog from clearing the reference
		// to a newer one.
		dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				if (progress == dialog) {
					progress = null;
				}
			}
		});
	}

	/**
	 * Does nothing to any dialog when no loading dialog is tracked.
	 */
	public static void dimissLoading() {
		if (progress != null) {
			progress.dismiss();
		}
		progress = null;
	}

	/**
	 * Closes only the tracked loading dialog; confirm, notice and list dialogs are not tracked.
	 */
	public static void dimissDialog() {
		dimissLoading();
	}

	/** 左边“取消”（0），右边“确定”（1） */
	public static void showDialog(Context ctx, String title, String message, boolean canceledOnTouchOutside,
			OnDialogItemClickListener onItemClickListener) {
		showDialog(ctx, title, message, "取消", "确定", canceledOnTouchOutside, onItemClickListener);
	}

	public static void showDialog(Context ctx, String title, String message, String textLeftButton,
			String textRightButton, boolean canceledOnTouchOutside, final OnDialogItemClickListener onItemClickListener) {
		// The negative button reports 0 and the positive button reports 1, and AlertDialog closes
		// itself after either click. onItemClickListener must not be null, or a click throws.
		AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
				.setNegativeButton(textLeftButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onItemClickListener.onItemClick(0);
					}
				}).setPositiveButton(textRightButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onItemClickListener.onItemClick(1);
					}
				}).create();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
	}

	/** 只有一个按钮的提示框；按钮的 View 交给 listener */
	public static void showCustomDialog(Context ctx, String title, String message, String textButton,
			boolean cancelable, boolean canceledOnTouchOutside, final View.OnClickListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
				.setCancelable(cancelable).setPositiveButton(textButton, null).create();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the caller's listener runs.
				dialog.dismiss();
				listener.onClick(v);
			}
		});
	}

	public static void showCustomDialogWithOK(Context ctx, String title, String message, String textButton,
			boolean canceledOnTouchOutside, View.OnClickListener listener) {
		// cancelable is true here, so the back key can also close this dialog, without calling the
		// listener.
		showCustomDialog(ctx, title, message, textButton, true, canceledOnTouchOutside, listener);
	}

	/** 返回键也关不掉，只能按按钮 */
	public static void showCustomDialogWithOK2(Context ctx, String title, String message, String textButton,
			boolean canceledOnTouchOutside, View.OnClickListener listener) {
		showCustomDialog(ctx, title, message, textButton, false, canceledOnTouchOutside, listener);
	}

	public static void showCustomListDialog(Context ctx, String[] items, boolean cancelable,
			boolean canceledOnTouchOutside, final OnDialogItemClickListener onItemClickListener) {
		// The items are shown as a list with no buttons. Picking one reports its index in items
		// and closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(ctx).setCancelable(cancelable)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onItemClickListener.onItemClick(which);
					}
				}).create();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
	}

	/** 0 仅工作日，1 仅周末，2 每日，3 其它 */
	public static void showMilkTimeSetting(Context ctx, OnDialogItemClickListener onItemClickListener) {
		showCustomListDialog(ctx, new String[] { "仅工作日", "仅周末", "每日", "其它" }, true, true, onItemClickListener);
	}

	/** 0 拍照，1 相册 */
	public static void showPhotoChooseDialog(Context ctx, OnDialogItemClickListener onItemClickListener) {
		showCustomListDialog(ctx, new String[] { "拍照", "相册" }, true, true, onItemClickListener);
	}

	/** 0 男，1 女 */
	public static void showSexDialog(Context ctx, OnDialogItemClickListener onItemClickListener) {
		showCustomListDialog(ctx, new String[] { "男", "女" }, true, true, onItemClickListener);
	}

	/** 0 QQ空间，1 微信好友，2 微信朋友圈，3 新浪微博，4 腾讯微博 */
	public static void showSharePlatForms(Context ctx, OnDialogItemClickListener onItemClickListener) {
		showCustomListDialog(ctx, new String[] { "QQ空间", "微信好友", "微信朋友圈", "新浪微博", "腾讯微博" }, true, true,
				onItemClickListener);
	}
}
