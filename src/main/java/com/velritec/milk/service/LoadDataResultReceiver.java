/*
 * Turns a config-load result into a Message for the Handler it was built with, and that Handler
 * also runs onReceiveResult.
 */
package com.velritec.milk.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;

public class LoadDataResultReceiver extends ResultReceiver {
	private Handler handler;
	public LoadDataResultReceiver(Handler handler) {
		super(handler);
		this.handler=handler;
		
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		String respondStr=resultData.getString(LoadDataIntentService.RESPONDSTR);
		Message msg=handler.obtainMessage();
		// msg.what comes from the body text, not from resultCode: it is FALIED only when the body
		// holds the HttpHostConnectException name and SUCCEED otherwise, and the body goes in
		// msg.obj.
		if(respondStr.contains("org.apache.http.conn.HttpHostConnectException")){
			msg.what=LoadDataIntentService.FALIED;
		}else{
			msg.what=LoadDataIntentService.SUCCEED;
		}
		msg.obj=respondStr;
		handler.sendMessage(msg);
	}
}
