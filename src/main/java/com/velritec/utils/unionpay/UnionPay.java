/*
 * Builds key=value pairs joined by & as a signing source, picking which order fields of UDI_Union
 * to include by args.
 */
package com.velritec.utils.unionpay;

import com.velritec.milk.utils.unionpay.UnionDataInfo_bak;

public class UnionPay
{
	public static String CreateOriginal_Sign(int args,UnionDataInfo_bak UDI_Union)
	{
		String str=null;
		switch(args)
			   {
				 case 3: str="merchantId="+UDI_Union.getMerchantId()
						 	 +"&merchantOrderId="+UDI_Union.getMerchantOrderId()
						 	 +"&merchantOrderTime="+UDI_Union.getMerchantOrderTime();
					     break;
				 
				 // args 7 adds an empty merchantName and transTimeout plus a fixed description;
				 // any value other than 3 or 7 prints a note and returns null.
				 case 7: str="merchantName="+""
						 	+"&merchantId="+UDI_Union.getMerchantId()
						 	+"&merchantOrderId="+UDI_Union.getMerchantOrderId()
						 	+"&merchantOrderTime="+UDI_Union.getMerchantOrderTime()
						 	+"&merchantOrderAmt="+UDI_Union.getMerchantOrderAmt()
						 	+"&merchantOrderDesc="+"充值0.10元"
						 	+"&transTimeout="+"";
				         break;
				 	   default: System.out.println("No Thing");
				            	  break;
				
			   }
		
		return str;
	}
	
	
	
}
