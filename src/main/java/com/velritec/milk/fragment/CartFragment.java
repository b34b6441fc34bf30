/*
 * Shows the signed-in user's cart as an expandable list of groups, each holding products, and lets
 * the user select, delete or check out items. initData sets up HTTP and a broadcast receiver and
 * then calls loadData. loadData posts the token, parses the groups and each group's product array
 * into cartListData, and hands them to setUI, which builds or refreshes CartListViewAdapter. The
 * ACTION_CART_DATA broadcast redraws the price from Constant.gTotalPrice and the checkout count
 * from the adapter. ACTION_CART_REFRESH_DATA and a successful delete both reload the list.
 * Checkout stores the selected groups on MyApplication and opens SubOrdersActivity with
 * comma-joined cart ids.
 */
package com.velritec.milk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velritec.milk.MainActivity;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.act.DetailGoodsActivity;
import com.velritec.milk.act.LoginActivity;
import com.velritec.milk.act.SubOrdersActivity;
import com.velritec.milk.adapter.CartListViewAdapter;
import com.velritec.milk.model.CartListBean;
import com.velritec.milk.model.CartListDataParser;
import com.velritec.milk.model.CartProductBean;
import com.velritec.milk.model.CartProductDataParser;
import com.velritec.milk.model.ResultBean;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.DialogUtil;
import com.velritec.milk.utils.URLCollection;
import com.velritec.milk.widget.CartProductItemChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 购物车
 * 
 */
public class CartFragment extends BaseFragment implements
		CartProductItemChangedListener {
	/**
	 * Set in inflaterView and used as the host by the other callbacks; the cast fails if the
	 * fragment is placed in any other activity.
	 */
	private MainActivity aty;
	private MyApplication mMyApplication;

	@BindView(id = R.id.cb_cart_all, click = true)
	private ImageView cb_cart_all;
	@BindView(id = R.id.tv_cart_buy, click = true)
	private TextView cart_buy_btn;
	@BindView(id = R.id.btn_cart_del, click = true)
	private Button cart_del_btn;
	/**
	 * Checkout button label. The product-click handler resets it to a zero count, and each
	 * ACTION_CART_DATA broadcast rebuilds it from the adapter's count.
	 */
	private String str_del = "结算(0)";
	@BindView(id = R.id.cart_rect1)
	private ExpandableListView cart_rect1;
	@BindView(id = R.id.cart_rect2)
	private LinearLayout cart_rect2;
	// 显示购物车商品数据
	private CartListViewAdapter adapter1;
	@BindView(id = R.id.titlebar_ll_left, click = true)
	private LinearLayout titlebar_ll_left;
	@BindView(id = R.id.titlebar_ll_right, click = true)
	private LinearLayout titlebar_ll_right;
	@BindView(id = R.id.titlebar_tv_right)
	private TextView titlebar_tv_right;
	/**
	 * True while the normal checkout bar is showing; the title-bar right button toggles it into
	 * delete mode and back.
	 */
	private boolean isDel = true;
	/**
	 * True means the next tap on the select-all icon shows the checked image and refreshes the
	 * adapter with mode 1; false switches back to the unchecked image and mode 3.
	 */
	private boolean isAll = true;
	@BindView(id = R.id.cartrect_ll)
	private LinearLayout cartrect_ll;
	@BindView(id = R.id.cartrect_ll2)
	private LinearLayout cartrect_ll2;
	@BindView(id = R.id.tv_cart_Allprice)
	private TextView tv_cart_Allprice;
	@BindView(id = R.id.nulldata_ll)
	private RelativeLayout nulldata_ll;

	// 网络相关操作
	private KJHttp kjh;
	private HttpParams params;
	// 数据
	private List<CartListBean> cartListData = null;
	// 广播接收器
	private CartBroadcastReceiver mBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// The layout is inflated without a parent view, using the host activity as context.
		aty = (MainActivity) getActivity();
		return View.inflate(aty, R.layout.act_cart, null);
	}

	@Override
	public void initData() {
		super.initData();
		mMyApplication = (MyApplication) aty.getApplicationContext();
		// Resets the shared running total before loading, so the price label starts from zero.
		Constant.gTotalPrice = 0;

		IntentFilter filterD = new IntentFilter();
		filterD.addAction(Constant.ACTION_CART_DATA);
		filterD.addAction(Constant.ACTION_CART_REFRESH_DATA);
		// Registered only once per fragment view; the matching unregister is in onDestroyView.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new CartBroadcastReceiver();
			aty.registerReceiver(mBroadcastReceiver, filterD);
		}

		// A cacheTime of 0 stops KJHttp from keeping responses, so each load asks the server for
		// the current cart.
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		params = new HttpParams();

		// With no stored token the login screen is opened with cartact=yes. loadData still runs
		// afterwards and, finding no token, shows the expired-login toast instead of sending a
		// request.
		String token = PreferenceHelper.readString(aty, "name", "token", "");
		if (token == null || token.equals("")) {
			Intent toLog = new Intent();
			toLog.putExtra("cartact", "yes");
			toLog.setClass(aty, LoginActivity.class);
			aty.startActivity(toLog);
		}

		loadData();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (mBroadcastReceiver != null) {
			aty.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// The empty-cart panel stays hidden until a load returns no groups.
		nulldata_ll.setVisibility(View.GONE);
		cart_buy_btn.setText(str_del);

		// 判断是那个界面返回了
		if (Constant.isDetailToCart) {
			Constant.isDetailToCart = false;
			titlebar_ll_left.setVisibility(View.VISIBLE);
		} else {
			titlebar_ll_left.setVisibility(View.GONE);
		}

		// 设置列表的孩子点击监听器
		cart_rect1.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// 跳转到商品的详情界面
				if (cartListData != null) {
					// 为了让价格清0
					adapter1.refresh(cartListData, 3);
					// The shared total and the checkout label text are reset so a selection made
					// here is not carried into the next visit to the cart.
					Constant.gTotalPrice = 0;
					str_del = "结算(0)";

					if (adapter1 != null) {
						adapter1.setBuyCartSize(0);
					}

					Intent intent = new Intent(aty, DetailGoodsActivity.class);
					// groupPosition and childPosition index cartListData directly, which matches
					// the list because the adapter is built from that same list.
					intent.putExtra("id", cartListData.get(groupPosition)
							.getMList().get(childPosition).getProductid() + "");
					intent.putExtra("cartordetail", "0");
					startActivity(intent);
				}
				// Returning true marks the click as handled.
				return true;
			}
		});

	}

	/**
	 * 设置界面
	 */
	private void setUI() {
		// 显示第一大组-购物车-组数据
		if (cartListData != null) {
			// The adapter is created only once; later loads call refresh on it with the new list.
			if (adapter1 == null) {
				adapter1 = new CartListViewAdapter(aty, cartListData, 3);
				cart_rect1.setAdapter(adapter1);
				adapter1.setCartProductItemChangedListener(this);
				int length = adapter1.getGroupCount();
				// Every group is expanded so all products show without tapping group headers.
				for (int i = 0; i < length; i++) {
					cart_rect1.expandGroup(i);
				}
				adapter1.notifyDataSetChanged();
			} else {
				adapter1.refresh(cartListData, 3);
			}
			// Shows Constant.gTotalPrice, the same value the ACTION_CART_DATA broadcast writes to
			// this label.
			tv_cart_Allprice.setText("￥" + Constant.gTotalPrice);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.cb_cart_all:
			// 全选按钮按下
			if (adapter1 == null) {
				break;
			}
			if (isAll) {
				isAll = false;
				cb_cart_all.setImageResource(R.drawable.ck_checked);
				adapter1.refresh(cartListData, 1);
			} else {
				isAll = true;
				cb_cart_all.setImageResource(R.drawable.ck_unchecked);
				adapter1.refresh(cartListData, 3);
			}

			break;

		case R.id.tv_cart_buy:

			// 结算购买按钮按下，调转到结算
			int cartSize = 0;
			// This is the adapter's count of items chosen for purchase, or zero when nothing has
			// loaded yet.
			if (adapter1 != null) {
				cartSize = adapter1.getBuyCartSize();
			}
			if (cartSize == 0) {
				ViewInject.toast("请选择商品");
			} else {
				// 挑选出已经选中的购物车编号
				String cartId = "";
				List<String> tempId = new ArrayList<String>();
				List<CartListBean> mListData = new ArrayList<CartListBean>();

				// Each group is copied into a new CartListBean with its own copy of the product
				// list. Removing unselected products below therefore leaves cartListData and the
				// adapter unchanged.
				for (int k = 0; k < cartListData.size(); k++) {
					CartListBean data = new CartListBean();
					data.setId(cartListData.get(k).getId());
					data.setName(cartListData.get(k).getName());
					data.setType(cartListData.get(k).getType());
					data.setProduct(cartListData.get(k).getProduct());
					data.setMList(new ArrayList<CartProductBean>(cartListData.get(k).getMList()));

					mListData.add(data);
				}

				// groups is a second list over the same copied beans. It keeps index i aligned
				// with cartListData even after empty groups have been removed from mListData.
				List<CartListBean> groups = new ArrayList<CartListBean>(mListData);
				for (int i = 0; i < cartListData.size(); i++) {
					for (int j = 0; j < cartListData.get(i).getMList().size(); j++) {
						// Example: group A with product 5 selected and product 6 not gives tempId
						// [5] and leaves A's copy holding only product 5. A group with nothing
						// selected ends up empty and is dropped from mListData.
						if (cartListData.get(i).getMList().get(j).isState()) {
							// 状态:选中
							tempId.add(cartListData.get(i).getMList().get(j)
									.getId()
									+ "");
						} else {
							// 删除
							groups.get(i).getMList().remove(cartListData.get(i).getMList().get(j));
						}
					}

					// 删除整组
					if (groups.get(i).getMList().size() == 0) {
						mListData.remove(groups.get(i));
					}

				}
				// Ids are joined with commas, so [12, 15, 20] gives "12,15,20". The single-id
				// branch gives the same result the loop would.
				if (tempId.size() == 1) {
					cartId = tempId.get(0);
				} else {
					for (int k = 0; k < tempId.size(); k++) {
						if (k == 0) {
							cartId = tempId.get(k);
						} else {
							String temp = tempId.get(k);
							cartId = cartId + "," + temp;
						}
					}
				}

				// The trimmed groups are stored on MyApplication; only the id string and the
				// cartact flag travel in the intent.
				mMyApplication.setCartLis(mListData);

				Intent intentc = new Intent(aty, SubOrdersActivity.class);
				intentc.putExtra("cartid", cartId);
				intentc.putExtra("cartact", "yes");
				startActivity(intentc);
			}
			break;

		case R.id.btn_cart_del:
			DialogUtil.showDialog(aty, "提示", "确认删除", "确定", "取消", false,
					new DialogUtil.OnDialogItemClickListener() {

						@Override
						public void onItemClick(int which) {
							// Only which == 0 leads to delCart.
							if (which == 0) {
								// 删除购物车
								delCart();
							}
						}
					});

			break;
		case R.id.titlebar_ll_left:
			aty.finish();
			break;

		case R.id.titlebar_ll_right:
			// 编辑按钮按下
			if (isDel) {
				isDel = false;
				cart_buy_btn.setText(str_del);
				cart_buy_btn.setVisibility(View.GONE);
				cart_del_btn.setVisibility(View.VISIBLE);
				titlebar_tv_right.setText("完成");
				titlebar_tv_right.setBackgroundDrawable(null);
				cartrect_ll.setVisibility(View.GONE);
				cartrect_ll2.setVisibility(View.VISIBLE);
			} else {
				isDel = true;
				cart_buy_btn.setVisibility(View.VISIBLE);
				cart_del_btn.setVisibility(View.GONE);
				titlebar_tv_right.setText("");
				titlebar_tv_right.setBackgroundResource(R.drawable.delete_icon);
				cartrect_ll.setVisibility(View.VISIBLE);
				cartrect_ll2.setVisibility(View.GONE);
			}

			break;

		default:
			break;

		}
	}

	/**
	 * 删除购物车
	 */
	private void delCart() {
		// 从购物车删除数据,挑选出已经选中的购物车编号
		String delCartId = "";
		List<String> delTempId = new ArrayList<String>();
		// cartListData is null before a successful load; then no ids are collected and the
		// "nothing selected" toast below is shown.
		for (int i = 0; cartListData != null && i < cartListData.size(); i++) {
			for (int j = 0; j < cartListData.get(i).getMList().size(); j++) {
				if (cartListData.get(i).getMList().get(j).isState()) {
					// 状态:选中
					delTempId.add(cartListData.get(i).getMList().get(j).getId()
							+ "");
				}
			}
		}
		// Uses the same comma joining as checkout. An empty selection leaves delCartId empty,
		// which is what the length check below tests.
		if (delTempId.size() == 1) {
			delCartId = delTempId.get(0);
		} else {
			for (int k = 0; k < delTempId.size(); k++) {
				System.out.println("id:" + delTempId.get(k));
				if (k == 0) {
					delCartId = delTempId.get(k);
				} else {
					String temp = delTempId.get(k);
					delCartId = delCartId + "," + temp;
				}
			}
		}

		if (delCartId.length() > 0) {
			loadDelData(delCartId);
		} else {
			ViewInject.toast("还未进行任何选择");
		}

	}

	/***********************************
	 * 获取数据
	 ***************************************/

	private void loadData() {
		// The token is read again on each call, so a login completed after initData is picked up
		// by the next load.
		final String token = PreferenceHelper.readString(aty, "name", "token",
				"");
		if (token == null || token.equals("")) {
			ViewInject.toast("登录已过期，请重新登录");
		} else {
			params.put("token", token + "");
			// post
			DialogUtil.showLoading(aty, "正在加载购物车...", false);

			// The response code must be the string "200" before the body's data is parsed;
			// otherwise the server's detail text is shown as a toast.
			kjh.post(URLCollection.CartList, params, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {

					DialogUtil.dimissLoading();

					// 判断Code
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					ResultBean resultData = gson.fromJson(t, ResultBean.class);
					if (resultData.getResult().getCode().equals("200")) {
						// 解析
						KJLoger.debug("购物车列表数据:" + t);
						// parserCartListData returns null on a parse error, which falls into the
						// empty-cart branch.
						cartListData = parserCartListData(t);

						if (cartListData != null && !cartListData.isEmpty()) {
							// 解析二级数据
							nulldata_ll.setVisibility(View.GONE);
							cart_rect1.setVisibility(View.VISIBLE);
							cart_rect2.setVisibility(View.VISIBLE);
							// Each group's raw product JSON array is parsed into its MList; the
							// click handler, checkout and delete code read products only from
							// MList.
							for (int i = 0; i < cartListData.size(); i++) {
								List<CartProductBean> temp = parserProductListData(cartListData
										.get(i).getProduct());
								cartListData.get(i).setMList(temp);
							}
						} else {
							// An empty or unparsable cart also resets the user's stored cart count
							// and the shared total.
							mMyApplication.getUserData().setCartsize("0");
							nulldata_ll.setVisibility(View.VISIBLE);
							cart_rect1.setVisibility(View.GONE);
							cart_rect2.setVisibility(View.GONE);
							cb_cart_all.setImageResource(R.drawable.ck_unchecked);
							Constant.gTotalPrice = 0;
						}
						// setUI runs in both branches. An empty list is still passed to the
						// adapter, while a null list leaves the views as they were.
						setUI();

					} else {
						ViewInject.toast(resultData.getResult().getDetail()
								+ "");
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					ViewInject.toast("无法连接至服务器!");
					DialogUtil.dimissLoading();
					super.onFailure(errorNo, strMsg);
				}

			});
			kjh.cleanCache();
		}

	}

	/**
	 * Posts the token and the comma-joined ids as cartids. On a "200" reply the cart is reloaded
	 * so the list, totals and empty panel match the server.
	 */
	private void loadDelData(String id) {
		final String token = PreferenceHelper.readString(aty, "name", "token",
				"");
		if (token == null || token.equals("")) {
			ViewInject.toast("登录已过期，请重新登录");
		} else {
			params.put("token", token + "");
			params.put("cartids", id + "");
			// post
			DialogUtil.showLoading(aty, "正在loading...", false);

			kjh.post(URLCollection.DeleteCart, params, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {

					DialogUtil.dimissLoading();

					// 判断Code
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					ResultBean resultData = gson.fromJson(t, ResultBean.class);
					if (resultData.getResult().getCode().equals("200")) {
						// 重新加载购物车
						loadData();
					} else {
						ViewInject.toast(resultData.getResult().getDetail()
								+ "");
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					ViewInject.toast("无法连接至服务器!");
					DialogUtil.dimissLoading();
					super.onFailure(errorNo, strMsg);
				}

			});
			kjh.cleanCache();
		}

	}

	/**********************************
	 * 解析数据
	 *****************************************************/

	private List<CartListBean> parserCartListData(String strJson) {
		// Reads the top-level "data" field. Any exception, including a missing field, is printed
		// and null is returned.
		List<CartListBean> list = null;

		try {
			JSONObject jsonObject = new JSONObject(strJson);
			list = CartListDataParser.parserArray(jsonObject.getString("data"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Turns the product array back into text for CartProductDataParser; on failure it returns
	 * null, which becomes that group's MList.
	 */
	private List<CartProductBean> parserProductListData(JSONArray strJson) {
		List<CartProductBean> list = null;

		try {
			list = CartProductDataParser.parserArray(strJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/************************ CartProductItemChangedListener ***************************/
	@Override
	public void itemNumChanged(int grouppostiion, int childposition, int num) {

	}

	/**
	 * Both listener callbacks do nothing. The price and count shown change only in setUI and in
	 * the broadcast receiver below.
	 */
	@Override
	public void itemCheckChanged(int position, boolean isCheck) {

	}

	/**
	 * An inner class, so it can reach the fragment's views, adapter and cart list; it is
	 * registered in initData and removed in onDestroyView.
	 */
	class CartBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.ACTION_CART_DATA)) {
				tv_cart_Allprice.setText("￥" + Constant.gTotalPrice);
				// isCartRefresh is cleared each time a cart-data broadcast is handled.
				Constant.isCartRefresh = false;

				int cartSize = 0;
				if (adapter1 != null) {
					cartSize = adapter1.getBuyCartSize();

					// Counts groups whose value in the adapter's check map is 1; when every group
					// counts, the select-all icon shows checked. Example: three groups with values
					// 1, 1, 0 give 2, so the icon shows unchecked.
					int checkedItems = 0;
					Map<String, Integer> checkedGroup = adapter1
							.getCheckGroup();
					for (int i = 0; i < cartListData.size(); i++) {
						if (1 == (checkedGroup.get(cartListData.get(i).getId()
								+ ""))) {
							checkedItems = checkedItems + 1;
						}
					}

					if (cartListData.size() == checkedItems) {
						cb_cart_all.setImageResource(R.drawable.ck_checked);
					} else {
						cb_cart_all.setImageResource(R.drawable.ck_unchecked);
					}

				}

				// For two chosen items the label becomes 结算（2); with no adapter the count stays 0.
				str_del = "结算（" + cartSize + ")";
				cart_buy_btn.setText(str_del);
			} else if (action.equals(Constant.ACTION_CART_REFRESH_DATA)) {
				KJLoger.debug("刷新购物车");
				loadData();
			}
		}

	}

}
