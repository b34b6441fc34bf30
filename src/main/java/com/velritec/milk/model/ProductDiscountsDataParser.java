/*
 * Reads discount entries into ProductDiscountsData: discountid and productid as ints and content
 * as a string, each only when present and not JSON null. parserArray applies parser to each array
 * element in order.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDiscountsDataParser {
	/**
	 * 解析json的列表，对ProductDiscountsData对象进行封装
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static ProductDiscountsData parser(String json) throws Exception {
		ProductDiscountsData data = new ProductDiscountsData();
		JSONObject jobj = new JSONObject(json);
		// A discountid that cannot be read as an integer throws rather than being skipped.
		if (!jobj.isNull("discountid")) {
			data.setDiscountid(jobj.getInt("discountid"));
		}
		if (!jobj.isNull("productid")) {
			data.setProductid(jobj.getInt("productid"));
		}
		if (!jobj.isNull("content")) {
			data.setContent(jobj.getString("content"));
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
	public static List<ProductDiscountsData> parserArray(String json) throws Exception {
		List<ProductDiscountsData> list = new ArrayList<ProductDiscountsData>();
		JSONArray jsarr = new JSONArray(json);
		for (int i = 0; i < jsarr.length(); i++) {
			// An element that is not a JSON object throws, and the partially built list is
			// discarded.
			list.add(parser(jsarr.getJSONObject(i).toString()));
		}
		return list;

	}
}
