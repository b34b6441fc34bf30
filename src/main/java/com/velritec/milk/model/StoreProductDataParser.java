/*
 * Turns JSON text into StoreProductData: parser copies id, image, name, price and onprice from one
 * object, and parserArray runs parser on each array element, returning the results in array order.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreProductDataParser {

	public static StoreProductData parser(String json) throws Exception {

		StoreProductData data =  new StoreProductData();

		JSONObject jobj = new JSONObject(json);

		// isNull is true for a missing key or a JSON null, so either case leaves the field unset.
		if(!jobj.isNull("id")){
			data.setId(jobj.getInt("id"));
		}
		if(!jobj.isNull("image")){
			data.setImage(jobj.getString("image"));
		}
		if(!jobj.isNull("name")){
			data.setName(jobj.getString("name"));
		}
		if(!jobj.isNull("price")){
			data.setPrice(jobj.getString("price"));
		}
		if(!jobj.isNull("onprice")){
			data.setOnprice(jobj.getString("onprice"));
		}
		return data;
	}
	
	public static List<StoreProductData> parserArray(String json) throws Exception {
		
		List<StoreProductData> list = new ArrayList<StoreProductData>();
		JSONArray jsarr = new JSONArray(json);
		for (int i = 0; i < jsarr.length(); i++) {
			// Each element must be an object; otherwise getJSONObject throws and no list is
			// returned.
			list.add(parser(jsarr.getJSONObject(i).toString()));
		}
		return list;
	}
	
}
