/*
 * Drives the wallet screens under Robolectric and checks what the server keeps after each
 * recharge. payCenter launches the pay centre, and open taps a view, lets the main looper run past
 * the start delay, and launches whatever activity the tap started. recharge chains two opens to
 * reach a recharge screen and type an amount. union completes a UnionPay round trip by launching
 * the started payment screen and feeding its result code and intent back into the recharge screen.
 * The tests show that an unpaid recharge still appears as this month's pending bill, and that paid
 * ones report success while the server balance stays where it was.
 */
package com.velritec.milk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.unionpay.uppay.PayActivity;
import com.velritec.milk.AppTestBase;
import com.velritec.milk.R;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.module.personcenter.paycenter.BudgetDetailActivity;
import com.velritec.milk.module.personcenter.paycenter.PayCenterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The wallet from the person centre: balance, recharge by UnionPay or Alipay, this month's bills and one bill. */
public class PayCenterTest extends AppTestBase {
	static Activity payCenter() {
		return launch(new Intent(RuntimeEnvironment.getApplication(), PayCenterActivity.class)).get();
	}

	/** Taps the view and opens the screen it starts after its delay. */
	static Activity open(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling 300 ms of looper time lets the delayed startActivity run; without it
		// getNextStartedActivity returns null and launch has no intent to start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return launch(shadowOf(a).getNextStartedActivity()).get();
	}

	/** The recharge screen by Alipay (rect1) or UnionPay (rect2), the amount typed. */
	static Activity recharge(Activity center, int way, String amount) {
		// Two taps: R.id.rect on the centre, then the chosen way on the screen that opens.
		Activity a = open(open(center, R.id.rect), way);
		((EditText) a.findViewById(R.id.et_paymoney)).setText(amount);
		return a;
	}

	/** Pays by UnionPay on the stand-in's screen, which answers the recharge screen. */
	static void union(Activity a) throws Exception {
		a.findViewById(R.id.btn_next).performClick();
		// A one-element array lets the lambda store the started intent, because locals captured by
		// a lambda must be effectively final.
		Intent[] pay = new Intent[1];
		// The payment screen is not started synchronously by the click, so its intent is polled
		// for rather than read once.
		waitFor(() -> (pay[0] = shadowOf(a).getNextStartedActivity()) != null);
		Activity up = launch(pay[0]).get();
		// The result is handed back by hand with receiveResult, which is what makes the recharge
		// screen handle the answer; the idle that follows lets its dialog or toast post.
		shadowOf(a).receiveResult(pay[0], shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return StationTest.text(a, id);
	}

	/** The balance the pay centre shows after a new log in (read from the server). */
	static String balanceAfterLogIn(String phone) throws Exception {
		// Clearing the cached user makes the login fetch the user again, so the balance shown
		// comes from the server and not from the in-memory copy.
		MilkApplication.getInstance().setUserInfo(null);
		StationTest.login(phone);
		return text(payCenter(), R.id.tv_balance);
	}

	@Test
	public void unionPayRechargeAnswersUnpaidAndTheMonthsBillsShowIt() throws Exception {
		// A freshly registered user starts with a balance of 0.00, so any change would come from
		// this test alone.
		InviteFriendTest.newUser("13911160011");
		Activity center = payCenter();
		assertEquals("0.00", text(center, R.id.tv_balance));
		// An empty amount is entered first to reach the validation toast before anything is paid.
		Activity up = recharge(center, R.id.rect2, "");
		up.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		// The preset button writes 1000 into the amount field, and that is the amount the bill
		// below must show.
		up.findViewById(R.id.pay_rb_100).performClick();
		assertEquals("1000", ((EditText) up.findViewById(R.id.et_paymoney)).getText().toString());
		// No paid flag is set, so the UnionPay screen answers as cancelled, and the recharge
		// screen reports that in an alert.
		union(up);
		assertEquals("用户取消了支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("0.00", balanceAfterLogIn("13911160011"));

		// The right title-bar view opens the bills screen, and its centre title opens a popup
		// listing periods.
		Activity budget = open(center, R.id.titlebar_ll_right);
		budget.findViewById(R.id.titlebar_tv_center).performClick();
		ListView periods = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_list);
		// Row 1 of the period list is picked; the title check below shows it is the current month,
		// and the reload is polled for through the income text.
		periods.performItemClick(periods.getAdapter().getView(1, null, periods), 1, 1);
		waitFor(() -> text(budget, R.id.tv_income).equals("收入：0.00"));
		assertEquals("本月收支明细", text(budget, R.id.titlebar_tv_center));
		assertEquals("支出：0.00", text(budget, R.id.tv_expend));
		// StationTest.find looks inside R.id.lv_list for the ListView it holds.
		ListView bills = StationTest.find(budget.findViewById(R.id.lv_list), ListView.class);
		assertEquals(1, bills.getAdapter().getCount());
		// The cancelled recharge still appears as a bill of 1000.00.
		assertTrue(texts(bills.getAdapter().getView(0, null, bills)).contains("￥1000.00"));

		bills.performItemClick(bills.getAdapter().getView(0, null, bills), 0, 0);
		Activity bill = launch(shadowOf(budget).getNextStartedActivity()).get();
		assertTrue(bill instanceof BudgetDetailActivity);
		assertEquals("银联", text(bill, R.id.tv_name));
		assertEquals("充值", text(bill, R.id.tv_type));
		assertEquals("1000.00", text(bill, R.id.tv_money));
		// The bill has no end time yet and shows a processing text, while the balance after it
		// stays 0.00.
		assertEquals("正在处理中...", text(bill, R.id.tv_endtime));
		assertEquals("￥0.00", text(bill, R.id.tv_balance));
	}

	@Test
	public void alipayRechargeAnswersUnpaidAndAPaidOneStaysPending() throws Exception {
		StationTest.login("13900000001");
		// The balance is recorded before anything is paid so that both payment routes can be
		// compared with it.
		String balance = MilkApplication.getInstance().getUserInfo().getBalance();
		Activity center = payCenter();
		Activity ali = recharge(center, R.id.rect1, "50");
		ali.findViewById(R.id.btn_next).performClick();
		waitFor(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
		// After a cancelled Alipay payment the screen stays open, so the user can try again.
		assertTrue(!ali.isFinishing());

		// The next Alipay call reports success.
		PayTask.setNextPaid(true);
		ali.findViewById(R.id.btn_next).performClick();
		waitFor(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ali.isFinishing());
		// The cached user's balance is unchanged right after a successful recharge: the client
		// adds nothing on its own.
		assertEquals(balance, MilkApplication.getInstance().getUserInfo().getBalance());

		Activity up = recharge(center, R.id.rect2, "60");
		// The next UnionPay screen answers as paid.
		PayActivity.setNextPaid(true);
		union(up);
		waitFor(() -> up.isFinishing());
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// After a fresh login the server balance still equals the starting one, so neither paid
		// recharge has been credited yet.
		assertEquals(balance, balanceAfterLogIn("13900000001"));
	}
}
