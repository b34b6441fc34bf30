/*
 * Builds MyCollectionStoreData beans from JSON, reading id as an int and headimgurl, notice, name
 * and address as strings. parserArray applies parser to every element of an array in order. Keys
 * that are absent or null leave the bean field at its default.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectionStoreDataParser {
    public static MyCollectionStoreData parser(String json) throws Exception {
    	MyCollectionStoreData data = new MyCollectionStoreData();
        JSONObject jobj = new JSONObject(json);
        // getInt also accepts numeric text, so {"id":"12"} sets id 12, while {"id":"x"} throws.
        if (!jobj.isNull("id")) {
            data.setId(jobj.getInt("id"));
        }
        if (!jobj.isNull("headimgurl")) {
            data.setHeadimgurl(jobj.getString("headimgurl"));
        }
        if (!jobj.isNull("notice")) {
            data.setNotice(jobj.getString("notice"));
        }
        if (!jobj.isNull("name")) {
            data.setName(jobj.getString("name"));
        }
        if (!jobj.isNull("address")) {
            data.setAddress(jobj.getString("address"));
        }
        return data;
    }
    public static List<MyCollectionStoreData> parserArray(String json) throws Exception{
    	List<MyCollectionStoreData> list = new ArrayList<MyCollectionStoreData>();
    	JSONArray jsarr = new JSONArray(json);
    	for (int i = 0; i < jsarr.length(); i++) {
    		// Each element is re-serialized and parsed; a non-object element throws and no list is
    		// returned.
    		MyCollectionStoreData data = parser(jsarr.getJSONObject(i).toString());
            list.add(data);
		}
    	return list;
    }
}
