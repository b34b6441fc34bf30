/*
 * Runs the store screens for stores 1 and 2. It covers the store page's goods grid, delivery text,
 * notice dialog and call button. It covers the category menu, which opens DetailStoreGoodsActivity
 * and refilters that page in place. It covers the collect button, which sends a guest to login and
 * then toggles from the store page, the store's info page and the goods-by-category page.
 */
package com.velritec.milk.shop;

import static com.velritec.milk.shop.GoodsTest.text;
import static com.velritec.milk.shop.GoodsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.velritec.milk.AppTestBase;
import com.velritec.milk.R;
import com.velritec.milk.act.DetailStoreActivity;
import com.velritec.milk.act.DetailStoreGoodsActivity;
import com.velritec.milk.act.LoginActivity;
import com.velritec.milk.act.StoreInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A store's page, its goods by category, its info; collect, call, SMS. */
public class StoresTest extends AppTestBase {

	/**
	 * The category menu is a popup whose content is a ListView; the click goes to the latest popup
	 * window the app showed, with the position also used as the id.
	 */
	static void pick(int position) {
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, position, position);
	}

	@Test
	public void theStorePageShowsItsGoodsNoticeAndOpensItsGoodsByCategory() throws Exception {
		Activity a = Steps.open(DetailStoreActivity.class, "storeid", "1", "storename", "东区鲜奶站");
		GridView goods = (GridView) a.findViewById(R.id.goods_gridview1);
		// The grid gets its adapter once the goods arrive, so the test waits on that rather than
		// on a fixed delay.
		waitFor(() -> goods.getAdapter() != null);
		assertEquals(3, goods.getAdapter().getCount());
		assertEquals("5公里内商家配送，满20元起送", text(a, R.id.store_tv_txt3));
		a.findViewById(R.id.detail_shop_notice_ll).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(texts(notice.getWindow().getDecorView()).contains("每日清晨配送"));
		// Idled so the dialog is laid out; the height check below needs a measured button.
		shadowOf(Looper.getMainLooper()).idle();
		View ok = notice.findViewById(R.id.rectbtn1);
		assertTrue(ok.getHeight() > 0); // the notice can't be cancelled: its button is the way out
		ok.performClick();
		assertFalse(notice.isShowing());
		a.findViewById(R.id.rect2).performClick();
		assertEquals("tel:0571-1000001", shadowOf(a).getNextStartedActivity().getDataString());

		a.findViewById(R.id.spinner_btn1).performClick();
		pick(2);
		// peek leaves the intent queued, so follow can still open it.
		Intent next = shadowOf(a).peekNextStartedActivity();
		assertEquals("3", next.getStringExtra("type"));
		Activity byType = follow(a);
		assertTrue(byType instanceof DetailStoreGoodsActivity);
		GridView typed = (GridView) byType.findViewById(R.id.goods_gridview2);
		waitFor(() -> typed.getAdapter() != null);
		assertEquals(1, typed.getAdapter().getCount());
		byType.findViewById(R.id.spinner_btn1).performClick();
		pick(4);
		// Position 4 on the category page refilters the same grid in place, from 1 good to 3.
		waitFor(() -> typed.getAdapter().getCount() == 3);
	}

	@Test
	public void aGuestIsSentToLoginThenCollectsTheStoreOnEachOfItsPages() throws Exception {
		Activity a = Steps.open(DetailStoreActivity.class, "storeid", "2", "storename", "西湖牛奶铺");
		// Waits until the store has loaded and the label shows the not-collected text.
		waitFor(() -> "收藏店铺".equals(text(a, R.id.collect_tv)));
		a.findViewById(R.id.rect3).performClick();
		// peek keeps the login intent queued, so Steps.login opens that very screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).peekNextStartedActivity().getComponent().getClassName());
		Steps.login(a);
		// The same button, tapped again after login, now collects the store.
		a.findViewById(R.id.rect3).performClick();
		toast("已收藏成功!");
		assertEquals("取消收藏", text(a, R.id.collect_tv));

		a.findViewById(R.id.rect_ll2).performClick();
		Activity info = follow(a);
		assertTrue(info instanceof StoreInfoActivity);
		waitFor(() -> "西湖牛奶铺".equals(text(info, R.id.info_tv_1)));
		assertEquals("西区二路36号", text(info, R.id.info_tv_2));
		// The info page's title-bar button toggles the same collected state, and the toast shows
		// it was cancelled.
		info.findViewById(R.id.titlebar_ll_right).performClick();
		toast("已取消收藏!");
		info.findViewById(R.id.ll_bnt1).performClick();
		Intent sms = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:0571-1000002", sms.getDataString());

		// Each page has its own collect button; this opens the goods-by-category page to tap the
		// one there.
		a.findViewById(R.id.spinner_btn1).performClick();
		pick(4);
		Activity byType = follow(a);
		GridView typedGoods = (GridView) byType.findViewById(R.id.goods_gridview2);
		waitFor(() -> typedGoods.getAdapter() != null);
		byType.findViewById(R.id.rect3).performClick();
		toast("已取消收藏!");
	}
}
