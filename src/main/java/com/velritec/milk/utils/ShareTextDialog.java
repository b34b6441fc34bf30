/*
 * Builds a centred, untitled share dialog with one text line and three buttons. All three buttons
 * start hidden and share one listener that only dismisses the dialog. The constructor calls init,
 * which sets the window type to TYPE_TOAST and inflates the layout. Callers then reveal buttons
 * with showButton1 to showButton3, optionally passing their own listener, and chain the setters.
 * Direction-pad keys are consumed.
 */
package com.velritec.milk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.R;

public class ShareTextDialog extends Dialog {
	private Context mContext;
	private TextView mContent;
	private RelativeLayout mBtn1;
	private RelativeLayout mBtn2;
	private RelativeLayout mBtn3;
	
	public static final int TYPE_ERROR = 1;
	public static final int TYPE_OK = 2;
	public static final int TYPE_INFO = 3;
	public static final int TYPE_QUESTION = 4;

	public ShareTextDialog(Context context) {
		super(context, R.style.my_custom_dialog_theme);
		mContext = context;
		init();
	}

	/**
	 * requestWindowFeature must run before setContentView, and findViewById works only after the
	 * layout is set.
	 */
	public void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.type = WindowManager.LayoutParams.TYPE_TOAST;
		// The attributes are written back so that the gravity and window type changes take effect.
		dialogWindow.setAttributes(lp);
		setContentView(R.layout.share_text_dialog);
		
		mContent = (TextView) findViewById(R.id.dialog_tv_content);
		mBtn1 = (RelativeLayout) findViewById(R.id.rect1);
		mBtn2 = (RelativeLayout) findViewById(R.id.rect2);
		mBtn3 = (RelativeLayout) findViewById(R.id.rect3);
		mBtn1.setVisibility(View.GONE);
		mBtn2.setVisibility(View.GONE);
		mBtn3.setVisibility(View.GONE);
        // One listener instance serves all three buttons, since each does the same dismiss.
        ClickListener listener = new ClickListener();
        mBtn1.setOnClickListener(listener);
        mBtn2.setOnClickListener(listener);
        mBtn3.setOnClickListener(listener);
	}

	/**
	 * 可变化、无默认值的文字字符串(可为null或"")
	 * @param contentString
	 * @return
	 */
	public ShareTextDialog setContent(String contentString) {
		// Null or empty input keeps the current text.
		if(contentString!=null&&!"".equals(contentString))
			mContent.setText(contentString);
		return ShareTextDialog.this;
	}
	/**
	 * 可变化、无默认值的文字int
	 * @param textId
	 * @return
	 */
	public ShareTextDialog setContent(int textId) {
		mContent.setText(textId);
		return ShareTextDialog.this;
	}

	/**
	 * 显示按钮，传入监听器时替换默认的关闭弹窗操作
	 * */
	public ShareTextDialog showButton1(View.OnClickListener listener) {
		// A non-null listener replaces dismissal for this button only, and the other buttons keep
		// their own listeners. With a custom listener, the dialog closes only if that listener
		// dismisses it.
		if(listener != null){
			mBtn1.setOnClickListener(listener);
		}
		mBtn1.setVisibility(View.VISIBLE);
		return ShareTextDialog.this;
	}
	/**
	 * 显示按钮，传入监听器时替换默认的关闭弹窗操作
	 * */
	public ShareTextDialog showButton2(View.OnClickListener listener) {
		// Same rule as showButton1, applied to the second button.
		if(listener != null){
			mBtn2.setOnClickListener(listener);
		}
		mBtn2.setVisibility(View.VISIBLE);
		return ShareTextDialog.this;
	}
	/**
	 * 显示按钮，传入监听器时替换默认的关闭弹窗操作
	 * */
	public ShareTextDialog showButton3(View.OnClickListener listener) {
		// Same rule again for the third button.
		if(listener != null){
			mBtn3.setOnClickListener(listener);
		}
		mBtn3.setVisibility(View.VISIBLE);
		return ShareTextDialog.this;
	}

	private class ClickListener implements View.OnClickListener	{
		@Override
		public void onClick(View v) {
			ShareTextDialog.this.dismiss(); 			
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		//不处理方向键，避免高亮焦点出现
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||keyCode ==KeyEvent.KEYCODE_DPAD_UP||keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			// Handled here, so these keys never reach super. Back and all other keys go on to the
			// default handling.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
