/*
 * Extracts the orderno string from JSON into OrderNoData, either for one object via parser or for
 * every element of an array via parserArray.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderNoParser {
	public static OrderNoData parser(String json) throws Exception{
		OrderNoData data=new  OrderNoData();
		JSONObject jobj=new  JSONObject(json);
		// An absent or null orderno leaves the bean untouched rather than failing; malformed JSON
		// text still throws.
		if (!jobj.isNull("orderno")){
			data.setOrderno(jobj.getString("orderno"));
		}
		
		return data;
	}
	/**
	 *  把Json对象转化为list 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static List<OrderNoData> parserArray(String json) throws Exception{
		List<OrderNoData> list=new ArrayList<OrderNoData>();
		JSONArray jsarr=new JSONArray(json);
		for(int  i=0;i<jsarr.length();i++){
			list.add(parser(jsarr.getJSONObject(i).toString()));
		}
		return list;
	}
}
