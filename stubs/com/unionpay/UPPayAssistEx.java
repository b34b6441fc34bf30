// Stand-in for UnionPay's UPPayAssistEx: opens the payment screen for the order number (tn); its answer comes back to the activity's onActivityResult.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	/**
	 * Always returns 0 here; UnionPay's call can report a missing payment plugin instead.
	 */
	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		activity.startActivityForResult(new Intent(activity, payActivity).putExtra("tn", tn).putExtra("mode", mode), 10);
		return 0;
	}
}
