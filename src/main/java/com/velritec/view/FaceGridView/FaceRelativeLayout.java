/*
 * Builds a bar of two image keys with a hidden FacePanel laid out below it, and wires those keys.
 * The input row it controls is not among its children: every lookup goes through getRootView. The
 * window must therefore contain et_content, plus bt_voice, bt_keyboard and bt_audioNotice for the
 * row switching set up in onAttachedToWindow. The photo key does nothing until setPhotoUtil
 * supplies mPickPhoto.
 */
package com.velritec.view.FaceGridView;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velritec.milk.R;

/**
 * The chat input's extras: an expression key that opens a FacePanel, whose picks go into (and
 * whose delete key removes the last character or code from) the window's et_content, and a
 * picture key that opens the photo picker given by setPhotoUtil. It also switches the window's input
 * row: bt_voice shows the hold-to-talk key bt_audioNotice in place of et_content, bt_keyboard
 * brings the text back, and btn_send shows while et_content holds text.
 */
public class FaceRelativeLayout extends RelativeLayout {
	/**
	 * Wraps whichever picker the last setPhotoUtil call passed; it stays null until then.
	 */
	private Runnable mPickPhoto;

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout bar = new LinearLayout(context);
		bar.setId(R.id.face_bar);
		ImageView face = new ImageView(context);
		face.setImageResource(R.drawable.face_btn);
		ImageView photo = new ImageView(context);
		photo.setImageResource(R.drawable.face_photo_btn);
		bar.addView(face);
		bar.addView(photo);
		addView(bar);
		final FacePanel panel = new FacePanel(context);
		panel.setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(BELOW, R.id.face_bar);
		addView(panel, lp);
		face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The face key toggles the panel between shown and gone.
				panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPickPhoto != null) {
					mPickPhoto.run();
				}
			}
		});
		panel.setOnCorpusSelectedListener(new FacePanel.OnCorpusSelectedListener() {
			@Override
			public void onCorpusSelected(ChatEmoji emoji, SpannableString spannableString) {
				EditText input = (EditText) getRootView().findViewById(R.id.et_content);
				// Inserts at the selection start, so with a range selected the selected text is
				// kept, not replaced.
				input.getText().insert(input.getSelectionStart(), spannableString);
			}

			@Override
			public void onCorpusDeleted() {
				EditText input = (EditText) getRootView().findViewById(R.id.et_content);
				int end = input.getSelectionStart();
				String before = input.getText().toString().substring(0, end);
				// Deletes back from the cursor. If the text before it ends with ']' and contains a
				// '[', everything from the last '[' is removed, so "ok[smile]" loses "[smile]".
				// Otherwise one character goes.
				int start = before.endsWith("]") && before.lastIndexOf('[') >= 0 ? before.lastIndexOf('[') : end - 1;
				// At the very start nothing is deleted, since start would be -1 there.
				if (end > 0) {
					input.getText().delete(start, end);
				}
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		View root = getRootView();
		final EditText input = (EditText) root.findViewById(R.id.et_content);
		final View send = root.findViewById(R.id.btn_send), voice = root.findViewById(R.id.bt_voice),
				keyboard = root.findViewById(R.id.bt_keyboard), talk = root.findViewById(R.id.bt_audioNotice);
		// Wires nothing when any of these views is missing, for example in a window without voice
		// input.
		if (input == null || voice == null || keyboard == null || talk == null) {
			return;
		}
		input.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Send shows only while there is text and the text field itself is visible, so it
				// stays hidden in voice mode.
				send.setVisibility(s.length() > 0 && input.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
			}
		});
		voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Voice mode hides the text field and the send key, and shows the keyboard key and
				// the hold-to-talk key.
				input.setVisibility(View.GONE);
				send.setVisibility(View.GONE);
				voice.setVisibility(View.GONE);
				keyboard.setVisibility(View.VISIBLE);
				talk.setVisibility(View.VISIBLE);
			}
		});
		keyboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((android.widget.TextView) talk).setText(R.string.chat_hold_to_talk);
				talk.setVisibility(View.GONE);
				keyboard.setVisibility(View.GONE);
				voice.setVisibility(View.VISIBLE);
				input.setVisibility(View.VISIBLE);
				send.setVisibility(input.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * The two overloads take two unrelated KYSystemPhotoUtil types. Either one replaces mPickPhoto
	 * with a call to its StartSelectPhoto.
	 */
	public void setPhotoUtil(final com.velritec.utils.KYSystemPhotoUtil photoUtil) {
		mPickPhoto = new Runnable() {
			@Override
			public void run() {
				photoUtil.StartSelectPhoto();
			}
		};
	}

	public void setPhotoUtil(final com.velritec.milk.utils.KYSystemPhotoUtil photoUtil) {
		mPickPhoto = new Runnable() {
			@Override
			public void run() {
				photoUtil.StartSelectPhoto();
			}
		};
	}
}
