/*
 * Fills ProductContentsData beans from JSON objects carrying id, productid, name and type;
 * parserArray maps a JSON array element by element through parser.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductContentsDataParser {
	/**
	 * 解析json的列表，对ProductContentsData对象进行封装
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static ProductContentsData parser(String json) throws Exception {
		ProductContentsData data = new ProductContentsData();
		JSONObject jobj = new JSONObject(json);
		// id and productid go through getInt, while name and type are strings. Each key is copied
		// only when present and not JSON null.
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
	public static List<ProductContentsData> parserArray(String json) throws Exception {
		List<ProductContentsData> list = new ArrayList<ProductContentsData>();
		JSONArray jsarr = new JSONArray(json);
		for (int i = 0; i < jsarr.length(); i++) {
			// Each element round-trips through toString before parsing.
			list.add(parser(jsarr.getJSONObject(i).toString()));
		}
		return list;

	}
}
