/*
 * Backs the channel list in the right slide menu. refreshData copies a list of RightMenuPindaoInfo
 * groups into the adapter, and getView binds each group to a recycled row showing its title and up
 * to six child rows. Each child row shows its selected flag by background colour and a right-side
 * star, and a tap flips both the view and the flag on the shared child object. A tap on a title
 * clicks the row's toggle button and flips its arrow, setting the previously tapped title's arrow
 * back to down. Both star drawables are loaded once and shared by every row.
 */
package com.velritec.milk.module.affair;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 右滑菜单 频道的适配器
 */
public class RightMenuPindaoAdapter extends BaseAdapter {

	/**
	 * Arrow of the title tapped most recently, kept across rows so that a later tap on a different
	 * title can set it back to the down image; null until the first title tap.
	 */
	private ImageView LastArrow = null;
	WeakReference<Context> wr;
	/**
	 * Used to inflate rows and read colours; it is filled from the weak reference right after that
	 * reference is made, so it holds the constructor's argument itself.
	 */
	private Context mContext;
	/**
	 * Groups shown by the adapter; refreshData copies the caller's element references into it, so
	 * the child objects whose flags taps change are the caller's own objects.
	 */
	List<RightMenuPindaoInfo> rightInfos;
	/**
	 * Holder of the row being bound; getView sets it and expandableListener reads it, so the
	 * listener must be attached within the same getView call, after the holder is set.
	 */
	public ViewItem viewItem;
	/**
	 * Star for an unselected child; right_pre is the star for a selected one.
	 */
	Drawable right_normal;
	Drawable right_pre;

	public RightMenuPindaoAdapter(Context pContext) {
		wr = new WeakReference<Context>(pContext);
		mContext = wr.get();
		rightInfos = new ArrayList<RightMenuPindaoInfo>();

		
		// setCompoundDrawables draws a drawable only within its bounds, so each star is given
		// bounds equal to its own image size before use.
		right_normal=mContext.getResources().getDrawable(R.drawable.right_child_star_nor);  
		right_normal.setBounds(0, 0, right_normal.getIntrinsicWidth(),
				right_normal.getIntrinsicHeight());
		
		right_pre=mContext.getResources().getDrawable(R.drawable.right_child_star_pre);  
		right_pre.setBounds(0, 0, right_pre.getIntrinsicWidth(),
				right_pre.getIntrinsicHeight());
	}

	/**
	 * 刷新数据
	 * 
	 * @param data
	 */
	public void refreshData(List<RightMenuPindaoInfo> data) {
		// Clearing first makes this a replace, not an append; a null data throws from addAll after
		// the old list is already cleared.
		rightInfos.clear();
		rightInfos.addAll(data);
		// Makes the attached list view ask for rows again through getView.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns the group count; an empty list gives 0 rows.
		return rightInfos.size() > 0 ? rightInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position outside 0 to count minus 1 throws IndexOutOfBoundsException.
		return rightInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change when refreshData
		// reorders groups.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewItem = null;
		// Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
		// holder stored as its tag.
		if (convertView == null) {
			viewItem = new ViewItem();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.expandable_list_item, null);

			viewItem.layout_title = (RelativeLayout) convertView
					.findViewById(R.id.layout_title);
			viewItem.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			viewItem.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			viewItem.expandable_toggle_button = (TextView) convertView
					.findViewById(R.id.expandable_toggle_button);
			viewItem.iv_arrow = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			// child1
			viewItem.layout_child1 = (RelativeLayout) convertView
					.findViewById(R.id.layout_child1);
			// Each child container reuses the ids iv_pic and tv_text from the title, so lookups
			// run on the container; searching convertView could return the title's views instead.
			viewItem.child_iv_pic1 = (ImageView) viewItem.layout_child1
					.findViewById(R.id.iv_pic);
			viewItem.child_tv_text1 = (TextView) viewItem.layout_child1
					.findViewById(R.id.tv_text);
			// child2
			viewItem.layout_child2 = (RelativeLayout) convertView
					.findViewById(R.id.layout_child2);
			viewItem.child_iv_pic2 = (ImageView) viewItem.layout_child2
					.findViewById(R.id.iv_pic);
			viewItem.child_tv_text2 = (TextView) viewItem.layout_child2
					.findViewById(R.id.tv_text);
			// child3
			viewItem.layout_child3 = (RelativeLayout) convertView
					.findViewById(R.id.layout_child3);
			viewItem.child_iv_pic3 = (ImageView) viewItem.layout_child3
					.findViewById(R.id.iv_pic);
			viewItem.child_tv_text3 = (TextView) viewItem.layout_child3
					.findViewById(R.id.tv_text);
			// child4
			viewItem.layout_child4 = (RelativeLayout) convertView
					.findViewById(R.id.layout_child4);
			viewItem.child_iv_pic4 = (ImageView) viewItem.layout_child4
					.findViewById(R.id.iv_pic);
			viewItem.child_tv_text4 = (TextView) viewItem.layout_child4
					.findViewById(R.id.tv_text);
			// child5
			viewItem.layout_child5 = (RelativeLayout) convertView
					.findViewById(R.id.layout_child5);
			viewItem.child_iv_pic5 = (ImageView) viewItem.layout_child5
					.findViewById(R.id.iv_pic);
			viewItem.child_tv_text5 = (TextView) viewItem.layout_child5
					.findViewById(R.id.tv_text);
			// child6
			viewItem.layout_child6 = (RelativeLayout) convertView
					.findViewById(R.id.layout_child6);
			viewItem.child_iv_pic6 = (ImageView) viewItem.layout_child6
					.findViewById(R.id.iv_pic);
			viewItem.child_tv_text6 = (TextView) viewItem.layout_child6
					.findViewById(R.id.tv_text);
			// Stores the holder on the row so a recycled row skips every findViewById.
			convertView.setTag(viewItem);
		} else {
			viewItem = (ViewItem) convertView.getTag();
		}

		// Each bind shows the down arrow, whether the row is new or recycled.
		viewItem.iv_arrow.setBackgroundResource(R.drawable.right_arrowdown);
		viewItem.tv_text.setText(rightInfos.get(position).getTitleName());
		// 给child  各个属性  赋值   start
		viewItem.layout_child1.setVisibility(View.GONE);
		viewItem.layout_child2.setVisibility(View.GONE);
		viewItem.layout_child3.setVisibility(View.GONE);
		viewItem.layout_child4.setVisibility(View.GONE);
		viewItem.layout_child5.setVisibility(View.GONE);
		viewItem.layout_child6.setVisibility(View.GONE);

		// Slot 1 shows child 0. Background and star are set from isSelected on every bind, so a
		// recycled row matches this group's data.
		if (rightInfos.get(position).getChildInfos().size() >= 1) {
			viewItem.layout_child1.setVisibility(View.VISIBLE);
			viewItem.child_tv_text1.setText(rightInfos.get(position).getChildInfos().get(0).getChildName());
			if (rightInfos.get(position).getChildInfos().get(0).isSelected()) {
				viewItem.child_tv_text1.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				viewItem.child_tv_text1.setCompoundDrawables(null, null, right_pre, null);
			} else {
				viewItem.child_tv_text1.setBackgroundColor(mContext.getResources().getColor(R.color.gray_e6e6e6));
				viewItem.child_tv_text1.setCompoundDrawables(null, null, right_normal, null);
			}
			// The new listener replaces any listener left from the row's earlier binding. Its
			// state starts from the flag at bind time, flips on every tap and writes the new value
			// back to the child. A tap with state 0 paints white, shows the pressed star and sets
			// the flag true.
			viewItem.child_tv_text1.setOnClickListener(new OnClickListener() {
				// Read once when the listener is made; after that it changes only when this
				// listener handles a tap.
				int state = rightInfos.get(position).getChildInfos().get(0).isSelected() ? 1 : 0;
				@Override
				public void onClick(View v) {
					if (state == 0) {
						v.setBackgroundColor(mContext.getResources().getColor(R.color.white));
						((TextView) v).setCompoundDrawables(null, null, right_pre, null);
						state = 1;
						
						rightInfos.get(position).getChildInfos().get(0).setSelected(true);
						
					} else {
						v.setBackgroundColor(mContext.getResources().getColor(R.color.gray_e6e6e6));
						((TextView) v).setCompoundDrawables(null, null, right_normal, null);
						state = 0;
						
						rightInfos.get(position).getChildInfos().get(0).setSelected(false);
					}
				}
			});
		}

		// Slot 2 shows child 1, with the same binding and toggle steps as slot 1.
		if (rightInfos.get(position).getChildInfos().size() >= 2) {
			viewItem.layout_child2.setVisibility(View.VISIBLE);
			viewItem.child_tv_text2.setText(rightInfos.get(position).getChildInfos().get(1).getChildName());
			if (rightInfos.get(position).getChildInfos().get(1).isSelected()) {
				viewItem.child_tv_text2.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				viewItem.child_tv_text2.setCompoundDrawables(null, null, right_pre, null);
			} else {
				viewItem.child_tv_text2.setBackgroundColor(mContext.getResources().getColor(R.color.gray_e6e6e6));
				viewItem.child_tv_text2.setCompoundDrawables(null, null, right_normal, null);
			}
			viewItem.child_tv_text2.setOnClickListener(new OnClickListener() {
				int state = rightInfos.get(position).getChildInfos().get(1).isSelected() ? 1 : 0;
				@Override
				public void onClick(View v) {
					if (state == 0) {
						v.setBackgroundColor(mContext.getResources().getColor(R.color.white));
						((TextView) v).setCompoundDrawables(null, null, right_pre, null);
						state = 1;
						
						rightInfos.get(position).getChildInfos().get(1).setSelected(true);
						
					} else {
						v.setBackgroundColor(mContext.getResources().getColor(R.color.gray_e6e6e6));
						((TextView) v).setCompoundDrawables(null, null, right_normal, null);
						state = 0;
						
						rightInfos.get(position).getChildInfos().get(1).setSelected(false);
					}
				}
			});
		}

		// Slot 3 shows child 2, with the same binding and toggle steps as slot 1.
		if (rightInfos.get(position).getChildInfos().size() >= 3) {
			viewItem.layout_child3.setVisibility(View.VISIBLE);
			
			viewItem.child_tv_text3.setText(rightInfos.get(position).getChildInfos().get(2).getChildName());
			
			if (rightInfos.get(position).getChildInfos().get(2).isSelected()) {
				viewItem.child_tv_text3.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				viewItem.child_tv_text3.setCompoundDrawables(null, null, right_pre, null);
			} else {
				viewItem.child_tv_text3.setBackgroundColor(mContext.getResources().getColor(R.color.gray_e6e6e6));
				viewItem.child_tv_text3.setCompoundDrawables(null, null, right_normal, null);
			}
			viewItem.child_tv_text3.setOnClickListener(new OnClickListener() {
				int state = rightInfos.get(position).getChildInfos().get(2).isSelected() ? 1 : 0;
				@Override
				public void onClick(View v) {
					if (state == 0) {
						v.setBackgroundColor(mContext.getResources().getColor(R.color.white));
						((TextView) v).setCompoundDrawables(null, null, right_pre, null);
						state = 1;
						
						rightInfos.get(position).getChildInfos().get(2).setSelected(true);
					} else {
						v.setBackgroundColor(mContext.getResources().getColor(R.color.gray_e6e6e6));
						((TextView) v).setCompoundDrawables(null, null, right_normal, null);
						state = 0;
						
						rightInfos.get(position).getChildInfos().get(2).setSelected(false);
					}
				}
			});
		}

		// Slot 4 shows child 3, with the same binding and toggle steps as slot 1.
		if (rightInfos.get(position).getChildInfos().size() >= 4) {
			viewItem.layout_child4.setVisibility(View.VISIBLE);
			
			viewItem.child_tv_text4.setText(rightInfos.get(position).getChildInfos().get(3).getChildName());
			if (rightInfos.get(position).getChildInfos().get(3).isSelected()) {
				viewItem.child_tv_text4.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				viewItem.child_tv_text4.setCompoundDrawables(null, null, right_pre, null);
			} else {
				viewItem.child_tv_text4.setBackgroundColor(mContext.getResources().getColor(R.color.gray_e6e6e6));
				viewItem.child_tv_text4.setCompoundDrawables(null, null, right_normal, null);
			}
			viewItem.child_tv_text4.setOnClickListener(new OnClickListener() {
				int state = rightInfos.get(position).getChildInfos().get(3).isSelected() ? 1 : 0;
				@Override
				public void onClick(View v) {
					if (state == 0) {
						v.setBackgroundColor(mContext.getResources().getColor(R.color.white));
						((TextView) v).setCompoundDrawables(null, null, right_pre, null);
						state = 1;
						rightInfos.get(position).getChildInfos().get(3).setSelected(true);
					} else {
						v.setBackgroundColor(mContext.getResources().getColor(R.color.gray_e6e6e6));
						((TextView) v).setCompoundDrawables(null, null, right_normal, null);
						state = 0;
						rightInfos.get(position).getChildInfos().get(3).setSelected(false);
					}
				}
			});
		}

		// Slot 5 shows child 4, with the same binding and toggle steps as slot 1.
		if (rightInfos.get(position).getChildInfos().size() >= 5) {
			viewItem.layout_child5.setVisibility(View.VISIBLE);
			
			viewItem.child_tv_text5.setText(rightInfos.get(position).getChildInfos().get(4).getChildName());
			if (rightInfos.get(position).getChildInfos().get(4).isSelected()) {
				viewItem.child_tv_text5.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				viewItem.child_tv_text5.setCompoundDrawables(null, null, right_pre, null);
			} else {
				viewItem.child_tv_text5.setBackgroundColor(mContext.getResources().getColor(R.color.gray_e6e6e6));
				viewItem.child_tv_text5.setCompoundDrawables(null, null, right_normal, null);
			}
			viewItem.child_tv_text5.setOnClickListener(new OnClickListener() {
				int state = rightInfos.get(position).getChildInfos().get(4).isSelected() ? 1 : 0;
				@Override
				public void onClick(View v) {
					if (state == 0) {
						v.setBackgroundColor(mContext.getResources().getColor(R.color.white));
						((TextView) v).setCompoundDrawables(null, null, right_pre, null);
						state = 1;
						rightInfos.get(position).getChildInfos().get(4).setSelected(true);
					} else {
						v.setBackgroundColor(mContext.getResources().getColor(R.color.gray_e6e6e6));
						((TextView) v).setCompoundDrawables(null, null, right_normal, null);
						state = 0;
						rightInfos.get(position).getChildInfos().get(4).setSelected(false);
					}
				}
			});
		}

		// Slot 6 shows child 5, the last child this row can show.
		if (rightInfos.get(position).getChildInfos().size() >= 6) {
			viewItem.layout_child6.setVisibility(View.VISIBLE);
			
			viewItem.child_tv_text6.setText(rightInfos.get(position).getChildInfos().get(5).getChildName());
			if (rightInfos.get(position).getChildInfos().get(5).isSelected()) {
				viewItem.child_tv_text6.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				viewItem.child_tv_text6.setCompoundDrawables(null, null, right_pre, null);
			} else {
				viewItem.child_tv_text6.setBackgroundColor(mContext.getResources().getColor(R.color.gray_e6e6e6));
				viewItem.child_tv_text6.setCompoundDrawables(null, null, right_normal, null);
			}
			viewItem.child_tv_text6.setOnClickListener(new OnClickListener() {
				int state = rightInfos.get(position).getChildInfos().get(5).isSelected() ? 1 : 0;
				@Override
				public void onClick(View v) {
					if (state == 0) {
						v.setBackgroundColor(mContext.getResources().getColor(R.color.white));
						((TextView) v).setCompoundDrawables(null, null, right_pre, null);
						state = 1;
						rightInfos.get(position).getChildInfos().get(5).setSelected(true);
					} else {
						v.setBackgroundColor(mContext.getResources().getColor(R.color.gray_e6e6e6));
						((TextView) v).setCompoundDrawables(null, null, right_normal, null);
						state = 0;
						rightInfos.get(position).getChildInfos().get(5).setSelected(false);
					}
				}
			});
		}
		// 给child 各个属性 赋值 end
		// 可扩展按钮（与title为一个整体）
		expandableListener(position, viewItem.iv_arrow,
				viewItem.expandable_toggle_button);

		// Returns the bound row, either the freshly inflated one or the recycled convertView.
		return convertView;
	}

	/**
	 * 可扩展的标题的 监听
	 * 
	 * @param iPosition
	 */

	private void expandableListener(final int iPosition,
			final ImageView iv_arrow, final TextView expandable_toggle_button) {
		// viewItem here is still the holder that getView has just bound, so the listener goes on
		// this row's title.
		viewItem.layout_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards the tap to the toggle button, so any click listener on that button runs
				// as if the button had been tapped directly.
				expandable_toggle_button.performClick();

				// The arrow's tag records its direction: 1 means up, and 0 or no tag means down.
				if (iv_arrow.getTag() == null) {
					iv_arrow.setTag(0);
				}
				// equals(1) compares against a boxed Integer. On a fresh arrow the tag is set to
				// 0, the test fails, and the arrow turns up with tag 1.
				if (iv_arrow.getTag().equals(1)) {
					iv_arrow.setBackgroundResource(R.drawable.right_arrowdown);
					iv_arrow.setTag(0);
				} else {
					iv_arrow.setBackgroundResource(R.drawable.right_arrowup);
					iv_arrow.setTag(1);
				}

				// If another title was tapped before, its arrow goes back to down. For example,
				// tapping title A and then title B leaves A's arrow down with tag 0 and B's arrow
				// up.
				if (LastArrow != null) {
					if (iv_arrow != LastArrow) {
						LastArrow
								.setBackgroundResource(R.drawable.right_arrowdown);
						LastArrow.setTag(0);
					}
				}
				// Remembers this arrow so the next tap on a different title can reset it.
				LastArrow = iv_arrow;

			}
		});
	}

	/**
	 * Row holder kept as each row's tag. getView fills the fields once for a fresh row, and later
	 * binds read them from the tag.
	 */
	public final class ViewItem {
		// 标题title容器控件
		public RelativeLayout layout_title;
		public ImageView iv_pic;
		public TextView tv_text;
		public TextView expandable_toggle_button;
		public ImageView iv_arrow;

		// 子item容器控件
		public RelativeLayout layout_child1;
		public ImageView child_iv_pic1;
		public TextView child_tv_text1;

		public RelativeLayout layout_child2;
		public ImageView child_iv_pic2;
		public TextView child_tv_text2;

		public RelativeLayout layout_child3;
		public ImageView child_iv_pic3;
		public TextView child_tv_text3;

		public RelativeLayout layout_child4;
		public ImageView child_iv_pic4;
		public TextView child_tv_text4;

		public RelativeLayout layout_child5;
		public ImageView child_iv_pic5;
		public TextView child_tv_text5;

		public RelativeLayout layout_child6;
		public ImageView child_iv_pic6;
		public TextView child_tv_text6;
	}
}
