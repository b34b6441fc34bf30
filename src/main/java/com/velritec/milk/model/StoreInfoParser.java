/*
 * Builds StoreInfoBean objects from store JSON. parser copies each present, non-null key into its
 * setter, and parserArray converts every element of a JSON array the same way, in order.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreInfoParser {
	/**
	 * 解析json的列表，对StoreInfoBean对象进行封装
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static StoreInfoBean parser(String json) throws Exception {
		StoreInfoBean data = new StoreInfoBean();
		JSONObject jobj = new JSONObject(json);
		if (!jobj.isNull("id")) {
			data.setId(jobj.getInt("id"));
		}
		if (!jobj.isNull("userid")) {
			data.setUserid(jobj.getInt("userid"));
		}
		if (!jobj.isNull("address")) {
			data.setAddress(jobj.getString("address"));
		}
		if (!jobj.isNull("distance")) {
			data.setDistance(jobj.getString("distance"));
		}
		if (!jobj.isNull("headimgurl")) {
			data.setHeadimgurl(jobj.getString("headimgurl"));
		}
		
		// type is read as an int here, so a value such as 2 is stored as 2 and a non-numeric type
		// throws; ProductImagesDataParser and ProductContentsDataParser keep their type keys as
		// strings.
		if (!jobj.isNull("type")) {
			data.setType(jobj.getInt("type"));
		}
		if (!jobj.isNull("collect")) {
			data.setCollect(jobj.getInt("collect"));
		}
		if (!jobj.isNull("name")) {
			data.setName(jobj.getString("name"));
		}
		if (!jobj.isNull("notice")) {
			data.setNotice(jobj.getString("notice"));
		}
		if (!jobj.isNull("streetno")) {
			data.setStreetno(jobj.getString("streetno"));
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
	public static List<StoreInfoBean> parserArray(String json) throws Exception {
		List<StoreInfoBean> list = new ArrayList<StoreInfoBean>();
		JSONArray jsarr = new JSONArray(json);
		for (int i = 0; i < jsarr.length(); i++) {
			// Each element is turned back into text and reparsed; an empty array yields an empty
			// list.
			list.add(parser(jsarr.getJSONObject(i).toString()));
		}
		return list;

	}
}
