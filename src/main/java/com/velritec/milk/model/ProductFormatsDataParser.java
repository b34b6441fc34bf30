/*
 * Builds ProductFormatsData from JSON: ids as ints, name as a string and both prices as doubles.
 * parserArray maps every array element through parser.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductFormatsDataParser {
	/**
	 * 解析json的列表，对ProductFormatsData对象进行封装
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static ProductFormatsData parser(String json) throws Exception {
		ProductFormatsData data = new ProductFormatsData();
		JSONObject jobj = new JSONObject(json);
		if (!jobj.isNull("formatid")) {
			data.setFormatid(jobj.getInt("formatid"));
		}
		if (!jobj.isNull("productid")) {
			data.setProductid(jobj.getInt("productid"));
		}
		if (!jobj.isNull("name")) {
			data.setName(jobj.getString("name"));
		}
		// Unlike the other product parsers, price and onprice are read with getDouble, so 12.5 in
		// the JSON becomes the double 12.5, and a value that cannot be read as a number throws.
		if (!jobj.isNull("price")) {
			data.setPrice(jobj.getDouble("price"));
		}
		if (!jobj.isNull("onprice")) {
			data.setOnprice(jobj.getDouble("onprice"));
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
	public static List<ProductFormatsData> parserArray(String json) throws Exception {
		List<ProductFormatsData> list = new ArrayList<ProductFormatsData>();
		JSONArray jsarr = new JSONArray(json);
		for (int i = 0; i < jsarr.length(); i++) {
			list.add(parser(jsarr.getJSONObject(i).toString()));
		}
		return list;

	}
}
