/*
 * Adapts a list of cart groups (CartListBean, each holding CartProductBean children) to an
 * ExpandableListView with a checkbox per product, a select-all checkbox per group and an editable
 * quantity per product. Selection lives in two shared structures: checkedChildren holds the ids of
 * selected products, and groupCheckedStateMap maps each group id to 1 (all), 2 (some) or 3 (none).
 * Every selection path adds or subtracts product line totals in the static Constant.gTotalPrice
 * and keeps mBuyCartSize as a count. These paths are refresh(), a child checkbox, a group checkbox
 * click and a quantity edit. Each path then broadcasts Constant.ACTION_CART_DATA so receivers can
 * reread those values. Quantity edits are also posted to the server through loadData().
 */
package com.velritec.milk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.R;
import com.velritec.milk.act.DetailStoreActivity;
import com.velritec.milk.model.CartListBean;
import com.velritec.milk.model.CartProductBean;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.NumChangedListener;
import com.velritec.milk.utils.NumEditText;
import com.velritec.milk.utils.URLCollection;
import com.velritec.milk.widget.CartProductItemChangedListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class CartListViewAdapter extends BaseExpandableListAdapter {

	/**
	 * GroupviewHolder and viewHolder are overwritten on every getGroupView/getChildView call, so
	 * they only hold the row currently being bound; listeners must capture their own local copy.
	 */
	private CartProductItemChangedListener itemChangedListener;
	GroupViewHolder GroupviewHolder;
	ChildViewHolder viewHolder;

	// 选中的状态(选中和不选中)
	private List<String> checkedChildren = new ArrayList<String>();
	// Group checked state: 1 = all selected, 2 = partly selected, 3 = none selected
	private Map<String, Integer> groupCheckedStateMap = new HashMap<String, Integer>();
	// Initial group item checked state(组条目选中状态)
	private int value = 3;
	private LayoutInflater inflater;
	private List<CartListBean> dataList;
	private Context mContext;
	private final KJBitmap kjb = new KJBitmap();
	private KJHttp kjh;
	/**
	 * One HttpParams instance is reused for every loadData() post; each call puts token, cartid
	 * and amount into it again.
	 */
	private HttpParams params;
	private Map<String, String> mapState = new HashMap<String, String>();

	/**
	 * Seeds every group's state with the given value (1 selects all, other values deselect) but
	 * does not touch checkedChildren or the totals. It also clears Constant.isCartRefresh and the
	 * purchase count.
	 */
	public CartListViewAdapter(Context context, List<CartListBean> datas, int state) {
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		params = new HttpParams();
		dataList = datas;
		inflater = LayoutInflater.from(context);
		mContext = context;
		value = state;
		Constant.isCartRefresh=false;
		mBuyCartSize=0;
		int groupCount = getGroupCount();

		for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
			try {
				CartListBean groupItem = datas.get(groupPosition);
				if (groupItem == null || groupItem.getMList() == null || groupItem.getMList().isEmpty()) {
					// Even empty groups get a map entry, because getGroupView unboxes
					// groupCheckedStateMap.get(id) into an int and a missing key would throw
					// there.
					groupCheckedStateMap.put(groupItem.getId()+"", value);
					continue;
				}
				groupCheckedStateMap.put(groupItem.getId()+"", value);
			} catch (Exception e) {

			}
		}
	}

	// 设置item内容改变事件的监听
	public void setCartProductItemChangedListener(CartProductItemChangedListener itemChangedListener) {
		this.itemChangedListener = itemChangedListener;
	}

	/**
	 * 刷新当前ExpandableListView
	 * 
	 * @param datas
	 * @param state
	 */
	public void refresh(List<CartListBean> datas, int state) {

		if (datas == null)
			datas = new ArrayList<CartListBean>(0);

		Constant.isCartRefresh=true;
		dataList = datas;
		value = state;

		int groupCount = getGroupCount();
		for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
			try {
				CartListBean groupItem = datas.get(groupPosition);
				if (groupItem == null || groupItem.getMList() == null || groupItem.getMList().isEmpty()) {
					groupCheckedStateMap.put(groupItem.getId()+"", value);
					continue;
				}
				groupCheckedStateMap.put(groupItem.getId()+"", value);
				List<CartProductBean> childrenItems = groupItem.getMList();

				if (value == 1) {
					for (CartProductBean childrenItem : childrenItems) {
						childrenItem.setState(true);

						// The contains check keeps a product that is already selected from being
						// added to the total twice when refresh(…, 1) runs again on the same data.
						if (!checkedChildren.contains(childrenItem.getId())) {
							// 获取总价格
							checkedChildren.add(childrenItem.getId()+"");

							double tempPrice = Double.valueOf(childrenItem.getPricetotal());

							Constant.gTotalPrice = Constant.gTotalPrice + tempPrice;
							// Formatting with US symbols always gives a '.' separator that
							// Double.valueOf can parse back; this rounds the running total to two
							// places, e.g. 0.1 + 0.2 = 0.30000000000000004 becomes "0.30", then
							// 0.3.
							DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
							Constant.gTotalPrice = Double.valueOf((df.format(Constant.gTotalPrice)).toString());
							mBuyCartSize++;
							setBuyCartSize(mBuyCartSize);
						}
					}


				} else {

					// This branch sets the total and count to zero outright rather than
					// subtracting per product, so it also wipes amounts contributed by groups
					// processed earlier in the same loop.
					for (CartProductBean childrenItem : childrenItems) {
						checkedChildren.remove(childrenItem.getId());

						Constant.gTotalPrice = 0.0;
						mBuyCartSize = 0;
						setBuyCartSize(mBuyCartSize);
					}
				}
			} catch (Exception e) {
			}
		}

		// The broadcast goes out after all groups are processed, so receivers read the final
		// total. notifyDataSetChanged then rebinds the rows so the checkboxes follow
		// checkedChildren.
		Intent intentC = new Intent();
		intentC.setAction(Constant.ACTION_CART_DATA);
		mContext.sendBroadcast(intentC);
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		CartListBean groupItem = dataList.get(groupPosition);
		if (groupItem == null || groupItem.getMList() == null || groupItem.getMList().isEmpty())
			return null;

		return groupItem.getMList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final CartProductBean childrenItem = (CartProductBean) getChild(groupPosition, childPosition);
		viewHolder = null;
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.cart_children_item, null);
			viewHolder.childrenNameTV = (TextView) convertView.findViewById(R.id.cart_list_tv_name);
			viewHolder.childrenFormateTV = (TextView) convertView.findViewById(R.id.cart_list_tv_formate);
			viewHolder.childrenCB = (CheckBox) convertView.findViewById(R.id.cart_children_cb);
			viewHolder.childernImg = (ImageView) convertView.findViewById(R.id.cart_list_pic);
			viewHolder.childrenPriceTV = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.ChildrenNum = (NumEditText) convertView.findViewById(R.id.net_cart_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		// A final local copy is needed because the listeners run later, when the viewHolder field
		// may already point at another row.
		final ChildViewHolder holder = viewHolder;

		kjb.display(viewHolder.childernImg, childrenItem.getImage());
		viewHolder.childrenNameTV.setText(childrenItem.getName());
		viewHolder.childrenFormateTV.setText("购买类型：" + childrenItem.getFormat());
		viewHolder.childrenPriceTV.setText("￥" + childrenItem.getPrice());
		// 选择;取消选择 购物车中的商品
		int nums = Integer.valueOf(childrenItem.getAmount()).intValue();
		final String childrenId = childrenItem.getId();

		viewHolder.ChildrenNum.setNum(nums);
		viewHolder.ChildrenNum.setNumChangedListener(new NumChangedListener() {

			@Override
			public void numchanged(int num) {
				// Quantity edits take effect only while the row's checkbox is clickable; otherwise
				// neither the product, the total nor the server is updated.
				if (holder.childrenCB.isClickable()) {
					// 购物车商品数量修改
					childrenItem.setAmount(num + "");
					// New line total = unit price × amount, e.g. price "4.5" with amount 3 stores
					// "13.5" as pricetotal.
					double tempPrice = Double.valueOf(childrenItem.getPrice());
					tempPrice *= Integer.valueOf(childrenItem.getAmount()).intValue();
					// For a selected product, the old line total is swapped for the new one in the
					// global total. For example, a total of 20.00 holding a 9.0 line whose amount
					// goes from 2 to 3 at 4.5 becomes 20 − 9 + 13.5 = 24.5. For an unselected
					// product only pricetotal changes, so a later check adds the current value.
					if (childrenItem.isState()) {
						// 先去除重复计算的原价格
						Constant.gTotalPrice = Constant.gTotalPrice - Double.valueOf(childrenItem.getPricetotal());
						// 重新获取现价
						childrenItem.setPricetotal(tempPrice + "");

						// 获取总价格
						double tempSimplePrice = Double.valueOf(childrenItem.getPricetotal());

						Constant.gTotalPrice = Constant.gTotalPrice + tempSimplePrice;
						DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));

						String st = df.format(Constant.gTotalPrice);
						Constant.gTotalPrice = Double.valueOf(st.toString());

						if (itemChangedListener != null) {
							itemChangedListener.itemNumChanged(groupPosition, childPosition, num);
						}
						Intent intentC = new Intent();
						intentC.setAction(Constant.ACTION_CART_DATA);
						mContext.sendBroadcast(intentC);

					} else {
						// 重新获取现价
						childrenItem.setPricetotal(tempPrice + "");
					}
					// 更新网络
					loadData(childrenItem.getId(), childrenItem.getAmount());
				}

			}
		});

		// setChecked at the end of getChildView fires this listener whenever a recycled checkbox
		// changes state during binding. The contains/remove guards keep those calls from counting
		// a product twice or subtracting one that was never added.
		viewHolder.childrenCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (holder.childrenCB.isClickable()) {

					if (isChecked) {

						// 判断是否已经选中
						if (!checkedChildren.contains(childrenId)) {
							checkedChildren.add(childrenId);

							// 获取总价格
							double tempPrice = Double.valueOf(childrenItem.getPricetotal());
							Constant.gTotalPrice = Constant.gTotalPrice + tempPrice;
							DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
							String st = df.format(Constant.gTotalPrice);
							Constant.gTotalPrice = Double.valueOf(st);
							mBuyCartSize++;
							setBuyCartSize(mBuyCartSize);

							mapState.put(childrenId + "", isChecked + "");
							childrenItem.setState(isChecked);
						}
					} else {
						// Only a child that was still selected is taken off the total and the
						// count; refresh() has already set both to zero when it cleared selections.
						if (checkedChildren.remove(childrenId)) {
							// 获取总价格
							double tempPrice = Double.valueOf(childrenItem.getPricetotal());
							Constant.gTotalPrice = Constant.gTotalPrice - tempPrice;
							DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
							String st = df.format(Constant.gTotalPrice);
							Constant.gTotalPrice = Double.valueOf(st);
							mBuyCartSize--;
							setBuyCartSize(mBuyCartSize);

						}
						childrenItem.setState(isChecked);
					}

					// The group's 1/2/3 state and its children's state flags are recomputed from
					// checkedChildren so the group icon matches after this toggle.
					CartListBean groupItem = dataList.get(groupPosition);
					setGroupItemCheckedState(groupItem);
					notifyDataSetChanged();

					Intent intentC = new Intent();
					intentC.setAction(Constant.ACTION_CART_DATA);
					mContext.sendBroadcast(intentC);
				}
			}
		});

		if (checkedChildren.contains(childrenId)) {
			viewHolder.childrenCB.setChecked(true);
		} else {
			viewHolder.childrenCB.setChecked(false);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		CartListBean groupItem = dataList.get(groupPosition);
		if (groupItem == null || groupItem.getMList() == null || groupItem.getMList().isEmpty())
			return 0;

		return groupItem.getMList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dataList == null ? null : dataList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		try {

			final CartListBean groupItem = dataList.get(groupPosition);

			GroupviewHolder = null;
			if (convertView == null) {
				GroupviewHolder = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.cart_group_item, null);
				GroupviewHolder.groupNameTV = (TextView) convertView.findViewById(R.id.group_name);

				GroupviewHolder.groupCBImg = (ImageView) convertView.findViewById(R.id.group_cb_img);
				GroupviewHolder.groupCBLayout = (LinearLayout) convertView.findViewById(R.id.cb_layout);
				GroupviewHolder.groupRect = (LinearLayout) convertView.findViewById(R.id.group_rect);

				convertView.setTag(GroupviewHolder);
			} else {
				GroupviewHolder = (GroupViewHolder) convertView.getTag();
			}

			// The group convertView must be clickable in order to
			// capture click event.
			convertView.setClickable(true);

			// group checkbox listener
			GroupviewHolder.groupCBLayout.setOnClickListener(new GroupCBLayoutOnClickListener(groupItem));

			GroupviewHolder.groupNameTV.setText(groupItem.getName());

			// States 2 and 3 use the same unchecked image, so a partly selected group looks
			// unselected; only state 1 shows the checked image.
			int state = groupCheckedStateMap.get(groupItem.getId()+"");
			switch (state) {
			case 1:
				GroupviewHolder.groupCBImg.setImageResource(R.drawable.ck_checked);
				break;

			case 2:
				GroupviewHolder.groupCBImg.setImageResource(R.drawable.ck_unchecked);
				break;

			case 3:
				GroupviewHolder.groupCBImg.setImageResource(R.drawable.ck_unchecked);
				break;
			}
			// Tapping the group header opens DetailStoreActivity, passing the group's id and name
			// as "storeid" and "storename" extras.
			GroupviewHolder.groupRect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					//点击跳转到商店详情页面
					Intent intent = new Intent(mContext, DetailStoreActivity.class);
					intent.putExtra("storeid", groupItem.getId()+"");
					intent.putExtra("storename", groupItem.getName()+"");
					mContext.startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * The method decide what the state of group item is by the state of its
	 * children items.<br>
	 * 
	 * 设置购物车组元素的选择状态<br/>
	 * 
	 * @param groupItem
	 */
	private void setGroupItemCheckedState(CartListBean groupItem) {
		List<CartProductBean> childrenItems = groupItem.getMList();
		if (childrenItems == null || childrenItems.isEmpty()) {
			groupCheckedStateMap.put( groupItem.getId()+"" , 3);
			return;
		}

		// Besides counting, this loop sets every child's state flag to whether its id is in
		// checkedChildren. For example, 2 of 3 selected children give state 2, 0 give 3, and 3
		// give 1.
		int checkedCount = 0;
		for (CartProductBean childrenItem : childrenItems) {
			if (checkedChildren.contains(childrenItem.getId())) {
				checkedCount++;
				childrenItem.setState(true);
			} else {
				childrenItem.setState(false);
			}

		}

		int state;
		if (checkedCount == 0) {
			state = 3 ;
		} else if (checkedCount == childrenItems.size()) {
			state = 1 ;
		} else {
			state = 2;
		}

		groupCheckedStateMap.put( groupItem.getId()+"", state);

	}

	/**
	 * Get checked records.<br>
	 * 
	 * 获取所有的选择的记录<br>
	 * 
	 * @return
	 */
	public List<String> getCheckedRecords() {
		// Returns the adapter's own list, the same one getCheckedChildren returns, so changes made
		// by either side are seen by the other.
		return checkedChildren;
	}

	/**
	 * 获取子类所有的选中记录
	 * 
	 * @return
	 */
	public List<String> getCheckedChildren() {
		return checkedChildren;
	}

	/**
	 * 获取父类(组)checkbox的选中状态
	 * 
	 * @return
	 */
	public Map<String, Integer> getCheckGroup() {
		return groupCheckedStateMap;
	}

	// Toggles all children of a group when its checkbox is clicked
	public class GroupCBLayoutOnClickListener implements View.OnClickListener {

		private CartListBean groupItem;

		public GroupCBLayoutOnClickListener(CartListBean groupItem) {
			this.groupItem = groupItem;
		}

		@Override
		public void onClick(View v) {

			List<CartProductBean> childrenItems = groupItem.getMList();
			if (childrenItems == null || childrenItems.isEmpty()) {
				groupCheckedStateMap.put(groupItem.getId()+"", 3);
				return;
			}

			boolean checked;
			int checkedCount = 0;
			for (CartProductBean childrenItem : childrenItems) {
				if (checkedChildren.contains(childrenItem.getId())) {
					checkedCount++;
				}
			}

			if (checkedCount == childrenItems.size()) {
				checked = false;
				groupCheckedStateMap.put((groupItem.getId()+""), 3);
			} else {
				checked = true;
				groupCheckedStateMap.put(groupItem.getId()+"", 1);
			}

			for (CartProductBean singleRecord : childrenItems) {
				String holderKey = singleRecord.getId() + "";
				singleRecord.setState(checked);
				if (checked) {
					if (!checkedChildren.contains(holderKey)) {
						checkedChildren.add(holderKey);

						// 获取总价格
						double tempPrice = Double.valueOf(singleRecord.getPricetotal());
						Constant.gTotalPrice = Constant.gTotalPrice + tempPrice;
						DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
						String st = df.format(Constant.gTotalPrice);
						Constant.gTotalPrice = Double.valueOf(st);

						mBuyCartSize++;
						setBuyCartSize(mBuyCartSize);
						Intent intentC = new Intent();
						intentC.setAction(Constant.ACTION_CART_DATA);
						mContext.sendBroadcast(intentC);

					}
				} else {
					// remove() returns true only for a product that was selected, so only those
					// are subtracted from the total and the count.
					if (checkedChildren.remove(holderKey)) {
						double tempPrice = Double.valueOf(singleRecord.getPricetotal());
						Constant.gTotalPrice = Constant.gTotalPrice - tempPrice;
						DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
						Constant.gTotalPrice = Double.valueOf(df.format(Constant.gTotalPrice));
						mBuyCartSize--;
						setBuyCartSize(mBuyCartSize);
						Intent intentC = new Intent();
						intentC.setAction(Constant.ACTION_CART_DATA);
						mContext.sendBroadcast(intentC);
					}
					 
				}
			}
			notifyDataSetChanged();
		}
	}

	static final class ChildViewHolder {
		TextView childrenNameTV;
		TextView childrenFormateTV;
		CheckBox childrenCB;
		ImageView childernImg;
		TextView childrenPriceTV;
		NumEditText ChildrenNum;
	}

	/**
	 * Group View holder class.<br>
	 * 
	 */
	static final class GroupViewHolder {
		TextView groupNameTV;
		ImageView groupCBImg;
		LinearLayout groupCBLayout;
		LinearLayout groupRect;
	}

	/**
	 * Reads the login token from preferences; if it is empty, a toast is shown and no request is
	 * made. Otherwise it posts token, cartid and amount to URLCollection.UpdateCartNum. A reply
	 * whose code is not "200" toasts the server's detail text, and a connection failure toasts a
	 * fixed message. Neither case reverts the local amount or totals.
	 */
	private void loadData(String cartid, String amount) {
		String token = PreferenceHelper.readString(mContext, "name", "token", "");

		if (token == null || token.equals("")) {
			ViewInject.toast("登录已过期，请重新登录");
		} else {

			params.put("token", token + "");
			params.put("cartid", cartid + "");
			params.put("amount", amount + "");

			kjh.post(URLCollection.UpdateCartNum, params, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					GsonBuilder builder = new GsonBuilder();

					Gson gson = builder.create();
					ResultBean resultData = gson.fromJson(t, ResultBean.class);
					if (!resultData.getResult().getCode().equals("200")) {
						ViewInject.toast(resultData.getResult().getDetail() + "");
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					ViewInject.toast("无法连接至服务器!");
					super.onFailure(errorNo, strMsg);
				}
			});
			kjh.cleanCache();
		}
	}

	/**
	 * Count of selected products, raised and lowered alongside Constant.gTotalPrice. The field
	 * initializer runs before the constructor body even though it appears here, and the public
	 * setter lets outside code overwrite the count.
	 */
	private int mBuyCartSize = 0;

	public int getBuyCartSize() {
		return mBuyCartSize;
	}

	public void setBuyCartSize(int mBuyCartSize) {
		this.mBuyCartSize = mBuyCartSize;
	}
}
