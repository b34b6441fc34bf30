/*
 * Converts order product JSON into OrdersProductData beans. parser copies each present, non-null
 * key, and parserArray turns every array element back into text and parses it, so the list keeps
 * the array's order.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrdersProductDataParser {
	/**
	 * 解析json的列表，对OrdersProductData对象进行封装
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static OrdersProductData parser(String json) throws Exception {
		OrdersProductData data = new OrdersProductData();
		JSONObject jobj = new JSONObject(json);
		// productid is read as an int; every other key here, including amount and price, is stored
		// as the string getString returns.
		if (!jobj.isNull("productid")) {
			data.setProductid(jobj.getInt("productid"));
		}
		if (!jobj.isNull("cartid")) {
			data.setCartid(jobj.getString("cartid"));
		}
		
		if (!jobj.isNull("image")) {
			data.setImage(jobj.getString("image"));
		}
		if (!jobj.isNull("productname")) {
			data.setProductname(jobj.getString("productname"));
		}
		if (!jobj.isNull("discount")) {
			data.setDiscount(jobj.getString("discount"));
			
		}
		
		if (!jobj.isNull("amount")) {
			data.setAmount(jobj.getString("amount"));
		}
		if (!jobj.isNull("price")) {
			data.setPrice(jobj.getString("price"));
		}
		if (!jobj.isNull("format")) {
			data.setFormat(jobj.getString("format"));
		}
		
		return data;
	}

	/**
	 * 把json的集合转化成list
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static List<OrdersProductData> parserArray(String json) throws Exception {
		List<OrdersProductData> list = new ArrayList<OrdersProductData>();
		JSONArray jsarr = new JSONArray(json);
		for (int i = 0; i < jsarr.length(); i++) {
			// getJSONObject throws when an element is not an object, and that aborts the whole
			// list.
			list.add(parser(jsarr.getJSONObject(i).toString()));
		}
		return list;

	}
}
