/*
 * Maps JSON objects into NearStoreData beans. parser fills one bean from one object, copying only
 * keys that are present and not JSON null, and parserArray applies parser to each element of a
 * JSON array in order.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearStoreDataParser {
	public static NearStoreData parser(String json) throws Exception{
		NearStoreData data=new  NearStoreData();
		JSONObject jobj=new  JSONObject(json);
		if (!jobj.isNull("id")){
			data.setId(jobj.getInt("id"));
		}
		if (!jobj.isNull("sales")){
			data.setSales(jobj.getString("sales"));
		}
		if (!jobj.isNull("headimgurl")){
			data.setHeadimgurl(jobj.getString("headimgurl"));
		}
		// lat and lng are kept as the strings getString returns; no numeric conversion happens
		// here.
		if (!jobj.isNull("lat")){
			data.setLat(jobj.getString("lat"));
		}
		if (!jobj.isNull("lng")){
			data.setLng(jobj.getString("lng"));
		}
		if (!jobj.isNull("name")){
			data.setName(jobj.getString("name"));
		}
		return data;
	}
	/**
	 *  把Json对象转化为list 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static List<NearStoreData> parserArray(String json) throws Exception{
		List<NearStoreData> list=new ArrayList<NearStoreData>();
		JSONArray jsarr=new JSONArray(json);
		for(int  i=0;i<jsarr.length();i++){
			list.add(parser(jsarr.getJSONObject(i).toString()));
		}
		return list;
	}
}
