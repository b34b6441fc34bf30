/*
 * Checks that products and a store collected from their pages appear in MyCollectionActivity's two
 * tabs, with the product tab paging ten rows at a time. The test logs in from the collections
 * screen, collects product 1 and its store through the UI, then adds products 8 to 17 directly on
 * the server so the product tab holds eleven and needs a second page. Everything is removed again
 * at the end, since collections are kept on the server between tests.
 */
package com.velritec.milk.shop;

import static com.velritec.milk.shop.GoodsTest.text;
import static com.velritec.milk.shop.GoodsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.velritec.milk.AppTestBase;
import com.velritec.milk.R;
import com.velritec.milk.act.DetailGoodsActivity;
import com.velritec.milk.act.DetailStoreActivity;
import com.velritec.milk.act.LoginActivity;
import com.velritec.milk.act.MyCollectionActivity;

import org.junit.Test;
import org.kymjs.kjframe.utils.PreferenceHelper;


/** My collections: a product and its store collected on their pages show in the two tabs, ten a page. */
public class CollectionTest extends AppTestBase {

	/** Collects or drops products the way the product page's button does, straight to the server. */
	static void collect(Activity a, boolean add, int from, int to) throws Exception {
		// The token saved by login under the name preferences; empty if nothing was saved.
		String token = PreferenceHelper.readString(a, "name", "token", "");
		// Both ends are inclusive, so 8 to 17 sends ten requests, and each reply must contain the
		// quoted code 200.
		for (int id = from; id <= to; id++)
			assertTrue(Steps.post("product/collect" + (add ? "" : "/del") + ".html", "id=" + id + "&token=" + token).contains("\"200\""));
	}

	@Test
	public void aCollectedProductAndItsStoreShowInMyCollectionsTenAPage() throws Exception {
		Activity mine = Steps.open(MyCollectionActivity.class);
		assertEquals(LoginActivity.class.getName(), shadowOf(mine).peekNextStartedActivity().getComponent().getClassName());
		Steps.login(mine);
		// Child 1 of the collection_listview container is taken as the inner ListView whose rows
		// are counted.
		ListView list = (ListView) ((android.view.ViewGroup) mine.findViewById(R.id.collection_listview)).getChildAt(1);
		waitFor(() -> list.getAdapter() != null);

		Activity goods = GoodsTest.product("1");
		goods.findViewById(R.id.goods_tab_1).performClick();
		toast("收藏成功!");
		goods.findViewById(R.id.goods_tab_2).performClick();
		Activity store = follow(goods);
		assertTrue(store instanceof DetailStoreActivity);
		waitFor(() -> "收藏店铺".equals(text(store, R.id.collect_tv)));
		store.findViewById(R.id.rect3).performClick();
		toast("已收藏成功!");
		// With product 1 these ten make eleven: ten on the first page and the eleventh only after
		// pulling up.
		collect(goods, true, 8, 17);

		mine.findViewById(R.id.collection_btn1).performClick();
		waitFor(() -> Steps.rows(list) == 10 && "商品（10）".equals(text(mine, R.id.collection_btn1)));
		Steps.pullUp(mine.findViewById(R.id.collection_listview));
		waitFor(() -> Steps.rows(list) == 11);
		// Index 10 is the eleventh row, which must be product 1, the one collected first.
		assertTrue(texts(list.getAdapter().getView(10, null, list)).contains("鲜牛奶"));
		((android.view.ViewGroup) list.getAdapter().getView(10, null, list)).getChildAt(0).performClick();
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals(DetailGoodsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("id"));

		mine.findViewById(R.id.collection_btn2).performClick();
		waitFor(() -> Steps.rows(list) == 1);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("东区鲜奶站"));
		assertEquals("店铺（1）", text(mine, R.id.collection_btn2));

		store.findViewById(R.id.rect3).performClick();
		toast("已取消收藏!");
		// Clears products 1 to 17 so later runs start with no collected products.
		collect(goods, false, 1, 17);
	}
}
