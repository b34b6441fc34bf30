/*
 * A lazy singleton holds the list of expressions, read once from two parallel resource arrays.
 * getExpressionString and getExpressCount scan the text for bracketed tokens with FACE and look
 * each one up by exact code, one by one, in that list. picture decodes the drawable and can scale
 * it; FacePanel uses it too.
 */
package com.velritec.view.FaceGridView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.velritec.milk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the expression codes in a text ("[name]", listed in the arrays emoji_codes and
 * emoji_icons) into their pictures.
 */
public class FaceConversionUtil {
	/**
	 * Matches an opening bracket, one or more characters that are not brackets, and a closing
	 * bracket. So "[a[b]" yields only "[b]".
	 */
	private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");
	private static FaceConversionUtil instance;
	private List<ChatEmoji> emojis;

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	public synchronized List<ChatEmoji> getEmojis(Context context) {
		// Built on the first call and kept for every later context. The entries pair codes[i] with
		// icon i, so both arrays must list the same order; a missing icon gives id 0.
		if (emojis == null) {
			emojis = new ArrayList<ChatEmoji>();
			String[] codes = context.getResources().getStringArray(R.array.emoji_codes);
			TypedArray icons = context.getResources().obtainTypedArray(R.array.emoji_icons);
			for (int i = 0; i < codes.length; i++) {
				emojis.add(new ChatEmoji(icons.getResourceId(i, 0), codes[i]));
			}
			icons.recycle();
		}
		return emojis;
	}

	private ChatEmoji find(Context context, String code) {
		for (ChatEmoji emoji : getEmojis(context)) {
			if (emoji.getCharacter().equals(code)) {
				return emoji;
			}
		}
		return null;
	}

	/** The text with each known code drawn as its picture, px square (natural size if px <= 0). */
	public SpannableString getExpressionString(Context context, String str, int px) {
		SpannableString spannable = new SpannableString(str);
		Matcher m = FACE.matcher(str);
		while (m.find()) {
			ChatEmoji emoji = find(context, m.group());
			// Tokens not in the list stay as plain text. Only known codes get an image span, and
			// it covers the whole token.
			if (emoji != null) {
				spannable.setSpan(new ImageSpan(context, picture(context, emoji, px)), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/** The number of known codes in the text. */
	public int getExpressCount(Context context, String str) {
		int count = 0;
		Matcher m = FACE.matcher(str);
		while (m.find()) {
			if (find(context, m.group()) != null) {
				count++;
			}
		}
		return count;
	}

	Bitmap picture(Context context, ChatEmoji emoji, int px) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), emoji.getId());
		// A px of 0 or less keeps the decoded size; any other value scales the bitmap to px by px
		// with filtering.
		return px > 0 ? Bitmap.createScaledBitmap(bitmap, px, px, true) : bitmap;
	}
}
