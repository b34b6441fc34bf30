/*
 * Prepares a UnionPay plugin launch. It turns the request XML into bytes and builds a bundle
 * holding them, the pay command and a test flag set to false. It also defines a handler that
 * decodes reply bytes as UTF-8, maps them with XStream to an Upomp, and calls the listener only
 * when the response description equals the success text.
 */
package com.velritec.milk.utils.unionpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

/**
 * 
 *         用于启动支付
 * 
 */
public class Star_Upomp_Pay {

	/**
	 * Optional; it is null-checked before use.
	 */
	private OnResultListener onResultListener;

	@SuppressLint("HandlerLeak")
	public void start_upomp_pay(Activity thisActivity, String LanchPay) {
		// getBytes() uses the platform default charset, while replies are decoded as UTF-8.
		byte[] to_upomp = LanchPay.getBytes();
		@SuppressWarnings("unused")
		final Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				byte[] data = (byte[]) msg.obj;
				if (data != null) {
					byte[] xml = (byte[]) msg.obj;
					try {
						String Sxml = new String(xml, "utf-8");
						Log.d(Upomp_Pay_Info.tag, "这是支付成功后，回调返回的报文，需自行解析" + Sxml);
						XStream xstream = new XStream(new DomDriver());
						XStream.setupDefaultSecurity(xstream);
						xstream.allowTypesByWildcard(new String[] { "com.velritec.milk.**" });
						xstream.processAnnotations(Upomp.class);
						Upomp upomp = (Upomp) xstream.fromXML(Sxml);
						// Any other description, or an exception while parsing, does not call the
						// listener; exceptions are only logged.
						if (upomp.getRespDesc().equals("操作成功")) {
							if (onResultListener != null) {
								onResultListener.onSucceed(Sxml);
							}
						}
					} catch (Exception e) {
						Log.d(Upomp_Pay_Info.tag, "Exception is " + e);
					}

				} else
					Log.d(Upomp_Pay_Info.tag, "data is null");

			}
		};

		Bundle mbundle = new Bundle();
		mbundle.putByteArray("xml", to_upomp);
		mbundle.putString("action_cmd", Upomp_Pay_Info.CMD_PAY_PLUGIN);
		mbundle.putBoolean("test", false);
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	public interface OnResultListener {
		public void onSucceed(String result);
	}
}
