/*
 * Runs check-out, the order list, the order page and the address book as real activities against
 * the test server, checking the server's balance and address records directly. A cart is built
 * with checkout(...), chooseAddress picks an address from the book that check-out opens, and pay
 * selects delivery and payment and confirms; the tests then act on rows of a freshly launched
 * order list. Because each step reads state the previous one left on the server, the order of
 * calls inside each test matters. Constant.gTotalPrice and the application's POI are static or
 * app-wide state that these tests read or set.
 */
package com.velritec.milk.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.act.DetailOrdersActivity;
import com.velritec.milk.act.MyAddressActivity;
import com.velritec.milk.act.MyOrdersActivity;
import com.velritec.milk.act.NoteActivity;
import com.velritec.milk.act.PayMentModeActivity;
import com.velritec.milk.act.PaySuccessActivity;
import com.velritec.milk.act.SubOrdersActivity;
import com.velritec.milk.model.MyOrdersData;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.widget.listview.PullToRefreshList;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import org.robolectric.shadows.ShadowToast;

/** Check-out, my orders, the order page and the address book, from the screens that open them. */
public class OrdersTest extends ShopTestBase {

	/**
	 * Casts the view to TextView, so an id that names another kind of view fails with
	 * ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Only the latest toast is compared, so an earlier toast with the same text that is still the
	 * latest also satisfies the wait.
	 */
	static void toast(String expected) throws Exception {
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks the first address in the book check-out opens (MyAddressActivity, user "1"); check-out then asks the server for the delivery types. */
	static void chooseAddress(Activity sub) throws Exception {
		// Opens the address book from check-out and clicks its first row; the book must finish at
		// once.
		sub.findViewById(R.id.sub_orders_top).performClick();
		Activity book = follow(sub);
		ListView list = (ListView) book.findViewById(R.id.ll_list);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(row(list, 0), 0, 0);
		assertTrue(book.isFinishing());
		// Check-out is ready when the chosen-address block shows and the bottombar_content3
		// delivery option is enabled, which happens only after the delivery-type answer arrives.
		waitFor(() -> sub.findViewById(R.id.sub_orders_top2).getVisibility() == View.VISIBLE && sub.findViewById(R.id.bottombar_content3).isEnabled());
	}

	/**
	 * Order matters: delivery first, then payment type, then the pay button, then confirm().
	 */
	static void pay(Activity sub, int delivery, int payType) {
		sub.findViewById(delivery).performClick();
		sub.findViewById(payType).performClick();
		sub.findViewById(R.id.pay_btn).performClick();
		confirm();
	}

	static ListView myOrders() throws Exception {
		// Each call launches a new order list, so it always shows the server's current orders
		// rather than a stale list.
		Activity a = launch(new Intent(app(), MyOrdersActivity.class)).get();
		// The rows live in the ListView inside the PullToRefreshList, not in the wrapper itself.
		ListView list = ((PullToRefreshList) a.findViewById(R.id.orders_list)).getRefreshView();
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void twoCartItemsBySelfPickupArePaidFromTheBalanceThenPickedUpAndDeleted() throws Exception {
		String token = signIn(SEEDED);
		// The balance is read from the server before paying so that the exact charge can be
		// checked afterwards.
		double before = balance(token);
		Activity sub = checkout(token, 1, 1, 2, 3);
		chooseAddress(sub);
		assertEquals("收货人：张三     13800000000", text(sub, R.id.address_txt1));
		assertTrue(texts(sub.findViewById(R.id.sub_orders_rect1)).containsAll(Arrays.asList("东区鲜奶站", "鲜牛奶", "原味酸奶")));
		// The note page is opened from rect_tv2; saving it must write the typed text back into
		// that same field.
		sub.findViewById(R.id.rect_tv2).performClick();
		Activity note = follow(sub);
		((EditText) note.findViewById(R.id.edt_note)).setText("放门口");
		note.findViewById(R.id.titlebar_ll_right).performClick();
		waitFor(() -> "放门口".equals(text(sub, R.id.rect_tv2)));

		// bottombar_content3 with rect4 is the self-pickup and balance pair named by the test; the
		// shown total of 13.0 must equal the amount taken from the balance.
		pay(sub, R.id.bottombar_content3, R.id.rect4);
		assertEquals("￥13.0", text(sub, R.id.rect6_tv1));
		waitFor(sub::isFinishing);
		Activity done = follow(sub);
		assertTrue(done instanceof PaySuccessActivity);
		done.findViewById(R.id.btn1).performClick();
		assertTrue(done.isFinishing());
		assertEquals(before - 13, balance(token), 1e-9);

		ListView orders = myOrders();
		// The row count is taken before the deletion; the wait also accepts a hidden list, so
		// deleting the only order still passes.
		int count = orders.getAdapter().getCount();
		assertTrue(texts(row(orders, 0)).contains("待自提"));
		click(row(orders, 0), "一键自提");
		waitFor(() -> withText(row(orders, 0), "已完成") != null);
		click(row(orders, 0), "删除订单");
		confirm();
		waitFor(() -> orders.getAdapter().getCount() == count - 1 || !orders.isShown());
	}

	@Test
	public void alipayAndUnionPayAnswerUnpaidAndTheOrderStaysUnpaidUntilCancelled() throws Exception {
		String token = signIn(SEEDED);
		double before = balance(token);
		Activity sub = checkout(token, 2, 3);
		chooseAddress(sub);
		// Two payment types that do not finish check-out: rect5 ends in a toast asking for the
		// Alipay client, and rect7 leads to the bank step, answered here with "cancel".
		pay(sub, R.id.bottombar_content2, R.id.rect5);
		assertEquals("￥16.0", text(sub, R.id.rect6_tv1));
		toast("请安装支付宝客户端");

		pay(sub, R.id.bottombar_content2, R.id.rect7);
		assertEquals("cancel", bank(sub, false));
		toast("用户取消了支付");
		assertFalse(sub.isFinishing());
		// Neither attempt touched the balance, and the order stays in the unpaid state until it is
		// cancelled from the list.
		assertEquals(before, balance(token), 1e-9);

		ListView orders = myOrders();
		assertTrue(texts(row(orders, 0)).contains("待付款"));
		click(row(orders, 0), "取消订单");
		confirm();
		waitFor(() -> withText(row(orders, 0), "已完成") != null);
	}

	@Test
	public void theOrderPageRemindsConfirmsReceiptAndBuysAgain() throws Exception {
		String token = signIn(SEEDED);
		Activity sub = checkout(token, 3, 4);
		chooseAddress(sub);
		pay(sub, R.id.bottombar_content1, R.id.rect4);
		assertEquals("￥91.0", text(sub, R.id.rect6_tv1));
		waitFor(sub::isFinishing);
		assertTrue(follow(sub) instanceof PaySuccessActivity);

		ListView orders = myOrders();
		// The newest order is row 0; its id is passed as a string in the "orderid" extra to open
		// the order page directly.
		String id = "" + ((MyOrdersData) orders.getAdapter().getItem(0)).getId();
		Intent open = new Intent(app(), DetailOrdersActivity.class).putExtra("orderid", id);
		Activity page = launch(open).get();
		waitFor(() -> "提醒发货".equals(text(page, R.id.orders_btn1)));
		assertEquals("商家配送", text(page, R.id.content_tv_1));
		assertTrue(texts(page.findViewById(R.id.detail_orders_rect1)).contains("高钙奶粉"));
		assertEquals("余额支付", text(page, R.id.content_tv_2));
		assertEquals("3.0", text(page, R.id.rect1_tv3));
		page.findViewById(R.id.orders_btn1).performClick();
		toast("已通知商家发货");

		page.findViewById(R.id.content_tv_4).performClick();
		assertTrue(follow(page) instanceof NoteActivity);

		// The order is marked shipped on the test server using the text shown in content_tv_5; the
		// page is relaunched below so that it reloads the new status.
		server.shop.ship(text(page, R.id.content_tv_5));
		click(row(myOrders(), 0), "查看物流");
		assertTrue(dialogSays("配送人：东区鲜奶站"));
		Activity shipped = launch(open).get();
		waitFor(() -> "确认收货".equals(text(shipped, R.id.orders_btn1)));
		shipped.findViewById(R.id.orders_btn1).performClick();
		confirm();
		// After receipt is confirmed, button 1 turns into buy-again and button 2 into delete;
		// buy-again must open check-out with the same 91.0 total in the static
		// Constant.gTotalPrice.
		waitFor(() -> "再次购买".equals(text(shipped, R.id.orders_btn1)));
		assertEquals("删除订单", text(shipped, R.id.orders_btn2));
		shipped.findViewById(R.id.orders_btn1).performClick();
		confirm();
		waitFor(() -> shadowOf(shipped).peekNextStartedActivity() != null);
		Activity again = follow(shipped);
		assertTrue(again instanceof SubOrdersActivity);
		assertEquals(91.0, Constant.gTotalPrice, 1e-9);
	}

	@Test
	public void aShortBalanceIsRefusedAndLeadsToRechargeAndCheckOutNeedsAnAddress() throws Exception {
		// A new user with one saved address and a zero balance, used to check the order of
		// check-out's checks: payment type first, then address, then delivery type.
		String token = newUser();
		address(token);
		Activity sub = checkout(token, 4, 6, 7, 9);
		sub.findViewById(R.id.pay_btn).performClick();
		toast("请选择支付方式");
		sub.findViewById(R.id.rect4).performClick();
		sub.findViewById(R.id.sub_orders_chooseway).performClick();
		toast("请选择收货地址");
		assertFalse(sub.findViewById(R.id.bottombar_content1).isEnabled());
		sub.findViewById(R.id.pay_btn).performClick();
		toast("请选择配送方式");

		chooseAddress(sub);
		// Even with an address chosen, bottombar_content1 and bottombar_content2 stay disabled, so
		// only the third delivery option can be used.
		assertFalse(sub.findViewById(R.id.bottombar_content1).isEnabled() || sub.findViewById(R.id.bottombar_content2).isEnabled());
		assertEquals("￥0.00", text(sub, R.id.rect6_tv3));
		assertEquals("￥15.5", text(sub, R.id.rect6_tv1));
		pay(sub, R.id.bottombar_content3, R.id.rect4);
		// With the balance short, confirming the dialog leads to PayMentModeActivity; paying again
		// from the order list must follow the same path.
		waitFor(() -> dialogSays("当前账户余额不足"));
		confirm();
		assertTrue(follow(sub) instanceof PayMentModeActivity);

		ListView orders = myOrders();
		click(row(orders, 0), "去付款");
		confirm();
		waitFor(() -> dialogSays("当前账户余额不足"));
		confirm();
		// The order list's context is the MyOrdersActivity that starts the next screen.
		assertTrue(follow((Activity) orders.getContext()) instanceof PayMentModeActivity);
	}

	/**
	 * Saves an address through the server API; an empty "id" creates a new one, and the new id is
	 * returned from the "data" object.
	 */
	static String address(String token) throws Exception {
		return post("address/save.html", "token", token, "id", "", "name", "李四", "phone", "13900000000", "location", "东区", "lng", "116.3976",
				"lat", "39.8781", "streetno", "1号").getJSONObject("data").getString("id");
	}

	/** A finger dragged dy pixels over the list's pull-to-refresh frame. */
	static void drag(View pull, int dy) throws Exception {
		waitFor(() -> true);
		// Four touch events at x = 10: down at y = 300, moves to 300 + dy/2 and 300 + dy, up at
		// 300 + dy; with dy = -600 the finger goes 300, 0, -300, -300, an upward drag, and a
		// positive dy drags downward.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, dy / 2 }, { MotionEvent.ACTION_MOVE, dy }, { MotionEvent.ACTION_UP, dy } })
			pull.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, 300 + e[1], 0));
	}

	@Test
	public void myOrdersShowTwentyAPageMoreOnPullUpAndTheFirstPageAgainOnPullDown() throws Exception {
		String token = newUser(), address = address(token);
		// Creates 21 orders through the API: each round adds one unit of product 2 to the cart,
		// takes the new cart line id from the answer, and saves an order with it.
		for (int i = 0; i < 21; i++) {
			String line = post("buyed.html", "token", token, "productid", "2", "amount", "1", "productformatid", "3").getJSONArray("data")
					.getJSONObject(0).getJSONArray("products").getJSONObject(0).getString("id");
			post("order/save.html", "token", token, "cartids", line, "addressid", address, "paytype", "1", "expresstype", "3");
		}
		ListView orders = myOrders();
		// 21 orders make a full first page of 20 plus one more; selecting row 19 puts the list at
		// its end so the upward drag loads the second page, and selecting row 0 before the
		// downward drag reloads only the first page.
		assertEquals(20, orders.getAdapter().getCount());
		orders.setSelection(19);
		drag((View) orders.getParent(), -600);
		waitFor(() -> orders.getAdapter().getCount() == 21);
		orders.setSelection(0);
		drag((View) orders.getParent(), 600);
		waitFor(() -> orders.getAdapter().getCount() == 20);
	}

	@Test
	public void theAddressBookShowsTheFirstSaveAtOnceEditsTheFirstRowInPlaceAndDeletesBySwipe() throws Exception {
		String token = newUser();
		// The extra "user" is "0" here; check-out opens the book with "1".
		Activity book = launch(new Intent(app(), MyAddressActivity.class).putExtra("user", "0")).get();
		waitFor(() -> book.findViewById(R.id.nulldata_ll).getVisibility() == View.VISIBLE);
		book.findViewById(R.id.rect1).performClick();
		Activity form = follow(book);
		// Saving the empty form must be refused with the empty-contact toast.
		form.findViewById(R.id.titlebar_ll_right).performClick();
		toast("联系人不能为空");
		((EditText) form.findViewById(R.id.address_tv_1)).setText("李四");
		((EditText) form.findViewById(R.id.address_tv_2)).setText("13900000000");
		((EditText) form.findViewById(R.id.address_tv_4)).setText("2号");
		((MyApplication) app()).setPoiTem(new PoiItem(new LatLonPoint(39.8781, 116.3976), "东区一路", "", "", "", ""));
		app().sendBroadcast(new Intent(Constant.ACTION_REFRESH_LOCATIONDATA));
		waitFor(() -> "东区一路".equals(text(form, R.id.content_tv_1)));
		form.findViewById(R.id.titlebar_ll_right).performClick();
		waitFor(form::isFinishing);
		SwipeMenuListView list = (SwipeMenuListView) book.findViewById(R.id.ll_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, book.findViewById(R.id.nulldata_ll).getVisibility());

		((View) withText(row(list, 0), "编辑").getParent()).performClick();
		Activity edit = follow(book);
		assertEquals("李四", text(edit, R.id.address_tv_1));
		((EditText) edit.findViewById(R.id.address_tv_1)).setText("王五");
		edit.findViewById(R.id.titlebar_ll_right).performClick();
		waitFor(edit::isFinishing);
		// The row shows the new name and the phone joined by six spaces; the count stays 1 on
		// screen and on the server, so the edit replaced the address instead of adding one.
		waitFor(() -> withText(row(list, 0), "王五      13900000000") != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, post("address/list/all.html", "token", token).getJSONArray("data").length());

		// Item 0 of row 0's swipe menu deletes that address; the server list is polled until it is
		// empty.
		list.clickMenuItem(0, 0);
		waitFor(() -> post("address/list/all.html", "token", token).getJSONArray("data").length() == 0);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void anAddressChosenForCheckOutLeavesTheFirstRowOfTheBookOnTheNextRefresh() throws Exception {
		String token = newUser();
		address(token);
		post("address/save.html", "token", token, "id", "", "name", "王五", "phone", "13900000001", "location", "西区", "lng", "116.3725",
				"lat", "39.8640", "streetno", "2号");
		Activity book = launch(new Intent(app(), MyAddressActivity.class).putExtra("user", "0")).get();
		ListView list = (ListView) book.findViewById(R.id.ll_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The first row's texts are saved so that they can be compared after the refresh.
		String first = texts(row(list, 0)).toString();

		// A second book is opened as the check-out picker ("user" "1") and its second row is
		// chosen before it is destroyed.
		ActivityController<? extends Activity> pick = launch(new Intent(app(), MyAddressActivity.class).putExtra("user", "1"));
		ListView rows = (ListView) pick.get().findViewById(R.id.ll_list);
		waitFor(() -> rows.getAdapter() != null);
		rows.performItemClick(row(rows, 1), 1, 1);
		pick.pause().stop().destroy();
		app().sendBroadcast(new Intent(Constant.ACTION_REFRESH_ADDRESSDATA));
		// After the refresh broadcast the book is expected to show three rows, with row 0 reading
		// exactly as before.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(first, texts(row(list, 0)).toString());
	}
}
