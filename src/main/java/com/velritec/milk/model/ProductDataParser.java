/*
 * Turns product JSON into ProductDataBean objects. parser copies scalar keys into setters and
 * keeps the four nested arrays (contents, images, discounts, formats) as raw JSONArrays without
 * converting them. parserArray runs parser over each element of a top-level array. Keys that are
 * absent or JSON null are skipped, so those bean fields keep their initial values.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDataParser {
	/**
	 * 解析json的列表，对ProductDataBean对象进行封装
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static ProductDataBean parser(String json) throws Exception {
		ProductDataBean data = new ProductDataBean();
		JSONObject jobj = new JSONObject(json);
		if (!jobj.isNull("id")) {
			// id, userid and collect are read as ints. storeid is read as a string here, whereas
			// SearchProductDataParser reads it with getInt.
			data.setId(jobj.getInt("id"));
		}
		if (!jobj.isNull("userid")) {
			data.setUserid(jobj.getInt("userid"));
		}
		if (!jobj.isNull("content")) {
			data.setContent(jobj.getString("content"));
		}
		if (!jobj.isNull("crtime")) {
			data.setCrtime(jobj.getString("crtime"));
		}
		if (!jobj.isNull("distance")) {
			data.setDistance(jobj.getString("distance"));
		}
		if (!jobj.isNull("brand")) {
			data.setBrand(jobj.getString("brand"));
		}
		if (!jobj.isNull("type")) {
			data.setType(jobj.getString("type"));
		}
		// onprice, price and minprice stay strings; any arithmetic on them needs a later
		// conversion.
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
		if (!jobj.isNull("recommend")) {
			data.setRecommend(jobj.getString("recommend"));
		}
		if (!jobj.isNull("sales")) {
			data.setSales(jobj.getString("sales"));
		}
		if (!jobj.isNull("storeid")) {
			data.setStoreid(jobj.getString("storeid"));
		}
		if (!jobj.isNull("phone")) {
			data.setPhone(jobj.getString("phone"));
		}
		// getJSONArray throws if contents holds something other than an array, such as a string,
		// so one malformed product fails the parse.
		if (!jobj.isNull("contents")) {
			data.setContents(jobj.getJSONArray("contents"));
		}
		if (!jobj.isNull("images")) {
			data.setImages(jobj.getJSONArray("images"));
		}
		if (!jobj.isNull("discounts")) {
			data.setDiscounts(jobj.getJSONArray("discounts"));
		}
		if (!jobj.isNull("formats")) {
			data.setFormats(jobj.getJSONArray("formats"));
		}
		if (!jobj.isNull("collect")) {
			data.setCollect(jobj.getInt("collect"));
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
	public static List<ProductDataBean> parserArray(String json) throws Exception {
		List<ProductDataBean> list = new ArrayList<ProductDataBean>();
		JSONArray jsarr = new JSONArray(json);
		for (int i = 0; i < jsarr.length(); i++) {
			list.add(parser(jsarr.getJSONObject(i).toString()));
		}
		return list;

	}
}
