/*
 * Fills SearchStoreDataBean objects from store search JSON. parserArray feeds each element of an
 * array to parser, which copies id as an int and address, headimgurl, distance, sales and name as
 * strings.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchStoreDataParser {
	/**
	 * 解析json的列表，对SearchStoreDataBean对象进行封装
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static SearchStoreDataBean parser(String json) throws Exception {
		SearchStoreDataBean data = new SearchStoreDataBean();
		JSONObject jobj = new JSONObject(json);
		// Every key is optional: an absent or JSON null key skips its setter, while a present id
		// that is not an integer throws.
		if (!jobj.isNull("id")) {
			data.setId(jobj.getInt("id"));
		}
		
		if (!jobj.isNull("address")) {
			data.setAddress(jobj.getString("address"));
		}
		if (!jobj.isNull("headimgurl")) {
			data.setHeadimgurl(jobj.getString("headimgurl"));
		}
		if (!jobj.isNull("distance")) {
			data.setDistance(jobj.getString("distance"));
		}
		if (!jobj.isNull("sales")) {
			data.setSales(jobj.getString("sales"));
		}
		if (!jobj.isNull("name")) {
			data.setName(jobj.getString("name"));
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
	public static List<SearchStoreDataBean> parserArray(String json) throws Exception {
		List<SearchStoreDataBean> list = new ArrayList<SearchStoreDataBean>();
		JSONArray jsarr = new JSONArray(json);
		for (int i = 0; i < jsarr.length(); i++) {
			// Results keep the array order.
			list.add(parser(jsarr.getJSONObject(i).toString()));
		}
		return list;

	}
}
