/*
 * Shows a centred dialog with no title, a line of text and an optional icon that closes it when
 * tapped. The constructor inflates the layout and hides the icon; callers then chain setContent
 * and showButton1 before showing the dialog. D-pad keys are consumed so they never reach the
 * dialog's views. The TYPE_ constants are not read by any code in this class.
 */
package com.velritec.milk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritec.milk.R;

/**
 * 文本Dialog
 */
public class TextDialog extends Dialog {
	/**
	 * Error type.
	 */
	public static final int TYPE_ERROR = 1;
	/**
	 * Ok type.
	 */
	public static final int TYPE_OK = 2;
	/**
	 * Info type.
	 */
	public static final int TYPE_INFO = 3;
	/**
	 * Question type.
	 */
	public static final int TYPE_QUESTION = 4;

	private TextView mContent;
	private ImageView mButton1;

	/**
	 * Initializing constructor.
	 *
	 * @param context
	 *            The <code>Context</code> of this dialog.
	 */
	public TextDialog(Context context) {
		// The custom theme is applied first, then init runs. init must run before any setter,
		// because it inflates the views that mContent and mButton1 refer to.
		super(context, R.style.my_custom_dialog_theme);
		this.init();
	}

	/**
	 * Make some initialization.
	 */
	public void init() {
		// requestWindowFeature has to come before setContentView further down, or the platform
		// throws an exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.type = WindowManager.LayoutParams.TYPE_TOAST;
		dialogWindow.setAttributes(lp);
		this.setContentView(R.layout.my_text_dialog);
		mContent = (TextView) findViewById(R.id.dialog_tv_content);
		mButton1 = (ImageView) findViewById(R.id.dialog_icon_img);
		// The icon starts hidden and by default dismisses the dialog when tapped. showButton1 can
		// replace that default listener.
		this.mButton1.setVisibility(View.GONE);
		ClickListener listener = new ClickListener();
		mButton1.setOnClickListener(listener);
	}

	/**
	 * Set the content for being displayed.
	 *
	 * @param content
	 *            The content for being displayed.
	 * @return This <code>TextDialog</code> object.
	 */
	public TextDialog setContent(String content) {
		// Null or empty text leaves whatever the layout or an earlier call already put in the
		// view.
		if (content != null && !"".equals(content)) {
			mContent.setText(content);
		}
		return this;
	}

	/**
	 * Set the content for being displayed.
	 *
	 * @param resId
	 *            The content for being displayed.
	 * @return This <code>TextDialog</code> object.
	 */
	public TextDialog setContent(int resId) {
		this.mContent.setText(resId);
		return this;
	}

	/**
	 * Set a listener for button1.
	 *
	 * @param listener
	 *            The listener for button1.
	 * @return This <code>TextDialog</code> object.
	 */
	public TextDialog showButton1(View.OnClickListener listener) {
		// A null listener keeps the default dismiss-on-click handler, so showButton1(null) just
		// reveals an icon that closes the dialog. A custom listener replaces dismissal, so it must
		// call dismiss itself if the dialog should close.
		if (listener != null) {
			this.mButton1.setOnClickListener(listener);
		}
		this.mButton1.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Swallows D-pad key events.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and up events of the five D-pad codes return true, so focus never moves
		// and the centre key never clicks. Every other key, including back, goes through the
		// default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Being an inner class, it calls the enclosing dialog's dismiss.
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismiss();
		}

	}
}
