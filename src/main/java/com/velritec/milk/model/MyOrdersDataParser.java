/*
 * Builds MyOrdersData beans from order JSON. parse copies each key that is present and not JSON
 * null into its setter, and parserArray re-serializes every array element and passes it to parse.
 * Absent or null keys leave the bean's initial value in place.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrdersDataParser {
	public static MyOrdersData parse(String strJson) throws Exception{
		MyOrdersData mBean=new MyOrdersData();
		JSONObject jobj=new JSONObject(strJson);
		// id, status and storeid use getInt, so a value that cannot be read as an integer throws
		// rather than being skipped.
		if (!jobj.isNull("id")){
			mBean.setId(jobj.getInt("id"));
		}
		if (!jobj.isNull("status")){
			mBean.setStatus(jobj.getInt("status"));
		}
		if (!jobj.isNull("storeid")){
			mBean.setStoreid(jobj.getInt("storeid"));
		}
		if (!jobj.isNull("storename")){
			mBean.setStorename(jobj.getString("storename"));
		}
		if (!jobj.isNull("pricetotal")){
			mBean.setPricetotal(jobj.getString("pricetotal"));
		}
		if (!jobj.isNull("amount")){
			mBean.setAmount(jobj.getString("amount"));
		}
		if (!jobj.isNull("paytype")){
			mBean.setPaytype(jobj.getString("paytype"));
		}
		if (!jobj.isNull("orderno")){
			mBean.setOrderno(jobj.getString("orderno"));
		}
		if (!jobj.isNull("expresstype")){
			mBean.setExpresstype(jobj.getString("expresstype"));
		}
		if (!jobj.isNull("expresphone")){
			mBean.setExpresphone(jobj.getString("expresphone"));
		}
		if (!jobj.isNull("expresname")){
			mBean.setExpresname(jobj.getString("expresname"));
		}
		// The products array is stored as the raw JSONArray; its entries are not turned into beans
		// here.
		if (!jobj.isNull("products")){
			mBean.setProducts(jobj.getJSONArray("products"));
		}
		return mBean;
	}
	/** 
     *  把Json对象转化为List<MyOrdersData> 
     */  
	public static List<MyOrdersData> parserArray(String strJson) throws Exception
	{
		List<MyOrdersData> listM=new ArrayList<MyOrdersData>();
		JSONArray listData=new JSONArray(strJson);
		for(int i=0;i<listData.length();i++){
			// A non-object element or any failing parse aborts the whole list; "[]" yields an
			// empty list.
			listM.add(parse(listData.getJSONObject(i).toString()));
			}
		return listM;
	}
}
