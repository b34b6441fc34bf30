/*
 * Drives the balance screen, its monthly transaction list and the recharge flow through
 * Robolectric, seeding data by posting to the shop server first and then checking what the
 * activities show. myBalance opens MyPayMentActivity, recharge chains from it through the
 * payment-mode chooser to BlancePayActivity, and next clicks the pay button and waits for one
 * exact toast. ShadowToast is global state, so next resets it before each click; otherwise a toast
 * left from an earlier step could satisfy the wait.
 */
package com.velritec.milk.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velritec.milk.R;
import com.velritec.milk.act.BlancePayActivity;
import com.velritec.milk.act.BudgetActivity;
import com.velritec.milk.act.MyPayMentActivity;
import com.velritec.milk.act.PayMentModeActivity;
import com.velritec.milk.widget.listview.PullToRefreshList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** My balance, a month's transactions and recharging, from the Me tab's balance row. */
public class BalanceTest extends ShopTestBase {

	static Activity myBalance() throws Exception {
		return launch(new Intent(app(), MyPayMentActivity.class)).get();
	}

	/**
	 * The cast throws ClassCastException if the id names a view that is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The balance screen's recharge, in the mode (rect1 Alipay, rect2 UnionPay). */
	static Activity recharge(int mode) throws Exception {
		Activity me = myBalance();
		me.findViewById(R.id.payment_btn).performClick();
		// follow returns the activity the click started; the instanceof checks below stop the test
		// at once if a button opens a different screen.
		Activity chooser = follow(me);
		assertTrue(chooser instanceof PayMentModeActivity);
		// mode is a view id on the chooser; an id not in its layout makes findViewById return null
		// and the click throws.
		chooser.findViewById(mode).performClick();
		Activity pay = follow(chooser);
		assertTrue(pay instanceof BlancePayActivity);
		return pay;
	}

	static void next(Activity pay, String toast) throws Exception {
		// Cleared first so the wait below only matches a toast shown by this click.
		ShadowToast.reset();
		pay.findViewById(R.id.tv_next).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theBalanceAndThisMonthsTransactionsShowTheOrdersPaidFromIt() throws Exception {
		// Seeds a paid order: buys product 2 in format 3, takes the user's first address, saves
		// the order with paytype 1 and pays it by its parent order number, so the transaction list
		// gets a line carrying no.
		String token = signIn(SEEDED);
		String line = post("buyed.html", "token", token, "productid", "2", "amount", "1", "productformatid", "3").getJSONArray("data")
				.getJSONObject(0).getJSONArray("products").getJSONObject(0).getString("id");
		String address = post("address/list/all.html", "token", token).getJSONArray("data").getJSONObject(0).getString("id");
		String no = post("order/save.html", "token", token, "cartids", line, "addressid", address, "paytype", "1", "expresstype", "3")
				.getJSONObject("data").getString("parentorderno");
		post("pay.html", "token", token, "orderno", no);

		Activity me = myBalance();
		// The expected text is whatever balance(token) returns, turned into a string by
		// concatenation, so the screen must show it in exactly that form.
		String balance = "" + balance(token);
		waitFor(() -> balance.equals(text(me, R.id.payment_nums)));
		me.findViewById(R.id.titlebar_ll_right).performClick();
		Activity budget = follow(me);
		assertTrue(budget instanceof BudgetActivity);
		ListView list = ((PullToRefreshList) budget.findViewById(R.id.budget_listview)).getRefreshView();
		waitFor(() -> list.getAdapter() != null);
		assertTrue(text(budget, R.id.tv_income).startsWith("充值："));
		boolean found = false;
		// The |= keeps found true once any row matches; only rows the adapter holds are checked,
		// so the order must be on the loaded page.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			found |= texts(row(list, i)).contains("订单支付" + no);
		assertTrue(found);

		budget.findViewById(R.id.titlebar_ll_center).performClick();
		PopupWindow months = shadowOf(app()).getLatestPopupWindow();
		assertTrue(months.isShowing());
		ListView menu = (ListView) months.getContentView().findViewById(R.id.popup_list);
		// Picks the previous month in zero-based form: in January MONTH is 0 and (0 + 11) % 12
		// gives 11, so the title expected below reads 12.
		int other = (Calendar.getInstance().get(Calendar.MONTH) + 11) % 12;
		menu.performItemClick(row(menu, other), other, other);
		assertEquals((other + 1) + "月交易明细", text(budget, R.id.titlebar_tv_center));
		// The seeded order was paid this month, so the previous month must show no rows and zero
		// income.
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("充值：0.0", text(budget, R.id.tv_income));
	}

	@Test
	public void aRechargeByAlipayNeedsAnAmountAboveZeroAndAnswersUnpaidUnlessPaid() throws Exception {
		String token = newUser();
		Activity pay = recharge(R.id.rect1);
		// An empty amount and then 0 are each refused with their own toast before any payment
		// starts.
		next(pay, "请输入充值金额");
		((EditText) pay.findViewById(R.id.et_paymoney)).setText("0");
		next(pay, "很抱歉，金额不正确");

		pay.findViewById(R.id.pay_rb_50).performClick();
		// The 50 preset button writes its amount into the input field.
		assertEquals("50", text(pay, R.id.et_paymoney));
		next(pay, "请安装支付宝客户端");
		// The refused payment must leave a new user's balance at zero.
		assertEquals(0, balance(token), 0);

		// The next PayTask call is set to report paid, so the same screen must now show the
		// success toast.
		PayTask.setNextPaid(true);
		next(pay, "支付成功");
	}

	@Test
	public void aRechargeByUnionPayAnswersCancelledUnlessPaid() throws Exception {
		newUser();
		Activity pay = recharge(R.id.rect2);
		((EditText) pay.findViewById(R.id.et_paymoney)).setText("100");
		pay.findViewById(R.id.tv_next).performClick();
		// bank with false must yield "cancel", which the screen reports with a cancellation toast.
		assertEquals("cancel", bank(pay, false));
		waitFor(() -> "用户取消了支付".equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		pay.findViewById(R.id.tv_next).performClick();
		assertEquals("success", bank(pay, true));
		// The always-true wait is used as a pause so any toast from the success path would be
		// shown before the count is read; success must show none.
		waitFor(() -> true);
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
