/*
 * Fills a seven-column grid from FaceConversionUtil's shared list plus one extra cell at the end
 * for deleting. Each cell is a 36dp image. A click on the last cell reports a deletion. A click on
 * any other cell builds a span of that expression's code, shown as its picture at the same 36dp,
 * ready to insert into text.
 */
package com.velritec.view.FaceGridView;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velritec.milk.R;

import java.util.List;

/**
 * A grid of all expressions with a delete key last. A tap on an expression gives it with its code
 * drawn as a picture; a tap on the delete key calls onCorpusDeleted.
 */
public class FacePanel extends GridView {

	public interface OnCorpusSelectedListener {
		void onCorpusSelected(ChatEmoji emoji, SpannableString spannableString);

		void onCorpusDeleted();
	}

	private OnCorpusSelectedListener mListener;

	public FacePanel(Context context) {
		this(context, null);
	}

	public FacePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(7);
		final List<ChatEmoji> emojis = FaceConversionUtil.getInstace().getEmojis(context);
		final int size = (int) (36 * getResources().getDisplayMetrics().density);
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// One more cell than there are expressions. Index emojis.size() is the delete key,
				// and getItem returns null for it.
				return emojis.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return position < emojis.size() ? emojis.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses convertView when one is given but resets its size and image every time,
				// because a recycled cell may have been the delete key.
				ImageView iv = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
				iv.setImageResource(position < emojis.size() ? emojis.get(position).getId() : R.drawable.face_del_icon);
				return iv;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener == null) {
					return;
				}
				// The delete key is recognised only by its position, the one after the last
				// expression.
				if (position == emojis.size()) {
					mListener.onCorpusDeleted();
					return;
				}
				ChatEmoji emoji = emojis.get(position);
				// The span covers the whole code, so the inserted text still holds the code while
				// showing the picture.
				SpannableString s = new SpannableString(emoji.getCharacter());
				s.setSpan(new ImageSpan(getContext(), FaceConversionUtil.getInstace().picture(getContext(), emoji, size)),
						0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mListener.onCorpusSelected(emoji, s);
			}
		});
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}
}
