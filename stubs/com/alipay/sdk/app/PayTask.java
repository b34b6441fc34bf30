// Stand-in for Alipay's PayTask, billing: every payment answers unpaid/cancelled (resultStatus "6001"); only a test's own call to setNextPaid makes the next one answer paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean nextPaid;

	/** Test hook. */
	public static synchronized void setNextPaid(boolean paid) {
		nextPaid = paid;
	}

	/**
	 * The activity is ignored here, so no payment screen is ever shown.
	 */
	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK (call it off the main thread); answers in the SDK's form. */
	public String pay(String payInfo) {
		boolean paid;
		synchronized (PayTask.class) {
			paid = nextPaid;
			nextPaid = false;
		}
		if (paid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
