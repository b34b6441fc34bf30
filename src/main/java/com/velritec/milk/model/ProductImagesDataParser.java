/*
 * Reads image records (id, productid, name, type) into ProductImagesData beans, either one object
 * through parser or a whole array through parserArray, which keeps the array's order.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductImagesDataParser {
	/**
	 * 解析json的列表，对ProductImagesData对象进行封装
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static ProductImagesData parser(String json) throws Exception {
		ProductImagesData data = new ProductImagesData();
		JSONObject jobj = new JSONObject(json);
		// Keys that are absent or JSON null are skipped, while an id or productid that is not an
		// integer throws.
		if (!jobj.isNull("id")) {
			data.setId(jobj.getInt("id"));
		}
		if (!jobj.isNull("productid")) {
			data.setProductid(jobj.getInt("productid"));
		}
		
		if (!jobj.isNull("name")) {
			data.setName(jobj.getString("name"));
		}
		if (!jobj.isNull("type")) {
			data.setType(jobj.getString("type"));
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
	public static List<ProductImagesData> parserArray(String json) throws Exception {
		List<ProductImagesData> list = new ArrayList<ProductImagesData>();
		JSONArray jsarr = new JSONArray(json);
		for (int i = 0; i < jsarr.length(); i++) {
			// Each element is re-serialized and reparsed; "[]" returns an empty list.
			list.add(parser(jsarr.getJSONObject(i).toString()));
		}
		return list;

	}
}
