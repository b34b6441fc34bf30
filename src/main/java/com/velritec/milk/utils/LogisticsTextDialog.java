/*
 * Builds a centred, untitled dialog with an image, two text lines and one button that starts
 * hidden. The constructor runs init, which inflates the layout and wires the button to a listener
 * that only dismisses the dialog. Callers then chain the setters, each of which returns this
 * dialog, before calling show. Passing a listener to showButton1 replaces that dismiss action.
 * Direction-pad keys are swallowed while the dialog has focus.
 */
package com.velritec.milk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.R;

public class LogisticsTextDialog extends Dialog {
	private Context mContext;
	private ImageView mImg;
	private TextView mContent1;
	private TextView mContent2;
	private RelativeLayout mButton1;
	
	public static final int TYPE_ERROR = 1;
	public static final int TYPE_OK = 2;
	public static final int TYPE_INFO = 3;
	public static final int TYPE_QUESTION = 4;

	public LogisticsTextDialog(Context context) {
		super(context, R.style.my_custom_dialog_theme);
		mContext = context;
		init();
	}

	/**
	 * Runs from the constructor. requestWindowFeature must come before setContentView, because
	 * Android rejects feature requests once content has been added. The findViewById lookups only
	 * work after that layout is set.
	 */
	public void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL| Gravity.CENTER;
		setContentView(R.layout.my_text_dialog3);
		
		mContent1 = (TextView) findViewById(R.id.rect2_tv_content1);
		mContent2 = (TextView) findViewById(R.id.rect2_tv_content2);
		mImg = (ImageView) findViewById(R.id.rect2_img);
		
		mButton1 = (RelativeLayout) findViewById(R.id.rectbtn1); 
		// The button stays hidden until showButton1 is called, but it already carries the listener
		// that dismisses the dialog.
		mButton1.setVisibility(View.GONE);
        ClickListener listener = new ClickListener();
        mButton1.setOnClickListener(listener);
	}

	/**
	 * 设置可变化的图片
	 * @param resourceId
	 * @return
	 */
	public LogisticsTextDialog setImg(int resourceId){
		// The image is set as the view's background rather than its source, so it is drawn to fill
		// the view's bounds.
		mImg.setBackgroundResource(resourceId);
		return LogisticsTextDialog.this;
	}
	/**
	 * 可变化、无默认值的文字字符串(可为null或"")
	 * @param contentString
	 * @return
	 */
	public LogisticsTextDialog setContent1(String contentString) {
		// Null or empty input changes nothing, so the layout's text or the text from an earlier
		// call stays in place.
		if(contentString!=null&&!"".equals(contentString))
			mContent1.setText(contentString);
		return LogisticsTextDialog.this;
	}
	/**
	 * 可变化、无默认值的文字int
	 * @param textId
	 * @return
	 */
	public LogisticsTextDialog setContent1(int textId) {
		// Unlike the string overload, this overload applies any resource ID without a check.
		mContent1.setText(textId);
		return LogisticsTextDialog.this;
	}
	/**
	 * 可变化、无默认值的文字字符串(可为null或"")
	 * @param contentString
	 * @return
	 */
	public LogisticsTextDialog setContent2(String contentString) {
		if(contentString!=null&&!"".equals(contentString))
			mContent2.setText(contentString);
		return LogisticsTextDialog.this;
	}
	/**
	 * 可变化、无默认值的文字int
	 * @param textId
	 * @return
	 */
	public LogisticsTextDialog setContent2(int textId) {
		mContent2.setText(textId);
		return LogisticsTextDialog.this;
	}

	/**
	 * 显示按钮，传入监听器时替换默认的关闭弹窗操作
	 * */
	public LogisticsTextDialog showButton1(View.OnClickListener listener) {
		// A null listener keeps the default dismiss action. A non-null one replaces it, and the
		// dialog then closes only if that listener dismisses it.
		if(listener != null){
			mButton1.setOnClickListener(listener);
		}
		mButton1.setVisibility(View.VISIBLE);
		return LogisticsTextDialog.this;
	}

	private class ClickListener implements View.OnClickListener	{
		@Override
		public void onClick(View v) {
			LogisticsTextDialog.this.dismiss(); 			
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		//不处理方向键，避免高亮焦点出现
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||keyCode ==KeyEvent.KEYCODE_DPAD_UP||keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			// Returning true marks the event as handled, so these keys never reach the super call.
			// Back and all other keys still take the default path.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
