/*
 * Supplies the rows of the left sliding menu from parallel arrays of drawable names and labels,
 * finding each row's icon by reflecting on the generated drawable resource class. The row at
 * position 2 can also show the application's total message count. That count is controlled by a
 * flag the host sets through setNewMessage, which makes every row redraw.
 */
package com.velritec.milk.module;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.base.MilkApplication;
import com.velritec.utils.ViewHolder;

import java.lang.reflect.Field;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MenuAdapter extends BaseAdapter {

	private Context mContext;
	private int selectItem = 0;

	// 是否有未读消息
	private boolean haveNewMessage = false;

	public MenuAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Setting the flag alone would not redraw anything; notifyDataSetChanged makes the list call
	 * getView again, so the count badge appears or hides.
	 */
	public void setNewMessage(boolean haveNewMessage) {
		this.haveNewMessage = haveNewMessage;
		notifyDataSetChanged();
	}

	/**
	 * The three arrays are parallel: index i in iconContent, iconContentSelected and iconName
	 * describes the same row. getCount uses iconContent's length, so iconName must be at least as
	 * long and in the same order.
	 */
	private String[] iconContent = { "left_icon1", "left_icon3", "left_icon2",
			"left_icon7", "left_icon5", "left_icon6" };

	private String[] iconContentSelected = { "left_icon1_pre", "left_icon3_pre",
			"left_icon2_pre", "left_icon7_pre", "left_icon5_pre",
			"left_icon6_pre" };
	private String[] iconName = { "我的奶单", "服务奶站", "我的消息", "健康社区", "时事资讯",
			"功能设置" };

	@Override
	public int getCount() {
		return iconContent.length > 0 ? iconContent.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return iconContent[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused when the list passes back an old view, so the branches below set the
		// count view's text and visibility for each row rather than trusting its previous state.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.left_slidingmenu_item, null);
		}
		ImageView menu_icon = ViewHolder.get(convertView, R.id.menu_icon);
		TextView menu_text = ViewHolder.get(convertView, R.id.menu_text);
		TextView menu_count = ViewHolder.get(convertView, R.id.menu_count);
		Drawable icon;
		icon = mContext.getResources().getDrawable(
				ResNameToResID(iconContent[position]));
		menu_icon.setBackground(icon);
		menu_text.setText(iconName[position]);
		// Index 2 is the messages entry, and only that row may show a count; the count is shown
		// only when the flag is set and the application reports more than zero messages.
		if (position == 2) {
			// 消息提示
			if (haveNewMessage) {
				menu_count.setText(MilkApplication.getInstance()
						.getTotalMessageCount() + "");
				if (MilkApplication.getInstance().getTotalMessageCount() > 0)
					menu_count.setVisibility(View.VISIBLE);// 显示第三个消息数量
			} else {
				menu_count.setVisibility(View.INVISIBLE);
				menu_count.setText("");
			}
		} else {
			menu_count.setVisibility(View.INVISIBLE);
			menu_count.setText("");
		}
		return convertView;
	}

	/**
	 * Looks up the static field named resName on R.drawable and reads its int value; the null
	 * receiver works because the field is static. Any lookup or parse failure is printed and the
	 * method returns 0, so a name with no matching field, such as left_icon9, yields 0.
	 */
	private int ResNameToResID(String resName) {
		int resId = 0;
		try {
			Field field = R.drawable.class.getDeclaredField(resName);
			resId = Integer.parseInt(field.get(null).toString());
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return resId;
	}

}
