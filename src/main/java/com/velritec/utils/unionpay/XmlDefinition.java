/*
 * Builds the LanchPay.Req request XML from the order fields of UDI_Union, with the caller's str as
 * its signature, only for args 3; other values give null.
 */
package com.velritec.utils.unionpay;

import com.velritec.milk.utils.unionpay.UnionDataInfo_bak;

public class XmlDefinition
{
     public static String ReturnXml(String str,int args,UnionDataInfo_bak UDI_Union)
     {
    	 String ss=null;
    	 
    	 switch(args)
    	 	   {
		    	  // Unlike case 3 of CreateOriginal_Sign, this case includes merchantOrderAmt; str
		    	  // is placed verbatim inside the sign element.
		    	  case 3: ss="<?xml version='1.0' encoding='UTF-8' ?>"
		    	 	         +"<upomp  application='LanchPay.Req' version='1.0.0' >"
		    	 	         +"<merchantId>"+UDI_Union.getMerchantId()+"</merchantId>"
		    	 	         +"<merchantOrderId>"+UDI_Union.getMerchantOrderId()+"</merchantOrderId>"
		    	 	         +"<merchantOrderTime>"+UDI_Union.getMerchantOrderTime()+"</merchantOrderTime>"
		    	 	         +"<merchantOrderAmt>"+UDI_Union.getMerchantOrderAmt()+"</merchantOrderAmt>"
		    	 	         +"<sign>"+str+"</sign>"
		    	 	         +"</upomp>";
		         	          break;
		          default: ss=null;
		                   break;
    	 	   }
    	 return ss;
     }
      
}
