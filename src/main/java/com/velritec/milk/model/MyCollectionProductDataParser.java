/*
 * Converts JSON into MyCollectionProductData: id as an int, and onprice, price, name, image and
 * storename as strings. parserArray builds one bean per element of a top-level array, keeping
 * order; "[]" yields an empty list.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectionProductDataParser {
	public static MyCollectionProductData parser(String json) throws Exception {
		MyCollectionProductData data = new MyCollectionProductData();
		JSONObject jobj = new JSONObject(json);

		if (!jobj.isNull("id")) {
			data.setId(jobj.getInt("id"));
		}
		// Both onprice and price are copied as given; neither is compared with or derived from the
		// other here.
		if (!jobj.isNull("onprice")) {
			data.setOnprice(jobj.getString("onprice"));
		}
		if (!jobj.isNull("price")) {
			data.setPrice(jobj.getString("price"));
		}
		if (!jobj.isNull("name")) {
			data.setName(jobj.getString("name"));
		}
		if (!jobj.isNull("image")) {
			data.setImage(jobj.getString("image"));
		}
		if (!jobj.isNull("storename")) {
			data.setStorename(jobj.getString("storename"));
		}

		return data;
	}

	public static List<MyCollectionProductData> parserArray(String json) throws Exception {
		List<MyCollectionProductData> list = new ArrayList<MyCollectionProductData>();
		JSONArray jsarr = new JSONArray(json);
		for (int i = 0; i < jsarr.length(); i++) {
			// Any element failing to parse aborts the loop and the exception reaches the caller.
			MyCollectionProductData data = parser(jsarr.getJSONObject(i).toString());
			list.add(data);
		}
		return list;
	}
}
