/*
 * Turns the XML reply to a payment request into a success callback. start_upomp_pay encodes the
 * request string and creates a Handler that decodes a byte[] reply as UTF-8 and deserializes it
 * into Upomp with XStream. The Handler calls the OnResultListener stored by setOnResultListener
 * only when the response description equals the success text.
 */
package com.velritec.utils.unionpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.velritec.milk.utils.unionpay.Upomp;
import com.velritec.milk.utils.unionpay.Upomp_Pay_Info;

public class Star_Upomp_Pay {
	public interface OnResultListener{
		public void onSucceed(String result);
	}
	private OnResultListener onResultListener;


	@SuppressLint("HandlerLeak")
	public void start_upomp_pay(final Activity thisActivity, String LanchPay)
       {

			byte[] to_upomp= LanchPay.getBytes();
			
			// Built without a Looper, this Handler binds to the calling thread's Looper, so the
			// caller must be on such a thread, such as the UI thread.
			Handler handler =new Handler()
				{		
				
					public void handleMessage(Message msg)
					   {
						byte[] data = (byte[])msg.obj;
						if(data != null)
						   {
							byte[] xml = (byte[])msg.obj;
							try
							   {
								String Sxml = new String(xml,"utf-8");
								Log.d(Upomp_Pay_Info.tag,"这是支付成功后，回调返回的报文，需自行解析"+Sxml);
								XStream xstream = new XStream(new DomDriver());
								// Permissions start from none and then admit null, primitives,
								// Upomp and String; XML that names other types fails in fromXML
								// and is only logged.
								xstream.addPermission(NoTypePermission.NONE);
								xstream.addPermission(NullPermission.NULL);
								xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
								xstream.allowTypes(new Class[] { Upomp.class, String.class });
								xstream.processAnnotations(Upomp.class);
								Upomp upomp = (Upomp)xstream.fromXML(Sxml);
								if(upomp.getRespDesc().equals("操作成功")){
									if (onResultListener!=null){
										onResultListener.onSucceed(Sxml);
									}
								}
						      }
							catch(Exception e)
							  {
								Log.d(Upomp_Pay_Info.tag,"Exception is "+e);
							   }
						     }
						else
						   {
							Log.d(Upomp_Pay_Info.tag,"data is null");
						   }
					    }
				};
				
				Bundle mbundle = new Bundle();
				mbundle.putByteArray("xml", to_upomp);             	//支付报文		                	
				mbundle.putString("action_cmd", Upomp_Pay_Info.CMD_PAY_PLUGIN);
				mbundle.putBoolean("test", false);
	   }

	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}
}
