/*
 * Forwards a login result to the Handler it was built with: the RESULT value (SUCCEED 0 or FALIED
 * 1 from LoginIntentService) becomes msg.what and the raw body becomes msg.obj.
 */
package com.velritec.milk.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Log;

public class LoginResultReceiver extends ResultReceiver {
	private final String TAG=LoginResultReceiver.class.getName();
	private Handler handler;
	public LoginResultReceiver(Handler handler) {
		super(handler);
		this.handler=handler;
		
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		String respondStr=resultData.getString(LoginIntentService.RESPONDSTR);
		int RESULT=resultData.getInt(LoginIntentService.RESULT);
		// The body is logged at error level for every result, success or failure.
		Log.e(TAG,respondStr);
		
		Message msg=handler.obtainMessage();
		msg.what=RESULT;
		msg.obj=respondStr;
		handler.sendMessage(msg);
		
	}
}
