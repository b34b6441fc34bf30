/*
 * Runs product and store search as opened from the Home tab, against the test server's catalogue.
 * fromHome starts MainActivity, waits until a location is known and the button exists, then
 * follows the intent the click sends; the other helpers read the result list and wait on its
 * names. The tests cover hot brand tags, keyword search, sort buttons that reverse on a second
 * click, pull-up paging, the switch from products to stores, the brand popup with its letter side
 * bar, and the search history that the next visit shows.
 */
package com.velritec.milk.shop;

import static com.velritec.milk.shop.GoodsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velritec.milk.AppTestBase;
import com.velritec.milk.MainActivity;
import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.act.DetailGoodsActivity;
import com.velritec.milk.act.DetailStoreActivity;
import com.velritec.milk.model.SearchProductDataBean;
import com.velritec.milk.model.SearchStoreDataBean;
import com.velritec.view.SideBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Search from the Home tab: hot brands, keywords, history, sorting, the brand list with its side bar, products or stores. */
public class SearchTest extends AppTestBase {

	/** The Home tab, located, opens the search page with the intent it sends. */
	static Activity fromHome(int button) throws Exception {
		// setup() runs the activity through create, start and resume before anything is clicked.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyApplication app = (MyApplication) main.getApplication();
		waitFor(() -> app.getLat().length() > 0 && main.findViewById(button) != null);
		main.findViewById(button).performClick();
		return follow(main);
	}

	static ListView list(Activity a) {
		// The result ListView is taken to be child 1 of the search_listview container.
		return (ListView) ((ViewGroup) a.findViewById(R.id.search_listview)).getChildAt(1);
	}

	static List<String> names(Activity a) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < Steps.rows(list(a)); i++) {
			Object o = list(a).getAdapter().getItem(i);
			// Each row is a product or a store bean; any other item type makes the cast throw.
			out.add(o instanceof SearchProductDataBean ? ((SearchProductDataBean) o).getName() : ((SearchStoreDataBean) o).getName());
		}
		return out;
	}

	static void await(Activity a, String expected) throws Exception {
		try {
			// If the wait times out, assertEquals runs once more so the failure shows the expected
			// and the actual names rather than only a timeout.
			waitFor(() -> names(a).toString().equals(expected));
		} catch (AssertionError e) {
			assertEquals(expected, names(a).toString());
		}
	}

	static void search(Activity a, String key) {
		((EditText) a.findViewById(R.id.titlebar_edt_search)).setText(key);
		a.findViewById(R.id.titlebar_search_btn).performClick();
	}

	@Test
	public void hotBrandsKeywordsSortingHistoryAndStores() throws Exception {
		Activity a = fromHome(R.id.home_search);
		ViewGroup hot = (ViewGroup) a.findViewById(R.id.flowlayout);
		// Exactly two hot brand tags are expected; the second one is clicked.
		waitFor(() -> hot.getChildCount() == 2);
		assertEquals("白云乳业", ((TextView) hot.getChildAt(1)).getText().toString());
		hot.getChildAt(1).performClick();
		await(a, "[原味酸奶, 低脂牛奶]");

		search(a, "奶粉");
		await(a, "[高钙奶粉, 全脂奶粉]");
		// Clicking product_btn3 twice puts the list back in its first order, so each click
		// reverses the sort; product_btn2 then sorts by another key.
		a.findViewById(R.id.product_btn3).performClick();
		await(a, "[全脂奶粉, 高钙奶粉]");
		a.findViewById(R.id.product_btn3).performClick();
		await(a, "[高钙奶粉, 全脂奶粉]");
		a.findViewById(R.id.product_btn2).performClick();
		await(a, "[全脂奶粉, 高钙奶粉]");
		// Position 1 is the second product shown, whose detail intent carries the id "3".
		list(a).performItemClick(null, 1, 1);
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailGoodsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("3", goods.getStringExtra("id"));

		// An empty keyword lists every product: a first page of 20, then 27 once the pull-up loads
		// the next page.
		search(a, "");
		waitFor(() -> Steps.rows(list(a)) == 20);
		Steps.pullUp(a.findViewById(R.id.search_listview));
		waitFor(() -> Steps.rows(list(a)) == 27);

		// Item 1 of the type popup switches the search from products to stores.
		a.findViewById(R.id.pop_btn).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
		assertEquals("店铺", text(a, R.id.pop_btn_tv));
		await(a, "[西湖牛奶铺, 东区鲜奶站, 北城乳品店]");
		a.findViewById(R.id.store_btn3).performClick();
		await(a, "[北城乳品店, 东区鲜奶站, 西湖牛奶铺]");
		list(a).performItemClick(null, 0, 0);
		assertEquals(DetailStoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		Activity again = fromHome(R.id.home_search);
		ListView history = (ListView) again.findViewById(R.id.search_histroy_list);
		// Only one of the searches made above is kept in history, and clicking it runs that
		// keyword search again.
		assertEquals(1, history.getAdapter().getCount());
		history.getAdapter().getView(0, null, history).performClick();
		await(again, "[高钙奶粉, 全脂奶粉]");
	}

	/**
	 * Measures and lays the popup's content out at exactly 300 by 150 pixels so that the side bar
	 * has a height and the list has visible positions.
	 */
	static void lay(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 300, 150);
	}

	@Test
	public void theBrandListJumpsByLetterAndFiltersByTheChosenBrand() throws Exception {
		Activity a = fromHome(R.id.home_search);
		search(a, "奶");
		waitFor(() -> Steps.rows(list(a)) == 20);
		// the brand popup shows the brands only once their request has answered
		waitFor(() -> !((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(a, "mBrandListData")).isEmpty());
		a.findViewById(R.id.product_btn1).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ExpandableListView brands = (ExpandableListView) pop.getContentView().findViewById(R.id.brand_list);
		// Group 3 of the brand list has the header "Q".
		assertEquals("Q", brands.getExpandableListAdapter().getGroup(3));
		View content = pop.getContentView();
		lay(content);
		SideBar bar = (SideBar) content.findViewById(R.id.right_letter);
		// The touch lands at 16.5/27 of the side bar's height, the middle of the 17th of 27 equal
		// bands; with a 150-pixel height that is y ≈ 91.7. The second layout applies the jump so
		// that the first visible position reflects it.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 16.5f / 27, 0));
		lay(content);
		assertEquals(3, ExpandableListView.getPackedPositionGroup(brands.getExpandableListPosition(brands.getFirstVisiblePosition())));

		// The row view for child 0 of group 3 is built from the adapter and clicked; the filter
		// must narrow the list to two products and show the brand on product_btn1.
		View qing = brands.getExpandableListAdapter().getChildView(3, 0, false, null, brands);
		qing.performClick();
		await(a, "[鲜牛奶, 全脂奶粉]");
		assertEquals("青草牧场", text(a, R.id.product_btn1));
	}

	@Test
	public void aCategorySortsByPriceAndFiltersByBrand() throws Exception {
		// This Home button opens a category titled with its name that holds two products.
		Activity a = fromHome(R.id.home_type3);
		assertEquals("奶粉", text(a, R.id.titlebar_tv_center));
		waitFor(() -> Steps.rows(list(a)) == 2);
		a.findViewById(R.id.product_btn3).performClick();
		await(a, "[全脂奶粉, 高钙奶粉]");
		a.findViewById(R.id.product_btn3).performClick();
		await(a, "[高钙奶粉, 全脂奶粉]");
		a.findViewById(R.id.product_btn1).performClick();
		ExpandableListView brands = (ExpandableListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.brand_list);
		// Group 1 is "C"; its first brand narrows the category to a single product whose detail
		// intent carries id "3".
		assertEquals("C", brands.getExpandableListAdapter().getGroup(1));
		brands.getExpandableListAdapter().getChildView(1, 0, false, null, brands).performClick();
		await(a, "[高钙奶粉]");
		assertEquals("晨光", text(a, R.id.product_btn1));
		list(a).performItemClick(null, 0, 0);
		assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void aCategoryPagesOnAndItsStoresStartAtTheFirstPage() throws Exception {
		// This category holds 21 products: 20 on the first page and one more after the pull-up.
		Activity a = fromHome(R.id.home_type4);
		waitFor(() -> Steps.rows(list(a)) == 20);
		Steps.pullUp(a.findViewById(R.id.search_listview));
		waitFor(() -> Steps.rows(list(a)) == 21);
		// The title bar's right button switches to stores, which must restart at the first page
		// with three rows.
		a.findViewById(R.id.titlebar_ll_right).performClick();
		waitFor(() -> Steps.rows(list(a)) == 3 && names(a).contains("北城乳品店"));
		list(a).performItemClick(null, 0, 0);
		assertEquals(DetailStoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
