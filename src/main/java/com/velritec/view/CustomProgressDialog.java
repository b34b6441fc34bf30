/*
 * Builds its content in code: a row with a spinner and a message text, padded 16dp all round, in a
 * window without a title. Instances come only from createDialog, because the constructor is
 * private.
 */
package com.velritec.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small undecorated dialog with a spinner and a message.
 */
public class CustomProgressDialog extends Dialog {
	private final TextView mMessage;

	private CustomProgressDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		mMessage = new TextView(context);
		mMessage.setPadding(pad, 0, 0, 0);
		layout.addView(mMessage);
		// requestWindowFeature must come before setContentView, which fixes the window's features.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(layout);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}
}
