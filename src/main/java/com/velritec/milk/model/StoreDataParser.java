/*
 * Turns store detail JSON into StoreDataBean objects. parser copies up to eighteen keys, each only
 * when present and not JSON null, and keeps the products list as a raw JSONArray. parserArray
 * walks a top-level array and parses each element's text.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreDataParser {
	/**
	 * 解析json的列表，对StoreDataBean对象进行封装
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static StoreDataBean parser(String json) throws Exception {
		StoreDataBean data = new StoreDataBean();
		JSONObject jobj = new JSONObject(json);
		// id, userid and collect are the int reads; a value that cannot be read as an integer
		// throws and aborts the parse.
		if (!jobj.isNull("id")) {
			data.setId(jobj.getInt("id"));
		}
		if (!jobj.isNull("userid")) {
			data.setUserid(jobj.getInt("userid"));
		}
		if (!jobj.isNull("address")) {
			data.setAddress(jobj.getString("address"));
		}
		// freight and postprice are kept as strings, as are lat, lng and distance; no numeric
		// parsing happens here.
		if (!jobj.isNull("freight")) {
			data.setFreight(jobj.getString("freight"));
		}
		if (!jobj.isNull("distance")) {
			data.setDistance(jobj.getString("distance"));
		}
		if (!jobj.isNull("headimgurl")) {
			data.setHeadimgurl(jobj.getString("headimgurl"));
		}
		if (!jobj.isNull("lat")) {
			data.setLat(jobj.getString("lat"));
		}
		if (!jobj.isNull("lng")) {
			data.setLng(jobj.getString("lng"));
		}
		if (!jobj.isNull("location")) {
			data.setLocation(jobj.getString("location"));
		}
		if (!jobj.isNull("name")) {
			data.setName(jobj.getString("name"));
		}
		if (!jobj.isNull("notice")) {
			data.setNotice(jobj.getString("notice"));
		}
		if (!jobj.isNull("phone")) {
			data.setPhone(jobj.getString("phone"));
		}
		if (!jobj.isNull("postprice")) {
			data.setPostprice(jobj.getString("postprice"));
		}
		if (!jobj.isNull("producttype")) {
			data.setProducttype(jobj.getString("producttype"));
		}
		if (!jobj.isNull("streetno")) {
			data.setStreetno(jobj.getString("streetno"));
		}
		// products is stored unconverted, and getJSONArray throws if the key holds anything other
		// than an array.
		if (!jobj.isNull("products")) {
			data.setProducts(jobj.getJSONArray("products"));
		}
		if (!jobj.isNull("collect")) {
			data.setCollect(jobj.getInt("collect"));
		}
		if (!jobj.isNull("deliverydetail")) {
			data.setDeliverydetail(jobj.getString("deliverydetail"));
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
	public static List<StoreDataBean> parserArray(String json) throws Exception {
		List<StoreDataBean> list = new ArrayList<StoreDataBean>();
		JSONArray jsarr = new JSONArray(json);
		// A non-object element throws and discards the whole list.
		for (int i = 0; i < jsarr.length(); i++) {
			list.add(parser(jsarr.getJSONObject(i).toString()));
		}
		return list;

	}
}
