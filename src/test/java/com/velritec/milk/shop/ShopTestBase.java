/*
 * Helpers for the order and balance tests. They reach a signed-in state through the app's own
 * launch path, call the test server's buyer endpoints directly over HTTP, and prepare the cart
 * state that the order-confirmation screen reads. signIn and newUser save credentials, let
 * HomeActivity carry on, and return the token the app keeps. post and balance read JSON replies.
 * checkout adds products, keeps only the new cart rows, fills the application's cart list and
 * Constant.gTotalPrice, then opens SubOrdersActivity. The view helpers find views by exact text,
 * tap the latest dialog and return a UnionPay answer to the app.
 */
package com.velritec.milk.shop;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;
import com.velritec.milk.AppTestBase;
import com.velritec.milk.HomeActivity;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.act.SubOrdersActivity;
import com.velritec.milk.model.CartListBean;
import com.velritec.milk.model.CartListDataParser;
import com.velritec.milk.model.CartProductBean;
import com.velritec.milk.model.CartProductDataParser;
import com.velritec.milk.utils.Constant;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

/** Signing in, the server's own replies and the cart's check-out, for the tests of the orders and balance screens. */
public abstract class ShopTestBase extends AppTestBase {
	/**
	 * The same number Steps.login types on the login screen.
	 */
	static final String SEEDED = "13800000000";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A saved login: LoadActivity logs in with the saved account on its way to MainActivity. The token. */
	static String signIn(String account) throws Exception {
		// Credentials go into the "name" preferences with the placeholder token "saved". The token
		// returned below is read back from that same key, so it differs from "saved" only if the
		// app's login wrote a new one.
		app().getSharedPreferences("name", Context.MODE_PRIVATE).edit().putString("token", "saved").putString("account", account)
				.putString("password", "123456").commit();
		app().getSharedPreferences("milk", Context.MODE_PRIVATE).edit().putBoolean("splash", false).commit();
		// Keeps the activity that HomeActivity starts, then polls until follow finds one started
		// from it in turn; only then is the token read.
		final Activity load = follow(Robolectric.buildActivity(HomeActivity.class).setup().get());
		waitFor(() -> follow(load) != null);
		return app().getSharedPreferences("name", Context.MODE_PRIVATE).getString("token", "");
	}

	/** Registers a new user (balance 0) with the server and signs in. */
	static String newUser() throws Exception {
		// An eleven-digit number starting 139. %08d pads the draw 0..99,999,999 to eight digits,
		// e.g. 4217 gives 13900004217.
		String phone = String.format("139%08d", new Random().nextInt(100000000));
		post("sms.html", "phone", phone);
		// Registers with the code the test server recorded for this phone when sms.html was
		// posted, so no SMS is read.
		post("register.html", "account", phone, "password", "123456", "code", server.shop.lastCode(phone));
		return signIn(phone);
	}

	/** The server's reply to a form post. */
	static JSONObject post(String path, String... kv) throws Exception {
		// kv holds name/value pairs in order. Each value is URL-encoded as UTF-8 and the pairs are
		// joined by &, e.g. ("phone", "1 2", "code", "9") gives phone=1+2&code=9. An odd length
		// makes kv[i + 1] throw.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			b.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		// Every path sits under /milk/buyer/ on the base address the test server gives.
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/milk/buyer/" + path).openConnection();
		// With output enabled, the connection sends the form as the body of a POST.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(b.toString().getBytes("UTF-8"));
		out.close();
		// A non-2xx status makes getInputStream throw before anything is parsed.
		InputStream in = c.getInputStream();
		// The \A delimiter makes the scanner return the whole body as one token; an empty body
		// makes next() throw.
		return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
	}

	static double balance(String token) throws Exception {
		// Reads data.balance; a reply without these fields throws JSONException.
		return post("balance.html", "token", token).getJSONObject("data").getDouble("balance");
	}

	/** What the cart's check-out sends once the products (id, format pairs) are put in the cart and chosen. */
	static Activity checkout(String token, int... productFormat) throws Exception {
		// Ids of the rows already in the cart before this call, so only the rows the adds below
		// create count toward this check-out.
		List<String> old = new ArrayList<String>();
		for (CartListBean g : cart(token))
			for (CartProductBean p : g.getMList())
				old.add(p.getId());
		// productFormat is read in pairs (product id, format id), each added with amount 1. E.g.
		// (5, 12, 6, 20) adds product 5 in format 12 and product 6 in format 20; an odd length
		// throws.
		for (int i = 0; i < productFormat.length; i += 2)
			post("cart/add.html", "token", token, "productid", "" + productFormat[i], "amount", "1", "productformatid", "" + productFormat[i + 1]);
		List<CartListBean> groups = cart(token);
		String ids = "";
		// The shared total is reset, then summed over the new rows only; e.g. new rows priced 12.5
		// and 8 leave 20.5.
		Constant.gTotalPrice = 0;
		for (CartListBean g : groups) {
			// Iterates a copy so that old rows can be removed from the group's own list without a
			// ConcurrentModificationException. A group left empty stays in the list.
			for (CartProductBean p : new ArrayList<CartProductBean>(g.getMList())) {
				if (old.contains(p.getId())) {
					g.getMList().remove(p);
				} else {
					// Builds the comma-joined ids of the new rows, e.g. "41,42", which go out as
					// the cartid extra.
					ids += (ids.isEmpty() ? "" : ",") + p.getId();
					Constant.gTotalPrice += Double.valueOf(p.getPricetotal());
				}
			}
		}
		((MyApplication) app()).setCartLis(groups);
		// The cart list and the total are set before the launch, so they are in place when
		// SubOrdersActivity starts.
		return launch(new Intent(app(), SubOrdersActivity.class).putExtra("cartid", ids).putExtra("cartact", "yes")).get();
	}

	/**
	 * Parses the groups from data of the simple cart list, then each group's product field into
	 * the row list that checkout edits.
	 */
	private static List<CartListBean> cart(String token) throws Exception {
		List<CartListBean> groups = CartListDataParser.parserArray(post("cart/list/simple.html", "token", token).getString("data"));
		for (CartListBean g : groups)
			g.setMList(CartProductDataParser.parserArray(g.getProduct().toString()));
		return groups;
	}

	/** The view under root showing exactly the text. */
	static View withText(View root, String text) {
		// Searches depth-first in child order and returns the first match; only equality with the
		// whole text counts.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) return v;
			}
		return null;
	}

	static void click(View root, String text) {
		View v = withText(root, text);
		// Fails with the text as its message when no view shows it.
		assertNotNull(text, v);
		v.performClick();
	}

	/** Taps the left button of the app's two-button dialog (the code's "确定"/"去充值"). */
	static void confirm() {
		// Acts on the latest dialog only; if no dialog has been shown, getLatestDialog gives null
		// and this throws.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_tv_cancle).performClick();
	}

	static boolean dialogSays(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// False when no dialog was shown or the latest one is no longer showing.
		return d != null && d.isShowing() && withText(d.getWindow().getDecorView(), text) != null;
	}

	/** The UnionPay screen the app has opened answers (paid or not); its answer goes back to the app. */
	static String bank(Activity from, boolean paid) throws Exception {
		// A one-element array, so the lambda can store the request it finds.
		final ShadowActivity.IntentForResult[] up = new ShadowActivity.IntentForResult[1];
		// Polls until the app has started some activity for a result, and takes that request as
		// the UnionPay one. The request is removed from the queue.
		waitFor(() -> (up[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
		// Set before the pay screen is built, so the screen built next answers with it.
		PayActivity.setNextPaid(paid);
		Activity bank = Robolectric.buildActivity(PayActivity.class, up[0].intent).setup().get();
		Intent answer = shadowOf(bank).getResultIntent();
		// Hands the pay screen's code and intent back to the app against the intent it started, so
		// the app's result handler sees its own request.
		shadowOf(from).receiveResult(up[0].intent, shadowOf(bank).getResultCode(), answer);
		// The pay_result extra of the answer; a pay screen that set no result intent would make
		// this throw.
		return answer.getStringExtra("pay_result");
	}

	/**
	 * Builds a fresh row view from the adapter with no convert view, so it also works for rows not
	 * laid out on screen.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}
}
