/*
 * Builds the Alipay order string and runs the payment. CreateNewOrderInfo joins the order fields
 * into quoted key=value pairs. StartOrder passes that string to PayTask on a new thread and posts
 * the returned string to the caller's Handler with what 1, where Result can parse it. The stored
 * context must be an Activity.
 */
package com.velritec.utils.AlipayUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.velritec.milk.utils.URLCollection;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝支付：生成订单串，在工作线程上调用 PayTask，结果串作为 msg.obj（what 为 1）发给调用方的 Handler。
 */
public class AlipayUtil {
	private Context mContext;

	public AlipayUtil(Context context) {
		mContext = context;
	}

	/** 订单号由时间和随机数生成，例如 0412153045-1234 */
	public static String CreateNewOrderInfo(String subject, String body, String price) {
		// The order number is month, day, hour, minute and second plus a random number from 1000
		// to 9999. Two orders made in the same second differ only in the random part.
		String orderNo = new SimpleDateFormat("MMddHHmmss", Locale.US).format(new Date()) + "-"
				+ (1000 + new Random().nextInt(9000));
		// With a null notify URL, the notify_url pair is left out of the string.
		return orderInfo(orderNo, subject, body, price, null);
	}

	/** type 0 为充值余额（通知 AliPayBlance），1 为订单付款（通知 AliPay） */
	public static String CreateNewOrderInfo(String orderNo, String subject, String body, String price, int type) {
		// Any type other than 0 selects URLCollection.AliPay.
		return orderInfo(orderNo, subject, body, price, type == 0 ? URLCollection.AliPayBlance : URLCollection.AliPay);
	}

	private static String orderInfo(String orderNo, String subject, String body, String price, String notifyUrl) {
		StringBuilder sb = new StringBuilder();
		// Each value is appended between double quotes exactly as passed in.
		sb.append("partner=\"").append(Keys.DEFAULT_PARTNER).append("\"");
		sb.append("&seller_id=\"").append(Keys.DEFAULT_SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(orderNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		if (notifyUrl != null) {
			sb.append("&notify_url=\"").append(notifyUrl).append("\"");
		}
		sb.append("&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"");
		return sb.toString();
	}

	public void StartOrder(final String orderInfo, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				// pay runs on this worker thread, not the main thread. The cast throws if the
				// context given to the constructor is not an Activity.
				String result = new PayTask((Activity) mContext).pay(orderInfo);
				// The Handler delivers the message on its own looper's thread, so a Handler
				// created on the main thread can update the UI directly.
				handler.sendMessage(handler.obtainMessage(1, result));
			}
		}.start();
	}
}
