/*
 * Exercises DetailGoodsActivity: format chips and prices, the quantity field, add to cart and buy
 * now as guest and as logged-in user, collecting, and the store and phone shortcuts. product opens
 * the page and waits until the format layout has children, because clicking a chip before they are
 * added would find none. toast waits for an exact toast text and then resets ShadowToast so the
 * next expectation cannot match an old toast. The test that adds to the server cart deletes those
 * lines afterwards.
 */
package com.velritec.milk.shop;

import static com.velritec.milk.AppTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velritec.milk.AppTestBase;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.act.DetailGoodsActivity;
import com.velritec.milk.act.DetailStoreActivity;
import com.velritec.milk.act.LoginActivity;
import com.velritec.milk.act.SubOrdersActivity;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.widget.XCFlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.shadows.ShadowToast;

/** The product page: formats and prices, quantity, add to cart, buy now, collect, store, call. */
public class GoodsTest extends AppTestBase {

	static Activity product(String id) throws Exception {
		final Activity a = Steps.open(DetailGoodsActivity.class, "id", id, "cartordetail", "1");
		// The page fills its format chips after opening, so callers only get the activity once at
		// least one chip exists.
		waitFor(() -> ((XCFlowLayout) a.findViewById(R.id.goods_flowlayout)).getChildCount() > 0);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void toast(String expected) throws Exception {
		// On timeout the AssertionError is replaced by an assertEquals failure that shows both
		// expected and actual toast text.
		try {
			waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			assertEquals(expected, ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
	}

	@Test
	public void aGuestPicksAFormatLogsInAndTheProductGoesToTheCart() throws Exception {
		Activity a = product("1");
		assertEquals("青草牧场  鲜牛奶", text(a, R.id.title_tv_1));
		assertEquals("￥5.0", text(a, R.id.oneprice_tv));
		XCFlowLayout formats = (XCFlowLayout) a.findViewById(R.id.goods_flowlayout);
		// Child 1 is the 500ml format; choosing it changes the unit price from 5.0 to 11.0 and
		// hides price_tv.
		assertEquals("500ml", ((TextView) formats.getChildAt(1)).getText().toString());
		formats.getChildAt(1).performClick();
		assertEquals("￥11.0", text(a, R.id.oneprice_tv));
		assertEquals(View.GONE, a.findViewById(R.id.price_tv).getVisibility());

		a.findViewById(R.id.btn1).performClick();
		// As a guest the add-to-cart click starts LoginActivity instead; once logged in the add
		// completes with the toast.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).peekNextStartedActivity().getComponent().getClassName());
		Steps.login(a);
		toast("已加入购物车!");

		a.findViewById(R.id.titlebar_ll_right3).performClick();
		Activity main = follow(a);
		waitFor(() -> texts(main.getWindow().getDecorView()).toString().contains("鲜牛奶"));
		// Removes only the 500ml lines from the server cart, the ones this test added, so the next
		// run sees the same cart.
		String token = "token=" + PreferenceHelper.readString(a, "name", "token", "");
		JSONArray groups = new JSONObject(Steps.post("cart/list/simple.html", token)).getJSONArray("data");
		for (int i = 0; i < groups.length(); i++) {
			JSONArray lines = groups.getJSONObject(i).getJSONArray("products");
			for (int j = 0; j < lines.length(); j++)
				if (lines.getJSONObject(j).getString("format").equals("500ml"))
					Steps.post("cart/delete.html", token + "&cartids=" + lines.getJSONObject(j).getString("id"));
		}
	}

	@Test
	public void aFormatMustStayChosenAndBuyingNowOpensTheOrderWithIt() throws Exception {
		Steps.login(null);
		Activity a = product("3");
		XCFlowLayout formats = (XCFlowLayout) a.findViewById(R.id.goods_flowlayout);
		a.findViewById(R.id.btn2).performClick();
		toast("请选择购买类型");
		// Clicking the same chip twice deselects it, so the add below is refused again.
		formats.getChildAt(1).performClick();
		formats.getChildAt(1).performClick();
		a.findViewById(R.id.btn1).performClick();
		toast("请选择购买类型");

		formats.getChildAt(1).performClick();
		((EditText) a.findViewById(R.id.et_product_num)).setText("");
		a.findViewById(R.id.btn1).performClick();
		toast("数量不正确");
		((EditText) a.findViewById(R.id.et_product_num)).setText("2");
		a.findViewById(R.id.btn2).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(SubOrdersActivity.class.getName(), order.getComponent().getClassName());
		MyApplication app = (MyApplication) a.getApplication();
		// Buy now puts a single line in the application's cart list with the chosen format and
		// amount, and passes that line's id as cartid.
		assertEquals("900g", app.getCartList().get(0).getMList().get(0).getFormat());
		assertEquals("2", app.getCartList().get(0).getMList().get(0).getAmount());
		assertEquals(app.getCartList().get(0).getMList().get(0).getId() + "", order.getStringExtra("cartid"));
	}

	@Test
	public void buyingNowAgainOnThePageTotalsTheNewPurchaseOnly() throws Exception {
		Steps.login(null);
		Activity a = product("1");
		((XCFlowLayout) a.findViewById(R.id.goods_flowlayout)).getChildAt(1).performClick();
		// Buys twice on the same page; after each, the static Constant.gTotalPrice must be 11.0,
		// one 500ml unit, not 22.0 from adding to the earlier purchase.
		for (int i = 0; i < 2; i++) {
			a.findViewById(R.id.btn2).performClick();
			waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
			assertEquals(SubOrdersActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertEquals(11.0, Constant.gTotalPrice, 1e-9);
		}
	}

	@Test
	public void theProductIsCollectedAndUncollectedAndOpensItsStoreAndPhone() throws Exception {
		Steps.login(null);
		Activity a = product("2");
		a.findViewById(R.id.goods_tab_1).performClick();
		toast("收藏成功!");
		// A second click on the collect tab removes the collection again.
		a.findViewById(R.id.goods_tab_1).performClick();
		toast("取消收藏!");
		a.findViewById(R.id.goods_tab_2).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailStoreActivity.class.getName(), store.getComponent().getClassName());
		// The store tab opens the product's store by id and the phone tab starts a call to the
		// store's number.
		assertEquals("1", store.getStringExtra("storeid"));
		a.findViewById(R.id.goods_tab_3).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-1000001", call.getDataString());
	}
}
