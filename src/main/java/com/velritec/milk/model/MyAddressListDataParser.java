/*
 * Parses JSON into MyAddressListBean objects. parser reads id as an int and name, phone, location,
 * lng, lat and streetno as strings; parserArray repeats this for each array element in order.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAddressListDataParser {
	public static MyAddressListBean parser(String json) throws Exception {
		MyAddressListBean data = new MyAddressListBean();
		JSONObject jobj = new JSONObject(json);

		if (!jobj.isNull("id")) {
			data.setId(jobj.getInt("id"));
		}
		if (!jobj.isNull("name")) {
			data.setName(jobj.getString("name"));
		}
		if (!jobj.isNull("phone")) {
			data.setPhone(jobj.getString("phone"));
		}
		if (!jobj.isNull("location")) {
			data.setLocation(jobj.getString("location"));
		}
		// lng and lat are kept as text and are not parsed to numbers here.
		if (!jobj.isNull("lng")) {
			data.setLng(jobj.getString("lng"));// 经度
		}
		if (!jobj.isNull("lat")) {
			data.setLat(jobj.getString("lat"));// 纬度
		}
		if (!jobj.isNull("streetno")) {
			data.setStreetno(jobj.getString("streetno"));
		}

		return data;
	}

	public static List<MyAddressListBean> parserArray(String json) throws Exception {
		List<MyAddressListBean> list = new ArrayList<MyAddressListBean>();
		JSONArray jsarr = new JSONArray(json);
		for (int i = 0; i < jsarr.length(); i++) {
			// A non-object element throws, so one bad entry fails the whole list.
			MyAddressListBean data = parser(jsarr.getJSONObject(i).toString());
			list.add(data);
		}
		return list;
	}
}
