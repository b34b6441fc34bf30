/*
 * Converts search result JSON into SearchProductDataBean objects. parser copies each present,
 * non-null key, and parserArray re-serializes each element of a JSON array and passes it to
 * parser.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchProductDataParser {
	/**
	 * 解析json的列表，对SearchProductDataBean对象进行封装
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static SearchProductDataBean parser(String json) throws Exception {
		SearchProductDataBean data = new SearchProductDataBean();
		JSONObject jobj = new JSONObject(json);
		// id and storeid are read as ints, so a storeid that is not an integer throws here, though
		// ProductDataParser accepts it as a string.
		if (!jobj.isNull("id")) {
			data.setId(jobj.getInt("id"));
		}
		if (!jobj.isNull("storeid")) {
			data.setStoreid(jobj.getInt("storeid"));
		}
		if (!jobj.isNull("distance")) {
			data.setDistance(jobj.getString("distance"));
		}
		if (!jobj.isNull("image")) {
			data.setImage(jobj.getString("image"));
		}
		// distance and the three price keys stay strings exactly as getString yields them.
		if (!jobj.isNull("onprice")) {
			data.setOnprice(jobj.getString("onprice"));
		}
		if (!jobj.isNull("price")) {
			data.setPrice(jobj.getString("price"));
		}
		if (!jobj.isNull("minprice")) {
			data.setMinprice(jobj.getString("minprice"));
		}
		if (!jobj.isNull("name")) {
			data.setName(jobj.getString("name"));
		}
		if (!jobj.isNull("sales")) {
			data.setSales(jobj.getString("sales"));
		}
		if (!jobj.isNull("storename")) {
			data.setStorename(jobj.getString("storename"));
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
	public static List<SearchProductDataBean> parserArray(String json) throws Exception {
		List<SearchProductDataBean> list = new ArrayList<SearchProductDataBean>();
		JSONArray jsarr = new JSONArray(json);
		for (int i = 0; i < jsarr.length(); i++) {
			// One non-object element aborts the call, and no partial list is returned.
			list.add(parser(jsarr.getJSONObject(i).toString()));
		}
		return list;

	}
}
