package com.velritec.milk.module;

import static com.velritec.milk.module.LoginTest.lastBroadcast;
import static com.velritec.milk.module.LoginTest.tapRow;
import static com.velritec.milk.module.LoginTest.toast;
import static com.velritec.milk.module.StationTest.click;
import static com.velritec.milk.module.StationTest.login;
import static com.velritec.milk.module.StationTest.next;
import static com.velritec.milk.module.StationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.velritec.milk.AppTestBase;
import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.base.PortURL;
import com.velritec.milk.module.login.LoginActivity;
import com.velritec.milk.module.personcenter.paycenter.PayCenterActivity;
import com.velritec.milk.module.pocketmilk.AddressManagerActivity;
import com.velritec.milk.module.pocketmilk.DeleteOrderActivity;
import com.velritec.milk.module.pocketmilk.MilkListFragment;
import com.velritec.milk.module.pocketmilk.MilkOrderDetailActivity;
import com.velritec.milk.module.pocketmilk.OrderDetailListActivity;
import com.velritec.milk.module.pocketmilk.OrderMilkActivity;
import com.velritec.milk.module.pocketmilk.OrderSucceedActivity;
import com.velritec.milk.module.pocketmilk.PayActivity;
import com.velritec.milk.module.pocketmilk.PocketMilkFragment;
import com.velritec.milk.module.milkstation.StationDetailActivity;
import com.velritec.view.DragLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

/** Drawer row 0: ordering milk, paying it, the milk list and an order's deliveries. */
public class PocketMilkTest extends AppTestBase {
	/** Drawer row 0 as MainActivity opens it: a new fragment in center_frame, given the drawer. */
	static FragmentActivity row0(BaseFragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.setContentView(R.layout.main_act);
		f.setDragLayout((DragLayout) a.findViewById(R.id.dl));
		a.getSupportFragmentManager().beginTransaction().replace(R.id.center_frame, f).commitNow();
		return a;
	}

	/** Clicks the view and opens the screen it starts. */
	static Activity open(Activity a, int id) throws Exception {
		click(a, id);
		return launch(next(a)).get();
	}

	/** Hands the screen's result back to the screen that opened it. */
	static void back(Activity a, Activity screen) {
		shadowOf(a).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a chooser's row and hands its answer back. */
	static void choose(Activity a, int id, String row) throws Exception {
		Activity c = open(a, id);
		ListView l = (ListView) c.findViewById(R.id.lv_choose);
		int p = texts(l).indexOf(row);
		l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
		back(a, c);
	}

	/** Lets the replies to the requests a choice sent arrive (the screen shows nothing of them). */
	static void settle() throws Exception {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static void confirm(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new address through the address manager, picked for the order. */
	static void address(Activity order, String name, String phone, String where) throws Exception {
		Activity manager = open(order, R.id.rect9);
		Activity add = open(manager, R.id.tv_addAddress);
		click(add, R.id.titlebar_ll_right);
		toast("请输入姓名");
		type(add, R.id.et_name, name);
		type(add, R.id.et_phone, phone);
		type(add, R.id.et_address, where);
		click(add, R.id.titlebar_ll_right);
		waitFor(() -> add.isFinishing());
		back(manager, add);
		ListView l = list(manager, R.id.lv_list);
		waitFor(() -> texts(l).contains(where));
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		back(order, manager);
		assertEquals(where, text(order, R.id.tv_addressOfMy));
	}

	/** A delivery setting at 07:05: the repeat item (3 = chosen days, here Monday and Wednesday) and bottles. */
	static Activity time(Activity from, int repeat, String bottles) throws Exception {
		Activity t = open(from, R.id.tv_addTime);
		click(t, R.id.rect1);
		DialogFragment picker = (DialogFragment) ((FragmentActivity) t).getSupportFragmentManager().findFragmentByTag("timepicker");
		((RadialPickerLayout) picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.time_picker)).setTime(7, 5);
		picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
		click(t, R.id.rect3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(repeat);
		if (repeat == 3) {
			click(t, R.id.cb_checkbox1);
			click(t, R.id.cb_checkbox3);
		}
		type(t, R.id.et_num, bottles);
		click(t, R.id.titlebar_ll_right);
		return t;
	}

	/** The order screen as a station's second kind opens it: 绿野牧场, 朝阳奶站, 低脂牛奶 at ￥5.0, 月套餐 30瓶. */
	static Activity stationOrder(String phone) throws Exception {
		login(phone);
		Activity station = launch(new Intent(RuntimeEnvironment.getApplication(), StationDetailActivity.class).putExtra("brandid", "1")).get();
		waitFor(() -> text(station, R.id.titlebar_tv_center).equals("朝阳奶站"));
		Activity kind = open(station, R.id.ll_kind);
		ListView kinds = list(kind, R.id.lv_kind);
		kinds.getAdapter().getView(1, null, kinds).findViewById(R.id.btn_action).performClick();
		Activity order = launch(next(kind)).get();
		settle(); // the station's kinds and packages arrive
		return order;
	}

	@Test
	public void noUserIsSentToLogIn() throws Exception {
		MilkApplication.getInstance().setUserInfo(null);
		FragmentActivity a = row0(new PocketMilkFragment());
		assertEquals("[我的奶单, 清单, 我要订奶]", texts(a.findViewById(R.id.center_frame)).toString());
		click(a, R.id.titlebar_ll_right);
		confirm("您尚未登录，不能进行此操作");
		click(a, R.id.btn_orderMilk);
		assertEquals("你尚未登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
	}

	/** The menu swaps the page out before its delayed screen opens: nothing opens and nothing crashes. */
	@Test
	public void aPageLeftBeforeItsDelayedScreenOpensOpensNothing() throws Exception {
		MilkApplication.getInstance().setUserInfo(null);
		PocketMilkFragment page = new PocketMilkFragment();
		FragmentActivity a = row0(page);
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			click(a, R.id.btn_orderMilk);
			a.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
			Thread.sleep(800);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertEquals(null, crash[0]);
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void orderFromRow0PayByBalanceThenSwitchAddAndDeleteDeliveries() throws Exception {
		LoginTest.loadRegions();
		System.setProperty("milk.lat", "39.916");
		System.setProperty("milk.lng", "116.47");
		login("13900000002");
		FragmentActivity a = row0(new PocketMilkFragment());
		click(a, R.id.btn_orderMilk);
		ActivityController<OrderMilkActivity> c = Robolectric.buildActivity(OrderMilkActivity.class, next(a)).create();
		Activity order = c.get();
		// before the location arrives nothing is chosen
		order.findViewById(R.id.btn_orderMilk).performClick();
		assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());
		c.start().postCreate(null).resume().visible();
		// the location suggests its nearest station
		waitFor(() -> text(order, R.id.tv_milkStation).equals("朝阳奶站"));
		settle(); // and its regions
		assertEquals("绿野牧场", text(order, R.id.tv_brand));
		assertEquals("鲜牛奶", text(order, R.id.tv_kind));
		click(order, R.id.btn_orderMilk);
		toast("请输入套餐数量");

		// another brand: its region, station, variety and package
		choose(order, R.id.rect1, "晨光乳业");
		settle(); // the brand's regions arrive
		click(order, R.id.btn_orderMilk);
		toast("请选择送奶地区");
		click(order, R.id.rect2);
		tapRow(tapRow(launch(next(order)).get(), "北京"), "东城区");
		settle(); // the region's stations arrive
		click(order, R.id.btn_orderMilk);
		toast("请选择服务奶站");
		choose(order, R.id.rect4, "东城奶站");
		waitFor(() -> text(order, R.id.tv_price).equals("￥6.0"));
		click(order, R.id.btn_orderMilk);
		toast("请填选择套餐");
		choose(order, R.id.rect5, "酸奶  ￥6.0");
		choose(order, R.id.rect7, "月套餐 30瓶");
		// the gift's threshold (198) sets the number of packages: 2 x 30 x 6.0
		choose(order, R.id.rect12, "标准套餐  满￥198.0");
		assertEquals("2", text(order, R.id.et_setMeaNum));
		assertEquals("360.0", text(order, R.id.tv_total));
		click(order, R.id.btn_orderMilk);
		toast("请填写收奶地址");
		address(order, "老王", "13900000002", "东四北大街 9 号");
		click(order, R.id.btn_orderMilk);
		toast("请填写收奶时间");
		Activity t = time(order, 0, "61");
		toast("不能多于60瓶");
		type(t, R.id.et_num, "2");
		click(t, R.id.titlebar_ll_right);
		back(order, t);
		back(order, time(order, 3, "1"));
		List<String> set = texts(order.findViewById(R.id.lv_times));
		assertEquals(Arrays.asList("07:05", "2 瓶", "07:05", "1 瓶"), Arrays.asList(set.get(0), set.get(2), set.get(4), set.get(6)));

		click(order, R.id.btn_orderMilk);
		Intent payIntent = next(order);
		assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
		assertEquals(360f, payIntent.getFloatExtra("money", 0), 0);
		Activity pay = launch(payIntent).get();
		waitFor(() -> text(pay, R.id.radioButton1).contains("￥"));
		String before = text(pay, R.id.radioButton1);
		double balance = Double.parseDouble(before.substring(before.indexOf('￥') + 1));
		click(pay, R.id.btn_pay);
		confirm("确定支付？");
		waitFor(() -> pay.isFinishing());
		assertTrue(order.isFinishing());
		assertNotNull(lastBroadcast(Constant.Action_OrderSucceed));
		Activity again = launch(payIntent).get();
		waitFor(() -> text(again, R.id.radioButton1).contains("￥"));
		assertTrue(text(again, R.id.radioButton1).endsWith("￥" + String.format("%.2f", balance - 360)));

		Activity succeed = launch(next(pay)).get();
		assertEquals(OrderSucceedActivity.class, succeed.getClass());
		Activity detail = open(succeed, R.id.rect);
		waitFor(() -> text(detail, R.id.tv_milkStation).equals("东城奶站"));
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("晨光乳业", "酸奶", "月套餐 30瓶", "2", "60瓶",
				"￥360.00", "标准套餐", "老王 13900000002", "东四北大街 9 号")));
		// ordering again from here asks for every choice anew
		click(detail, R.id.btn_orderMilk);
		assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());
		click(detail, R.id.rect4);
		Intent station = next(detail);
		assertEquals(StationDetailActivity.class.getName(), station.getComponent().getClassName());
		assertEquals("3", station.getStringExtra("brandid"));

		// the milk list, as row 0 shows it once the user has an order
		assertEquals(1, MilkApplication.getInstance().getUserInfo().getHavaOrder());
		FragmentActivity milk = row0(new MilkListFragment());
		ListView orders = list(milk, R.id.lv_milk);
		waitFor(() -> orders.getAdapter().getCount() > 0);
		assertEquals("60", text(milk, R.id.tv_totalmilk));
		int last = orders.getAdapter().getCount() - 1;
		assertEquals("[晨光乳业, 酸奶]", texts(orders.getAdapter().getView(last, null, orders)).toString());
		orders.getAdapter().getView(last, null, orders).performClick();
		Activity mine = launch(next(milk)).get();
		assertEquals(MilkOrderDetailActivity.class, mine.getClass());
		ListView times = list(mine, R.id.lv_times);
		waitFor(() -> times.getAdapter().getCount() == 2);

		// one delivery off: the delivery list keeps the other
		((CompoundButton) times.getAdapter().getView(0, null, times).findViewById(R.id.sw_switch)).performClick();
		Activity deliveries = open(milk, R.id.titlebar_ll_right);
		assertEquals(OrderDetailListActivity.class, deliveries.getClass());
		ListView dl = StationTest.find(deliveries.findViewById(R.id.lv_list), ListView.class);
		waitFor(() -> dl.getAdapter() != null && dl.getAdapter().getCount() > 0);
		assertEquals("[晨光乳业 酸奶, 07:05  1 瓶]", texts(dl.getAdapter().getView(dl.getAdapter().getCount() - 1, null, dl)).toString());

		// a delivery setting added on the server, then deleted
		Activity add = time(mine, 2, "3");
		toast("保存成功");
		back(mine, add);
		waitFor(() -> times.getAdapter().getCount() == 3);
		assertEquals("3 瓶", texts(times.getAdapter().getView(2, null, times)).get(2));
		times.getOnItemLongClickListener().onItemLongClick(times, null, 2, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		toast("删除成功");
		Activity reopened = launch(mine.getIntent()).get();
		ListView kept = list(reopened, R.id.lv_times);
		waitFor(() -> kept.getAdapter().getCount() == 2);
		assertTrue(!((CompoundButton) kept.getAdapter().getView(0, null, kept).findViewById(R.id.sw_switch)).isChecked());
	}

	@Test
	public void fromAStationAShortBalanceIsRefusedAlipayAndUnionPayAnswerUnpaidAndAPaidUnionPayPlacesTheOrder() throws Exception {
		// an order's station (MilkOrderDetailActivity's way in), its kinds, the second one ordered
		Activity order = stationOrder("13900000000");
		assertEquals("[绿野牧场, 北京 北京市 朝阳区, 朝阳奶站, 低脂牛奶, ￥5.0, 月套餐 30瓶]", Arrays.asList(text(order, R.id.tv_brand),
				text(order, R.id.tv_area), text(order, R.id.tv_milkStation), text(order, R.id.tv_kind), text(order, R.id.tv_price),
				text(order, R.id.tv_setMeal)).toString());
		type(order, R.id.et_setMeaNum, "3");
		assertEquals("450.0", text(order, R.id.tv_total));
		address(order, "小明", "13900000000", "朝阳路 12 号");
		back(order, time(order, 1, "2"));
		back(order, time(order, 3, "1"));
		click(order, R.id.btn_orderMilk);
		Activity pay = launch(next(order)).get();
		waitFor(() -> text(pay, R.id.radioButton1).endsWith("帐户余额额度不足"));
		String balance = MilkApplication.getInstance().getUserInfo().getBalance();
		click(pay, R.id.btn_pay);
		confirm("您的账户余额不足！");
		assertEquals(PayCenterActivity.class.getName(), next(pay).getComponent().getClassName());

		click(pay, R.id.radioButton2);
		click(pay, R.id.btn_pay);
		toast("用户中途取消");
		click(pay, R.id.radioButton3);
		click(pay, R.id.btn_pay);
		Intent union = next(pay);
		Activity up = launch(union).get();
		shadowOf(pay).receiveResult(union, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
		assertEquals("用户取消了支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(!pay.isFinishing());
		Activity again = launch(pay.getIntent()).get();
		waitFor(() -> text(again, R.id.radioButton1).contains("\n"));
		assertEquals(balance, MilkApplication.getInstance().getUserInfo().getBalance());
		// a UnionPay payment that goes through is sent to the server, which takes the order
		com.unionpay.uppay.PayActivity.setNextPaid(true);
		click(again, R.id.radioButton3);
		click(again, R.id.btn_pay);
		Intent paid = next(again);
		Activity bank = launch(paid).get();
		shadowOf(again).receiveResult(paid, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
		assertEquals(OrderSucceedActivity.class.getName(), next(again).getComponent().getClassName());

		// the unpaid order in the milk list; its deliveries ticked off and deleted (DeleteOrderActivity, as the host opens it)
		FragmentActivity milk = row0(new MilkListFragment());
		ListView orders = list(milk, R.id.lv_milk);
		waitFor(() -> orders.getAdapter().getCount() > 0);
		assertEquals("0", text(milk, R.id.tv_totalmilk));
		orders.getAdapter().getView(orders.getAdapter().getCount() - 1, null, orders).performClick();
		Intent detail = next(milk);
		Activity delete = launch(new Intent(milk, DeleteOrderActivity.class).putExtras(detail)).get();
		ListView rows = list(delete, R.id.lv_list);
		assertEquals("[07:05  × 2, 07:05  × 1]", texts(rows).toString());
		click(delete, R.id.btn_delete);
		assertTrue(ShadowToast.showedToast("请选择删除项"));
		rows.getAdapter().getView(0, null, rows).performClick();
		assertTrue(!((CompoundButton) delete.findViewById(R.id.cb_checkbox)).isChecked());
		click(delete, R.id.btn_delete);
		toast("删除成功");
		assertEquals("[07:05  × 2]", texts(rows).toString());
		Activity left = launch(detail).get();
		ListView times = list(left, R.id.lv_times);
		waitFor(() -> times.getAdapter().getCount() == 1);
		assertEquals("2 瓶", texts(times.getAdapter().getView(0, null, times)).get(2));
	}

	@Test
	public void aPackageChosenAfterTheCountKeepsTheTotalAndTheOrderGoesOn() throws Exception {
		Activity order = stationOrder("13900000000");
		choose(order, R.id.rect5, "低脂牛奶  ￥5.0");
		choose(order, R.id.rect7, "月套餐 30瓶");
		type(order, R.id.et_setMeaNum, "3");
		choose(order, R.id.rect7, "月套餐 30瓶");
		assertEquals("450.0", text(order, R.id.tv_total));
		click(order, R.id.btn_orderMilk);
		toast("请填写收奶地址");
	}

	@Test
	public void aGiftBeforeAPackageAsksForThePackage() throws Exception {
		Activity order = stationOrder("13900000000");
		choose(order, R.id.rect5, "低脂牛奶  ￥5.0");
		choose(order, R.id.rect12, "标准套餐  满￥198.0");
		toast("请填选择套餐");
		assertEquals("", text(order, R.id.et_setMeaNum));
	}

	@Test
	public void anAddressBookThatCannotBeReachedDropsItsLoadingDialog() throws Exception {
		login("13900000000");
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		String url = PortURL.hisAddresslist;
		try {
			PortURL.hisAddresslist = "http://127.0.0.1:" + closed.getLocalPort() + "/";
			launch(new Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity.class));
			Dialog loading = ShadowDialog.getLatestDialog();
			toast("无法连接到服务器");
			assertTrue(!loading.isShowing());
		} finally {
			PortURL.hisAddresslist = url;
		}
	}
}
