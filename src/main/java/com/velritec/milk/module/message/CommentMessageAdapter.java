/*
 * Binds comment messages to an icon and text row: the commenter's picture and name, the comment
 * text and its time.
 */
package com.velritec.milk.module.message;

import android.content.Context;
import android.view.View;

import com.velritec.milk.R;
import com.velritec.view.FaceGridView.FaceConversionUtil;
import com.velritec.view.ListDataAdapter;

/**
 * Comment messages: the commenter's picture and name, the comment and its time.
 */
public class CommentMessageAdapter extends ListDataAdapter<MessageDetailInfo> {

	public CommentMessageAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.item_icon_texts;
	}

	@Override
	protected View bindView(MessageDetailInfo item, int position, View row) {
		setImage(row, R.id.iv_img, item.getUserPicture());
		setText(row, R.id.tv_title, item.getUserName());
		// Content passes through String.valueOf, so a null content shows as the text "null", and
		// the row shows whatever getExpressionString returns for it.
		setText(row, R.id.tv_content, FaceConversionUtil.getInstace().getExpressionString(mContext,
				String.valueOf(item.getContent()), -1));
		// The time is shown as sent, with no formatting done here.
		setText(row, R.id.tv_time, item.getCrtime());
		return row;
	}
}
