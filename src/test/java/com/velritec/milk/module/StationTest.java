/*
 * Drives the milk-station screens through Robolectric and checks what each tap leads to.
 * `stations()` hosts `MilkStationServiceFragment` in a bare `FragmentActivity`. `list`, `find`,
 * `rows` and `clickRow` read and tap its station `ListView`, while `next`, `click`, `text` and
 * `slide` follow started intents, press views and flip the ad pager. Each test opens a screen,
 * acts on it, launches the intent that screen started, and asserts on the new screen's views,
 * toasts, dialogs or extras. `login` runs `LoginIntentService` in place, so `MilkApplication`
 * holds a user before any step that orders or pays. `purifierToPay` is the shared route to the pay
 * screen used by the last two tests.
 */
package com.velritec.milk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velritec.milk.AppTestBase;
import com.velritec.milk.R;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.module.login.LoginActivity;
import com.velritec.milk.module.message.MessageInfo;
import com.velritec.milk.module.message.PayMessageActivity;
import com.velritec.milk.module.message._MessageResultInfo;
import com.velritec.milk.module.milkstation.KindActivity;
import com.velritec.milk.module.milkstation.MilkDetailActivity;
import com.velritec.milk.module.milkstation.MilkStationServiceFragment;
import com.velritec.milk.module.milkstation.StationDetailActivity;
import com.velritec.milk.module.milkstation.StationInfo;
import com.velritec.milk.module.milkstation.adds.AirPayActivity;
import com.velritec.milk.module.milkstation.adds.PreferentialAddActivity;
import com.velritec.milk.module.milkstation.adds.PurifierAddActivity;
import com.velritec.milk.module.milkstation.adds.PurifierDetailActivity;
import com.velritec.milk.module.splash.AreaInfo;
import com.velritec.milk.module.splash.CityInfo;
import com.velritec.milk.module.splash.ProvinceInfo;
import com.velritec.milk.module.personcenter.paycenter.PayCenterActivity;
import com.velritec.milk.module.pocketmilk.OrderMilkActivity;
import com.velritec.milk.service.LoginIntentService;
import com.velritec.utils.choosecity.ProvinceActivity;
import com.velritec.view.DragLayout;
import com.velritec.view.LJWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Drawer row 1: nearby stations, a station with its brands and packages, the offers and the air purifier. */
public class StationTest extends AppTestBase {
	/** Drawer row 1 as MainActivity opens it: a new fragment in center_frame, given the drawer. */
	static FragmentActivity stations() throws Exception {
		// Set before the fragment is built, so anything it reads while loading sees these values;
		// the expected station order in the first test rests on them.
		System.setProperty("milk.lat", "39.98");
		System.setProperty("milk.lng", "116.31");
		// `setup()` takes the activity through create, start and resume, so the transaction below
		// can commit on a live host.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.setContentView(R.layout.main_act);
		MilkStationServiceFragment f = new MilkStationServiceFragment();
		// The drawer is handed over before the commit, so the fragment already has it when the
		// transaction attaches it.
		f.setDragLayout((DragLayout) a.findViewById(R.id.dl));
		// `commitNow` attaches the fragment synchronously, so the `ListView` exists by the time
		// `waitFor` starts checking it; a plain `commit()` would leave it queued.
		a.getSupportFragmentManager().beginTransaction().replace(R.id.center_frame, f).commitNow();
		// Returns only once the list has an adapter, so callers can read `rows` straight away.
		waitFor(() -> list(a).getAdapter() != null);
		return a;
	}

	/**
	 * The first `ListView` under `center_frame` in depth-first order, or null if there is none.
	 */
	static ListView list(Activity a) {
		return find(a.findViewById(R.id.center_frame), ListView.class);
	}

	/**
	 * Pre-order depth-first search: it returns `v` itself when it is a `c`, otherwise the first
	 * match among the children in index order, or null. For example, a `FrameLayout` holding a
	 * `LinearLayout` holding a `ListView` yields that `ListView` after two recursive calls.
	 */
	static <T> T find(View v, Class<T> c) {
		if (c.isInstance(v)) return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), c);
				if (t != null) return t;
			}
		return null;
	}

	/** The first text of each row below the headers. */
	static List<String> rows(ListView l) {
		List<String> out = new ArrayList<String>();
		// Adapter positions count the headers, so the loop starts past them. With one ad header
		// and four stations, it reads positions 1 to 4 and takes the first text of each row.
		for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount(); i++)
			out.add(texts(l.getAdapter().getView(i, null, l)).get(0));
		return out;
	}

	static void clickRow(ListView l, int row) {
		// Turns a station index into an adapter position: with one header, row 2 becomes position
		// 3, the third station.
		int p = row + l.getHeaderViewsCount();
		// A freshly built row view is passed, so only the list's item-click listener fires; `p`
		// serves as both position and id.
		l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
	}

	/** Logs in the way LoginActivity does: LoginIntentService keeps the user in MilkApplication. */
	static void login(String phone) throws Exception {
		// Every account these tests log in with must have this fixed password.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginIntentService.class)
				.putExtra("phone", phone).putExtra("password", "123456");
		// `handleIntent` runs the service's work on the calling thread; the wait then covers
		// anything it finishes later.
		Robolectric.buildIntentService(LoginIntentService.class, i).create().handleIntent();
		waitFor(() -> MilkApplication.getInstance().getUserInfo() != null);
	}

	/**
	 * First lets 300 ms of main-looper time pass so delayed navigation runs, then takes the next
	 * intent started from `a`. Each call consumes one intent, so a second call sees the one after
	 * it.
	 */
	static Intent next(Activity a) throws Exception {
		// A one-element array, because the lambda may only capture effectively final locals.
		Intent[] i = new Intent[1];
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs whatever the click posted, such as toasts, dialogs or starts, before the
		// caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * `i` is both the page index and the tag looked up below: the tests expect pages 0 and 1 to be
	 * purifier ads and page 2 the offers ad.
	 */
	static void slide(Activity a, int i) {
		ViewPager pager = find(a.findViewById(R.id.slider), ViewPager.class);
		pager.setCurrentItem(i, false);
		// The pager is measured and laid out at 480×160 so its pages exist as views;
		// `findViewWithTag` then matches the page whose tag equals the boxed `Integer` `i`.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 160);
		pager.findViewWithTag(i).performClick();
	}

	@Test
	public void nearbyStationsAreListedByDistanceAndAKeywordNarrowsThem() throws Exception {
		FragmentActivity a = stations();
		assertEquals("[海淀奶站, 东城奶站, 朝阳奶站, 徐汇奶站]", rows(list(a)).toString());
		// Opens the search bar before typing; the second search below opens it again the same way.
		click(a, R.id.titlebar_ll_right);
		EditText search = (EditText) a.findViewById(R.id.titlebar_et_search);
		search.requestFocus();
		search.setText("朝阳");
		click(a, R.id.titlebar_btn_search);
		// The filtered result arrives asynchronously, so the test waits for exactly one row before
		// reading it.
		waitFor(() -> rows(list(a)).size() == 1);
		assertEquals("朝阳奶站", rows(list(a)).get(0));
		// `tv_empty` stays hidden while there are results and shows when a keyword matches
		// nothing.
		assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());

		search.setText("没有的奶站");
		click(a, R.id.titlebar_ll_right);
		click(a, R.id.titlebar_btn_search);
		waitFor(() -> rows(list(a)).isEmpty());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());
	}

	/** A tap on the ad slider row above the stations (a header row, no station) opens nothing. */
	@Test
	public void aTapOnTheAdSliderRowOpensNoStation() throws Exception {
		FragmentActivity a = stations();
		ListView l = list(a);
		// Position 0 is the slider header, so no station row is clicked and nothing is started.
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void theAdsOpenThePurifierPagesAndTheOffers() throws Exception {
		FragmentActivity a = stations();
		// Ads 0 and 1 must pass these two constants, in this order, as the `air_purifier` extra.
		String[] purifier = { MilkStationServiceFragment.air_purifier_008py_kj001, MilkStationServiceFragment.air_purifier_008py_kj401 };
		for (int i = 0; i < 2; i++) {
			slide(a, i);
			Intent next = next(a);
			assertEquals(PurifierAddActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(purifier[i], next.getStringExtra("air_purifier"));
		}
		slide(a, 2);
		assertEquals(PreferentialAddActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void aStationCallsAndShowsItsBrandsAndABrandItsPackages() throws Exception {
		FragmentActivity a = stations();
		// Index 2 counts stations only (the header is skipped), so this is the third row.
		clickRow(list(a), 2);
		Activity station = launch(next(a)).get();
		assertEquals("朝阳奶站", text(station, R.id.titlebar_tv_center));
		// `texts` gathers the text of the whole window; the station's brand, phone and address
		// must all appear in it.
		assertTrue(texts(station.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("绿野牧场", "01065000001", "朝阳路 10 号")));

		click(station, R.id.ll_phone);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The call is confirmed with the negative button; the started intent must be `ACTION_CALL`
		// on the station's `tel:` number.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent call = next(station);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:01065000001"), call.getData());

		click(station, R.id.ll_kind);
		Activity kind = launch(next(station)).get();
		ListView kinds = (ListView) kind.findViewById(R.id.lv_kind);
		assertEquals("[鲜牛奶, 低脂牛奶]", rows(kinds).toString());
		// Clicks row 1's own view, not the list, so the row's listener opens the brand detail.
		kinds.getAdapter().getView(1, null, kinds).performClick();
		Activity detail = launch(next(kind)).get();
		assertEquals("￥5.00", text(detail, R.id.tv_price));
		ListView packs = (ListView) detail.findViewById(R.id.lv_setMeal);
		assertEquals("[月套餐 30瓶, 季套餐 90瓶]", rows(packs).toString());

		// ordering needs a log in
		click(detail, R.id.titlebar_ll_right);
		// Without a user, the order button shows this toast and starts `LoginActivity`; the
		// per-row `btn_action` on the kind list does the same.
		assertEquals("你尚未登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
		kinds.getAdapter().getView(0, null, kinds).findViewById(R.id.btn_action).performClick();
		assertEquals(LoginActivity.class.getName(), next(kind).getComponent().getClassName());

		// After login, the same two taps reach `OrderMilkActivity`, and `position` carries the
		// brand row: 1 from the detail, 0 from row 0's button.
		login("13900000000");
		click(detail, R.id.titlebar_ll_right);
		Intent order = next(detail);
		assertEquals(OrderMilkActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(1, order.getIntExtra("position", -1));
		assertEquals("朝阳奶站", ((StationInfo) order.getSerializableExtra("station")).getStationName());
		kinds.getAdapter().getView(0, null, kinds).findViewById(R.id.btn_action).performClick();
		order = next(kind);
		assertEquals(OrderMilkActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(0, order.getIntExtra("position", -1));
	}

	@Test
	public void aStationOpensByItsIdFromAnOrder() throws Exception {
		login("13900000000");
		// Only `brandid` is given, so the activity must load the station itself; that is why the
		// title is waited for.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StationDetailActivity.class).putExtra("brandid", "3");
		Activity station = launch(i).get();
		waitFor(() -> text(station, R.id.titlebar_tv_center).equals("东城奶站"));
		assertEquals("晨光乳业", text(station, R.id.tv_band));
		click(station, R.id.ll_kind);
		assertEquals(KindActivity.class.getName(), next(station).getComponent().getClassName());
	}

	@Test
	public void theOffersPageOrdersWithTheOfferTypeOpened() throws Exception {
		Activity offers = launch(new Intent(RuntimeEnvironment.getApplication(), PreferentialAddActivity.class)).get();
		android.webkit.WebView web = ((LJWebView) offers.findViewById(R.id.wv_webView)).getWebView();
		assertEquals(com.velritec.milk.base.PortURL.milkAdds, shadowOf(web).getLastLoadedUrl());
		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
		// Two page starts in a row: the button shows, and the order carries `LOVERS` after the
		// `type=12` page, which is the last one started.
		client.onPageStarted(web, com.velritec.milk.base.PortURL.milkAdds + "?type=2", null);
		client.onPageStarted(web, com.velritec.milk.base.PortURL.milkAdds + "?type=12", null);
		assertEquals(View.VISIBLE, offers.findViewById(R.id.rl_button).getVisibility());
		click(offers, R.id.btn_buy);
		Intent order = next(offers);
		assertEquals(OrderMilkActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(PreferentialAddActivity.PreferentialType.LOVERS, order.getSerializableExtra("PreferentialType"));
	}

	/** Ad 1 (KJ401) to the pay screen, with the refusals on the way. */
	static Activity purifierToPay(String phone) throws Exception {
		// Log in first, because the pay screen shows this user's balance.
		login(phone);
		FragmentActivity a = stations();
		slide(a, 1);
		Activity add = launch(next(a)).get();
		// Waits for the located region before pressing buy, so the later check really sees it
		// replaced.
		waitFor(() -> text(add, R.id.tv_pcd).equals("北京市/北京市/西城区"));
		click(add, R.id.btn_buy);
		// The fields are checked in order: receiver name first, then address.
		assertEquals("请输入收件人姓名", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_receiver)).setText("老王");
		((EditText) add.findViewById(R.id.et_phone)).setText("13900000002");
		click(add, R.id.btn_buy);
		assertEquals("请输入收件地址", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_address)).setText("中关村大街 1 号");
		// the quantity stays at least 1
		click(add, R.id.number_picker_bt_minus);
		// Minus at quantity 1 leaves it at 1 (¥438.0); plus makes 2, so the total is 2 × 438 =
		// ¥876.0.
		assertEquals("￥438.0", text(add, R.id.tv_totalprice));
		click(add, R.id.number_picker_bt_add);
		assertEquals("￥876.0", text(add, R.id.tv_totalprice));
		// the region picker's choice replaces the located one
		click(add, R.id.tv_pcd);
		Intent pick = next(add);
		assertEquals(ProvinceActivity.class.getName(), pick.getComponent().getClassName());
		// `LEVEL` 3 asks the picker for province, city and area.
		assertEquals(3, pick.getIntExtra("LEVEL", 0));
		ProvinceInfo p = new ProvinceInfo();
		p.setPname("北京");
		CityInfo c = new CityInfo();
		c.setCname("北京市");
		AreaInfo ar = new AreaInfo();
		ar.setAname("朝阳区");
		// The picker's result arrives as this broadcast; idling lets the receiver update `tv_pcd`
		// before the assert.
		add.sendBroadcast(new Intent("cn.velritec.milk.action.broadcast").putExtra("province", p).putExtra("city", c).putExtra("area", ar));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("北京/北京市/朝阳区", text(add, R.id.tv_pcd));
		click(add, R.id.btn_buy);
		Intent pay = next(add);
		// The pay intent carries quantity 2, the 876.0 total and the picked area, not the located
		// one.
		assertEquals(2, pay.getIntExtra("num", 0));
		assertEquals(876.0, pay.getDoubleExtra("total_price", 0), 0);
		assertEquals("北京/北京市/朝阳区", pay.getStringExtra("received_area"));
		Activity air = launch(pay).get();
		// The balance button's text gains a line break once the balance has loaded.
		waitFor(() -> text(air, R.id.radioButton1).contains("\n"));
		return air;
	}

	@Test
	public void aPurifierForTwoPaidByBalanceLowersTheBalanceAndShowsInThePayMessages() throws Exception {
		Activity air = purifierToPay("13900000002");
		String before = text(air, R.id.radioButton1);
		// Takes the number after `￥` in the balance text; a text ending in `￥1000.00`, for
		// example, gives 1000.0.
		double balance = Double.parseDouble(before.substring(before.indexOf('￥') + 1));
		click(air, R.id.btn_pay);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定支付？", shadowOf(d).getMessage());
		// The payment is confirmed with the negative button; success finishes the screen and shows
		// a toast.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> air.isFinishing());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

		// Relaunching with the same intent reloads the balance, which must now read the old
		// balance minus 876, to two decimals.
		Activity again = launch(air.getIntent()).get();
		waitFor(() -> text(again, R.id.radioButton1).contains("\n"));
		assertTrue(text(again, R.id.radioButton1).endsWith("￥" + String.format("%.2f", balance - 876)));

		// the pay messages as NotifyFragment opens them (its type 6 group), then the bought purifier
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.velritec.milk.base.PortURL.msg).openConnection();
		// A POST whose form body holds the logged-in user's token.
		c.setDoOutput(true);
		c.getOutputStream().write(("token=" + MilkApplication.getInstance().getUserInfo().getToken()).getBytes());
		// This Gson reads only fields marked `@Expose`.
		_MessageResultInfo r = new com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
				.fromJson(new java.io.InputStreamReader(c.getInputStream(), "UTF-8"), _MessageResultInfo.class);
		// Stays null when there is no type 6 group; if there are several, the last one wins.
		Intent msgs = null;
		for (MessageInfo g : r.getData())
			if (g.getType() == 6) msgs = new Intent(air, PayMessageActivity.class).putExtra("type", 6)
					.putExtra("MessageDetails", (java.io.Serializable) g.getMsgs());
		Activity pm = launch(msgs).get();
		ListView pl = (ListView) pm.findViewById(R.id.lv_list);
		// Row 0 of the pay messages must open `PurifierDetailActivity`.
		pl.performItemClick(pl.getAdapter().getView(0, null, pl), 0, 0);
		Intent di = next(pm);
		assertEquals(PurifierDetailActivity.class.getName(), di.getComponent().getClassName());
		// Only `create()` is run; the asserts need nothing past `onCreate`.
		Activity detail = Robolectric.buildActivity(PurifierDetailActivity.class, di).create().get();
		// The detail joins the region and address with spaces and shows the total to two decimals,
		// unlike the one-decimal total on the add screen.
		assertEquals("北京 北京市 朝阳区 中关村大街 1 号", text(detail, R.id.tv_pcd));
		assertEquals("老王", text(detail, R.id.et_receiver));
		assertEquals("共计:￥876.00", text(detail, R.id.tv_totalprice));
		assertEquals("2", ((EditText) detail.findViewById(R.id.number_picker_editText1)).getText().toString());
	}

	@Test
	public void aShortBalanceIsRefusedAndUnionPayAndAlipayAnswerUnpaid() throws Exception {
		// This account's balance is below 876, so the balance option is refused.
		Activity air = purifierToPay("13900000000");
		String balance = MilkApplication.getInstance().getUserInfo().getBalance();
		assertTrue(text(air, R.id.radioButton1).endsWith("帐户余额额度不足"));
		click(air, R.id.btn_pay);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账户余额不足！", shadowOf(d).getMessage());
		// Confirming the refusal dialog leads to `PayCenterActivity`.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(PayCenterActivity.class.getName(), next(air).getComponent().getClassName());

		click(air, R.id.radioButton3);
		click(air, R.id.btn_pay);
		Intent union = next(air);
		Activity up = launch(union).get();
		// Robolectric does not route results between activities it builds, so the UnionPay
		// screen's result code and intent are fed back to `air` by hand.
		shadowOf(air).receiveResult(union, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
		assertEquals("用户取消了支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		click(air, R.id.radioButton2);
		click(air, R.id.btn_pay);
		// The Alipay choice ends with this toast, and the pay screen stays open.
		waitFor(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!air.isFinishing());

		Activity again = launch(air.getIntent()).get();
		waitFor(() -> text(again, R.id.radioButton1).contains("\n"));
		// After both unpaid attempts, the reloaded balance equals the one stored before them.
		assertEquals(balance, MilkApplication.getInstance().getUserInfo().getBalance());
	}
}
