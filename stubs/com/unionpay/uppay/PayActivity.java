// Stand-in for UnionPay's payment screen: no payment is made, it answers pay_result "cancel"; only a test's own call to setNextPaid makes the next one answer "success".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	private static boolean nextPaid;

	/** Test hook. */
	public static synchronized void setNextPaid(boolean paid) {
		nextPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result;
		synchronized (PayActivity.class) {
			result = nextPaid ? "success" : "cancel";
			nextPaid = false;
		}
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
		finish();
	}
}
