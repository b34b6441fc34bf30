/*
 * Tests MainActivity's three tabs against the shop server: Home lists stores and product
 * shortcuts, the cart tab shows the logged-in user's server cart, and Me shows the user. post
 * sends form requests straight to the server to set up or check state; emptyCart and cartOf3 build
 * a known cart, and loggedInStart writes the saved-login preferences and turns the splash off
 * before starting the app. The cart lives on the server, so every cart test starts from emptyCart
 * to keep lines from carrying over between tests.
 */
package com.velritec.milk.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velritec.milk.AppTestBase;
import com.velritec.milk.MainActivity;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.StartTest;
import com.velritec.milk.act.DetailStoreActivity;
import com.velritec.milk.act.LoginActivity;
import com.velritec.milk.act.NearStoreActivity;
import com.velritec.milk.act.SearchTypeActivity;
import com.velritec.milk.act.SubOrdersActivity;
import com.velritec.milk.model.CartListBean;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/** MainActivity's tabs: Home filled from the server stand-in, the logged-in user's cart and the Me tab. */
@Config(qualifiers = "h1200dp")
public class MainTest extends AppTestBase {
	/**
	 * The one account every login here uses; loggedInStart saves it so the app can log in with it
	 * on start.
	 */
	static final String ACCOUNT = "13800000000", PASSWORD = "123456";

	/** POSTs the form to the shop stand-in and returns the reply's data. */
	static Object post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		// kv is read as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
		// the last name. Only values are URL-encoded, e.g. token and "a b" give token=a+b.
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/milk/buyer/" + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// The \A delimiter makes next return the whole body as one token; an empty body makes next
		// throw NoSuchElementException.
		JSONObject reply = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		// Any reply whose result code is not "200" fails the test here, so callers only get data
		// from successful replies.
		assertEquals("200", reply.getJSONObject("result").getString("code"));
		// opt returns null when the reply has no data field.
		return reply.opt("data");
	}

	/** Logs in at the stand-in, empties the user's cart and returns the token. */
	static String emptyCart() throws Exception {
		String token = ((JSONObject) post("login.html", "account", ACCOUNT, "password", PASSWORD)).getString("token");
		JSONArray groups = (JSONArray) post("cart/list/simple.html", "token", token);
		// Sends one delete per product line, looping through every store group's lines.
		for (int i = 0; i < groups.length(); i++)
			for (int j = 0; j < groups.getJSONObject(i).getJSONArray("products").length(); j++)
				post("cart/delete.html", "token", token, "cartids", groups.getJSONObject(i).getJSONArray("products").getJSONObject(j).getString("id"));
		return token;
	}

	/** The start with a login saved the way LoginActivity / LoadActivity write it, past the splash. */
	static MainActivity loggedInStart() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The preset token is expected to be replaced at start, which makes the app log in again
		// with the saved account and password.
		PreferenceHelper.write(app, "name", "token", "saved-token");
		PreferenceHelper.write(app, "name", "account", ACCOUNT);
		PreferenceHelper.write(app, "name", "password", PASSWORD);
		new SharePreferenceUtil(app, Constant.SharePreferenceFileName).setCustomBoolean("splash", false);
		// With the splash off, start must return MainActivity, or the cast throws
		// ClassCastException.
		return (MainActivity) StartTest.start();
	}

	static View tab(Activity main, int id) throws Exception {
		main.findViewById(id).performClick();
		// The always-true wait serves as a pause so the chosen tab is built before the middle area
		// is returned.
		waitFor(() -> true);
		return main.findViewById(R.id.mainpage_middle);
	}

	@Test
	public void savedLoginStartsLoggedInAndTheMeTabShowsTheUser() throws Exception {
		MainActivity main = loggedInStart();
		MyApplication app = (MyApplication) main.getApplication();
		assertEquals("测试用户", app.getUserData().getNickname());
		String token = PreferenceHelper.readString(main, "name", "token");
		// The token must differ from the preset one, and the cart request then shows the server
		// accepts the new token.
		assertFalse(token.equals("saved-token"));
		post("cart/list/simple.html", "token", token);

		View me = tab(main, R.id.home_tab_3);
		assertEquals("测试用户", ((TextView) me.findViewById(R.id.username_tv)).getText().toString());
		me.findViewById(R.id.rect4).performClick();
		Intent address = shadowOf(main).getNextStartedActivity();
		// The address row opens the address screen with user set to "0".
		assertEquals("0", address.getStringExtra("user"));
	}

	@Test
	public void theHomeTabShowsTheServersStoresAndProductsAndOpensItsScreens() throws Exception {
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), Constant.SharePreferenceFileName).setCustomBoolean("splash", false);
		Activity main = StartTest.start();
		final ViewGroup stores = (ViewGroup) main.findViewById(R.id.home_stores);
		// The stores arrive from the server, so the test waits until all three are added.
		waitFor(() -> stores.getChildCount() == 3);
		assertTrue(texts(stores).contains("东区鲜奶站"));
		assertTrue(texts(main.findViewById(R.id.home_products)).contains("鲜牛奶"));

		stores.getChildAt(0).performClick();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailStoreActivity.class.getName(), store.getComponent().getClassName());
		main.findViewById(R.id.home_search).performClick();
		assertEquals("0", shadowOf(main).getNextStartedActivity().getStringExtra("searchtype"));
		main.findViewById(R.id.home_type3).performClick();
		Intent type = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchTypeActivity.class.getName(), type.getComponent().getClassName());
		assertEquals("3", type.getStringExtra("producttype"));
		assertEquals("奶粉", type.getStringExtra("title"));
		main.findViewById(R.id.home_near).performClick();
		assertEquals(NearStoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cartTypeOpensTheCartTabTheTabsSwitchAndOneBackOnlyWarns() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("carttype", "cart");
		ActivityController<? extends Activity> c = launch(intent);
		Activity main = c.get();
		// carttype cart selects the cart tab; with no saved login, opening it also starts
		// LoginActivity with cartact yes.
		assertTrue(((RadioButton) main.findViewById(R.id.home_tab_2)).isChecked());
		assertTrue(main.findViewById(R.id.cart_rect1) != null);
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("yes", login.getStringExtra("cartact"));

		assertEquals("注册/登录", ((TextView) tab(main, R.id.home_tab_3).findViewById(R.id.username_tv)).getText().toString());
		// Leaving the cart tab takes the cart list out of the window, so only the current tab's
		// views can be found.
		assertTrue(main.findViewById(R.id.cart_rect1) == null);
		assertTrue(tab(main, R.id.home_tab_1).findViewById(R.id.home_stores) != null);
		tab(main, R.id.home_tab_2);
		tab(main, R.id.home_tab_3);

		// A single back press only shows the toast and the activity keeps running; the controller
		// is then taken to destroy to end it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> true);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		c.pause().stop().destroy();
	}

	@Test
	public void beforeTheCartLoadsSelectAllAndDeleteOnlyWarn() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("carttype", "cart");
		Activity main = launch(intent).get();
		// With no cart loaded, select-all, edit, delete and the dialog button custom_tv_cancle,
		// which the delete test shows goes on to delete, must delete nothing and report that
		// nothing is selected.
		main.findViewById(R.id.cb_cart_all).performClick();
		main.findViewById(R.id.titlebar_ll_right).performClick();
		main.findViewById(R.id.btn_cart_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_tv_cancle).performClick();
		waitFor(() -> true);
		assertEquals("还未进行任何选择", ShadowToast.getTextOfLatestToast());
	}

	/** The cart list's child row showing the product. */
	static View row(Activity main, String product) {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.cart_rect1);
		// Searches only the list's current child views, so a row not laid out reads as null.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.cart_list_tv_name);
			if (name != null && name.getText().toString().equals(product)) return list.getChildAt(i);
		}
		return null;
	}

	static String cart(String token) throws Exception {
		return post("cart/list/simple.html", "token", token).toString();
	}

	static MainActivity cartOf3() throws Exception {
		String token = emptyCart();
		// Three lines in two stores; product 1 is added twice, so its amount starts at 2.
		post("cart/add.html", "token", token, "productid", "1", "amount", "2", "productformatid", "1");
		post("cart/add.html", "token", token, "productid", "2", "amount", "1", "productformatid", "3");
		post("cart/add.html", "token", token, "productid", "4", "amount", "1", "productformatid", "6");
		final MainActivity main = loggedInStart();
		tab(main, R.id.home_tab_2);
		// The cart loads from the server after the tab opens, so the test waits for one of its
		// rows.
		waitFor(() -> row(main, "低脂牛奶") != null);
		return main;
	}

	@Test
	public void theCartShowsTheUsersStoresAndAQuantityChangeAndADeleteReachTheServer() throws Exception {
		final MainActivity main = cartOf3();
		final String token = PreferenceHelper.readString(main, "name", "token");
		List<String> shown = texts(main.findViewById(R.id.cart_rect1));
		assertTrue(shown.contains("东区鲜奶站") && shown.contains("西湖牛奶铺"));

		ViewGroup num = (ViewGroup) row(main, "鲜牛奶").findViewById(R.id.net_cart_count);
		// Child 2 of the count widget raises product 1's line from 2 to 3, and the new amount must
		// reach the server.
		num.getChildAt(2).performClick();
		waitFor(() -> cart(token).contains("\"amount\":\"3\""));

		row(main, "原味酸奶").findViewById(R.id.cart_children_cb).performClick();
		main.findViewById(R.id.titlebar_ll_right).performClick();
		main.findViewById(R.id.btn_cart_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_tv_cancle).performClick();
		// The deleted line must be gone from both the server cart and the list.
		waitFor(() -> !cart(token).contains("原味酸奶") && row(main, "原味酸奶") == null);
		assertTrue(row(main, "鲜牛奶") != null);

		main.findViewById(R.id.titlebar_ll_right).performClick();
		main.findViewById(R.id.cb_cart_all).performClick();
		waitFor(() -> true);
		// Two lines remain; 低脂牛奶 alone totals 7.0 in the locale test, so the three units of the
		// other line make 15.0, giving 22.0 with a count of 2.
		assertEquals("￥22.0", ((TextView) main.findViewById(R.id.tv_cart_Allprice)).getText().toString());
		assertEquals("结算（2)", ((TextView) main.findViewById(R.id.tv_cart_buy)).getText().toString());
	}

	@Test
	public void checkoutHandsOnOnlyTheSelectedItemsAndKeepsTheCart() throws Exception {
		MainActivity main = cartOf3();
		row(main, "低脂牛奶").findViewById(R.id.cart_children_cb).performClick();
		main.findViewById(R.id.tv_cart_buy).performClick();
		// Only the checked line is handed on through the application's cart list, under its store,
		// with its id as cartid, while all the cart rows stay shown.
		Intent order = shadowOf(main).getNextStartedActivity();
		assertEquals(SubOrdersActivity.class.getName(), order.getComponent().getClassName());
		List<CartListBean> picked = ((MyApplication) main.getApplication()).getCartList();
		assertEquals(1, picked.size());
		assertEquals("西湖牛奶铺", picked.get(0).getName());
		assertEquals(1, picked.get(0).getMList().size());
		assertEquals(picked.get(0).getMList().get(0).getId(), order.getStringExtra("cartid"));
		assertTrue(row(main, "鲜牛奶") != null && row(main, "原味酸奶") != null);
	}

	@Test
	public void aCommaDecimalLocaleTotalsTheCheckedItem() throws Exception {
		Locale locale = Locale.getDefault();
		// A German default locale writes decimals with a comma, yet the total must still read 7.0
		// with a dot.
		Locale.setDefault(Locale.GERMANY);
		try {
			MainActivity main = cartOf3();
			row(main, "低脂牛奶").findViewById(R.id.cart_children_cb).performClick();
			waitFor(() -> true);
			assertEquals("￥7.0", ((TextView) main.findViewById(R.id.tv_cart_Allprice)).getText().toString());
			assertEquals("结算（1)", ((TextView) main.findViewById(R.id.tv_cart_buy)).getText().toString());
		} finally {
			// Restores the default locale so later tests do not run with the German one.
			Locale.setDefault(locale);
		}
	}
}
