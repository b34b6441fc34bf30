/*
 * Turns a button into a resend countdown. While ticking, the button is unclickable, grey and shows
 * the whole seconds left. On finish it becomes clickable and blue and offers to resend the code.
 * Callers start it with CountDownTimer.start().
 */
package com.velritec.milk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.velritec.milk.R;

public class TimeCountUtil extends CountDownTimer {
	private Button btn;
	private Context context;

	public TimeCountUtil(Context context, long millisInFuture,
			long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		this.context = context;
		this.btn = btn;
	}

	@SuppressLint("NewApi")
	@Override
	public void onFinish() {
		btn.setText("重新发送验证码");
		btn.setClickable(true);
		btn.setBackground(context.getResources().getDrawable(
				R.color.blue_8299BB));
	}

	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);
		// Integer division truncates, so 59500 ms left shows as "59s".
		btn.setText(millisUntilFinished / 1000 + "s");
		btn.setBackground(context.getResources()
				.getDrawable(R.color.gray_696969));
		Spannable span = new SpannableString(btn.getText().toString());
		// Only the first two characters are coloured white. For "59s" that colours "59"; for "5s"
		// it colours the whole text.
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		btn.setText(span);
	}

}
