/*
 * Reads parentorderid and parentorderno from JSON into OrderData. parser handles one object, and
 * parserArray re-serializes each array element and feeds it to parser, keeping the array's order.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDataParser {
	/**
	 * 解析json的列表，对OrderData对象进行封装
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static OrderData parser(String json) throws Exception {
		OrderData data = new OrderData();
		JSONObject jobj = new JSONObject(json);
		// Both keys are read with getString and skipped when absent or JSON null, so that bean
		// field keeps its initial value.
		if (!jobj.isNull("parentorderid")) {
			data.setParentorderid(jobj.getString("parentorderid"));
		}
		
		if (!jobj.isNull("parentorderno")) {
			data.setParentorderno(jobj.getString("parentorderno"));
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
	public static List<OrderData> parserArray(String json) throws Exception {
		List<OrderData> list = new ArrayList<OrderData>();
		JSONArray jsarr = new JSONArray(json);
		for (int i = 0; i < jsarr.length(); i++) {
			list.add(parser(jsarr.getJSONObject(i).toString()));
		}
		return list;

	}
}
