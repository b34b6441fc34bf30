/*
 * Builds a centred, untitled notice dialog with two text lines. Each line is paired with an image
 * that appears only when that line receives non-empty string text. It also has one hidden button
 * that dismisses the dialog by default. init runs from the constructor and sets the window type to
 * TYPE_TOAST before inflating the layout. Setters return this dialog for chaining, and
 * direction-pad keys are consumed.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.R;

public class NoticeDialog extends Dialog {
	private TextView mContent1;
	private TextView mContent2;
	private ImageView mImg1;
	private ImageView mImg2;
	private RelativeLayout mButton1;
	
	public static final int TYPE_ERROR = 1;
	public static final int TYPE_OK = 2;
	public static final int TYPE_INFO = 3;
	public static final int TYPE_QUESTION = 4;

	public NoticeDialog(Context context) {
		super(context, R.style.my_custom_dialog_theme);
		init();
	}

	/**
	 * requestWindowFeature must come before the content view is set. The layout parameters are
	 * written back through setAttributes so that the gravity and window type changes apply.
	 */
	public void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.type = WindowManager.LayoutParams.TYPE_TOAST;
		dialogWindow.setAttributes(lp);
		dialogWindow.setContentView(R.layout.my_text_dialog2);
		
		mImg1 = (ImageView) findViewById(R.id.rect2_img);
		mImg2 = (ImageView) findViewById(R.id.rect3_img);
		mContent1 = (TextView) findViewById(R.id.rect2_tv_content);
		mContent2 = (TextView) findViewById(R.id.rect3_tv_content);
		mButton1 = (RelativeLayout) findViewById(R.id.rectbtn1); 	
		mButton1.setVisibility(View.GONE);
		// Both images start hidden, and only the string setters reveal them.
		mImg1.setVisibility(View.GONE);
		mImg2.setVisibility(View.GONE);
        ClickListener listener = new ClickListener();
        mButton1.setOnClickListener(listener);
	}

	/**
	 * 可变化、无默认值的文字字符串(可为null或"")
	 * @param contentString
	 * @return
	 */
	public NoticeDialog setContent1(String contentString) {
		// Null or empty strings change nothing, so both the text and its image stay as they were.
		if(contentString!=null&&!"".equals(contentString)){
			mContent1.setText(contentString);
			mImg1.setVisibility(View.VISIBLE);
		}
		return NoticeDialog.this;
	}
	/**
	 * 可变化、无默认值的文字int
	 * @param textId
	 * @return
	 */
	public NoticeDialog setContent1(int textId) {
		// The resource overload sets the text but leaves the image hidden, unlike the string
		// overload.
		mContent1.setText(textId);
		return NoticeDialog.this;
	}
	/**
	 * 可变化、无默认值的文字字符串(可为null或"")
	 * @param contentString
	 * @return
	 */
	public NoticeDialog setContent2(String contentString) {
		if(contentString!=null&&!"".equals(contentString)){
			mContent2.setText(contentString);
			mImg2.setVisibility(View.VISIBLE);
		}
		return NoticeDialog.this;
	}
	/**
	 * 可变化、无默认值的文字int
	 * @param textId
	 * @return
	 */
	public NoticeDialog setContent2(int textId) {
		mContent2.setText(textId);
		return NoticeDialog.this;
	}

	/**
	 * 显示按钮，传入监听器时替换默认的关闭弹窗操作
	 * */
	public NoticeDialog showButton1(View.OnClickListener listener) {
		// A null listener keeps the default dismiss action. A non-null one replaces it, so closing
		// the dialog becomes that listener's job.
		if(listener != null){
			mButton1.setOnClickListener(listener);
		}
		mButton1.setVisibility(View.VISIBLE);
		return NoticeDialog.this;
	}

	private class ClickListener implements View.OnClickListener	{
		@Override
		public void onClick(View v) {
			NoticeDialog.this.dismiss(); 			
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		//不处理方向键，避免高亮焦点出现
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||keyCode ==KeyEvent.KEYCODE_DPAD_UP||keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			// Returning true stops these keys before super. Back and all other keys still get the
			// default handling.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
